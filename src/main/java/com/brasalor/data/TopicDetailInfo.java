/*
 * A post's details: title, author, content, counts, like state, a type marking guessing posts with
 * their answer and status, and a deleted flag. Only the visit count, the like count and the like
 * state can be changed through this class.
 */
package com.brasalor.data;

/**
 * 帖子详情
 */
public class TopicDetailInfo {
    private String title; ///< 标题
    private String author; ///< 作者
    private String head_img; ///< 作者头像
    private String post_time; ///< 发布时间
    private String content; ///< 正文
    private String visit_count; ///< 阅读数
    private String comment_count; ///< 评论数
    private String praise_count; ///< 点赞数
    /**
     * Both hasPraised and getHasPraise return this same value.
     */
    private boolean hasPraise; ///< 是否已点赞
    /**
     * Compare it as text, for example "2".equals(type), since the field is a String.
     */
    private String type; ///< 2 为竞猜帖
    private String answer; ///< 竞猜答案
    private String guess_status; ///< 竞猜状态
    private String status; ///< 帖子状态
    /**
     * A primitive, so a missing value reads as false; isDeleted is its getter.
     */
    private boolean isDeleted; ///< 帖子已删除

    public boolean hasPraised() {
        return hasPraise;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getPost_time() {
        return post_time;
    }

    public String getContent() {
        return content;
    }

    public String getVisit_count() {
        return visit_count;
    }

    public void setVisit_count(String visit_count) {
        this.visit_count = visit_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getPraise_count() {
        return praise_count;
    }

    /**
     * Stores the text as given; nothing here keeps praise_count in step with hasPraise, so update
     * both when toggling a like.
     */
    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public boolean getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public String getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }

    public String getGuess_status() {
        return guess_status;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
