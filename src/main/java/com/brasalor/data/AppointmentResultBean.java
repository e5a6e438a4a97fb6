/*
 * Reports whether an appointment request succeeded, as a single boolean that is false until set.
 */
package com.brasalor.data;

/**
 * 预约结果
 */
public class AppointmentResultBean {
    private boolean status; ///< 是否成功

    public boolean isStatus() {
        return status;
    }

}
