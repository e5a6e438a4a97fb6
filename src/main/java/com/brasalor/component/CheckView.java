/*
 * A FrameLayout that centres a single CheckedTextView and gives it checked and unchecked text
 * colours and check-mark drawables, all read from the CheckView styleable attributes. A tap on the
 * text first forwards to any click listener set through setOnClickListener. If toggling on click
 * is enabled, the tap then flips the checked state through setChecked, which also notifies the
 * check-state listener.
 */
package com.brasalor.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.brasalor.activity.R;
import com.brasalor.util.UiUtils;

/**
 * Description: 可勾选的CheckedTextView
 *              可以设置勾选之后的文字颜色和勾选图标
 */
public class CheckView extends FrameLayout {
    View.OnClickListener clickListener;
    OnCheckStateListener checkChangedListener;
    /**
     * Both flags default to true and are replaced by the styleable values in the constructor.
     */
    boolean toggleOnClick = true;
    boolean checkable = true;
    CheckedTextView checkedText;
    @ColorInt
    int uncheckedColor;
    @ColorInt
    int checkedColor;
    Drawable uncheckedDrawable;
    Drawable checkedDrawable;

    @TargetApi(17)
    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkedText = new CheckedTextView(context);
        checkedText.setGravity(Gravity.CENTER);
        checkedText.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        checkedText.setIncludeFontPadding(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(checkedText, params);
        // The handler is on the inner text view, so the forwarded click passes checkedText as its
        // view argument.
        checkedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                // Returning here still lets the click listener above run, so with toggling off the
                // tap is only forwarded.
                if (!toggleOnClick) {
                    return;
                }
                setChecked(!checkedText.isChecked());
            }
        });
        TypedArray taArray = context.obtainStyledAttributes(attrs,
                R.styleable.CheckView);
        // Attributes are read by their position in the CheckView styleable. checkable and the two
        // colours are read before the initial setChecked call so that call can use them.
        toggleOnClick = taArray.getBoolean(0, true);
        checkable = taArray.getBoolean(1, true);
        uncheckedColor = taArray.getColor(3, 0xFF333333);
        checkedColor = taArray.getColor(4, 0xFF2A8CFF);
        checkedText.setTextColor(uncheckedColor);
        int size = taArray.getDimensionPixelSize(9, UiUtils.dipToPx(context, 16));
        checkedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        String text = taArray.getString(8);
        checkedText.setText(text);
        // At this point the checked and unchecked drawables are still null, and no state listener
        // can be set yet, so this call only sets the state and the text colour.
        setChecked(taArray.getBoolean(2, false));
        final Drawable drawable = taArray.getDrawable(7);
        uncheckedDrawable = taArray.getDrawable(5);
        checkedDrawable = taArray.getDrawable(6);
        // The drawable at position 7 becomes the starting check mark. Later setChecked calls
        // replace it only when the matching checked or unchecked drawable is non-null.
        checkedText.setCheckMarkDrawable(drawable);
        taArray.recycle();
    }

    /**
     * Get checked text.
     *
     * @return checked text
     */
    public String getText() {
        return checkedText.getText().toString();
    }

    /**
     * Set check state.
     *
     * @param checked is need checked
     */
    public void setChecked(boolean checked) {
        // When checkable is false, every state change is ignored, both from taps and from code.
        if (!checkable) {
            return;
        }
        checkedText.setChecked(checked);
        if (checked) {
            checkedText.setTextColor(checkedColor);
            if (checkedDrawable != null) {
                checkedText.setCheckMarkDrawable(checkedDrawable);
            }
        } else {
            checkedText.setTextColor(uncheckedColor);
            if (uncheckedDrawable != null) {
                checkedText.setCheckMarkDrawable(uncheckedDrawable);
            }
        }
        // The listener fires on every accepted call, even if the state did not change.
        if (checkChangedListener != null) {
            checkChangedListener.onCheckChanged(checked);
        }

    }

    /**
     * Specify a state change listener.
     *
     * @param listener The callback when state changed.
     */
    public void setOnCheckChangedListener(OnCheckStateListener listener) {
        this.checkChangedListener = listener;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is kept for the inner text view's forwarding handler and is also set on the
        // frame itself.
        clickListener = l;
        super.setOnClickListener(l);
    }

    /**
     * Set text.
     *
     * @param text the text
     */
    public void setText(String text) {
        checkedText.setText(text);
    }

    /**
     * A callback when state changed.
     */
    public interface OnCheckStateListener {

        void onCheckChanged(boolean isCheck);
    }
}
