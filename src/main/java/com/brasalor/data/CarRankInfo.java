/*
 * Holds ranking data: the total number of cars on sale, a relative growth rate, and two ranked
 * lists for hot-selling brands and series failure rates. It also holds two lists of category
 * names, one for residual value and one for fuel use. The nested beans carry ids as ints with
 * names, and every field is read through getters only.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 排行榜
 */
public class CarRankInfo {
    /**
     * A primitive int, so it reads 0 when absent.
     */
    private int total_sale_car_count; ///< 在售车源总数
    /**
     * A double, unlike the string values in the other beans, and 0.0 when absent.
     */
    private double relative_increased_rate; ///< 环比增长率
    /**
     * Kept as a List, so entries stay in the order they arrive, which is the ranking order a
     * reader sees.
     */
    private List<BrandHotSaleRankBean> brand_hot_sale_rank; ///< 品牌热销榜
    private List<SeriesFailureRateRankBean> series_failure_rate_rank; ///< 车系故障率榜
    /**
     * This and fuel_series_levels share CarTypeBean, which carries only a name.
     */
    private List<CarTypeBean> price_residual_series_levels; ///< 保值率车型分类
    private List<CarTypeBean> fuel_series_levels; ///< 油耗车型分类

    public int getTotal_sale_car_count() {
        return total_sale_car_count;
    }

    public double getRelative_increased_rate() {
        return relative_increased_rate;
    }

    public List<BrandHotSaleRankBean> getBrand_hot_sale_rank() {
        return brand_hot_sale_rank;
    }

    public List<SeriesFailureRateRankBean> getSeries_failure_rate_rank() {
        return series_failure_rate_rank;
    }

    public List<CarTypeBean> getPrice_residual_series_levels() {
        return price_residual_series_levels;
    }

    public List<CarTypeBean> getFuel_series_levels() {
        return fuel_series_levels;
    }

    public static class BrandHotSaleRankBean {
        private int brand_id;
        private String brand_name;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

    }

    /**
     * Same shape as SeriesFailureRateRankBean: brand and series ids as ints, each with a name.
     */
    public static class SeriesHotSaleRankBean {
        private int brand_id;
        private String brand_name;
        private int series_id;
        private String series_name;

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

    }

    /**
     * Ids here are ints, so a missing id reads as 0 rather than null.
     */
    public static class SeriesFailureRateRankBean {
        private int brand_id;
        private String brand_name;
        private int series_id;
        private String series_name;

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

    }

    /**
     * Carries only a name, so entries are told apart by that string alone.
     */
    public static class CarTypeBean {
        private String name; ///< 车型分类名称

        public String getName() {
            return name;
        }

    }

}
