/*
 * Pairs an answer string with a checked flag. The constructor sets both, and the setters let a
 * caller toggle the flag or replace the text later.
 */
package com.brasalor.data.topic;

public class TopicDetailGuessAnswerInfo {
    private String answer;
    private boolean checked;

    public TopicDetailGuessAnswerInfo(String answer, boolean checked) {
        this.answer = answer;
        this.checked = checked;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
