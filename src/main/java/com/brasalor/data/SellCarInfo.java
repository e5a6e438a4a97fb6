/*
 * Holds the details of one car as a Serializable value: int ids for brand, series, model, city and
 * province, their names, registration year bounds, a date, mileage and two further text fields.
 * Getters and setters copy values in and out without checks.
 */
package com.brasalor.data;

import java.io.Serializable;

public class SellCarInfo implements Serializable {
    /**
     * Id and year fields are primitive ints, so they read 0 until set and an unset id looks the
     * same as an explicit 0; the string fields default to null.
     */
    private int brandId_;
    private String brandName;
    private int cityId_;
    private String cityName_;
    /**
     * maxRegYear_ and minRegYear_ are set independently, and nothing here keeps min at or below
     * max.
     */
    private int maxRegYear_;
    private String mileAge_;
    private int minRegYear_;
    private int modelId_;
    private String modelName_;
    private int provId;
    private String regDate_;
    private int seriesId_;
    private String seriesName;
    private String serverName_;
    private String tel_;

    /**
     * Accessor names drop the trailing underscore of most fields, e.g. getBrandId reads brandId_,
     * while getTel_ and setTel_ keep it.
     */
    public int getBrandId() {
        return this.brandId_;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public int getCityId() {
        return this.cityId_;
    }

    public String getCityName() {
        return this.cityName_;
    }

    public int getMaxRegYear() {
        return this.maxRegYear_;
    }

    public String getMileAge() {
        return this.mileAge_;
    }

    public int getMinRegYear() {
        return this.minRegYear_;
    }

    public int getModelId() {
        return this.modelId_;
    }

    public String getModelName() {
        return this.modelName_;
    }

    public int getProvId() {
        return this.provId;
    }

    /**
     * The date is kept as text exactly as set; no parsing or format check happens here.
     */
    public String getRegDate() {
        return this.regDate_;
    }

    public int getSeriesId() {
        return this.seriesId_;
    }

    public String getSeriesName() {
        return this.seriesName;
    }

    public String getServerName() {
        return this.serverName_;
    }

    public String getTel_() {
        return this.tel_;
    }

    public void setBrandId(int value) {
        this.brandId_ = value;
    }

    public void setBrandName(String value) {
        this.brandName = value;
    }

    public void setCityId(int value) {
        this.cityId_ = value;
    }

    public void setCityName(String value) {
        this.cityName_ = value;
    }

    public void setMaxRegYear(int value) {
        this.maxRegYear_ = value;
    }

    public void setMileAge(String value) {
        this.mileAge_ = value;
    }

    public void setMinRegYear(int value) {
        this.minRegYear_ = value;
    }

    public void setModelId(int value) {
        this.modelId_ = value;
    }

    public void setModelName(String value) {
        this.modelName_ = value;
    }

    public void setProvId(int value) {
        this.provId = value;
    }

    public void setRegDate(String value) {
        this.regDate_ = value;
    }

    public void setSeriesId(int value) {
        this.seriesId_ = value;
    }

    public void setSeriesName(String value) {
        this.seriesName = value;
    }

    public void setServerName(String value) {
        this.serverName_ = value;
    }

    public void setTel_(String value) {
        this.tel_ = value;
    }
}
