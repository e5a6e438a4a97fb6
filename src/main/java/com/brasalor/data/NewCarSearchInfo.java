/*
 * One hot-search entry: brand and series ids as strings plus a title to show, all read-only here.
 */
package com.brasalor.data;

/**
 * 热门搜索
 */
public class NewCarSearchInfo {
    private String brand; ///< 品牌 id
    private String series; ///< 车系 id
    private String title; ///< 标题

    public String getBrand() {
        return brand;
    }

    public String getSeries() {
        return series;
    }

    public String getTitle() {
        return title;
    }

}
