/*
 * One car in a comparison: its image, model name and a two-level map from category to parameter
 * name to value.
 */
package com.brasalor.data;

import java.util.Map;

/**
 * 参与对比的一辆车
 */
public class SingleCarCmpInfo {
    private String imgUrl; ///< 图片地址
    private String modelName; ///< 车型名称
    private Map<String, Map<String, String>> values; ///< 分类 -> 参数名 -> 参数值

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Returns the nested map itself; values.get(category).get(name) needs a null check on the
     * inner map when a category is absent.
     */
    public Map<String, Map<String, String>> getValues() {
        return values;
    }

    public void setValues(Map<String, Map<String, String>> values) {
        this.values = values;
    }

}
