/*
 * Leaves IHomeButton's methods to subclasses; link has no getter, so subclasses read the protected
 * field directly.
 */
package com.brasalor.data.home;

/**
 * 首页按钮的基类：标题和跳转链接，点击由子类处理
 */
public abstract class HomeBaseButton implements IHomeButton {
    protected String title;     ///< 标题
    protected String link;      ///< 跳转链接

    public String getTitle() {
        return title;
    }
}
