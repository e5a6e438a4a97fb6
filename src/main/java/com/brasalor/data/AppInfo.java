/*
 * Describes one recommended app with a name, link, icon address, description, date added and an
 * Android visibility flag.
 */
package com.brasalor.data;

/**
 * 应用推荐
 */
public class AppInfo {
    /**
     * The only int field; id, add_date and is_android_show have setters but no getters, so they
     * can be written but not read back through this class.
     */
    private int id;
    private String name; ///< 名称
    private String url; ///< 地址
    private String pic_url; ///< 图标
    private String desc; ///< 描述
    private String add_date; ///< 添加日期
    /**
     * Held as a string rather than a boolean, and this class does not check its value.
     */
    private String is_android_show; ///< 安卓是否显示

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The date is stored exactly as given, in whatever format the caller uses.
     */
    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public void setIs_android_show(String is_android_show) {
        this.is_android_show = is_android_show;
    }

}
