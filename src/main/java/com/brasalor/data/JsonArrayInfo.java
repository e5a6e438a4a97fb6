/*
 * Generic response envelope with a numeric code, a message and a list payload, exposed through
 * Http.ApiResult.
 */
package com.brasalor.data;

import java.util.ArrayList;

import app.net.Http;

/**
 * 接口返回的通用结构，data 为一个列表
 */
public class JsonArrayInfo<T> implements Http.ApiResult {
    private int          code;
    private String       msg;
    /**
     * Has no initializer, so it is null until filled; getData narrows the return type to
     * ArrayList<T>.
     */
    private ArrayList<T> data;

    @Override
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public ArrayList<T> getData() {
        return data;
    }
}
