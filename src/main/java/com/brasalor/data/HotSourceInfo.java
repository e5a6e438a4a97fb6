/*
 * Carries four text values for one source entry. car_count is kept as a String, so no numeric
 * parsing or range check happens here; each getter returns what its setter stored, or null by
 * default.
 */
package com.brasalor.data;

public class HotSourceInfo {

    private String car_count;
    private String car_source;
    private String icon_url;
    private String source_name;

    public String getCar_count() {
        return car_count;
    }

    public void setCar_count(String car_count) {
        this.car_count = car_count;
    }

    public String getCar_source() {
        return car_source;
    }

    public void setCar_source(String car_source) {
        this.car_source = car_source;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }
}
