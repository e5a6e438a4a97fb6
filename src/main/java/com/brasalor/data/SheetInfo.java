/*
 * Collects the conditions for a precise pricing request: region, brand, series and model ids, plus
 * vehicle details such as dates, mileage, colour and condition. Every field is a String. Type,
 * province, brand, series and model have setters but no getters, so their values are read back
 * only by something that reads fields directly. All other fields have both.
 */
package com.brasalor.data;

/**
 * 精准定价条件，以 JSON 传给下单接口
 */
public class SheetInfo {
    private String type; ///< 订单类型
    private String prov; ///< 省份 id
    private String city; ///< 城市 id
    private String brand; ///< 品牌 id
    private String series; ///< 车系 id
    private String model; ///< 车型 id
    /**
     * The registration and manufacture dates are free text; nothing here checks their format or
     * that one comes before the other.
     */
    private String reg_date; ///< 上牌时间
    private String make_date; ///< 出厂日期
    /**
     * Mileage stays a string, so this class enforces no unit or numeric range.
     */
    private String mile; ///< 里程
    private String color; ///< 颜色
    private String interior; ///< 内饰
    private String surface; ///< 漆面
    private String work_state; ///< 工况
    /**
     * The transfer count is text too; an empty value, "0" and an unset null are three distinct
     * states.
     */
    private String transfer_times; ///< 过户次数

    public void setType(String type) {
        this.type = type;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getMake_date() {
        return make_date;
    }

    public void setMake_date(String make_date) {
        this.make_date = make_date;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getInterior() {
        return interior;
    }

    public void setInterior(String interior) {
        this.interior = interior;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public String getWork_state() {
        return work_state;
    }

    public void setWork_state(String work_state) {
        this.work_state = work_state;
    }

    public String getTransfer_times() {
        return transfer_times;
    }

    public void setTransfer_times(String transfer_times) {
        this.transfer_times = transfer_times;
    }

}
