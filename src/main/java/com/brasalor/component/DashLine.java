/*
 * A View that draws a dashed line along its top edge, or down its left edge when the vertical
 * style attribute is set. The colour and orientation come from the dashedline styleable. The
 * stroke width, dash lengths and phase are fixed in dp when the view is built, and onDraw strokes
 * the line with them.
 */
package com.brasalor.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.brasalor.activity.R;
import com.brasalor.util.UiUtils;

public class DashLine extends View {
    private Paint paint = null;
    private PathEffect dashEffect = null;
    private Path path = null;
    private boolean vertical;

    public DashLine(Context context) {
        this(context, null);
    }

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        vertical = false;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.dashedline);
        // The colour is read from position 2 of the dashedline styleable and defaults to black.
        // The vertical flag is read from position 3 and defaults to false.
        int dashColor = ta.getColor(2, Color.BLACK);
        vertical = ta.getBoolean(3, false);
        ta.recycle();
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(dashColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(UiUtils.dipToPx(getContext(), 2));
        // Dashes and gaps each alternate at 2dp, so at a density of 2 the line shows 4px dashes
        // separated by 4px gaps.
        float[] intervals = new float[]{UiUtils.dipToPx(getContext(), 2),
                UiUtils.dipToPx(getContext(), 2), UiUtils.dipToPx(getContext(), 2),
                UiUtils.dipToPx(getContext(), 2)};
        // A 1dp phase shifts where the dash pattern starts along the path.
        dashEffect = new DashPathEffect(intervals, UiUtils.dipToPx(getContext(), 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.moveTo(0, 0);
        if (vertical) {
            // The line runs from the origin to the measured height, or across to the measured
            // width, so its length follows the view's own measured size.
            path.lineTo(0, getMeasuredHeight());
        } else {
            path.lineTo(getMeasuredWidth(), 0);
        }
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
    }
}
