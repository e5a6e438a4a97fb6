/*
 * Draws a ring whose orange arc covers rate percent of the circle clockwise from the top, over a
 * grey full ring. The centre shows the raw rate text plus "%", with the optional level text
 * beneath it. setRate and setLevel store their values and redraw. startAnimation animates progress
 * from 0 to 1, which scales the arc so it grows in over 800 ms.
 */
package com.brasalor.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a share in percent: the arc covers the share of the circle, the centre shows
 * "rate%" and, below it, the level text. startAnimation() grows the arc from zero.
 */
public class PriceRangeCircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float rate;
    /**
     * Drawn exactly as given, even when it does not parse as a number.
     */
    private String rateText = "0";
    private String level;
    /**
     * Starts at 1 so the full arc is drawn when no animation runs.
     */
    private float progress = 1f;

    public PriceRangeCircleView(Context context) {
        this(context, null);
    }

    public PriceRangeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** rate is the share in percent, for example "25". */
    public PriceRangeCircleView setRate(String rate) {
        rateText = rate == null ? "0" : rate;
        try {
            // Text that is not a number gives a rate of 0, so no arc is drawn while the text is
            // still shown.
            this.rate = Float.parseFloat(rateText);
        } catch (NumberFormatException e) {
            this.rate = 0;
        }
        invalidate();
        return this;
    }

    public PriceRangeCircleView setPercent(String percent) {
        return setRate(percent);
    }

    public PriceRangeCircleView setLevel(String level) {
        this.level = level;
        invalidate();
        return this;
    }

    public void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 6 * density;
        float size = Math.min(getWidth(), getHeight());
        // Uses the largest centred square. The oval is inset by half the stroke on each side, so
        // the thick line stays inside the view.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FF6600"));
        // For example, rate 25 at progress 1 sweeps 90 degrees from -90, which is the top. A rate
        // of 150 is clamped to a full circle. Rate 25 at progress 0.5 sweeps 45 degrees.
        canvas.drawArc(oval, -90, 360f * Math.max(0f, Math.min(rate, 100f)) / 100f * progress, false, ringPaint);

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
        if (level == null) {
            // ascent is negative and descent is positive, so subtracting their average puts the
            // text's visual middle on cy.
            canvas.drawText(rateText + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        } else {
            canvas.drawText(rateText + "%", cx, cy, textPaint);
            textPaint.setColor(Color.parseColor("#999999"));
            textPaint.setTextSize(11 * density);
            // ascent is re-read at the smaller 11dp size, so the level text's top sits 2dp below
            // the rate text's baseline.
            canvas.drawText(level, cx, cy - textPaint.ascent() + 2 * density, textPaint);
        }
    }
}
