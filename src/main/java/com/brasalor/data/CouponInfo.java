/*
 * Holds one page of coupon records: a list of CouponItem entries plus the total row count and page
 * size, both kept as strings. Each CouponItem carries a coupon's title, type and code identifiers,
 * code, value, take and expiry times, phone number and detail URL, all as unparsed strings.
 * Nothing here ties the counts to the length of the list, so whoever fills the object must keep
 * them consistent.
 */
package com.brasalor.data;

import java.util.ArrayList;
import java.util.List;

public class CouponInfo {
    /**
     * Starts as an empty ArrayList, so getData returns a list rather than null unless setData is
     * handed null.
     */
    private List<CouponItem> data = new ArrayList<>();
    /**
     * Row count and page size stay strings; callers needing numbers must parse them and handle
     * null or non-numeric text.
     */
    private String total_rows;
    private String page_size;

    /**
     * Static nested type, so items can be created without an enclosing CouponInfo; every field is
     * null until its setter runs.
     */
    public static class CouponItem{
        private String coupon_title;
        private String type_id;
        private String code_id;
        private String code;
        private String value;
        private String take_time;
        private String expire_time;
        private String user_tel;
        private String detail_url;

        public String getCode() {
            return code;
        }

        public String getCode_id() {
            return code_id;
        }

        public String getCoupon_title() {
            return coupon_title;
        }

        public String getDetail_url() {
            return detail_url;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public String getTake_time() {
            return take_time;
        }

        public String getType_id() {
            return type_id;
        }

        public String getUser_tel() {
            return user_tel;
        }

        public String getValue() {
            return value;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCode_id(String code_id) {
            this.code_id = code_id;
        }

        public void setCoupon_title(String coupon_title) {
            this.coupon_title = coupon_title;
        }

        public void setDetail_url(String detail_url) {
            this.detail_url = detail_url;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public void setTake_time(String take_time) {
            this.take_time = take_time;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public void setUser_tel(String user_tel) {
            this.user_tel = user_tel;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public List<CouponItem> getData() {
        return data;
    }

    public String getPage_size() {
        return page_size;
    }

    public String getTotal_rows() {
        return total_rows;
    }

    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * getData.
     */
    public void setData(List<CouponItem> data) {
        this.data = data;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public void setTotal_rows(String total_rows) {
        this.total_rows = total_rows;
    }
}
