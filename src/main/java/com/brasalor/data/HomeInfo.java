/*
 * Groups home screen content into five lists: top and center banners, navigation entries, tool
 * entries and articles. Only topBanner has a getter; the other four can only be set. CarListBean
 * adds no fields and serves as a namespace for CarListBeanInner, a read-only item of a car list
 * whose fields are all strings.
 */
package com.brasalor.data;

import java.util.List;

/**
 * 首页数据：轮播图、导航、工具、文章
 */
public class HomeInfo {
    private List<BannerPicInfo> topBanner;      ///< 顶部轮播图
    private List<BannerPicInfo> centerBanner;   ///< 中部活动图
    /**
     * navigationList and toolList share the Navigation type, so one entry shape serves both rows.
     */
    private List<Navigation>    navigationList; ///< 导航
    private List<Navigation>    toolList;       ///< 工具
    private List<Article>       articleList;    ///< 文章

    public List<BannerPicInfo> getTopBanner() {
        return topBanner;
    }

    public void setTopBanner(List<BannerPicInfo> topBanner) {
        this.topBanner = topBanner;
    }

    public void setCenterBanner(List<BannerPicInfo> centerBanner) {
        this.centerBanner = centerBanner;
    }

    public void setNavigationList(List<Navigation> navigationList) {
        this.navigationList = navigationList;
    }

    public void setToolList(List<Navigation> toolList) {
        this.toolList = toolList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    /**
     * 车源列表
     */
    public static class CarListBean {

        /**
         * 车源列表中的一辆车；预约买车入口也以一项的形式出现
         */
        public static class CarListBeanInner {
            /**
             * The booking fields and the car fields share one class; nothing here marks which kind
             * an item is.
             */
            private String booking_buy_car_url;         ///< 预约买车地址
            private String booking_buy_car_image_url;   ///< 预约买车图片
            private String pic_url;                     ///< 车辆图片
            private String model_name;                  ///< 车型名称
            /**
             * Kept as a string, like price, mile_age and register_date, so formatting and any
             * arithmetic are left to the caller.
             */
            private String vpr;                         ///< 车况保值率
            private String price_reduce_offset;         ///< 降价幅度
            private String register_date;               ///< 上牌时间
            private String mile_age;                    ///< 里程
            private String city_name;                   ///< 城市
            private String source_name;                 ///< 来源
            /**
             * No setters exist, so every field stays null unless it is assigned by reflection, as
             * a JSON mapper does.
             */
            private String update_time;                 ///< 更新时间
            private String price;                       ///< 价格

            public String getBooking_buy_car_url() {
                return booking_buy_car_url;
            }

            public String getBooking_buy_car_image_url() {
                return booking_buy_car_image_url;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getModel_name() {
                return model_name;
            }

            public String getVpr() {
                return vpr;
            }

            public String getPrice_reduce_offset() {
                return price_reduce_offset;
            }

            public String getRegister_date() {
                return register_date;
            }

            public String getMile_age() {
                return mile_age;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getSource_name() {
                return source_name;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
