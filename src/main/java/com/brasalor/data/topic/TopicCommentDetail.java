/*
 * Groups one top-level TopicComment with the list of follow-up comments under it, plus an int
 * deleted marker. Each field is read and written through plain accessors.
 */
package com.brasalor.data.topic;

import com.brasalor.data.TopicComment;

import java.util.List;

public class TopicCommentDetail {
    /**
     * deleted is a plain int, not a boolean. Nothing here limits its values, and it is 0 until
     * set.
     */
    private int deleted;
    private TopicComment first_level_comment;
    private List<TopicComment> follow_comment;

    public int getDeleted() {
        return deleted;
    }

    public TopicComment getFirst_level_comment() {
        return first_level_comment;
    }

    public List<TopicComment> getFollow_comment() {
        return follow_comment;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setFirst_level_comment(TopicComment first_level_comment) {
        this.first_level_comment = first_level_comment;
    }

    public void setFollow_comment(List<TopicComment> follow_comment) {
        this.follow_comment = follow_comment;
    }

}
