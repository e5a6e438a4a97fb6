/*
 * Holds one sale-rate record with nineteen fields (ids, names, color, mileage, dates, price, rate
 * and year bounds) and nineteen public string key constants. The accessors only store and return
 * values, and no field is checked against or derived from another.
 */
package com.brasalor.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the computed one and older
 * serialized records stop reading back.
 */
public class SaleRateInfo implements Serializable {
	/**
	 * These are compile-time constants, so their values are copied into any class that reads them,
	 * and changing one needs that code recompiled; as static fields they are not serialized.
	 */
	public static final String ID="id";
	public static final String BRANDID="brand";
	public static final String BRANDNAME="brandName";
	public static final String SERIESID="series";
	public static final String SERIESNAME="seriesName";
	public static final String MODELID="model";
	public static final String MODELNAME="modelName";
	public static final String COLOR="color";
	public static final String CITYID="city";
	public static final String CITYNAME="cityName";
	public static final String PROVINCEID="prov";
	public static final String MILEAGE="mile";
	public static final String REGDATE="reg_date";
	public static final String PREPRICE="pre_price";
	public static final String SALEDATERANGE="saleDateRange";
	public static final String SALERATE="saleRate";	
	public static final String MINYEAR="min_reg_year";
	public static final String MAXYEAR="max_reg_year";
	public static final String UPDATEDATE="update_date";
	
	/**
	 * The only long among the ids while the rest are int, so widening another id changes its
	 * accessors and their callers.
	 */
	private long id_;
	private int brandId_;
	private String brandName_;
	private int seriesId_;
	private String seriesName_;
	private int modelId_;
	private String modelName_;
	private String color_;
	private int cityId_;
	private String cityName_;
	/**
	 * Province has only an id here, with no name field beside it, unlike brand, series, model and
	 * city.
	 */
	private int provinceId_;
	/**
	 * Mileage, price, rate and dates are kept as text starting null, so arithmetic or sorting on
	 * them needs parsing and null handling first.
	 */
	private String mileAge_;
	private String regDate_;
	private String prePrice_;
	private String saleDateRange_;
    private String saleRate_;
    /**
     * Year bounds read 0 when unset, and nothing keeps minYear_ at or below maxYear_.
     */
    private int minYear_;
    private int maxYear_;
    private String updateDate_;

	public int getBrandId() {
		return brandId_;
	}


	public String getBrandName() {
		return brandName_;
	}


	public int getCityId() {
		return cityId_;
	}


	public String getCityName() {
		return cityName_;
	}


	public String getColor() {
		return color_;
	}
	
	public long getId() {
		return id_;
	}
	
	public int getMaxYear() {
		return maxYear_;
	}
	
	public String getMileAge() {
		return mileAge_;
	}
	
	public int getMinYear() {
		return minYear_;
	}
	
	public int getModelId() {
		return modelId_;
	}
	
	public String getModelName() {
		return modelName_;
	}
	
	public String getPrePrice() {
		return prePrice_;
	}
	
	
	public int getProvinceId() {
		return provinceId_;
	}
	
	
	public String getRegDate() {
		return regDate_;
	}
	
	
	public String getSaleDateRange() {
		return saleDateRange_;
	}
	
	
	public String getSaleRate() {
		return saleRate_;
	}
	
	public int getSeriesId() {
		return seriesId_;
	}
	
	
	public String getSeriesName() {
		return seriesName_;
	}
	
	
	public String getUpdateDate() {
		return updateDate_;
	}
	
	
	public void setBrandId(int brandId_) {
		this.brandId_ = brandId_;
	}
	
	
	public void setBrandName(String brandName_) {
		this.brandName_ = brandName_;
	}
	
	
	public void setCityId(int cityId_) {
		this.cityId_ = cityId_;
	}
	
	
	public void setCityName(String cityName_) {
		this.cityName_ = cityName_;
	}
	
	
	public void setColor(String color_) {
		this.color_ = color_;
	}
	
	public void setId(long id_) {
		this.id_ = id_;
	}
	
	public void setMaxYear(int maxYear_) {
		this.maxYear_ = maxYear_;
	}
	
	public void setMileAge(String mileAge_) {
		this.mileAge_ = mileAge_;
	}
	
	public void setMinYear(int minYear_) {
		this.minYear_ = minYear_;
	}
	
	public void setModelId(int modelId_) {
		this.modelId_ = modelId_;
	}
	
	public void setModelName(String modelName_) {
		this.modelName_ = modelName_;
	}
	
	public void setPrePrice(String prePrice_) {
		this.prePrice_ = prePrice_;
	}
	
	public void setProvinceId(int provinceId_) {
		this.provinceId_ = provinceId_;
	}
	
	public void setRegDate(String regDate_) {
		this.regDate_ = regDate_;
	}
	
	public void setSaleDateRange(String saleDateRange_) {
		this.saleDateRange_ = saleDateRange_;
	}
	
	public void setSaleRate(String saleRate_) {
		this.saleRate_ = saleRate_;
	}
	
	public void setSeriesId(int seriesId_) {
		this.seriesId_ = seriesId_;
	}
	
	public void setSeriesName(String seriesName_) {
		this.seriesName_ = seriesName_;
	}
	
	public void setUpdateDate(String updateDate_) {
		this.updateDate_ = updateDate_;
	}
	
	
}
