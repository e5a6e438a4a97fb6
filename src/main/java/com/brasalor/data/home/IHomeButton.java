package com.brasalor.data.home;

import android.view.View;

/**
 * A null view has to be tolerated; HomeButton returns early on one.
 */
public interface IHomeButton {
    /**
     * 点击事件
     *
     * @param navigation 被点击的视图
     */
    void onClick(View navigation);
}
