/*
 * One comment on a post, with author, text, time, avatar, like count, like state and replies. The
 * comment and its nested FollowComment replies are Serializable, so a comment can be passed or
 * saved whole. backUp copies the comment field by field, so later changes to the copy's own
 * fields, such as the like state or count, leave the original untouched. The copy still shares its
 * reply list with the original.
 */
package com.brasalor.data;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子评论
 */
public class TopicComment implements Serializable {
    private String uuid;
    private String commenter;               ///< 评论人
    private String comment;                 ///< 评论内容
    private String comment_time;            ///< 评论时间
    private String head_img;                ///< 评论人头像
    /**
     * Kept as text, so changing the count after a like means parsing it and writing it back, for
     * example "12" to "13".
     */
    private String praise_count;            ///< 点赞数
    private boolean hasPraise;              ///< 是否已点赞
    private List<FollowComment> follow_comment;     ///< 回复
    /**
     * Stored apart from follow_comment, and nothing here keeps the two in step.
     */
    private String follow_comment_count;    ///< 回复数

    /**
     * The getter is hasPraised, while the setter is setHasPraise; keep both in mind when renaming
     * the field.
     */
    public boolean hasPraised() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    /**
     * 复制一份评论
     */
    public TopicComment backUp() {
        // Built with the default constructor and filled by direct field access, which the private
        // fields allow inside the class.
        TopicComment copy = new TopicComment();
        // Strings are immutable, so copy and original can share them without any effect on each
        // other.
        copy.uuid = uuid;
        copy.commenter = commenter;
        copy.comment = comment;
        copy.comment_time = comment_time;
        copy.head_img = head_img;
        copy.praise_count = praise_count;
        // A primitive, so the copy gets its own value, and toggling it on one object leaves the
        // other unchanged.
        copy.hasPraise = hasPraise;
        // Copies the reference, not the list, so adding or removing replies on the copy also
        // changes the original.
        copy.follow_comment = follow_comment;
        copy.follow_comment_count = follow_comment_count;
        return copy;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCommenter() {
        return commenter;
    }

    public void setCommenter(String commenter) {
        this.commenter = commenter;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment_time() {
        return comment_time;
    }

    public void setComment_time(String comment_time) {
        this.comment_time = comment_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public List<FollowComment> getFollow_comment() {
        return follow_comment;
    }

    public void setFollow_comment(List<FollowComment> follow_comment) {
        this.follow_comment = follow_comment;
    }

    public String getFollow_comment_count() {
        return follow_comment_count;
    }

    public void setFollow_comment_count(String follow_comment_count) {
        this.follow_comment_count = follow_comment_count;
    }

    /**
     * 评论下的回复
     */
    public static class FollowComment implements Serializable {
        private String commenter;
        private String comment;

        public String getCommenter() {
            return commenter;
        }

        public void setCommenter(String commenter) {
            this.commenter = commenter;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
