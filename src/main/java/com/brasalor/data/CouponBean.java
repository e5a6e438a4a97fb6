/*
 * Read-only flag for showing the coupon popup, plus the address of the coupon page.
 */
package com.brasalor.data;

/**
 * 领券弹窗
 */
public class CouponBean {
    private String show; ///< "1" 为展示
    private String url; ///< 领券页面地址

    public String getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }

}
