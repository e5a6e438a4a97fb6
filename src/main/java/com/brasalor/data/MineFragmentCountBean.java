/*
 * Holds a flat set of counters, a coupon description and a sign-in flag, each read and written
 * through a plain getter and setter with no checks and no derived values. Every counter is a
 * String rather than a number, so code that compares or adds counts has to parse the text first
 * and cope with null, empty or non-numeric values.
 */
package com.brasalor.data;

public class MineFragmentCountBean {

    /**
     * Like every String field here, this starts null until its setter runs, so display code should
     * not assume a count is present.
     */
    private String pricing_count;
    private String new_comment_count;
    private String total_coupon_count;
    private String vin_identify_count;
    private String mtnc_count;
    private String vh_his_count;
    private String insurance_query_count;
    private String enable_sale_count;
    private String willexpire_coupon_count;
    /**
     * The only free-text field among the counts, not meant to be parsed as a number.
     */
    private String coupon_desc;
    /**
     * A primitive boolean, so it reads false when never set, and an absent value cannot be told
     * apart from an explicit false.
     */
    private boolean has_signin;

    public String getPricing_count() {
        return pricing_count;
    }

    public void setPricing_count(String pricing_count) {
        this.pricing_count = pricing_count;
    }

    public String getNew_comment_count() {
        return new_comment_count;
    }

    public void setNew_comment_count(String new_comment_count) {
        this.new_comment_count = new_comment_count;
    }

    public String getTotal_coupon_count() {
        return total_coupon_count;
    }

    public void setTotal_coupon_count(String total_coupon_count) {
        this.total_coupon_count = total_coupon_count;
    }

    public String getVin_identify_count() {
        return vin_identify_count;
    }

    public void setVin_identify_count(String vin_identify_count) {
        this.vin_identify_count = vin_identify_count;
    }

    public String getMtnc_count() {
        return mtnc_count;
    }

    public void setMtnc_count(String mtnc_count) {
        this.mtnc_count = mtnc_count;
    }

    public String getVh_his_count() {
        return vh_his_count;
    }

    public void setVh_his_count(String vh_his_count) {
        this.vh_his_count = vh_his_count;
    }

    public String getInsurance_query_count() {
        return insurance_query_count;
    }

    public void setInsurance_query_count(String insurance_query_count) {
        this.insurance_query_count = insurance_query_count;
    }

    public String getEnable_sale_count() {
        return enable_sale_count;
    }

    public void setEnable_sale_count(String enable_sale_count) {
        this.enable_sale_count = enable_sale_count;
    }

    public String getWillexpire_coupon_count() {
        return willexpire_coupon_count;
    }

    public void setWillexpire_coupon_count(String willexpire_coupon_count) {
        this.willexpire_coupon_count = willexpire_coupon_count;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(String coupon_desc) {
        this.coupon_desc = coupon_desc;
    }

    /**
     * Uses the "is" prefix because the field is boolean, and keeps the field's underscore
     * spelling, as the other accessors do.
     */
    public boolean isHas_signin() {
        return has_signin;
    }

    public void setHas_signin(boolean has_signin) {
        this.has_signin = has_signin;
    }
}
