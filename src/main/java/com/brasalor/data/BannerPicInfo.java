/*
 * Describes one banner slide: an id, a title, an image address, a target address, and whether
 * login is needed before opening it. It also holds a flag choosing between the system browser and
 * an in-app page. Every field has a getter and a setter.
 */
package com.brasalor.data;

/**
 * 轮播图
 */
public class BannerPicInfo {
    private String id;
    private String title; ///< 标题
    private String image; ///< 图片地址
    private String url; ///< 跳转地址
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean needLogin; ///< 是否需要登录
    /**
     * Held as text rather than a boolean, so callers compare strings to read it; this class does
     * not check the value.
     */
    private String android_use_sys_browser; ///< 1 用系统浏览器打开 0 用内置网页

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public String getAndroid_use_sys_browser() {
        return android_use_sys_browser;
    }

    public void setAndroid_use_sys_browser(String android_use_sys_browser) {
        this.android_use_sys_browser = android_use_sys_browser;
    }

}
