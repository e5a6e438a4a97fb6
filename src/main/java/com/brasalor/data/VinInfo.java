/*
 * Holds a success flag and ten string fields, including vin, plate_num, engine_num, owner and two
 * dates, each read and written through a plain getter and setter with no checks.
 */
package com.brasalor.data;

public class VinInfo {
    private String config_str;
    private String engine_num;
    /**
     * issue_date and register_date are kept as raw strings; nothing here parses, validates or
     * orders them.
     */
    private String issue_date;
    private String model;
    private String owner;
    private String plate_num;
    private String register_date;
    private String request_id;
    /**
     * Primitive boolean, false until setSuccess(true), so an instance whose flag was never set
     * reads as unsuccessful.
     */
    private boolean success;
    private String vehicle_type;
    private String vin;

    public String getConfig_str() {
        return this.config_str;
    }

    public String getEngine_num() {
        return this.engine_num;
    }

    public String getIssue_date() {
        return this.issue_date;
    }

    public String getModel() {
        return this.model;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getPlate_num() {
        return this.plate_num;
    }

    public String getRegister_date() {
        return this.register_date;
    }

    public String getRequest_id() {
        return this.request_id;
    }

    /**
     * Named getSuccess rather than the is-prefix form, and paired with setSuccess.
     */
    public boolean getSuccess() {
        return this.success;
    }

    public String getVehicle_type() {
        return this.vehicle_type;
    }

    public String getVin() {
        return this.vin;
    }

    /**
     * Setters store values unchecked, so null, blank or malformed text in any field is returned
     * exactly as given.
     */
    public void setConfig_str(String value) {
        this.config_str = value;
    }

    public void setEngine_num(String value) {
        this.engine_num = value;
    }

    public void setIssue_date(String value) {
        this.issue_date = value;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public void setOwner(String value) {
        this.owner = value;
    }

    public void setPlate_num(String value) {
        this.plate_num = value;
    }

    public void setRegister_date(String value) {
        this.register_date = value;
    }

    public void setRequest_id(String value) {
        this.request_id = value;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }

    public void setVehicle_type(String value) {
        this.vehicle_type = value;
    }

    public void setVin(String value) {
        this.vin = value;
    }
}
