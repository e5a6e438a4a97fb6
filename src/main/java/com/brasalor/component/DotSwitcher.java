package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.brasalor.activity.R;
import com.brasalor.util.CommonUtils;

/**
 * A horizontal row of page-indicator dots. setCount rebuilds the row with a given number of
 * ImageViews and selects the first one. setSelect then gives the chosen dot the selected
 * background and every other dot the unselected one. setDotResources replaces the default
 * focus_ind drawables, and a resource id of 0 keeps the default.
 */
public class DotSwitcher extends LinearLayout {
    private ImageView[] dots;
    private int selectedResId, unselectedResId;

    public DotSwitcher(Context context) {
        super(context);
    }

    public DotSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Specify dots count.
     *
     * @param count       the dots count
     * @param sideMargins dots margin
     */
    public void setCount(int count, int sideMargins) {
        // Clears the old dots first, so calling this again replaces the row and does not add to
        // it.
        removeAllViews();
        dots = new ImageView[count];
        if (count > 0) {
            float density = CommonUtils.getScreenDensity(getContext());
            // The sideMargins value is in dp and is scaled by screen density and truncated. For
            // example, 5 at a density of 2 gives 10px on each side, and the vertical margin of
            // (int)(4 * 2 + 0.5) gives 8px.
            int sideMargin = (int) (sideMargins * density);
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                dots[i] = imageView;
                LayoutParams params = new LayoutParams(new ViewGroup.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                params.rightMargin = params.leftMargin = sideMargin;
                params.bottomMargin = params.topMargin = (int) (4 * density + 0.5);
                imageView.setBackgroundResource(R.drawable.focus_ind_default);
                addView(imageView, params);
            }
            // With a count of 0 the array is empty and nothing is selected.
            setSelect(0);
        }
    }

    /**
     * The new resources are used only from the next setSelect call, so dots already shown keep
     * their current backgrounds until then.
     */
    public void setDotResources(@DrawableRes int selectedRes, @DrawableRes int unselectedRes) {
        this.selectedResId = selectedRes;
        this.unselectedResId = unselectedRes;
    }

    /**
     * Mark the dot at the given position as selected.
     *
     * @param position select mark position
     */
    public void setSelect(int position) {
        // An id of 0 means no custom resource was set, so the focus_ind defaults are used.
        final int selectRes = selectedResId != 0 ? selectedResId : R.drawable.focus_ind_select;
        final int unselectRes = unselectedResId != 0 ? unselectedResId : R.drawable.focus_ind_default;
        // setCount must run first, because setSelect indexes the dots array it creates.
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setBackgroundResource(selectRes);
            } else {
                dots[i].setBackgroundResource(unselectRes);
            }
        }
    }
}
