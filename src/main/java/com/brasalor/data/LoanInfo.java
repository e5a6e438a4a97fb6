/*
 * Mutable loan channel entry: a display name, a chosen count, a description and a channel name as
 * strings, plus a selection flag.
 */
package com.brasalor.data;

/**
 * 贷款渠道
 */
public class LoanInfo {
    private String name; ///< 名称
    /**
     * Held as a string, so it is shown as given and never counted here.
     */
    private String count; ///< 已选择人数
    private String desc; ///< 渠道说明
    private String channel_name; ///< 渠道名称
    /**
     * Primitive, so it is false until setCheck is called. The selection lives on each entry, so
     * any code sharing the same entries shares that state.
     */
    private boolean check; ///< 是否选中

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
