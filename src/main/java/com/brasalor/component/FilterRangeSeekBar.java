package com.brasalor.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs choosing a range between the bounds given to setRange. The listener
 * hears when a drag starts and stops and each time the range moves.
 */
public class FilterRangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(FilterRangeSeekBar view, float left, float right);

        void onStartTrackingTouch(FilterRangeSeekBar view);

        void onStopTrackingTouch(FilterRangeSeekBar view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float left = 0f;
    private float right = 100f;
    /** Thumb being dragged: 0 none, 1 left, 2 right. */
    private int dragging;
    private OnRangeChangedListener listener;

    public FilterRangeSeekBar(Context context) {
        this(context, null);
    }

    public FilterRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the bounds and selects the whole span. */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        this.left = min;
        this.right = max;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The selected range: [left value, right value]. */
    public float[] getCurrentRange() {
        return new float[]{left, right};
    }

    private float thumbRadius() {
        return 12 * getResources().getDisplayMetrics().density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        return max == min ? start : start + width * (value - min) / (max - min);
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - start;
        if (width <= 0) {
            return min;
        }
        float value = min + (x - start) / width * (max - min);
        return Math.max(min, Math.min(max, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbRadius() * 2 + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(xOf(min), cy, xOf(max), cy, paint);
        paint.setColor(Color.parseColor("#FF6600"));
        canvas.drawLine(xOf(left), cy, xOf(right), cy, paint);
        for (float value : new float[]{left, right}) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(xOf(value), cy, thumbRadius(), paint);
            paint.setColor(Color.parseColor("#FF6600"));
            canvas.drawCircle(xOf(value), cy, thumbRadius() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(x - xOf(left));
                float toRight = Math.abs(x - xOf(right));
                dragging = toLeft < toRight ? 1 : toLeft > toRight ? 2
                        : (right >= max || (left > min && x < xOf(left))) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(x);
                dragging = 0;
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = valueOf(x);
        if (dragging == 1) {
            left = Math.min(value, right);
        } else if (dragging == 2) {
            right = Math.max(value, left);
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right);
        }
    }
}
