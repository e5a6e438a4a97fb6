/*
 * Holds the details of one new-car listing: price fields kept as strings, car attributes in
 * CarInfoBean, share data in ShareInfoBean, pictures in PicUrlsBean, complaint data and two
 * recommend lists of NewCarSaleItem.ListInfo. Two fields take their JSON keys from
 * @SerializedName; the rest use their own names, which Gson matches by default. Every accessor
 * only reads or writes its field, so absent data stays null, or false for show_install.
 */
package com.brasalor.data.newcar;

import com.google.gson.annotations.SerializedName;

import com.privetor.newcar.data.new_car.NewCarComplain;

import java.util.List;

public class NewCarDetailInfo {
    /**
     * Gson reads the JSON key series_complain_url into this camelCase field.
     */
    @SerializedName("series_complain_url")
    private String seriesComplainUrl;
    /**
     * Filled from the typical_complain array; null when that key is absent.
     */
    @SerializedName("typical_complain")
    private List<NewCarComplain> newCarComplain;

    /**
     * Returns the list object itself, so a caller that changes it changes this model's data.
     */
    public List<NewCarComplain> getNewCarComplain() {
        return newCarComplain;
    }

    public void setNewCarComplain(List<NewCarComplain> newCarComplain) {
        this.newCarComplain = newCarComplain;
    }

    public String getSeriesComplainUrl() {
        return seriesComplainUrl;
    }

    public void setSeriesComplainUrl(String seriesComplainUrl) {
        this.seriesComplainUrl = seriesComplainUrl;
    }

    /**
     * Unannotated fields take their JSON keys from their own names; the balance key here is the
     * same one NewCarSaleItem.ListInfo reads into reducePrice. Price-like values are strings, so
     * any arithmetic needs parsing by the caller.
     */
    private String balance;
    private String car_price;
    /**
     * Nested object read from the car_info key into CarInfoBean.
     */
    private CarInfoBean car_info;
    private String contact_mobile;
    private String desc;
    private String highlight_config;
    /**
     * Ids such as model_id are kept as strings, unlike the int ids in NewCarCityInfo.
     */
    private String model_id;
    private String model_name;
    private String price;
    /**
     * publish_time, status and trend are free strings; nothing in this class parses them or limits
     * their values.
     */
    private String publish_time;
    private String status;
    private String notice_msg;
    private String trend;
    private ShareInfoBean share_info;
    /**
     * A primitive, so a missing show_install key leaves it false rather than null.
     */
    private boolean show_install;

    public String getHighlight_config() {
        return highlight_config;
    }

    public void setHighlight_config(String highlight_config) {
        this.highlight_config = highlight_config;
    }

    private List<NewCarSaleItem.ListInfo> recommend_price;
    private List<NewCarSaleItem.ListInfo> recommend_series;

    private PicUrlsBean pic_urls;

    /**
     * Read from pic_urls; holds a message string and a list of strings.
     */
    public static class PicUrlsBean {

        private String msg;
        /**
         * Stays null when the pic_urls object has no list key.
         */
        private List<String> list;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }

    public void setPic_urls(PicUrlsBean pic_urls) {
        this.pic_urls = pic_urls;
    }

    public PicUrlsBean getPic_urls() {
        return pic_urls;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCar_price() {
        return car_price;
    }

    public void setCar_price(String car_price) {
        this.car_price = car_price;
    }

    public CarInfoBean getCar_info() {
        return car_info;
    }

    public void setCar_info(CarInfoBean car_info) {
        this.car_info = car_info;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getModel_id() {
        return model_id;
    }

    public void setModel_id(String model_id) {
        this.model_id = model_id;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<NewCarSaleItem.ListInfo> getRecommend_price() {
        return recommend_price;
    }

    public void setRecommend_price(List<NewCarSaleItem.ListInfo> recommend_price) {
        this.recommend_price = recommend_price;
    }

    public List<NewCarSaleItem.ListInfo> getRecommend_series() {
        return recommend_series;
    }

    public void setRecommend_series(List<NewCarSaleItem.ListInfo> recommend_series) {
        this.recommend_series = recommend_series;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }

    public String getNotice_msg() {
        return notice_msg;
    }

    public void setNotice_msg(String notice_msg) {
        this.notice_msg = notice_msg;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public boolean isShow_install() {
        return show_install;
    }

    public void setShow_install(boolean show_install) {
        this.show_install = show_install;
    }

    /**
     * Read from share_info; holds title, sub_title, url and car_pic as strings.
     */
    public static class ShareInfoBean {

        private String title;
        private String sub_title;
        private String url;
        private String car_pic;

        public String getCar_pic() {
            return car_pic;
        }

        public void setCar_pic(String car_pic) {
            this.car_pic = car_pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Read from car_info; every attribute, including delivery_day, is a string, so no numeric or
     * date parsing happens here.
     */
    public static class CarInfoBean {

        private String stock_type;
        private String sale_locations;
        private String delivery_day;
        private String general_color;
        private String interior_color;
        private String location;

        public String getStock_type() {
            return stock_type;
        }

        public void setStock_type(String stock_type) {
            this.stock_type = stock_type;
        }

        public String getSale_locations() {
            return sale_locations;
        }

        public void setSale_locations(String sale_locations) {
            this.sale_locations = sale_locations;
        }

        public String getDelivery_day() {
            return delivery_day;
        }

        public void setDelivery_day(String delivery_day) {
            this.delivery_day = delivery_day;
        }

        public String getGeneral_color() {
            return general_color;
        }

        public void setGeneral_color(String general_color) {
            this.general_color = general_color;
        }

        public String getInterior_color() {
            return interior_color;
        }

        public void setInterior_color(String interior_color) {
            this.interior_color = interior_color;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

}
