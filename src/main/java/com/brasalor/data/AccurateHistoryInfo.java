/*
 * Wraps a list of pricing orders. The outer object holds only the data list. Each DataBean entry
 * carries one order's id, model name, price, status, order time and its pricing conditions, all as
 * strings read through getters.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 精准定价订单列表
 */
public class AccurateHistoryInfo {
    /**
     * Typed as ArrayList rather than List, so any value assigned here must be an ArrayList; it
     * stays null until something fills it.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String order_id; ///< 订单 id
        private String model_name; ///< 车型名称
        /**
         * Stored as raw text; nothing in this class decodes the JSON, so a reader must parse it to
         * get individual conditions.
         */
        private String params; ///< 定价条件（JSON）
        private String price; ///< 价格
        private String status; ///< 订单状态
        /**
         * Order time is a plain string, so no date format is enforced here.
         */
        private String timestamp; ///< 下单时间

        public String getOrder_id() {
            return order_id;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getParams() {
            return params;
        }

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }

        public String getTimestamp() {
            return timestamp;
        }

    }

}
