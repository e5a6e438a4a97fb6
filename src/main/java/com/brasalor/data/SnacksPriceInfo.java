/*
 * Holds a price and a province name as strings, both starting as empty strings rather than null
 * until set.
 */
package com.brasalor.data;

public class SnacksPriceInfo {
    private String price = "";
    private String provName = "";

    public String getPrice() {
        return this.price;
    }

    public String getProvName() {
        return this.provName;
    }

    public void setPrice(String value) {
        this.price = value;
    }

    public void setProvName(String value) {
        this.provName = value;
    }
}
