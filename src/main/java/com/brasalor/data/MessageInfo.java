/*
 * Holds one message as read-only fields: id, title, content, a creation time kept as text, a link
 * and whether that link needs login; there are no setters, so values are filled from outside.
 */
package com.brasalor.data;

/**
 * 消息
 */
public class MessageInfo {
    private String id; ///< 消息 id
    private String title; ///< 标题
    private String content; ///< 内容
    private String create_time; ///< 时间
    private String url; ///< 链接
    private boolean needLogin; ///< 打开链接是否需要登录

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Named getNeedLogin rather than isNeedLogin; returns false until the field is set.
     */
    public boolean getNeedLogin() {
        return needLogin;
    }

}
