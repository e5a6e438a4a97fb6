/*
 * Adds a series group name, image, stop-sale flag and guide price range to BaseInfo, all as text;
 * only the group name can be set here.
 */
package com.brasalor.data;

/**
 * 车系信息
 */
public class SeriesInfo extends BaseInfo {
    private String seriesGroupName; ///< 车系分组名称
    private String image; ///< 车系图片
    private String stop_sale; ///< 是否停售，"1" 为停售
    private String lowestPrice; ///< 最低指导价
    private String highestPrice; ///< 最高指导价

    public String getSeriesGroupName() {
        return seriesGroupName;
    }

    public void setSeriesGroupName(String seriesGroupName) {
        this.seriesGroupName = seriesGroupName;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the raw flag; compare it with "1" using equals, since it is a String and not a
     * boolean.
     */
    public String getStop_sale() {
        return stop_sale;
    }

    /**
     * The lowest and highest prices stay strings, so range checks need parsing.
     */
    public String getLowestPrice() {
        return lowestPrice;
    }

    public String getHighestPrice() {
        return highestPrice;
    }

}
