/*
 * Groups a set of configuration values as plain fields with getters and setters and no logic of
 * its own: text values, flags, a rating interval, a list of domains, and two nested holders.
 * CacheVersion holds long counters, and MaintenceQueryTipBean holds string-valued tip fields.
 * Nothing is validated or derived. Each getter returns exactly what its setter last stored, and
 * unset fields keep Java defaults (null, false or 0). No call order is required.
 */
package com.brasalor.data;

import java.util.List;

public class HomeOnlineInfo {

    /**
     * Independent of ratingEnable below; nothing in this class links the two flags, so callers
     * decide how they combine.
     */
    private boolean useCustomRating;

    public boolean isUseCustomRating() {
        return useCustomRating;
    }

    public void setUseCustomRating(boolean useCustomRating) {
        this.useCustomRating = useCustomRating;
    }

    /**
     * Stored by reference: setDomains keeps the caller's list and getDomains hands that same list
     * back, so a change made through either is seen by the other; null until set.
     */
    private List<String> domains;
    private String taocheTopPicture;
    private String taocheTopPictureOpen;
    private String pro_advertising_url;
    private String pro_advertising_image;
    private String consumerHotline;
    private String help_buy_tip;
    private String ensure_sale_tel;
    /**
     * Null until setCache_version is called, so readers must check it before calling any getter on
     * it.
     */
    private CacheVersion cache_version;
    private MaintenceQueryTipBean maintenceQueryTip;
    private String c2c_sell_car_view;
    private boolean show_eval_result_ad;
    private boolean ratingEnable;
    /**
     * A plain int with no range check, so 0 (the default) or a negative value passes through
     * unchanged.
     */
    private int ratingIntervaDays;
    private String customServiceWechat;

    public String getCustomServiceWechat() {
        return customServiceWechat;
    }

    public void setCustomServiceWechat(String customServiceWechat) {
        this.customServiceWechat = customServiceWechat;
    }

    public boolean isRatingEnable() {
        return ratingEnable;
    }

    public void setRatingEnable(boolean ratingEnable) {
        this.ratingEnable = ratingEnable;
    }

    public int getRatingIntervaDays() {
        return ratingIntervaDays;
    }

    public void setRatingIntervaDays(int ratingIntervaDays) {
        this.ratingIntervaDays = ratingIntervaDays;
    }

    public boolean isShow_eval_result_ad() {
        return show_eval_result_ad;
    }

    public void setShow_eval_result_ad(boolean show_eval_result_ad) {
        this.show_eval_result_ad = show_eval_result_ad;
    }

    public String getC2c_sell_car_view() {
        return c2c_sell_car_view;
    }

    public void setC2c_sell_car_view(String c2c_sell_car_view) {
        this.c2c_sell_car_view = c2c_sell_car_view;
    }

    /**
     * Returns the stored nested object itself, so setters called on the result change this
     * instance's tip data in place.
     */
    public MaintenceQueryTipBean getMaintenceQueryTip() {
        return maintenceQueryTip;
    }

    public void setMaintenceQueryTip(MaintenceQueryTipBean maintenceQueryTip) {
        this.maintenceQueryTip = maintenceQueryTip;
    }

    /**
     * Every field here, flags such as is_show and can_clicked included, is a String rather than a
     * boolean. Nothing in this class parses them, so the reader decides which text counts as set,
     * and an unset field is null.
     */
    public static class MaintenceQueryTipBean {

        private String is_show;
        private String tip1;
        private String tip2;
        private String tip3;
        private String is_tip1_red;
        private String is_tip2_red;
        private String is_tip3_red;
        private String can_clicked;

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getTip1() {
            return tip1;
        }

        public void setTip1(String tip1) {
            this.tip1 = tip1;
        }

        public String getTip2() {
            return tip2;
        }

        public void setTip2(String tip2) {
            this.tip2 = tip2;
        }

        public String getTip3() {
            return tip3;
        }

        public void setTip3(String tip3) {
            this.tip3 = tip3;
        }

        public String getIs_tip1_red() {
            return is_tip1_red;
        }

        public void setIs_tip1_red(String is_tip1_red) {
            this.is_tip1_red = is_tip1_red;
        }

        public String getIs_tip2_red() {
            return is_tip2_red;
        }

        public void setIs_tip2_red(String is_tip2_red) {
            this.is_tip2_red = is_tip2_red;
        }

        public String getIs_tip3_red() {
            return is_tip3_red;
        }

        public void setIs_tip3_red(String is_tip3_red) {
            this.is_tip3_red = is_tip3_red;
        }

        public String getCan_clicked() {
            return can_clicked;
        }

        public void setCan_clicked(String can_clicked) {
            this.can_clicked = can_clicked;
        }
    }

    /**
     * Each counter is a long that starts at 0 until set; this class only stores the values and
     * never compares or increments them.
     */
    public static class CacheVersion{
        private long car_source;
        private long brand;
        private long all_series_level;
        private long sell_car_city;
        private long car_color;
        private long city_selector;

        public long getCity_selector() {
            return city_selector;
        }

        /**
         * An int argument selects this overload and is widened to long. It writes the same field
         * as the long overload below, so setCity_selector(5) and setCity_selector(5L) both leave
         * getCity_selector() returning 5.
         */
        public void setCity_selector(int city_selector) {
            this.city_selector = city_selector;
        }

        public long getCar_source() {
            return car_source;
        }

        public void setCar_source(long car_source) {
            this.car_source = car_source;
        }

        public long getBrand() {
            return brand;
        }

        public void setBrand(long brand) {
            this.brand = brand;
        }

        public long getAll_series_level() {
            return all_series_level;
        }

        public void setAll_series_level(long all_series_level) {
            this.all_series_level = all_series_level;
        }

        public long getSell_car_city() {
            return sell_car_city;
        }

        public void setSell_car_city(long sell_car_city) {
            this.sell_car_city = sell_car_city;
        }

        public long getCar_color() {
            return car_color;
        }

        public void setCar_color(long car_color) {
            this.car_color = car_color;
        }

        /**
         * A long argument selects this overload instead of the int one above; the stored result is
         * the same.
         */
        public void setCity_selector(long city_selector) {
            this.city_selector = city_selector;
        }
    }

    public String getEnsure_sale_tel() {
        return ensure_sale_tel;
    }

    public void setEnsure_sale_tel(String ensure_sale_tel) {
        this.ensure_sale_tel = ensure_sale_tel;
    }

    public String getHelp_buy_tip() {
        return help_buy_tip;
    }

    public void setHelp_buy_tip(String help_buy_tip) {
        this.help_buy_tip = help_buy_tip;
    }

    public String getConsumerHotline() {
        return consumerHotline;
    }

    public void setConsumerHotline(String consumerHotline) {
        this.consumerHotline = consumerHotline;
    }

    public String getPro_advertising_image() {
        return pro_advertising_image;
    }

    public void setPro_advertising_image(String pro_advertising_image) {
        this.pro_advertising_image = pro_advertising_image;
    }

    public String getPro_advertising_url() {
        return pro_advertising_url;
    }

    public void setPro_advertising_url(String pro_advertising_url) {
        this.pro_advertising_url = pro_advertising_url;
    }

    /**
     * Returns the stored nested object itself, so changing its counters through this reference
     * changes this instance's cache_version as well.
     */
    public CacheVersion getCache_version() {
        return cache_version;
    }

    public void setCache_version(CacheVersion cache_version) {
        this.cache_version = cache_version;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public String getTaocheTopPicture() {
        return taocheTopPicture;
    }

    public void setTaocheTopPicture(String taocheTopPicture) {
        this.taocheTopPicture = taocheTopPicture;
    }

    public String getTaocheTopPictureOpen() {
        return taocheTopPictureOpen;
    }

    public void setTaocheTopPictureOpen(String taocheTopPictureOpen) {
        this.taocheTopPictureOpen = taocheTopPictureOpen;
    }
}
