/*
 * Carries the order id and price returned when a pricing order is placed, both as read-only
 * strings.
 */
package com.brasalor.data;

/**
 * 精准定价下单结果
 */
public class AccuAssessCreateOrderResultBean {
    private String order_id; ///< 订单 id
    private String price; ///< 价格

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

}
