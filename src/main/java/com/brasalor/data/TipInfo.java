/*
 * Pairs a content string with an int content_id, which reads 0 until set; both use plain
 * accessors.
 */
package com.brasalor.data;

public class TipInfo {
    private String content;
    private int content_id;

    public String getContent() {
        return this.content;
    }

    public int getContent_id() {
        return this.content_id;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public void setContent_id(int value) {
        this.content_id = value;
    }
}
