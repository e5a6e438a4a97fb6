/*
 * A service detail page: total shop count, list of shops and a header banner. The outer class and
 * both nested types are Serializable, so the whole tree serializes together. Every field is
 * read-only.
 */
package com.brasalor.data.support;

import java.io.Serializable;
import java.util.List;

/**
 * 服务详情：商家列表和头部广告
 */
public class SupportDetail implements Serializable {
    /**
     * Kept as text, and nothing here ties it to the size of shop_list.
     */
    private String total_count; ///< 商家数量
    private List<ShopListBean> shop_list; ///< 商家列表
    private BannerBean banner; ///< 头部广告

    public String getTotal_count() {
        return total_count;
    }

    /**
     * Returns the list itself; null when absent.
     */
    public List<ShopListBean> getShop_list() {
        return shop_list;
    }

    /**
     * May be null when no banner was provided, so check it before reading image or link.
     */
    public BannerBean getBanner() {
        return banner;
    }

    public static class ShopListBean implements Serializable {
        private String name; ///< 名称
        private String desc; ///< 描述
        private String icon; ///< 图标
        private String link; ///< 链接

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

    }

    public static class BannerBean implements Serializable {
        private String image; ///< 图片地址
        private String link; ///< 链接

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

    }

}
