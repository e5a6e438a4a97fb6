/*
 * A topic entry with an id, title, banner image and a new-topic flag, all read-only strings.
 */
package com.brasalor.data;

/**
 * 专题
 */
public class TopicInfo {
    private String id;
    private String title; ///< 标题
    private String banner_pic; ///< 横幅图片
    private String is_new; ///< "1" 为新专题

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    /**
     * Compare it with "1" using equals; null and any other value do not match.
     */
    public String getIs_new() {
        return is_new;
    }

}
