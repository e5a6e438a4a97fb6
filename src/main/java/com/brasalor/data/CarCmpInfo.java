/*
 * Holds a car comparison in three parts: categoryList fixes the category order, paramMap lists
 * parameter names per category, and carInfos holds the cars being compared. Each part has a getter
 * and setter that pass the collection by reference.
 */
package com.brasalor.data;

import java.util.List;
import java.util.Map;

/**
 * 车辆对比结果
 */
public class CarCmpInfo {
    private List<String> categoryList; ///< 参数分类
    /**
     * Keyed by the strings in categoryList; a category missing from the map makes get return null.
     */
    private Map<String, List<String>> paramMap; ///< 每个分类下的参数名
    private List<SingleCarCmpInfo> carInfos; ///< 参与对比的车辆

    public List<String> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public Map<String, List<String>> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, List<String>> paramMap) {
        this.paramMap = paramMap;
    }

    public List<SingleCarCmpInfo> getCarInfos() {
        return carInfos;
    }

    public void setCarInfos(List<SingleCarCmpInfo> carInfos) {
        this.carInfos = carInfos;
    }

}
