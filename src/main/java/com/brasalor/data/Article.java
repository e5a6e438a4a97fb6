/*
 * Describes one article with an id, link, title, picture address, post date and read count, all
 * stored as strings.
 */
package com.brasalor.data;

/**
 * 文章
 */
public class Article {
    /**
     * id and visitTimes are write-only here: setters exist, getters do not.
     */
    private String id;
    private String url; ///< 文章地址
    private String title; ///< 标题
    private String picUrl; ///< 图片地址
    private String postDate; ///< 发布日期
    /**
     * The read count is a string, so any arithmetic on it needs a parse first.
     */
    private String visitTimes; ///< 阅读数

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    /**
     * The date string is stored as given, with no parsing.
     */
    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

}
