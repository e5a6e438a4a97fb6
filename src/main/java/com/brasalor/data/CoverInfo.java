/*
 * Mutable launch cover data: a title, a target address, a picture address and an ad monitoring
 * address, each a string with a getter and setter.
 */
package com.brasalor.data;

/**
 * 启动封面
 */
public class CoverInfo {
    private String title; ///< 标题
    private String url; ///< 跳转地址
    private String picUrl; ///< 图片地址
    /**
     * Its getter and setter keep the underscore, unlike the camelCase picUrl beside it.
     */
    private String ad_monitor_url; ///< 广告监测地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getAd_monitor_url() {
        return ad_monitor_url;
    }

    public void setAd_monitor_url(String ad_monitor_url) {
        this.ad_monitor_url = ad_monitor_url;
    }

}
