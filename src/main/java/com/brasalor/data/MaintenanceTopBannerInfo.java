/*
 * Read-only header banner for the maintenance query page: an image address and a sample report
 * address.
 */
package com.brasalor.data;

/**
 * 维保查询页头部横幅
 */
public class MaintenanceTopBannerInfo {
    private String image_url; ///< 图片地址
    private String example_report; ///< 样例报告地址

    public String getImage_url() {
        return image_url;
    }

    public String getExample_report() {
        return example_report;
    }

}
