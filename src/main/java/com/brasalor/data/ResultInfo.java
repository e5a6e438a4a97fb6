/*
 * A bare response that holds only the status code string, with no setter.
 */
package com.brasalor.data;

/**
 * 接口返回结果
 */
public class ResultInfo {
    private String code;

    public String getCode() {
        return code;
    }

}
