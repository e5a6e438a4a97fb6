/*
 * Holds the payment parameter string, fixed at construction and only readable afterwards.
 */
package com.brasalor.data;

/**
 * 支付宝支付参数
 */
public class PayInfo {
    private String orderInfo; ///< 下单接口返回的支付参数（JSON 原文）

    public PayInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
