/*
 * Bundles the values used to open a vehicle report page: brand, series and model ids and names,
 * province and city, registration date, mileage, and the allowed registration-year range. The
 * fields mirror BaseAssessInfo with different names plus a cityName, and like it they are all
 * strings. Only getters are declared, so a default-constructed instance returns null from each.
 */
package com.brasalor.data;

/**
 * 车况报告页面的跳转参数
 */
public class CarHistoryReportGoToBean {
    private String brandID; ///< 品牌 id
    private String brandName; ///< 品牌名称
    private String seriesID; ///< 车系 id
    private String seriesName; ///< 车系名称
    private String modelID; ///< 车型 id
    private String modelName; ///< 车型名称
    private String provID; ///< 省份 id
    private String cityID; ///< 城市 id
    private String cityName; ///< 城市名称
    private String registerDate; ///< 上牌时间
    private String miles; ///< 里程
    /**
     * minRegYear and maxRegYear are separate strings with no check between them.
     */
    private String minRegYear; ///< 最小上牌年份
    private String maxRegYear; ///< 最大上牌年份

    public String getBrandID() {
        return brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getModelID() {
        return modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public String getProvID() {
        return provID;
    }

    public String getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getMiles() {
        return miles;
    }

    public String getMinRegYear() {
        return minRegYear;
    }

    public String getMaxRegYear() {
        return maxRegYear;
    }

}
