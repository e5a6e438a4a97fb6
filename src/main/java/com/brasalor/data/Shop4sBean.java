/*
 * Holds one dealer entry: its name, address, telephone and price. All four are kept as strings
 * with no parsing or checks, so the price text comes back exactly as it was set, and each field is
 * null until set.
 */
package com.brasalor.data;

public class Shop4sBean {
    private String dealer_name;
    private String price;
    private String dealer_address;
    private String tel;

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDealer_address() {
        return dealer_address;
    }

    public void setDealer_address(String dealer_address) {
        this.dealer_address = dealer_address;
    }
}
