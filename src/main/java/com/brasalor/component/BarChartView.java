package com.brasalor.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar chart: one bar per entry, its height in proportion to the largest value, the value
 * above the bar and the label below it. The update time is the callers' animation setting: above 0
 * reset() replays the bars' growth (as the chart scrolls into view), otherwise the bars just show.
 */
public class BarChartView extends View {

    /** One bar: its label and its value as text (a number, or the bar stays empty). */
    public static class BarEntry {
        private final String label;
        private final String value;

        public BarEntry(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        float floatValue() {
            try {
                return Float.parseFloat(value);
            } catch (Exception e) {
                return 0f;
            }
        }
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<BarEntry> entries = new ArrayList<BarEntry>();
    private long updateTime;
    /** How far the bars have grown, 0 to 1. */
    private float growth = 1f;

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#FF9702"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<BarEntry> data) {
        entries = data == null ? new ArrayList<BarEntry>() : data;
    }

    public void setUpdateTime(long time) {
        updateTime = time;
        invalidate();
    }

    /** Measures and draws again with the current data. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** Plays the bars' growth again (when the update time is above 0), keeping the data. */
    public void reset() {
        if (updateTime <= 0) {
            refresh();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                growth = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize((int) (200 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 11 * density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#999999"));
        float top = 2 * textSize + 8 * density;
        float bottom = getHeight() - textSize - 8 * density;
        int count = entries.size();
        if (count == 0 || bottom <= top) {
            return;
        }
        float max = 0f;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.floatValue());
        }
        float left = getPaddingLeft();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float barWidth = Math.min(slot / 2f, 24 * density);
        for (int i = 0; i < count; i++) {
            BarEntry entry = entries.get(i);
            float cx = left + slot * i + slot / 2f;
            float barTop = max <= 0 ? bottom : bottom - (bottom - top) * growth * entry.floatValue() / max;
            canvas.drawRect(cx - barWidth / 2f, barTop, cx + barWidth / 2f, bottom, barPaint);
            textPaint.setColor(Color.parseColor("#333333"));
            canvas.drawText(entry.getValue() == null ? "" : entry.getValue(), cx, barTop - 4 * density, textPaint);
            textPaint.setColor(Color.parseColor("#999999"));
            canvas.drawText(entry.getLabel() == null ? "" : entry.getLabel(), cx, bottom + textSize + 4 * density, textPaint);
        }
    }
}
