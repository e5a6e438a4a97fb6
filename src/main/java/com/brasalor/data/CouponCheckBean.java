/*
 * Holds a received flag, which starts false, together with a result URL string that stays null
 * until its setter runs.
 */
package com.brasalor.data;

public class CouponCheckBean {
    private boolean has_received;
    private String result_url;

    public String getResult_url() {
        return result_url;
    }

    public boolean isHas_received() {
        return has_received;
    }

    public void setHas_received(boolean has_received) {
        this.has_received = has_received;
    }

    public void setResult_url(String result_url) {
        this.result_url = result_url;
    }
}
