/*
 * Read-only record of one maintenance query order, filled by Gson in
 * DataUtil.covertMaintenanceOrderInfosFromJson. No field ends in an underscore, so each is read
 * from the JSON key spelled exactly like it.
 */
package com.brasalor.data;

/**
 * 维保查询记录
 */
public class MaintenaceQueryBean {
    private String order_id; ///< 订单 id
    private String vin; ///< 车架号
    private String series_name; ///< 车系名称
    private String price; ///< 价格
    /**
     * status is a string, so checks must compare text, not numbers. failed_reason and report_url
     * stay null when the response omits them.
     */
    private String status; ///< 订单状态
    private String failed_reason; ///< 失败原因
    private String report_url; ///< 报告地址
    private String update_time; ///< 更新时间

    public String getOrder_id() {
        return order_id;
    }

    public String getVin() {
        return vin;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getFailed_reason() {
        return failed_reason;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getUpdate_time() {
        return update_time;
    }

}
