package com.brasalor.data;

/**
 * 检测记录
 */
public class DetectionHistoryInfo {
    private String id;
    private String name; ///< 车型名称
    private String city; ///< 城市
    private String regYear; ///< 上牌年份
    private String regMonth; ///< 上牌月份
    private String mile; ///< 里程
    private String level; ///< 车况等级
    private String price; ///< 价格
    private String time; ///< 检测时间
    private String url; ///< 报告地址

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getRegYear() {
        return regYear;
    }

    public String getRegMonth() {
        return regMonth;
    }

    public String getMile() {
        return mile;
    }

    public String getLevel() {
        return level;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

}
