/*
 * One coupon held by the user, stored entirely as strings; it is Serializable so it can be passed
 * or stored in serialized form, and only the id and name have setters.
 */
package com.brasalor.data;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class MyCouponBean implements Serializable {
    private String coupon_id; ///< 优惠券 id
    private String name; ///< 优惠券名称
    /**
     * Compare the code as text, for example "2".equals(type), because the field is a String.
     */
    private String type; ///< 1 折扣 2 满减
    /**
     * Kept as text, so any arithmetic on the deduction needs parsing by the caller.
     */
    private String minus_price; ///< 抵扣金额
    private String end_date; ///< 有效期
    private String business_type; ///< 适用业务

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getMinus_price() {
        return minus_price;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getBusiness_type() {
        return business_type;
    }

}
