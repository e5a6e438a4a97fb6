/*
 * A ListView that measures its height as tall as its content needs, capped at 65536 px, instead of
 * taking the height its parent offers.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST, the list measures its rows and reports their total height, up to the 65536
        // px limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                65536, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }
}
