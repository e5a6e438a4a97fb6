/*
 * A drawer layout that measures itself at exactly the width and height its parent offers, and that
 * slides a slideable child out on certain touches. onInterceptTouchEvent records the x position of
 * each ACTION_DOWN, and onTouchEvent compares later moves with that position. When a slide-out
 * starts, closeMore is set to true, and callers can read or reset it.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description: (Drawerlayout custom)
 */
public class CorrectMeasureDrawerLayout extends BaseDrawerLayout {
    /**
     * Only this class sets it to true, when a touch slides a child out. Outside code can clear it
     * through setCloseMore.
     */
    private boolean closeMore = false;
    private float downX;
    private boolean touchStarted;

    public CorrectMeasureDrawerLayout(Context context) {
        super(context);
    }

    public CorrectMeasureDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CorrectMeasureDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getCloseMore() {
        return closeMore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // This is the reference point for the drag offset measured in onTouchEvent's
            // ACTION_MOVE.
            downX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        // The sizes are kept, but each mode is forced to EXACTLY, so the parent measures as if
        // given fixed dimensions.
        widthSpec = MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int childCount = getChildCount();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchStarted) {
                    touchStarted = false;
                    // Scans from the last child down to index 1, so child 0 is never checked. The
                    // first slideable child found is the only one acted on.
                    for (int i = childCount - 1; i > 0; i--) {
                        View childView = getChildAt(i);
                        if (isSlideable(childView)) {
                            closeMore = true;
                            slideOut(childView);
                            return true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                for (int i = childCount - 1; i > 0; i--) {
                    View childView = getChildAt(i);
                    if (isSlideable(childView)) {
                        final int childLeft = childView.getLeft();
                        final float offset = ev.getX() - downX;
                        // The touch must have started left of the child's left edge and moved
                        // right by more than 20 pixels. For example, a down at x=100 with the
                        // child's left edge at 300 and a move to x=125 gives an offset of 25,
                        // which slides the child out.
                        if (downX < childLeft && offset > 20) {
                            closeMore = true;
                            slideOut(childView);
                            return true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Marks that a down was seen, so the next ACTION_UP can act. ACTION_UP clears it
                // again once it has run.
                touchStarted = true;

                break;

            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setCloseMore(boolean closeMore) {
        this.closeMore = closeMore;
    }
}
