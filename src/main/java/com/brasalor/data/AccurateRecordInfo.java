/*
 * Wraps a list of pricing reports. Each DataBean entry describes one assessed car: model, city,
 * registration year and month, mileage, colour, interior, paint, working condition and transfer
 * count. It also holds a retail and a purchase price and the report time. Every value is a string.
 * Only the two prices and the report time can be changed after an entry exists.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准定价报告列表
 */
public class AccurateRecordInfo {
    /**
     * Typed as ArrayList, so anything assigned must be an ArrayList; null until filled.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String report_id; ///< 报告 id
        private String model_name; ///< 车型名称
        private String city_name; ///< 城市
        /**
         * Year and month are separate strings here, while CarHistoryRecordBean keeps a single
         * reg_date.
         */
        private String reg_year; ///< 上牌年份
        private String reg_month; ///< 上牌月份
        /**
         * Mileage is text, so comparing or summing it needs a numeric parse first.
         */
        private String mile_age; ///< 里程
        private String color; ///< 颜色
        private String interior; ///< 内饰
        private String surface; ///< 漆面
        private String work_state; ///< 工况
        private String transfer_times; ///< 过户次数
        /**
         * This and c2b_price are separate strings; nothing here checks how they relate.
         */
        private String b2c_price; ///< 商家零售价
        private String c2b_price; ///< 商家收购价
        private String report_time; ///< 报告时间

        public String getReport_id() {
            return report_id;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getReg_year() {
            return reg_year;
        }

        public String getReg_month() {
            return reg_month;
        }

        public String getMile_age() {
            return mile_age;
        }

        public String getColor() {
            return color;
        }

        public String getInterior() {
            return interior;
        }

        public String getSurface() {
            return surface;
        }

        public String getWork_state() {
            return work_state;
        }

        public String getTransfer_times() {
            return transfer_times;
        }

        public String getB2c_price() {
            return b2c_price;
        }

        /**
         * b2c_price, c2b_price and report_time are the only fields with setters, so they are the
         * only ones a caller can overwrite after the entry is built.
         */
        public void setB2c_price(String b2c_price) {
            this.b2c_price = b2c_price;
        }

        public String getC2b_price() {
            return c2b_price;
        }

        public void setC2b_price(String c2b_price) {
            this.c2b_price = c2b_price;
        }

        public String getReport_time() {
            return report_time;
        }

        /**
         * Takes any string, null included, with no format check.
         */
        public void setReport_time(String report_time) {
            this.report_time = report_time;
        }

    }

}
