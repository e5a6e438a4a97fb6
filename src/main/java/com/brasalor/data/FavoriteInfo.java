package com.brasalor.data;

/**
 * Favourite entry for display. All fields are text and start null, since the constructor sets
 * nothing, so callers need a null check before showing any of them.
 */
public class FavoriteInfo extends BaseInfo {
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String             vpr_;
    private String             title_;
    private String             modelName_;
    private String             mileAge_;
    private String             price_;
    private String             picUrl_;
    private String             regDate_;
    private String             cityName_;

    public FavoriteInfo() {
    }

    /**
     * @return the cityName
     */
    public String getCityName() {
        return cityName_;
    }

    /**
     * @return the mileAge
     */
    public String getMileAge() {
        return mileAge_;
    }

    /**
     * @return the modelName
     */
    public String getModelName() {
        return modelName_;
    }

    /**
     * @return the picUrl
     */
    public String getPicUrl() {
        return picUrl_;
    }

    /**
     * @return the price
     */
    public String getPrice() {
        return price_;
    }

    /**
     * @return the regDate
     */
    public String getRegDate() {
        return regDate_;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title_;
    }

    /**
     * @return the vpr
     */
    public String getVpr() {
        return vpr_;
    }

    /**
     * @param cityName
     *            the cityName to set
     */
    public void setCityName(String cityName) {
        cityName_ = cityName;
    }

    /**
     * @param mileAge
     *            the mileAge to set
     */
    public void setMileAge(String mileAge) {
        mileAge_ = mileAge;
    }

    /**
     * @param modelName
     *            the modelName to set
     */
    public void setModelName(String modelName) {
        modelName_ = modelName;
    }

    /**
     * @param picUrl
     *            the picUrl to set
     */
    public void setPicUrl(String picUrl) {
        picUrl_ = picUrl;
    }

    /**
     * @param price
     *            the price to set
     */
    public void setPrice(String price) {
        price_ = price;
    }

    /**
     * @param regDate
     *            the regDate to set
     */
    public void setRegDate(String regDate) {
        regDate_ = regDate;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        title_ = title;
    }

    /**
     * @param vpr
     *            the vpr to set
     */
    public void setVpr(String vpr) {
        vpr_ = vpr;
    }

}
