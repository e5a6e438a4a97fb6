/*
 * One series in the value-retention ranking: brand and series ids with names, plus one PriceBean
 * per year holding that year's retention rate.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 保值率排行
 */
public class PriceMaintenanceBean {
    private int brand_id;
    private String brand_name;
    private int series_id;
    private String series_name;
    private ArrayList<PriceBean> data; ///< 逐年保值率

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

    /**
     * Returns the list itself, not a copy; null when the source had no data.
     */
    public ArrayList<PriceBean> getData() {
        return data;
    }

    /**
     * Static, so it needs no outer instance; it holds only the rate, as text.
     */
    public static class PriceBean {
        private String residual_rate; ///< 保值率

        public String getResidual_rate() {
            return residual_rate;
        }

    }

}
