/*
 * Serializable holder for the base facts shown with an evaluation result: price, four condition
 * factors, model id, brand and series names, year, emission standard, new-car price, share texts
 * and image, a result string, a stop-making marker and a new-car price label object. Price, the
 * four factors and year default to empty strings, and the rest start as null. All values stay as
 * given, with no parsing or cross-checking between them.
 */
package com.brasalor.data;

import java.io.Serializable;

public class EvalresultBaseInfo implements Serializable {

	/**
	 * These five and year start as "", so their getters return an empty string before any setter
	 * runs; a setter given null still stores null.
	 */
	private String price = "";
	private String defaultFactor = "";
	private String excellentFactor = "";
	private String goodFactor = "";
	private String normalFactor = "";
    /**
     * No default here, so model id, brand and series names, emission standard and new-car price
     * read as null until set.
     */
    private String model_id;
    private String brandName;
    private String seriesName;
    private String year = "";
    private String dischargeStandard;
    private String newCarPrice;
	/**
	 * The four share fields are independent strings; nothing here builds the URL or text from
	 * other fields.
	 */
	private String shareTitle;
	private String shareText;
	private String shareImg;
	private String shareUrl;
    /**
     * Result text is one opaque string, kept apart from the price and factor fields.
     */
    private String evalResultStr;
	/**
	 * Stop-making marker is a string, so callers compare text rather than test a boolean.
	 */
	private String stop_make;
    /**
     * The label object is held by reference, its type belongs to CarBaseInfo, and it is null until
     * setNew_car_price_label runs.
     */
    private CarBaseInfo.NewCarPriceLabel new_car_price_label;

    public String getBrandName() {
        return brandName;
    }

    public String getDefaultFactor() {
        return defaultFactor;
    }

    public String getDischargeStandard() {
        return dischargeStandard;
    }

    public String getEvalResultStr() {
        return evalResultStr;
    }

    public String getExcellentFactor() {
        return excellentFactor;
    }

    public String getGoodFactor() {
        return goodFactor;
    }

    public String getModel_id() {
        return model_id;
    }

    public String getNewCarPrice() {
        return newCarPrice;
    }

    public CarBaseInfo.NewCarPriceLabel getNew_car_price_label() {
        return new_car_price_label;
    }

    public String getNormalFactor() {
        return normalFactor;
    }

    public String getPrice() {
        return price;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareText() {
        return shareText;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStop_make() {
        return stop_make;
    }

    public String getYear() {
        return year;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setDefaultFactor(String defaultFactor) {
        this.defaultFactor = defaultFactor;
    }

    public void setDischargeStandard(String dischargeStandard) {
        this.dischargeStandard = dischargeStandard;
    }

    public void setEvalResultStr(String evalResultStr) {
        this.evalResultStr = evalResultStr;
    }

    public void setExcellentFactor(String excellentFactor) {
        this.excellentFactor = excellentFactor;
    }

    public void setGoodFactor(String goodFactor) {
        this.goodFactor = goodFactor;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public void setNewCarPrice(String newCarPrice) {
        this.newCarPrice = newCarPrice;
    }

    public void setNew_car_price_label(CarBaseInfo.NewCarPriceLabel new_car_price_label) {
        this.new_car_price_label = new_car_price_label;
    }

    public void setNormalFactor(String normalFactor) {
        this.normalFactor = normalFactor;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStop_make(String stop_make) {
        this.stop_make = stop_make;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
