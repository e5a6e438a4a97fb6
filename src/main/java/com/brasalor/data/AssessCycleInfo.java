/*
 * Mutable holder of seven String values with getters and setters. prePrice, saleDateRange and
 * saleRate are also public, so they can be written directly without the setters; the other four
 * are private.
 */
package com.brasalor.data;

public class AssessCycleInfo
{
    private String dealerSaleDays;
    /**
     * max and min are kept as text, with no check that min is below max.
     */
    private String max;
    private String min;
    public String prePrice;
    private String personSaleDays;
    public String saleDateRange;
    public String saleRate;

    public String getDealerSaleDays() {
        return this.dealerSaleDays;
    }

    public String getMax() {
        return this.max;
    }

    public String getMin() {
        return this.min;
    }

    public String getPersonSaleDays() {
        return this.personSaleDays;
    }

    public String getPrePrice() {
        return this.prePrice;
    }

    public String getSaleDateRange() {
        return this.saleDateRange;
    }

    public String getSaleRate() {
        return this.saleRate;
    }

    public void setDealerSaleDays(String paramString)
    {
        this.dealerSaleDays = paramString;
    }

    public void setMax(String paramString)
    {
        this.max = paramString;
    }

    public void setMin(String paramString)
    {
        this.min = paramString;
    }

    public void setPersonSaleDays(String paramString)
    {
        this.personSaleDays = paramString;
    }

    public void setPrePrice(String paramString)
    {
        this.prePrice = paramString;
    }

    public void setSaleDateRange(String paramString)
    {
        this.saleDateRange = paramString;
    }

    public void setSaleRate(String paramString)
    {
        this.saleRate = paramString;
    }
}
