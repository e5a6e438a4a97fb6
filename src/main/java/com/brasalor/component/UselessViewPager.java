package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager the layouts and screens name UselessViewPager: the tabs' pager that pages only through
 * setCurrentItem (no swiping), which NoScrollViewPager already does.
 */
public class UselessViewPager extends NoScrollViewPager {

    public UselessViewPager(Context context) {
        super(context);
    }

    public UselessViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
