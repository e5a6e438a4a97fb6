/*
 * One year's residual value: the year and the price, both kept as text and read-only.
 */
package com.brasalor.data;

/**
 * 逐年残值
 */
public class ResidualInfo {
    private String year; ///< 年份
    private String price; ///< 残值

    public String getYear() {
        return year;
    }

    public String getPrice() {
        return price;
    }

}
