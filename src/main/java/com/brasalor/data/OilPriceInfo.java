/*
 * Oil prices kept as a map from fuel grade to price text, together with the time they were
 * updated.
 */
package com.brasalor.data;

import java.util.Map;

/**
 * 油价
 */
public class OilPriceInfo {
    private String updateTime; ///< 更新时间
    private Map<String, String> priceMap; ///< 油品与价格

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the map itself; the caller's changes alter this object's prices, and null means none
     * were set.
     */
    public Map<String, String> getPriceMap() {
        return priceMap;
    }

    public void setPriceMap(Map<String, String> priceMap) {
        this.priceMap = priceMap;
    }

}
