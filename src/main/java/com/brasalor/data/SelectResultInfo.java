/*
 * One car series in a selection result: its id, name, lowest and highest price, and the listing
 * count.
 */
package com.brasalor.data;

/**
 * 选车结果中的车系
 */
public class SelectResultInfo {
    /**
     * An int, so it reads 0 if absent, while the prices and count stay strings.
     */
    private int series_id; ///< 车系 id
    private String series_name; ///< 车系名称
    private String lowest_price; ///< 最低价
    private String highest_price; ///< 最高价
    private String count; ///< 车源数量

    public int getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public String getHighest_price() {
        return highest_price;
    }

    public String getCount() {
        return count;
    }

}
