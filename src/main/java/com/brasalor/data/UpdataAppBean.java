/*
 * An app update check result: status, version, title, notes and download URL, all read-only text.
 */
package com.brasalor.data;

/**
 * 版本更新
 */
public class UpdataAppBean {
    private String update_status; ///< 0 无更新 1 可选更新 2 强制更新
    private String version; ///< 版本号
    private String title; ///< 标题
    private String desc; ///< 更新说明
    private String update_url; ///< 下载地址

    /**
     * Returns the status as text, so callers compare it with "0", "1" or "2" using equals.
     */
    public String getUpdate_status() {
        return update_status;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUpdate_url() {
        return update_url;
    }

}
