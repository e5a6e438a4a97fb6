/*
 * One band of a price distribution: the range label, its share and a suggested price, all stored
 * as text with getters and setters.
 */
package com.brasalor.data;

/**
 * 价格区间分布
 */
public class PriceDistributionInfo {
    private String level; ///< 价格区间
    /**
     * A String, so any numeric use of the share needs parsing by the caller.
     */
    private String rate; ///< 占比
    private String price; ///< 建议价格

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

}
