/*
 * Carries the data of one channel entry as twelve strings plus one boolean selection flag, with
 * plain getters and setters and no validation.
 */
package com.brasalor.data;

public class SellCarChannelInfo {
    /**
     * Every text field starts as null, including values such as chooseTimes, carAge and carMile
     * that are held as strings, so callers parse and null-check them themselves.
     */
    private String alias;
    private String carAge;
    private String carMile;
    private String channelDesc;
    private String channelName;
    private String channelType;
    private String chooseTimes;
    /**
     * Starts true, so a newly built entry counts as checked until setIsChecked(false) is called.
     */
    private boolean isChecked = true;
    private String logo;
    private String platformDesc;
    private String returnCash;
    private String specialTags;

    public String getAlias() {
        return this.alias;
    }

    public String getCarAge() {
        return this.carAge;
    }

    public String getCarMile() {
        return this.carMile;
    }

    public String getChannelDesc() {
        return this.channelDesc;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getChooseTimes() {
        return this.chooseTimes;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getPlatformDesc() {
        return this.platformDesc;
    }

    public String getReturnCash() {
        return this.returnCash;
    }

    public String getSpecialTags() {
        return this.specialTags;
    }

    /**
     * The getter is isChecked and the setter is setIsChecked; the two names differ in form but
     * read and write the same field.
     */
    public boolean isChecked() {
        return this.isChecked;
    }

    public void setAlias(String value) {
        this.alias = value;
    }

    public void setCarAge(String value) {
        this.carAge = value;
    }

    public void setCarMile(String value) {
        this.carMile = value;
    }

    public void setChannelDesc(String value) {
        this.channelDesc = value;
    }

    public void setChannelName(String value) {
        this.channelName = value;
    }

    public void setChannelType(String value) {
        this.channelType = value;
    }

    public void setChooseTimes(String value) {
        this.chooseTimes = value;
    }

    /**
     * Overwrites the default true; there is no toggle, so callers pass the new state explicitly.
     */
    public void setIsChecked(boolean value) {
        this.isChecked = value;
    }

    public void setLogo(String value) {
        this.logo = value;
    }

    public void setPlatformDesc(String value) {
        this.platformDesc = value;
    }

    public void setReturnCash(String value) {
        this.returnCash = value;
    }

    public void setSpecialTags(String value) {
        this.specialTags = value;
    }
}
