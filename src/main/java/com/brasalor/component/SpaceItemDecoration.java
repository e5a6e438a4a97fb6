/*
 * Adds fixed spacing after each RecyclerView item. Without a colour it leaves a gap on the right
 * and below each item. With a colour only the bottom gap is left, and onDraw paints it as a
 * divider spanning the list's inner width. The paint field decides both the offsets and whether
 * anything is drawn.
 */
package com.brasalor.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space below and to the right of each item of a RecyclerView; with a colour, the space
 * below each item is painted as a divider.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint;

    public SpaceItemDecoration(int space) {
        this.space = space;
        this.paint = null;
    }

    public SpaceItemDecoration(int space, int color) {
        this.space = space;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (paint != null) {
            // Coloured dividers only need the bottom gap. Without a colour, the right and bottom
            // gaps act as gutters, for example in a grid.
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, space, space);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider is drawn from the child's bottom edge down by space, which fills exactly
            // the gap that getItemOffsets reserved.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + space, paint);
        }
    }
}
