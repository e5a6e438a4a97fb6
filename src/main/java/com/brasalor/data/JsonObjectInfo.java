/*
 * Generic response envelope like JsonArrayInfo, but with a single object of type T as its payload,
 * exposed through Http.ApiResult.
 */
package com.brasalor.data;

import app.net.Http;

/**
 * 接口返回的通用结构，data 为一个对象
 */
public class JsonObjectInfo<T> implements Http.ApiResult {
    private int    code;
    private String msg;
    private T      data;

    @Override
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public T getData() {
        return data;
    }
}
