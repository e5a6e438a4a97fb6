/*
 * Read-only pricing report bean holding the vehicle inputs (city, registration, mileage,
 * condition), the price results, per-input tip texts, share fields, the model and stock entries.
 * Every field has a getter and none has a setter, so values arrive only through reflection, such
 * as a JSON mapper. The class and both nested classes implement Serializable, so a report can be
 * written whole by Java serialization.
 */
package com.brasalor.data;

import java.io.Serializable;
import java.util.List;

/**
 * 精准定价报告
 */
public class MakePriceInfo implements Serializable {
    private String log_id;
    private String prov; ///< 省份 id
    private String city; ///< 城市 id
    private String city_name; ///< 城市名称
    /**
     * Year and month arrive as two separate strings; combining them into a date is left to the
     * caller.
     */
    private String reg_year; ///< 上牌年份
    private String reg_month; ///< 上牌月份
    private String mile; ///< 里程
    private String color; ///< 颜色
    private String interior; ///< 内饰
    private String surface; ///< 漆面
    /**
     * workState and transferTimes are camelCase while most of their neighbours are snake_case; a
     * name-based mapper reads each from a key spelled exactly like the field.
     */
    private String workState; ///< 工况
    private String transferTimes; ///< 过户次数
    private String make_date; ///< 出厂日期
    /**
     * Boxed Double, so a missing price stays null, and auto-unboxing it to double throws
     * NullPointerException; check for null first.
     */
    private Double b2c_price; ///< 商家零售价
    private Double c2b_price; ///< 商家收购价
    /**
     * The four bound prices are boxed the same way, and each can be null on its own.
     */
    private Double low_b2c_price;
    private Double high_b2c_price;
    private Double low_c2b_price;
    private Double high_c2b_price;
    /**
     * Kept as raw text beside the parsed numbers above; nothing here keeps the two in step.
     */
    private String evalResult; ///< 估值结果原文
    private String report_time; ///< 报告时间
    /**
     * The tip strings are independent of each other; any one can be null while others are set.
     */
    private String color_tip;
    private String interior_tip;
    private String surface_tip;
    private String work_state_tip;
    private String transfer_times_tip;
    private String mile_tip;
    private String reg_date_tip;
    private String hot_level_tip;
    private String new_car_price_tip;
    /**
     * Java serialization requires the type of every non-transient field to be Serializable, so
     * NewCarPriceLabel must be too, or writing a report fails with NotSerializableException.
     */
    private CarBaseInfo.NewCarPriceLabel new_car_price_label; ///< 新车价标签
    private String share_url;
    private String share_title;
    private String share_text;
    private String share_img;
    private ModelInfoBean modelInfo; ///< 车型
    /**
     * The List interface itself is not Serializable, so serializing a report depends on the
     * runtime list being a serializable implementation such as ArrayList.
     */
    private List<StockBean> stock; ///< 库存

    public String getLog_id() {
        return log_id;
    }

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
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

    public String getMile() {
        return mile;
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

    public String getWorkState() {
        return workState;
    }

    public String getTransferTimes() {
        return transferTimes;
    }

    public String getMake_date() {
        return make_date;
    }

    public Double getB2c_price() {
        return b2c_price;
    }

    public Double getC2b_price() {
        return c2b_price;
    }

    public Double getLow_b2c_price() {
        return low_b2c_price;
    }

    public Double getHigh_b2c_price() {
        return high_b2c_price;
    }

    public Double getLow_c2b_price() {
        return low_c2b_price;
    }

    public Double getHigh_c2b_price() {
        return high_c2b_price;
    }

    public String getEvalResult() {
        return evalResult;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getColor_tip() {
        return color_tip;
    }

    public String getInterior_tip() {
        return interior_tip;
    }

    public String getSurface_tip() {
        return surface_tip;
    }

    public String getWork_state_tip() {
        return work_state_tip;
    }

    public String getTransfer_times_tip() {
        return transfer_times_tip;
    }

    public String getMile_tip() {
        return mile_tip;
    }

    public String getReg_date_tip() {
        return reg_date_tip;
    }

    public String getHot_level_tip() {
        return hot_level_tip;
    }

    public String getNew_car_price_tip() {
        return new_car_price_tip;
    }

    public CarBaseInfo.NewCarPriceLabel getNew_car_price_label() {
        return new_car_price_label;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShare_img() {
        return share_img;
    }

    public ModelInfoBean getModelInfo() {
        return modelInfo;
    }

    public List<StockBean> getStock() {
        return stock;
    }

    /**
     * Static nested and Serializable, which it must be to be written as part of a MakePriceInfo.
     */
    public static class ModelInfoBean implements Serializable {
        private String id; ///< 车型 id
        private String bid; ///< 品牌 id
        private String sid; ///< 车系 id
        private String name; ///< 车型名称
        private String sname; ///< 车系名称
        private String brand_name; ///< 品牌名称
        private String year; ///< 年款
        private String price; ///< 指导价
        /**
         * The registration year bounds are strings, so comparing them needs parsing by the caller.
         */
        private String min_reg_year;
        private String max_reg_year;
        private String discharge_standard; ///< 排放标准

        public String getId() {
            return id;
        }

        public String getBid() {
            return bid;
        }

        public String getSid() {
            return sid;
        }

        public String getName() {
            return name;
        }

        public String getSname() {
            return sname;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getYear() {
            return year;
        }

        public String getPrice() {
            return price;
        }

        public String getMin_reg_year() {
            return min_reg_year;
        }

        public String getMax_reg_year() {
            return max_reg_year;
        }

        public String getDischarge_standard() {
            return discharge_standard;
        }

    }

    /**
     * Each stock entry carries a count and an update time, both kept as strings.
     */
    public static class StockBean implements Serializable {
        private String num; ///< 数量
        private String update_time; ///< 更新时间

        public String getNum() {
            return num;
        }

        public String getUpdate_time() {
            return update_time;
        }

    }

}
