/*
 * Describes one search result or history entry with brand and series ids, a category and a display
 * title. toString returns the title so that text-based list views show it.
 */
package com.brasalor.data;

/**
 * 搜索结果/搜索历史：品牌、车系和显示标题
 */
public class CarSearchInfo {
    private String brandId; ///< 品牌 id
    private String seriesId; ///< 车系 id
    /**
     * category has a setter but no getter, so it cannot be read back through this class.
     */
    private String category; ///< 搜索类别
    private String title; ///< 标题

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 列表按标题显示
     */
    @Override
    public String toString() {
        // Returns the field directly, so the result is null when no title was set.
        return title;
    }
}
