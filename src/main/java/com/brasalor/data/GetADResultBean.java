/*
 * Result of a splash ad request: a source code string plus a list of ads. Each ad has display
 * fields, landing and deep links, and lists of impression and click monitoring addresses, all read
 * through getters.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告请求结果
 */
public class GetADResultBean {
    private String code; ///< 广告方标识
    private ArrayList<ADBean> data; ///< 广告列表

    public String getCode() {
        return code;
    }

    public ArrayList<ADBean> getData() {
        return data;
    }

    public static class ADBean {
        private String title; ///< 标题
        private String image; ///< 图片地址
        private String landing_url; ///< 落地页
        private String deep_link; ///< 应用内链接
        private String content_id; ///< 广告内容 id
        private String ad_source_mark; ///< 广告来源
        /**
         * Field names keep their mixed case; under name-based JSON mapping, the keys must match
         * exactly, including the capital U and L.
         */
        private ArrayList<String> impr_Url_List; ///< 曝光监测地址
        private ArrayList<String> click_Url_List; ///< 点击监测地址

        /**
         * 把点击监测地址中的坐标宏替换为按下和抬起时的坐标
         */
        public String getFormatClickUrl(String downX, String downY, String upX, String upY, String url) {
            // The url is a parameter and is not read from click_Url_List, so callers format each
            // click address themselves. Example: "a?x=__DOWN_X__&y=__UP_Y__" with downX "10" and
            // upY "40" gives "a?x=10&y=40". String.replace swaps every occurrence, absent macros
            // leave the url unchanged, and a null argument throws NullPointerException.
            return url.replace("__DOWN_X__", downX).replace("__DOWN_Y__", downY)
                    .replace("__UP_X__", upX).replace("__UP_Y__", upY);
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLanding_url() {
            return landing_url;
        }

        public String getDeep_link() {
            return deep_link;
        }

        public String getContent_id() {
            return content_id;
        }

        public String getAd_source_mark() {
            return ad_source_mark;
        }

        public ArrayList<String> getImpr_Url_List() {
            return impr_Url_List;
        }

        public ArrayList<String> getClick_Url_List() {
            return click_Url_List;
        }

    }

}
