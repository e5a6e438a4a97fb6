/*
 * Holds one cloud detection report entry as plain strings, with one getter and one setter per
 * field. Nothing here validates, parses or compares values, and the class is not Serializable,
 * unlike CarInfo.
 */
package com.brasalor.data;

public class CloudDetectionHistoryInfo {

    private String report_id;
    private String model_name;
    private String city_name;
    private String prov_name;
    private String report_time;
    /**
     * Registration year and month are stored as separate strings, so building a date from them is
     * left to the caller.
     */
    private String reg_year;
    private String reg_month;
    private String image_url;
    /**
     * Price and mileage stay as text, and no unit or number format is enforced here.
     */
    private String eval_price;
    private String report_url;
    /**
     * The accident flag is a String, not a boolean, so callers must compare its text value to tell
     * accident cars apart.
     */
    private String is_accident_car;
    private String car_level;
    private String mile;

    public String getCar_level() {
        return car_level;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getEval_price() {
        return eval_price;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIs_accident_car() {
        return is_accident_car;
    }

    public String getMile() {
        return mile;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getProv_name() {
        return prov_name;
    }

    public String getReg_month() {
        return reg_month;
    }

    public String getReg_year() {
        return reg_year;
    }

    public String getReport_id() {
        return report_id;
    }

    public String getReport_time() {
        return report_time;
    }

    public String getReport_url() {
        return report_url;
    }



    public void setCar_level(String car_level) {
        this.car_level = car_level;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setEval_price(String eval_price) {
        this.eval_price = eval_price;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIs_accident_car(String is_accident_car) {
        this.is_accident_car = is_accident_car;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setProv_name(String prov_name) {
        this.prov_name = prov_name;
    }

    public void setReg_month(String reg_month) {
        this.reg_month = reg_month;
    }

    public void setReg_year(String reg_year) {
        this.reg_year = reg_year;
    }

    public void setReport_id(String report_id) {
        this.report_id = report_id;
    }

    public void setReport_time(String report_time) {
        this.report_time = report_time;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }
}
