/*
 * A dealer's name, address and detail page URL as read-only text, set from outside this class.
 */
package com.brasalor.data;

/**
 * 商家信息
 */
public class SellerInfo {
    private String dealer_name; ///< 商家名称
    private String address; ///< 地址
    private String detail_url; ///< 详情地址

    public String getDealer_name() {
        return dealer_name;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail_url() {
        return detail_url;
    }

}
