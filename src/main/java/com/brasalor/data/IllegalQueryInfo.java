/*
 * Holds one region's query settings: names, text markers and two int fields. It is Serializable so
 * it can be written as an object stream. Each getter returns exactly what its setter stored.
 */
package com.brasalor.data;

import java.io.Serializable;

public class IllegalQueryInfo implements Serializable{

    private String carorg;
    private String isNum;
    private String cityName;
    private String provName;
    private String isPrefix;
    /**
     * engineNo and frameNo default to 0 when never set; no range is enforced on either.
     */
    private int engineNo;
    private int frameNo;

    public String getCarorg() {
        return carorg;
    }

    public void setCarorg(String carorg) {
        this.carorg = carorg;
    }

    public String getIsNum() {
        return isNum;
    }

    public void setIsNum(String isNum) {
        this.isNum = isNum;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getIsPrefix() {
        return isPrefix;
    }

    public void setIsPrefix(String isPrefix) {
        this.isPrefix = isPrefix;
    }

    public int getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(int engineNo) {
        this.engineNo = engineNo;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    /**
     * Reduces the object to its city name alone, so anything that prints it shows only that value,
     * and this method returns null while cityName is unset.
     */
    @Override
    public String toString() {
        return cityName;
    }
}
