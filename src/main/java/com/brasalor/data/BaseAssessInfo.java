/*
 * Collects the conditions for a valuation: province and city ids, then brand, series and model
 * each as an id plus a name. It also holds the registration date, the mileage and the allowed
 * registration-year range. It implements Serializable, and every field is a String, so a whole
 * instance can go through Java serialization. Every value is set and read as a plain string with
 * no checks.
 */
package com.brasalor.data;

import java.io.Serializable;

/**
 * 估值条件
 */
public class BaseAssessInfo implements Serializable {
    private String prov; ///< 省份 id
    private String city; ///< 城市 id
    private String brand; ///< 品牌 id
    /**
     * brandName has only a setter, so it can be stored but not read back through this class.
     */
    private String brandName; ///< 品牌名称
    private String series; ///< 车系 id
    private String seriesName; ///< 车系名称
    private String model; ///< 车型 id
    private String modelName; ///< 车型名称
    /**
     * Kept as a string in whatever format the caller sets; no parsing or validation happens here.
     */
    private String regDate; ///< 上牌时间
    private String mile; ///< 行驶里程
    /**
     * This and maxRegYear are independent strings; nothing here checks that the minimum does not
     * exceed the maximum.
     */
    private String minRegYear; ///< 最小上牌年份
    private String maxRegYear; ///< 最大上牌年份

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getMinRegYear() {
        return minRegYear;
    }

    public void setMinRegYear(String minRegYear) {
        this.minRegYear = minRegYear;
    }

    public String getMaxRegYear() {
        return maxRegYear;
    }

    public void setMaxRegYear(String maxRegYear) {
        this.maxRegYear = maxRegYear;
    }

}
