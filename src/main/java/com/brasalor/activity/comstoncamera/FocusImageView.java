/*
 * Draws a focus marker centred on a touch point, switches it between focusing, success and failure
 * images, and hides it after a delay. The three images come from XML attributes. One shared
 * Handler runs the hide tasks, and the success and failure calls cancel pending hides before
 * scheduling a shorter one.
 */
package com.brasalor.activity.comstoncamera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasalor.activity.R;

/**
 * 拍照聚焦图片显示
 */
public class FocusImageView extends ImageView {

    private Animation focusAnimation;
    private Handler hideHandler;

    /**
     * -1 means the attribute was not given. showFocus refuses to run while any of the three is -1,
     * so a view made with the one-argument constructor always throws there.
     */
    private int focusingResId = -1;
    private int focusSuccessResId = -1;
    private int focusFailedResId = -1;

    public FocusImageView(Context context) {
        super(context);
        focusAnimation = AnimationUtils.loadAnimation(getContext(), 2130771994);
        // Starts hidden until showFocus places it.
        this.setVisibility(View.GONE);
        hideHandler = new Handler();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusAnimation = AnimationUtils.loadAnimation(getContext(), 2130771994);
        hideHandler = new Handler();

        // 获得这个控件对应的属性。
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
        // Indices into the styleable array; a missing attribute falls back to -1.
        focusingResId = a.getResourceId(1, -1);
        focusSuccessResId = a.getResourceId(2, -1);
        focusFailedResId = a.getResourceId(0, -1);

        a.recycle();
    }

    /**
     * 显示焦点框
     */
    public void showFocus(Point point) {
        if (focusingResId == -1 || focusSuccessResId == -1 || focusFailedResId == -1) {
            throw new IllegalStateException("focus image is null");
        }
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) getLayoutParams();
        // The margins centre the view on the point using its current size, and the layout params
        // must be RelativeLayout ones. Example: a 120x120 view at point (500, 800) gets topMargin
        // 740 and leftMargin 440.
        layout.topMargin = point.y - getHeight() / 2;
        layout.leftMargin = point.x - getWidth() / 2;
        this.setLayoutParams(layout);

        this.setVisibility(View.VISIBLE);
        this.setImageResource(focusingResId);

        startAnimation(focusAnimation);
        // Hides posted by earlier taps are not cancelled here, so they still run.
        hideHandler.postDelayed(new Runnable() {
            public void run() {
                FocusImageView.this.setVisibility(View.GONE);

            }
        }, 3500);
    }

    /**
     * 显示成功
     */
    public void showFocusSuccess() {
        setImageResource(focusSuccessResId);
        // Cancelling all pending hides first keeps the result visible for a full second, instead
        // of letting the 3500 ms task hide it early.
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {
            public void run() {
                FocusImageView.this.setVisibility(View.GONE);

            }
        }, 1000);
    }

    /**
     * 显示失败
     */
    public void showFocusFailed() {
        setImageResource(focusFailedResId);
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(new Runnable() {
            public void run() {
                FocusImageView.this.setVisibility(View.GONE);

            }
        }, 1000);
    }
}
