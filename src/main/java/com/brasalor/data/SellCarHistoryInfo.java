/*
 * One sell-car submission record: label, city, submission time and the list of sales channels,
 * each with a getter and setter.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 卖车记录
 */
public class SellCarHistoryInfo {
    private String label; ///< 标题
    private String city; ///< 城市
    private String addTime; ///< 提交时间
    private List<String> channels; ///< 卖车渠道

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the stored list, not a copy; it is null if never set, so check before iterating.
     */
    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

}
