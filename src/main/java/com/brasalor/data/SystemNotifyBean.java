/*
 * A system notice: whether to show it, how often to remind, an identifying key, a title and
 * content.
 */
package com.brasalor.data;

/**
 * 系统公告
 */
public class SystemNotifyBean {
    private boolean show_notice; ///< 是否展示
    private String notify_rate; ///< 提醒频率
    private String key; ///< 公告标识
    private String title; ///< 标题
    private String content; ///< 内容

    /**
     * A primitive boolean, so an absent field reads as false.
     */
    public boolean isShow_notice() {
        return show_notice;
    }

    public String getNotify_rate() {
        return notify_rate;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
