/*
 * Reports whether a cloud detection submission succeeded, as a boolean that is false until set.
 */
package com.brasalor.data;

/**
 * 云检测提交结果
 */
public class CloudDetectionBean {
    private boolean status; ///< 是否成功

    public boolean isStatus() {
        return status;
    }

}
