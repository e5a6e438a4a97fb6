/*
 * Wraps a list of car sale entries read by Gson from the list key. Each ListInfo maps snake_case
 * JSON keys onto camelCase fields through @SerializedName, and both classes implement Serializable
 * so the whole object can go through Java serialization.
 */
package com.brasalor.data.newcar;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewCarSaleItem implements Serializable {
    @SerializedName("list")
    private List<ListInfo> list;

    /**
     * Returns the list itself, so changes made by the caller affect this object.
     */
    public List<ListInfo> getList() {
        return list;
    }

    public void setList(List<ListInfo> list) {
        this.list = list;
    }

    /**
     * Must be Serializable too: serializing NewCarSaleItem writes each element of list, and a
     * non-serializable element would throw NotSerializableException.
     */
    public static class ListInfo implements Serializable {
        /**
         * All fields are strings, ids included, and stay null when their key is missing.
         */
        @SerializedName("car_id")
        private String carId;
        @SerializedName("model_name")
        private String modelName;
        @SerializedName("car_price")
        private String carPrice;
        /**
         * The JSON key balance is read into reducePrice, the one field whose name does not follow
         * its key.
         */
        @SerializedName("balance")
        private String reducePrice;
        /**
         * Kept apart from carPrice, which comes from car_price; both are strings and neither is
         * parsed here.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("car_pic")
        private String carPic;
        @SerializedName("location_info")
        private String locationInfo;
        @SerializedName("color_info")
        private String colorInfo;
        @SerializedName("trend")
        private String trend;
        /**
         * A plain string; no date parsing happens in this class.
         */
        @SerializedName("publish_time")
        private String publishTime;
        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(String carPrice) {
            this.carPrice = carPrice;
        }

        public String getReducePrice() {
            return reducePrice;
        }

        public void setReducePrice(String reducePrice) {
            this.reducePrice = reducePrice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCarPic() {
            return carPic;
        }

        public void setCarPic(String carPic) {
            this.carPic = carPic;
        }

        public String getLocationInfo() {
            return locationInfo;
        }

        public void setLocationInfo(String locationInfo) {
            this.locationInfo = locationInfo;
        }

        public String getColorInfo() {
            return colorInfo;
        }

        public void setColorInfo(String colorInfo) {
            this.colorInfo = colorInfo;
        }

        public String getTrend() {
            return trend;
        }

        public void setTrend(String trend) {
            this.trend = trend;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }
    }
}
