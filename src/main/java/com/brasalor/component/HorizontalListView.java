/*
 * Shows an adapter's items side by side in one row and scrolls them horizontally. rebuild creates
 * one child per adapter item, in adapter order, and does so again on every data change. Scrolling
 * is a single offset: drags and flings, fed in by the GestureDetector and the Scroller, only
 * change scrollOffset through scrollToOffset and request a layout. onLayout then measures the
 * total content width, derives maxScroll and places every child shifted left by the offset.
 * setSelection needs laid-out children, so an early call is stored and replayed after the next
 * layout.
 */
package com.brasalor.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its items out in one row and scrolls them sideways by dragging and flinging.
 * Every item has a view (the lists shown are short: tags, filters, sellers); a tap on an item goes
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left, from 0 to maxScroll. Children are placed by this value
     * rather than moved with scrollTo.
     */
    private int scrollOffset;
    /**
     * Recomputed on each layout. It stays 0 until the first layout, so drags before then cannot
     * move the row.
     */
    private int maxScroll;
    /**
     * A position awaiting layout, or -1 for none.
     */
    private int pendingSelection = -1;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value, raises the offset and moves the content left.
                scrollToOffset(scrollOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling has negative velocity but must
                // increase the offset. The fling is bounded to 0..maxScroll, and computeScroll
                // reads it back frame by frame.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        // Child index i equals adapter position i, because rebuild adds exactly
                        // one child per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollOffset = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position is in view. */
    @Override
    public void setSelection(int position) {
        // Covers a position outside the built children or a row that has no width yet, for example
        // a call made right after setAdapter. onLayout replays a stored position only if it is
        // within range, so out-of-range values are dropped there.
        if (position < 0 || position >= getChildCount() || getWidth() == 0) {
            pendingSelection = position;
            requestLayout();
            return;
        }
        View child = getChildAt(position);
        // Converts the child's on-screen left to its position in the unscrolled content. For
        // example, with offset 100 and child left -50 the content position is 50, which is below
        // 100, so the row scrolls to 50.
        int childLeft = child.getLeft() + scrollOffset;
        int childRight = childLeft + child.getWidth();
        if (childLeft < scrollOffset) {
            scrollToOffset(childLeft);
        } else if (childRight > scrollOffset + getWidth()) {
            scrollToOffset(childRight - getWidth());
        }
    }

    /**
     * Discards all children and asks the adapter for a fresh view for every item, passing no
     * convertView, so nothing is recycled. A child without layout params gets wrap-content width
     * and match-parent height.
     */
    private void rebuild() {
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    private void scrollToOffset(int offset) {
        // Clamps the offset. For example, with maxScroll 300 a request for 350 gives 300 and a
        // request for -20 gives 0. A layout is requested only when the value actually changes.
        int target = Math.max(0, Math.min(offset, maxScroll));
        if (target != scrollOffset) {
            scrollOffset = target;
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // Runs from drawing. While the fling is still moving, each frame applies its x and posts
        // another frame, until computeScrollOffset reports that it has finished.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        // An exact height is passed to children minus the padding. Otherwise children pick their
        // own height and the tallest one sets the row's height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is imposed. WRAP_CONTENT, MATCH_PARENT and 0 all let the
            // child take its content width.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The width is always the spec's size, whatever its mode, so the row fills what the parent
        // offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            x += getChildAt(i).getMeasuredWidth();
        }
        // For example, with 10px padding on each side, three children of 120px and a view 300px
        // wide, maxScroll is 10+360+10-300 = 80. When the content fits in the view it is 0.
        maxScroll = Math.max(0, x + getPaddingRight() - (right - left));
        // Pulls the offset back inside the new range after the data or the size shrinks.
        scrollOffset = Math.min(scrollOffset, maxScroll);
        x = getPaddingLeft() - scrollOffset;
        int childTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        if (pendingSelection >= 0 && pendingSelection < getChildCount() && getWidth() > 0) {
            final int position = pendingSelection;
            pendingSelection = -1;
            // Posted so that setSelection runs after this layout pass, when the children's
            // positions are final.
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(position);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Every event, including ACTION_DOWN, goes to the detector so it can measure distances if
        // the row takes over. The row steals only moves, and only when there is room to scroll, so
        // taps still reach the children.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && maxScroll > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to AdapterView's handling when the detector does not use the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
