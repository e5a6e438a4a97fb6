/*
 * Holds one submitted answer record as three strings. scores and submitTime are kept as text with
 * no parsing or validation, and each is null until its setter is called.
 */
package com.brasalor.data;

public class InstallmentBuyAnswerBean {
    private String questionVersion;
    private String scores;
    private String submitTime;

    public String getQuestionVersion() {
        return questionVersion;
    }

    public void setQuestionVersion(String questionVersion) {
        this.questionVersion = questionVersion;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }
}
