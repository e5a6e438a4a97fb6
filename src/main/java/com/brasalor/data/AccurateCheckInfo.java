/*
 * Carries an order's id, price and status as strings; with no setters, a default-constructed
 * instance returns null from each getter.
 */
package com.brasalor.data;

/**
 * 精准定价条件检查结果
 */
public class AccurateCheckInfo {
    private String order_id; ///< 订单 id
    private String price; ///< 价格
    private String status; ///< 状态

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Status is kept as plain text, and this class neither checks nor maps its value.
     */
    public String getStatus() {
        return status;
    }

}
