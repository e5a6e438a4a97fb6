/*
 * Gson maps one comment entry onto this class. Each @SerializedName key names a snake_case JSON
 * field, such as comment_time or topic_uuid, and Gson copies it into the matching camelCase field.
 * The accessors then read and replace those values with no checks.
 */
package com.brasalor.data.topic;

import com.google.gson.annotations.SerializedName;

public class MyCommentListInfo {
    /**
     * All seven fields are Strings, so times and ids arrive as text. A key missing from the JSON
     * leaves its field null.
     */
    @SerializedName("comment")
    private String comment;
    @SerializedName("comment_time")
    private String commentTime;
    @SerializedName("commented_content")
    private String commentedContent;
    @SerializedName("commenter")
    private String commenter;
    @SerializedName("cover_image")
    private String coverImage;
    @SerializedName("head_img")
    private String headImg;
    @SerializedName("topic_uuid")
    private String topicUuid;

    public String getComment() {
        return comment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCommentedContent() {
        return commentedContent;
    }

    public String getCommenter() {
        return commenter;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getTopicUuid() {
        return topicUuid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public void setCommentedContent(String commentedContent) {
        this.commentedContent = commentedContent;
    }

    public void setCommenter(String commenter) {
        this.commenter = commenter;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setTopicUuid(String topicUuid) {
        this.topicUuid = topicUuid;
    }
}
