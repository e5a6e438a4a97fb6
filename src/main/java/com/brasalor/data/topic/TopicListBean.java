/*
 * One item in a post or news list. A normal post carries author, summary, category, covers and
 * counts, while an ad item's data sits in ads_info. Covers come both as a comma-separated string
 * and as a list of image-and-format pairs. Only the visit and comment counts can be changed.
 */
package com.brasalor.data.topic;

import java.util.List;

/**
 * 帖子/资讯列表项；uuid 为空时是广告
 */
public class TopicListBean {
    private String uuid;
    private String title; ///< 标题
    private String author; ///< 作者
    private String head_img; ///< 作者头像
    private String short_content; ///< 摘要
    private String category_name; ///< 分类名称
    /**
     * Example: "a.jpg,b.jpg" split on commas gives two covers; a single image has no comma.
     */
    private String cover_image; ///< 封面，多张时以逗号分隔
    /**
     * Sits beside cover_image, and nothing here keeps the two in step.
     */
    private List<CoverImageFormat> coverImageFormat; ///< 封面图片
    private String post_time; ///< 发布时间
    private String visit_count; ///< 阅读数
    private String comment_count; ///< 评论数
    private AdsInfo ads_info; ///< 广告

    /**
     * Telling an ad from a post depends on this value, so test for empty before reading the post
     * fields.
     */
    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getShort_content() {
        return short_content;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCover_image() {
        return cover_image;
    }

    public List<CoverImageFormat> getCoverImageFormat() {
        return coverImageFormat;
    }

    public String getPost_time() {
        return post_time;
    }

    public String getVisit_count() {
        return visit_count;
    }

    /**
     * Stores text as given, so an incremented count must be formatted back into a string.
     */
    public void setVisit_count(String visit_count) {
        this.visit_count = visit_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public AdsInfo getAds_info() {
        return ads_info;
    }

    public static class CoverImageFormat {
        private String image; ///< 图片地址
        private String ext; ///< 图片格式

        public String getImage() {
            return image;
        }

        public String getExt() {
            return ext;
        }

    }

    /**
     * The ad payload: texts, image, landing URL, deep link, content id and lists of impression and
     * click report URLs.
     */
    public static class AdsInfo {
        private String title;
        private String description;
        private String image;
        private String landing_url;
        /**
         * Stored beside landing_url; this class does not choose between them.
         */
        private String deep_link;
        private String content_id;
        /**
         * A list, so one impression can be reported to several URLs; null or empty means none.
         */
        private List<String> impr_url; ///< 曝光上报地址
        private List<String> click_url; ///< 点击上报地址

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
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

        public List<String> getImpr_url() {
            return impr_url;
        }

        public List<String> getClick_url() {
            return click_url;
        }

    }

}
