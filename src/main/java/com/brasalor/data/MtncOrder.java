/*
 * One maintenance-query order as read-only text: order id, VIN and price, with the price kept
 * unparsed.
 */
package com.brasalor.data;

/**
 * 维保查询订单
 */
public class MtncOrder {
    private String order_id; ///< 订单 id
    private String vin; ///< 车架号
    private String price; ///< 价格

    public String getOrder_id() {
        return order_id;
    }

    public String getVin() {
        return vin;
    }

    public String getPrice() {
        return price;
    }

}
