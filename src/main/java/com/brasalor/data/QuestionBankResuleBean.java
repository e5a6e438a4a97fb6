/*
 * Holds the instalment-purchase question bank: each question has answer options and a slot for the
 * picked answer id. Choices are stored with setPickedAnswerId, and getAnswerIds then joins all
 * picks in question order into one string.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期购车题库
 */
public class QuestionBankResuleBean {
    private ArrayList<QuestionBean> question_list; ///< 题目

    public ArrayList<QuestionBean> getQuestion_list() {
        return question_list;
    }

    /**
     * 各题已选的选项 id，按题目顺序以逗号连接
     */
    public String getAnswerIds() {
        // Example: picks "3", "7" and "9" give "3,7,9"; an unanswered question adds the text
        // "null", since StringBuilder appends a null String that way.
        StringBuilder builder = new StringBuilder();
        // Requires question_list to be non-null, or this throws NullPointerException; an empty
        // list returns an empty string.
        for (int i = 0; i < question_list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(question_list.get(i).getPickedAnswerId());
        }
        return builder.toString();
    }

    public static class QuestionBean {
        private String question_name; ///< 题目
        private ArrayList<AnswerBean> answers; ///< 选项
        private String pickedAnswerId; ///< 已选的选项 id

        public String getQuestion_name() {
            return question_name;
        }

        public ArrayList<AnswerBean> getAnswers() {
            return answers;
        }

        public String getPickedAnswerId() {
            return pickedAnswerId;
        }

        /**
         * Replaces any earlier pick, so each question keeps only one chosen id.
         */
        public void setPickedAnswerId(String pickedAnswerId) {
            this.pickedAnswerId = pickedAnswerId;
        }

    }

    public static class AnswerBean {
        private String answer_id; ///< 选项 id
        private String answer_content; ///< 选项内容

        public String getAnswer_id() {
            return answer_id;
        }

        public String getAnswer_content() {
            return answer_content;
        }

    }

}
