/*
 * Extends SellerInfo with six more string fields, each exposed by a plain getter and setter,
 * adding no behavior of its own.
 */
package com.brasalor.data;

public class SellerListInfo extends SellerInfo {
    /**
     * All six fields are strings, so flag-like values such as is_certified and is_top and the
     * number in onsale_count stay as text; callers must parse or compare them and handle null when
     * unset.
     */
    private String dealer_credit;
    private String dealer_score;
    private String is_certified;
    private String is_top;
    private String onsale_brands;
    private String onsale_count;

    public String getDealer_credit() {
        return this.dealer_credit;
    }

    public String getDealer_score() {
        return this.dealer_score;
    }

    public String getIs_certified() {
        return this.is_certified;
    }

    public String getIs_top() {
        return this.is_top;
    }

    public String getOnsale_brands() {
        return this.onsale_brands;
    }

    public String getOnsale_count() {
        return this.onsale_count;
    }

    public void setDealer_credit(String value) {
        this.dealer_credit = value;
    }

    public void setDealer_score(String value) {
        this.dealer_score = value;
    }

    public void setIs_certified(String value) {
        this.is_certified = value;
    }

    public void setIs_top(String value) {
        this.is_top = value;
    }

    public void setOnsale_brands(String value) {
        this.onsale_brands = value;
    }

    public void setOnsale_count(String value) {
        this.onsale_count = value;
    }
}
