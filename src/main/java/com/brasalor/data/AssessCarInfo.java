/*
 * Mutable holder for one car record: twelve String fields and one double, each with a plain getter
 * and setter that store and return the value unchanged. No parsing or validation happens here, so
 * the String fields stay null and vpr stays 0.0 until they are set.
 */
package com.brasalor.data;

public class AssessCarInfo
{
    private String car_source;
    private String city_name;
    private String id;
    private String mile_age;
    private String model_id;
    private String model_name;
    private String pic_url;
    /**
     * price is kept as text, so sorting or arithmetic on it needs the caller to parse it first; an
     * empty or non-numeric value passes through untouched.
     */
    private String price;
    private String price_reduce_offset;
    /**
     * register_date and update_time are raw strings, and no date format is enforced.
     */
    private String register_date;
    private String source_name;
    private String update_time;
    /**
     * The only numeric field; it defaults to 0.0, which getVpr cannot tell apart from an explicit
     * zero.
     */
    private double vpr;

    public String getCar_source() {
        return this.car_source;
    }

    public String getCity_name() {
        return this.city_name;
    }

    public String getId() {
        return this.id;
    }

    public String getMile_age() {
        return this.mile_age;
    }

    public String getModel_id() {
        return this.model_id;
    }

    public String getModel_name() {
        return this.model_name;
    }

    public String getPic_url() {
        return this.pic_url;
    }

    public String getPrice() {
        return this.price;
    }

    public String getPrice_reduce_offset() {
        return this.price_reduce_offset;
    }

    public String getRegister_date() {
        return this.register_date;
    }

    public String getSource_name() {
        return this.source_name;
    }

    public String getUpdate_time() {
        return this.update_time;
    }

    public double getVpr() {
        return this.vpr;
    }

    public void setCar_source(String paramString)
    {
        this.car_source = paramString;
    }

    public void setCity_name(String paramString)
    {
        this.city_name = paramString;
    }

    public void setId(String paramString)
    {
        this.id = paramString;
    }

    public void setMile_age(String paramString)
    {
        this.mile_age = paramString;
    }

    public void setModel_id(String paramString)
    {
        this.model_id = paramString;
    }

    public void setModel_name(String paramString)
    {
        this.model_name = paramString;
    }

    public void setPic_url(String paramString)
    {
        this.pic_url = paramString;
    }

    public void setPrice(String paramString)
    {
        this.price = paramString;
    }

    public void setPrice_reduce_offset(String paramString)
    {
        this.price_reduce_offset = paramString;
    }

    public void setRegister_date(String paramString)
    {
        this.register_date = paramString;
    }

    public void setSource_name(String paramString)
    {
        this.source_name = paramString;
    }

    public void setUpdate_time(String paramString)
    {
        this.update_time = paramString;
    }

    public void setVpr(double paramDouble)
    {
        this.vpr = paramDouble;
    }
}
