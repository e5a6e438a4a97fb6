/*
 * Pairs a car_age string with a sell_ratio string; both start as null and are stored unparsed by
 * their setters.
 */
package com.brasalor.data;

public class SellCarTimeTrendBean {
    private String car_age;
    private String sell_ratio;

    public String getCar_age() {
        return this.car_age;
    }

    public String getSell_ratio() {
        return this.sell_ratio;
    }

    public void setCar_age(String value) {
        this.car_age = value;
    }

    public void setSell_ratio(String value) {
        this.sell_ratio = value;
    }
}
