/*
 * One row of the fuel-consumption ranking: brand and series ids as ints with their names, and the
 * average range as text.
 */
package com.brasalor.data;

/**
 * 油耗排行
 */
public class OilConsumptionBean {
    /**
     * The ids are int, so an absent value reads as 0.
     */
    private int brand_id;
    private String brand_name;
    private int series_id;
    private String series_name;
    private String fuel_average_range; ///< 平均油耗区间

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getFuel_average_range() {
        return fuel_average_range;
    }

}
