package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brasalor.util.UiUtils;

import java.util.Hashtable;

/**
 * Description: 子View从左到右排列、超出宽度自动换行的Layout
 */

public class ChannelLinearLayout extends ViewGroup {
    private int marginWidth = 8;
    private int marginHeight = 8;

    public ChannelLinearLayout(Context context) {
        super(context);
    }

    public ChannelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixel edges of one child, worked out in onMeasure and applied unchanged in onLayout.
     */
    private static class Bounds {
        int left;
        int top;
        int right;
        int bottom;
    }

    /**
     * Keyed by child view and refilled on every measure pass; onLayout reads only from here.
     */
    Hashtable<View, Bounds> childBounds = new Hashtable<View, Bounds>();
    int currentTop, currentBottom, currentLeft, currentRight; // Use these as we're laying out the
    // components.

    /*
     * Compute where a child in the normal child sequence should start on a line:
     * right after the previous child plus the horizontal margin.
     */
    private int computeLeft(int child) {
        if (child > 0) {
            Bounds bounds = childBounds.get(getChildAt(child - 1));
            return bounds.right + UiUtils.dipToPx(getContext(), marginWidth);
        } else {
            // This is the first child, sets the left margin
            return 0;
        }
    }

    /**
     * Current set margin height.
     *
     * @return marginHeight
     */
    public int getMarginHeight() {
        return marginHeight;
    }

    /**
     * Current set margin width.
     *
     * @return marginWidth
     */
    public int getMarginWidth() {
        return marginWidth;
    }

    @Override
    protected void onLayout(boolean sizeChanged, int l, int t, int r, int b) {
        // Layout each child by lookup up it's saved bounds and
        // calling layout() with the appropriate left, top, right, bottom
        // parameters.
        int myChildren = getChildCount();
        for (int i = 0; i < myChildren; i++) {
            View child = getChildAt(i);
            Bounds bounds = childBounds.get(child);
            if (bounds != null) {
                child.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // Measure pass.
        // Get the width constraint passed to us from the parent.  This is
        // the right-most X we cannot exceed.
        int rightConstraint = MeasureSpec.getSize(wSpec);

        int myChildren = getChildCount();
        currentTop = 0;
        currentBottom = 0;
        childBounds.clear();

        // Measure each child, positioning it on a line
        for (int i = 0; i < myChildren; i++) {
            View child = getChildAt(i);
            // A 0 spec is UNSPECIFIED with size 0, so each child reports its natural size, not one
            // limited by this layout.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            Bounds bounds = placeChild(i, childWidth, childHeight, rightConstraint);
            childBounds.put(child, bounds);
        }

        // Declare maximum dimensions; children have already been positioned
        setMeasuredDimension(rightConstraint, currentBottom);
    }

    /**
     * Specify margin height.
     *
     * @param marginHeight margin height
     */
    public void setMarginHeight(int marginHeight) {
        this.marginHeight = marginHeight;
    }

    /**
     * Specify margin width.
     *
     * @param marginWidth margin width
     */
    public void setMarginWidth(int marginWidth) {
        this.marginWidth = marginWidth;
    }

    /*
     * Children are positioned left to right, top to bottom, starting a new line
     * when a child would exceed the right constraint.  This computes the bounds
     * of the nth child in this layout.
     */
    private Bounds placeChild(int child, int width, int height, int rightConstraint) {
        Bounds bounds = new Bounds();
        currentLeft = computeLeft(child);
        currentRight = currentLeft + width;
        if (currentRight > rightConstraint) {
            // Begin a new line if this exceeds the right-most boundary.
            currentLeft = 0;
            currentRight = currentLeft + width;
            currentTop += getChildAt(child).getMeasuredHeight()
                    + UiUtils.dipToPx(getContext(), marginHeight);
        }

        currentBottom = currentTop + height;
        bounds.left = currentLeft;
        bounds.top = currentTop;
        bounds.right = currentRight;
        bounds.bottom = currentBottom;
        return bounds;
    }
}
