/*
 * Holds one-month and one-year change figures plus a list of dated price points, all as strings,
 * in Serializable classes that expose public fields alongside their accessors.
 */
package com.brasalor.data;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing
 * fields can make older serialized copies unreadable.
 */
public class NewCarPriceTrendInfo  implements Serializable {

    public String last_month;                  ///< 近1月涨幅
    public String last_year;                   ///< 近1年涨幅
    public List<NewCarPriceInfo> trends;       ///< 一年内新车价格趋势

    /**
     * Not static, so each price point holds a hidden reference to its enclosing
     * NewCarPriceTrendInfo, is created as outer.new NewCarPriceInfo() and brings the outer object
     * along when serialized.
     */
    public class NewCarPriceInfo implements Serializable {
        public String trend_date;         ///< 日期
        public String price;              ///< 当时市场价

        public String getPrice() {
            return price;
        }

        public String getTrend_date() {
            return trend_date;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTrend_date(String trend_date) {
            this.trend_date = trend_date;
        }
    }

    /* getters & setters */
    public String getLast_month() {
        return last_month;
    }

    public String getLast_year() {
        return last_year;
    }

    public List<NewCarPriceInfo> getTrends() {
        return trends;
    }

    public void setLast_month(String last_month) {
        this.last_month = last_month;
    }

    public void setLast_year(String last_year) {
        this.last_year = last_year;
    }

    public void setTrends(List<NewCarPriceInfo> trends) {
        this.trends = trends;
    }
}
