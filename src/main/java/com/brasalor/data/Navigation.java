/*
 * One home-page navigation or tool entry; every field can be set, but only the title has a getter
 * in this class.
 */
package com.brasalor.data;

/**
 * 首页导航/工具入口
 */
public class Navigation {
    private String title; ///< 标题
    private String image; ///< 图标
    private String url; ///< 跳转地址
    private String eventId; ///< 统计事件 id
    private boolean needLogin; ///< 是否需要登录

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * The field stays false until this is called, so an entry built without it carries no login
     * requirement.
     */
    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

}
