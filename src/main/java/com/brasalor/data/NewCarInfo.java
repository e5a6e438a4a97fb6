/*
 * Holds one new-car entry: background and tip image addresses, a title, a link and a login flag,
 * each with a plain accessor.
 */
package com.brasalor.data;

/**
 新购车 信息
 */
public class NewCarInfo {

    private String background_img;                 ///< 背景图片地址
    private String tip_img;                        ///< tip 图片地址
    private String title;                          ///< 标题
    /**
     * A boolean here, defaulting to false, whereas NewCarDataInfo.ButtonsBean keeps its login flag
     * as an int checked against 1.
     */
    private boolean need_login;                    ///< 是否需要登录
    /**
     * Null until set, with no check that it is non-empty.
     */
    private String link;                           ///< 链接

    public String getBackground_img() {
        return background_img;
    }

    public String getLink() {
        return link;
    }

    public String getTip_img() {
        return tip_img;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeed_login() {
        return need_login;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNeed_login(boolean need_login) {
        this.need_login = need_login;
    }

    public void setTip_img(String tip_img) {
        this.tip_img = tip_img;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
