package com.brasalor.component.refresh.callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * Desc: 上拉加载组件
 */
public interface RefreshFooter {

    /**
     * 获取 FooterView
     */
    View getFooterView();

    /**
     * 开始加载中
     */
    void startLoading();

    /**
     * 停止加载
     */
    void stopLoading();

    /**
     *  没有更多
     */
    void showNoMore();

    /**
     * 重置状态
     */
    void reset();

    /** Create footer view. */
    View createFooterView(ViewGroup.LayoutParams layoutParams);

}
