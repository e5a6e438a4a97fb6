/*
 * Carries a brand and series, each as an id and name, plus a city name, for a buy-car valuation
 * message; all are read-only strings.
 */
package com.brasalor.data;

/**
 * 买车估值推送消息
 */
public class BuyCarEvalMessBean {
    /**
     * The ids are strings here, unlike the int ids in CarRankInfo's beans.
     */
    private String brand_id; ///< 品牌 id
    private String brand_name; ///< 品牌名称
    private String series_id; ///< 车系 id
    private String series_name; ///< 车系名称
    private String city_name; ///< 城市

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getCity_name() {
        return city_name;
    }

}
