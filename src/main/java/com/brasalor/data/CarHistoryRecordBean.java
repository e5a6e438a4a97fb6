/*
 * Describes one vehicle history query: order id, VIN, model, city, registration date, mileage,
 * price, order status, report address and last update time, all as read-only strings.
 */
package com.brasalor.data;

/**
 * 车史查询记录
 */
public class CarHistoryRecordBean {
    private String order_id; ///< 订单 id
    /**
     * Stored as given; no length or character check is made.
     */
    private String vin; ///< 车架号
    private String model_name; ///< 车型名称
    private String city_name; ///< 城市
    private String reg_date; ///< 上牌时间
    private String mile_age; ///< 里程
    private String price; ///< 价格
    private String status; ///< 订单状态
    /**
     * A plain string, so nothing here confirms that it holds a well-formed address.
     */
    private String report_url; ///< 报告地址
    private String update_time; ///< 更新时间

    public String getOrder_id() {
        return order_id;
    }

    public String getVin() {
        return vin;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getMile_age() {
        return mile_age;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getUpdate_time() {
        return update_time;
    }

}
