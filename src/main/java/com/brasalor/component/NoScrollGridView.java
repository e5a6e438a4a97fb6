/*
 * A GridView that measures its height as tall as its content needs, capped at 2048 px, instead of
 * taking the height its parent offers.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST, the grid measures its rows and reports their total height, up to the 2048
        // px limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                2048, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }
}
