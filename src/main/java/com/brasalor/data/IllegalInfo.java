/*
 * Mutable record of one traffic violation: place, content, fine, points and time, all strings with
 * plain getters and setters.
 */
package com.brasalor.data;

import java.io.Serializable;

/**
 * 违章记录
 */
public class IllegalInfo implements Serializable {
    private String address; ///< 地点
    private String content; ///< 内容
    private String price; ///< 罚款
    private String score; ///< 扣分
    private String time; ///< 时间

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
