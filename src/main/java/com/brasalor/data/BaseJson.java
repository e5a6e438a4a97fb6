/*
 * Holds the common reply shape: a success flag, a message, and the payload as unparsed text in
 * data, so any typed payload must be decoded from that string separately.
 */
package com.brasalor.data;

/**
 * 接口返回的基本结构：status、msg 和 data 原文
 */
public class BaseJson {
    /**
     * Primitive boolean, so an unset reply reads as failed.
     */
    private boolean status;
    private String msg;
    private String data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
