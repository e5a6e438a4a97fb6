/*
 * Mutable record with getters and setters, plus thirteen public String constants that are not read
 * inside this class. Twelve of the constants equal a field name, while ASSESS_TYPE holds
 * "assessType" even though the field is named type.
 */
package com.brasalor.data;

import java.util.Date;

public class AssessHistoryInfo
{
    public static final String ASSDATE = "assDate";
    public static final String ASSESS_TYPE = "assessType";
    public static final String BRANDID = "brandId";
    public static final String CITY = "city";
    public static final String DEALER_PRICE = "dealerPrice";
    public static final String ID = "id";
    public static final String MILESTR = "mileStr";
    public static final String MODELID = "modelId";
    public static final String PRICE = "price";
    public static final String REGDATE = "regDate";
    public static final String SERIESID = "seriesId";
    public static final String SERIESNAME = "seriesName";
    public static final String TITLE = "title";
    private String assDate;
    private int brandId;
    private String city;
    private String dealerPrice;
    /**
     * id is a long while brandId, modelId and seriesId are ints; all of them are 0 until set.
     */
    private long id;
    private String mileStr;
    private int modelId;
    private String price;
    /**
     * setRegDate stores the same Date object it is given, and getRegDate returns it as-is, so
     * changing that Date later changes this record.
     */
    private Date regDate;
    private int seriesId;
    /**
     * Starts as an empty string, so getSeriesName returns "" rather than null before any set; the
     * other String fields start null.
     */
    private String seriesName = "";
    private String title;
    private String type;

    public String getAssDate() {
        return this.assDate;
    }

    public int getBrandId() {
        return this.brandId;
    }

    public String getCity() {
        return this.city;
    }

    public String getDealerPrice() {
        return this.dealerPrice;
    }

    public long getId() {
        return this.id;
    }

    public String getMileStr() {
        return this.mileStr;
    }

    public int getModelId() {
        return this.modelId;
    }

    public String getPrice() {
        return this.price;
    }

    public Date getRegDate() {
        return this.regDate;
    }

    public int getSeriesId() {
        return this.seriesId;
    }

    public String getSeriesName() {
        return this.seriesName;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public void setAssDate(String paramString)
    {
        this.assDate = paramString;
    }

    public void setBrandId(int paramInt)
    {
        this.brandId = paramInt;
    }

    public void setCity(String paramString)
    {
        this.city = paramString;
    }

    public void setDealerPrice(String paramString)
    {
        this.dealerPrice = paramString;
    }

    public void setId(long paramLong)
    {
        this.id = paramLong;
    }

    public void setMileStr(String paramString)
    {
        this.mileStr = paramString;
    }

    public void setModelId(int paramInt)
    {
        this.modelId = paramInt;
    }

    public void setPrice(String paramString)
    {
        this.price = paramString;
    }

    public void setRegDate(Date paramDate)
    {
        this.regDate = paramDate;
    }

    public void setSeriesId(int paramInt)
    {
        this.seriesId = paramInt;
    }

    public void setSeriesName(String paramString)
    {
        this.seriesName = paramString;
    }

    public void setTitle(String paramString)
    {
        this.title = paramString;
    }

    public void setType(String paramString)
    {
        this.type = paramString;
    }
}
