/*
 * Holds one set of twelve numeric price figures as plain doubles, read and written only through
 * paired getters and setters with no logic between them. Each value is stored on its own, so
 * nothing here ties the low, high, dealer and individual figures to one another.
 */
package com.brasalor.data;

public class SellCarAssessPriceBean {
    /**
     * Every field is a primitive double, so a freshly built instance reports 0.0 for each figure
     * until its setter runs, and callers cannot tell an unset value from a real zero.
     */
    private double dealer_auction_price;
    private double dealer_buy_price;
    private double dealer_high_sold_price;
    private double dealer_low_auction_price;
    private double dealer_low_buy_price;
    private double dealer_low_sold_price;
    private double dealer_price;
    private double help_sold_price;
    private double individual_low_sold_price;
    private double individual_price;
    private double low_help_sold_price;
    /**
     * Set and read the same way as the prices; the class computes nothing from the other fields to
     * fill it.
     */
    private double stdevp;

    public double getDealer_auction_price() {
        return this.dealer_auction_price;
    }

    public double getDealer_buy_price() {
        return this.dealer_buy_price;
    }

    public double getDealer_high_sold_price() {
        return this.dealer_high_sold_price;
    }

    public double getDealer_low_auction_price() {
        return this.dealer_low_auction_price;
    }

    public double getDealer_low_buy_price() {
        return this.dealer_low_buy_price;
    }

    public double getDealer_low_sold_price() {
        return this.dealer_low_sold_price;
    }

    public double getDealer_price() {
        return this.dealer_price;
    }

    public double getHelp_sold_price() {
        return this.help_sold_price;
    }

    public double getIndividual_low_sold_price() {
        return this.individual_low_sold_price;
    }

    public double getIndividual_price() {
        return this.individual_price;
    }

    public double getLow_help_sold_price() {
        return this.low_help_sold_price;
    }

    public double getStdevp() {
        return this.stdevp;
    }

    /**
     * Setters store the value as given with no range check, so negative, NaN or infinite doubles
     * are kept and returned unchanged by the matching getter.
     */
    public void setDealer_auction_price(double value) {
        this.dealer_auction_price = value;
    }

    public void setDealer_buy_price(double value) {
        this.dealer_buy_price = value;
    }

    public void setDealer_high_sold_price(double value) {
        this.dealer_high_sold_price = value;
    }

    public void setDealer_low_auction_price(double value) {
        this.dealer_low_auction_price = value;
    }

    public void setDealer_low_buy_price(double value) {
        this.dealer_low_buy_price = value;
    }

    public void setDealer_low_sold_price(double value) {
        this.dealer_low_sold_price = value;
    }

    public void setDealer_price(double value) {
        this.dealer_price = value;
    }

    public void setHelp_sold_price(double value) {
        this.help_sold_price = value;
    }

    public void setIndividual_low_sold_price(double value) {
        this.individual_low_sold_price = value;
    }

    public void setIndividual_price(double value) {
        this.individual_price = value;
    }

    public void setLow_help_sold_price(double value) {
        this.low_help_sold_price = value;
    }

    public void setStdevp(double value) {
        this.stdevp = value;
    }
}
