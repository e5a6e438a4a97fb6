/*
 * Carries the new-car brand data as three lists: every brand, the brand initials and the hot
 * brands, each read and replaced as a whole.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 新车品牌列表
 */
public class NewBrandInfo {
    private List<BrandInfo> data; ///< 全部品牌
    private List<String> initial; ///< 品牌首字母
    private List<BrandInfo> hot_brand_list; ///< 热门品牌

    /**
     * Returns the stored list itself, not a copy, so changes by the caller show through; null when
     * never set.
     */
    public List<BrandInfo> getData() {
        return data;
    }

    public void setData(List<BrandInfo> data) {
        this.data = data;
    }

    public List<String> getInitial() {
        return initial;
    }

    public void setInitial(List<String> initial) {
        this.initial = initial;
    }

    public List<BrandInfo> getHot_brand_list() {
        return hot_brand_list;
    }

    public void setHot_brand_list(List<BrandInfo> hot_brand_list) {
        this.hot_brand_list = hot_brand_list;
    }

}
