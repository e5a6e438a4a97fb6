package com.brasalor.component.refresh.callback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Desc: RefreshLayout
 */
public abstract class RefreshLayout2 extends RelativeLayout {

    /**
     * Only this three-argument constructor exists, so every subclass must pass a default style
     * attribute to it.
     */
    public RefreshLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置 footer 的高度
     * @param dp height 值
     * @return self
     */
    public abstract RefreshLayout2 setFooterHeight(int dp);

    /**
     * 设置 footer 的文字
     */
    public abstract RefreshLayout2 setFooterText(String text);
}
