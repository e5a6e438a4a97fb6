/*
 * Holds the data of one subscription entry as a Serializable set of strings for ids, names and car
 * attributes, plus a boolean hasNew_ flag. Values pass in and out through plain accessors with no
 * parsing, validation or derived state.
 */
package com.brasalor.data;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so Object identity applies: two instances with identical field
 * values are not equal under equals.
 */
public class SubscribeInfo implements Serializable {
    /**
     * Ids here are strings, unlike the int ids of SellCarInfo, so moving ids between the two types
     * needs explicit conversion.
     */
    private String brandId_;
    private String brandName_;
    /**
     * Age, liter, mileage and price are kept as text; any range or unit they carry is not
     * interpreted by this class.
     */
    private String carAge_;
    private String carLiter_;
    private String carMile_;
    private String carPrice_;
    private String cityId_;
    private String cityName_;
    private String color_;
    private String engineType_;
    private String fuelType;
    private String gearType_;
    /**
     * The only non-string field; a primitive boolean, so it is false until setHasNew(true) runs.
     */
    private boolean hasNew_;
    private String level_;
    private String made_;
    private String modelId_;
    private String modelName_;
    private String provId_;
    private String provName_;
    private String sellerType_;
    private String seriesId_;
    private String seriesName_;
    private String source;
    private String standard_;
    /**
     * Set and read like the others; nothing in this class derives it from the other fields or
     * keeps it unique.
     */
    private String subKey_;
    private String title_;

    /**
     * Most accessors drop the trailing underscore, e.g. getBrandId reads brandId_, while fuelType
     * and source have no underscore to begin with.
     */
    public String getBrandId() {
        return this.brandId_;
    }

    public String getBrandName() {
        return this.brandName_;
    }

    public String getCarAge() {
        return this.carAge_;
    }

    public String getCarLiter() {
        return this.carLiter_;
    }

    public String getCarMile() {
        return this.carMile_;
    }

    public String getCarPrice() {
        return this.carPrice_;
    }

    public String getCityId() {
        return this.cityId_;
    }

    public String getCityName() {
        return this.cityName_;
    }

    /**
     * getColor_ and setColor_ keep the underscore, as do getMade_ and setMade_ further down, so
     * their property names differ from those of the other accessors.
     */
    public String getColor_() {
        return this.color_;
    }

    public String getEngineType() {
        return this.engineType_;
    }

    public String getFuelType() {
        return this.fuelType;
    }

    public String getGearType() {
        return this.gearType_;
    }

    public String getLevel() {
        return this.level_;
    }

    public String getMade_() {
        return this.made_;
    }

    public String getModelId() {
        return this.modelId_;
    }

    public String getModelName() {
        return this.modelName_;
    }

    public String getProvId() {
        return this.provId_;
    }

    public String getProvName() {
        return this.provName_;
    }

    public String getSellerType() {
        return this.sellerType_;
    }

    public String getSeriesId() {
        return this.seriesId_;
    }

    public String getSeriesName() {
        return this.seriesName_;
    }

    public String getSource() {
        return this.source;
    }

    public String getStandard() {
        return this.standard_;
    }

    public String getSubKey() {
        return this.subKey_;
    }

    public String getTitle() {
        return this.title_;
    }

    /**
     * Boolean getter uses the is-prefix, giving isHasNew as the read name paired with setHasNew.
     */
    public boolean isHasNew() {
        return this.hasNew_;
    }

    /**
     * Setters store the reference as given; null and empty strings are accepted and returned
     * unchanged.
     */
    public void setBrandId(String value) {
        this.brandId_ = value;
    }

    public void setBrandName(String value) {
        this.brandName_ = value;
    }

    public void setCarAge(String value) {
        this.carAge_ = value;
    }

    public void setCarLiter(String value) {
        this.carLiter_ = value;
    }

    public void setCarMile(String value) {
        this.carMile_ = value;
    }

    public void setCarPrice(String value) {
        this.carPrice_ = value;
    }

    public void setCityId(String value) {
        this.cityId_ = value;
    }

    public void setCityName(String value) {
        this.cityName_ = value;
    }

    public void setColor_(String value) {
        this.color_ = value;
    }

    public void setEngineType(String value) {
        this.engineType_ = value;
    }

    public void setFuelType(String value) {
        this.fuelType = value;
    }

    public void setGearType(String value) {
        this.gearType_ = value;
    }

    public void setHasNew(boolean value) {
        this.hasNew_ = value;
    }

    public void setLevel(String value) {
        this.level_ = value;
    }

    public void setMade_(String value) {
        this.made_ = value;
    }

    public void setModelId(String value) {
        this.modelId_ = value;
    }

    public void setModelName(String value) {
        this.modelName_ = value;
    }

    public void setProvId(String value) {
        this.provId_ = value;
    }

    public void setProvName(String value) {
        this.provName_ = value;
    }

    public void setSellerType(String value) {
        this.sellerType_ = value;
    }

    public void setSeriesId(String value) {
        this.seriesId_ = value;
    }

    public void setSeriesName(String value) {
        this.seriesName_ = value;
    }

    public void setSource(String value) {
        this.source = value;
    }

    public void setStandard(String value) {
        this.standard_ = value;
    }

    public void setSubKey(String value) {
        this.subKey_ = value;
    }

    public void setTitle(String value) {
        this.title_ = value;
    }
}
