/*
 * An ImageView that keeps its own checked flag and, while checked, paints the checked_thumb
 * drawable over its image. setChecked and toggle update the flag and invalidate the view, and
 * onDraw reads the flag after the normal image has been drawn.
 */
package com.brasalor.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.brasalor.activity.R;

/**
 * Description: 配置车身缩略图ImageView
 */
public class CarThumbView extends ImageView implements Checkable {
    /**
     * Starts false, so a new view draws no frame until setChecked(true) or toggle is called.
     */
    private boolean checked;

    public CarThumbView(Context context) {
        this(context, null);
    }

    public CarThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarThumbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace);
        return drawableState;
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            drawFrame(canvas);
        }
    }

    /**
     * Scales the drawable to the view's full current width and height, so the frame covers the
     * whole thumbnail.
     */
    private void drawFrame(final Canvas canvas) {
        final Drawable d = ContextCompat.getDrawable(getContext(),
                R.drawable.checked_thumb);
        d.setBounds(0, 0, getWidth(), getHeight());
        d.draw(canvas);
    }

    @Override
    public void setChecked(final boolean checked) {
        this.checked = checked;
        // Forces a redraw so that onDraw adds or drops the frame right away.
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
