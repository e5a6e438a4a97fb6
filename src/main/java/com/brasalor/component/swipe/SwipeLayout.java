/*
 * Lets the user drag the row's surface (its last child) left with a ViewDragHelper to uncover the
 * bottom view (the child before it). The bottom view's measured width is the full drag distance.
 * The open state is not stored: getOpenStatus reads it from the surface's left edge, onLayout
 * keeps that offset across layout passes, and layoutBottom re-places the bottom view after every
 * move. Listeners get onUpdate on each move and start/open/close events from dispatchStatus, which
 * compares against reportedStatus. Releases and smooth open/close settle through settleStep on the
 * animation timer, and a touch that never leaves the slop is turned into a tap.
 */
package com.brasalor.component.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that the user swipes to the left to reveal the view behind it. The last child is the
 * surface; the child before it is the bottom view, laid at the right edge. With ShowMode.PullOut
 * the bottom view slides in with the surface, with LayDown it stays in place under it.
 */
public class SwipeLayout extends FrameLayout {

    public enum OpenStatus {
        Open, Close, Middle
    }

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        default void onStartOpen(SwipeLayout layout) {
        }

        default void onOpen(SwipeLayout layout) {
        }

        void onStartClose(SwipeLayout layout);

        default void onClose(SwipeLayout layout) {
        }

        void onUpdate(SwipeLayout layout, float leftOffset, float topOffset);

        void onHandRelease(SwipeLayout layout, int deltaX, int deltaY);
    }

    /** Told on every layout pass, so a recycled row can restore its item's open state. */
    public interface SwipeStateCallback {
        void onLayout(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final List<SwipeStateCallback> stateCallbacks = new ArrayList<SwipeStateCallback>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /** Status last reported to the listeners. */
    private OpenStatus reportedStatus = OpenStatus.Close;
    /** Whether the listeners hear of status changes while the surface settles. */
    private boolean notifyWhileSettling = true;
    /** Where the finger went down, so that a release near it counts as a tap. */
    private float downX, downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    private View getSurfaceView() {
        // As the last child, the surface is drawn over the bottom view.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        // With no bottom view the distance is 0, and tryCaptureView refuses to drag.
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addStateCallback(SwipeStateCallback callback) {
        stateCallbacks.add(callback);
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public OpenStatus getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return OpenStatus.Close;
        }
        int left = surface.getLeft();
        // For example, with padding 0 and a bottom view 120px wide, left 0 is Close, -120 is Open
        // and -60 is Middle.
        if (left == getPaddingLeft()) {
            return OpenStatus.Close;
        }
        if (left == getPaddingLeft() - getDragDistance()) {
            return OpenStatus.Open;
        }
        return OpenStatus.Middle;
    }

    public void open(boolean smooth, boolean notify) {
        moveSurfaceTo(getPaddingLeft() - getDragDistance(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurfaceTo(getPaddingLeft(), smooth, notify);
    }

    private void moveSurfaceTo(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            // Stored for the settle's position callbacks. A new drag capture sets it back to true.
            notifyWhileSettling = notify;
            // smoothSlideViewTo returns true only when there is distance to cover. settleStep then
            // carries the motion on each frame.
            if (dragHelper.smoothSlideViewTo(surface, left, getPaddingTop())) {
                ViewCompat.postOnAnimation(this, settleStep);
            }
        } else {
            // Moves the surface at once by the difference, without a layout pass. The bottom view
            // is then re-placed to match.
            surface.offsetLeftAndRight(left - surface.getLeft());
            layoutBottom();
            if (notify) {
                dispatchStatus();
            } else {
                // Syncing the silent state keeps a later change from firing events that compare
                // against a stale status.
                reportedStatus = getOpenStatus();
            }
        }
    }

    /** Places the bottom view for the surface's current offset. */
    private void layoutBottom() {
        View surface = getSurfaceView();
        View bottom = getBottomView();
        if (surface == null || bottom == null) {
            return;
        }
        int right = getMeasuredWidth() - getPaddingRight();
        // PullOut keeps the bottom view against the surface's right edge. For example, with width
        // 400 and the surface at -120, the surface's right is 280, so the bottom view spans 280 to
        // 400. LayDown always puts it at right minus its width, under the surface.
        int bottomLeft = showMode == ShowMode.PullOut ? surface.getRight() : right - bottom.getMeasuredWidth();
        bottom.layout(bottomLeft, getPaddingTop(), bottomLeft + bottom.getMeasuredWidth(), getPaddingTop() + bottom.getMeasuredHeight());
    }

    private void dispatchStatus() {
        OpenStatus status = getOpenStatus();
        if (status == reportedStatus) {
            return;
        }
        // Start events depend on the previous status and end events on the new one. Close to
        // Middle gives onStartOpen. Middle to Open gives onOpen. A jump from Close to Open gives
        // both. Open to Middle gives onStartClose, and Middle to Close gives onClose.
        if (reportedStatus == OpenStatus.Close) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartOpen(this);
            }
        } else if (reportedStatus == OpenStatus.Open) {
            for (SwipeListener listener : swipeListeners) {
                listener.onStartClose(this);
            }
        }
        if (status == OpenStatus.Open) {
            for (SwipeListener listener : swipeListeners) {
                listener.onOpen(this);
            }
        } else if (status == OpenStatus.Close) {
            for (SwipeListener listener : swipeListeners) {
                listener.onClose(this);
            }
        }
        reportedStatus = status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        // Read before super.onLayout, which puts the surface back at its gravity position. A
        // surface that has not been laid out yet counts as offset 0.
        int offset = surface == null || !ViewCompat.isLaidOut(surface) ? 0 : surface.getLeft() - getPaddingLeft();
        super.onLayout(changed, left, top, right, bottom);
        // The restored offset is clamped to the current drag distance. For example, -150 becomes
        // -100 when the bottom view has shrunk to 100px.
        if (surface != null) {
            // Keeps the surface where the user left it across layout passes.
            surface.offsetLeftAndRight(Math.max(offset, -getDragDistance()));
        }
        layoutBottom();
        // Called after the surface and the bottom view have their final positions.
        for (SwipeStateCallback callback : stateCallbacks) {
            callback.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        // Once the helper claims the gesture, the parent (for example a list) is asked not to take
        // it back, so vertical scrolling cannot cancel the swipe.
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Always returning true keeps the rest of the gesture coming here. An up event within
        // touch slop of the down point is a tap. For example, with a slop of 8px, a 5px move
        // counts as a tap.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < dragHelper.getTouchSlop()) {
            performTap();
        }
        return true;
    }

    /** A tap goes to the nearest view holding the row that takes taps, or else to its list's item click. */
    private void performTap() {
        // Climbs from this view toward the root. The first clickable view gets performClick.
        // Otherwise, the first view whose parent is an AdapterView fires that list's item click
        // with its position.
        for (View view = this; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable()) {
                view.performClick();
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** Moves a settling surface on by a frame, on the animation timer rather than when drawn, until it rests. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // true means the surface is still moving, so another frame is posted. Its position
            // changes arrive through onViewPositionChanged.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface can be dragged, and only when there is something to reveal behind
            // it.
            return child == getSurfaceView() && getBottomView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int min = getPaddingLeft() - getDragDistance();
            // Keeps the surface between open and closed. For example, with padding 0 and width
            // 120, -200 becomes -120 and 30 becomes 0.
            return Math.max(min, Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Vertical movement is locked to the padding top.
            return getPaddingTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            layoutBottom();
            for (SwipeListener listener : swipeListeners) {
                listener.onUpdate(SwipeLayout.this, left - getPaddingLeft(), top - getPaddingTop());
            }
            // During a user drag this is always true, because onViewCaptured resets it. Only
            // programmatic settles can run silently.
            if (notifyWhileSettling) {
                dispatchStatus();
            } else {
                reportedStatus = getOpenStatus();
            }
            invalidate();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            notifyWhileSettling = true;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : swipeListeners) {
                listener.onHandRelease(SwipeLayout.this, (int) xvel, (int) yvel);
            }
            int openLeft = getPaddingLeft() - getDragDistance();
            // Any leftward velocity opens and any rightward velocity closes. With no velocity, the
            // row opens only past halfway. For example, with width 120, left -70 is past -60 and
            // opens, while -50 closes.
            boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < getPaddingLeft() - getDragDistance() / 2);
            if (dragHelper.settleCapturedViewAt(open ? openLeft : getPaddingLeft(), getPaddingTop())) {
                ViewCompat.postOnAnimation(SwipeLayout.this, settleStep);
            }
        }
    }
}
