/*
 * A pair of a filter key and its display value, set once in the constructor and never changed,
 * since there are no setters.
 */
package com.brasalor.data.vin;

/**
 * 筛选标签：type 为筛选项的键，value 为显示的取值
 */
public class TagInfo {
    private String type;
    private String value;

    public TagInfo(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
