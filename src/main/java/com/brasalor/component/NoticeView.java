/*
 * A vertical ticker that shows visibleCount rows and scrolls up by one row every interval ms. It
 * inflates visibleCount + 1 item views. Each step animates scrollOffset from 0 up to itemHeight,
 * and onLayout shifts every child up by that offset. When a step starts, the views are rebound to
 * the items starting at currentIndex, which wraps around. Call setVisibleCount before
 * setItemLayout, and call setItemLayout before the first measure. start only runs once a measure
 * has set itemHeight.
 */
package com.brasalor.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends ViewGroup {
    int interval = 3000;
    int animDuration = 200;
    boolean layoutEnabled = true;
    /**
     * item view 高度 px
     */
    int itemHeight;
    /**
     * Index in items of the item shown in the top row. It goes up by one after each step and
     * returns to 0 at the end of the list.
     */
    int currentIndex = 0;
    int visibleCount = 3;
    ValueAnimator animator;
    /**
     * How far, in px, the rows are shifted upward. It runs from 0 to itemHeight during each step.
     */
    int scrollOffset;
    ItemBinder binder;
    List items = new ArrayList<>();
    List<View> itemViews;
    boolean stopped = false;

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    public NoticeView(Context context) {
        super(context);


    }

    /**
     * Binds only when getVisibleItems returns visibleCount + 1 items. With fewer items nothing is
     * bound, so the views keep whatever they showed before.
     */
    private void bindItems() {
        List vl = getVisibleItems(currentIndex);

        if (binder != null && vl.size() > visibleCount) {
            for (int i = 0; i < visibleCount + 1; i++) {
                View item = itemViews.get(i);
                Object data = vl.get(i);
                binder.bind(item, data);
            }
        }
    }

    private void createAnimator() {
        // itemHeight is still 0 before the first measure. In that case animator stays null and
        // start does nothing.
        if (itemHeight <= 0) {
            return;
        }
        animator = ValueAnimator.ofInt(0, itemHeight);
        animator.setDuration(animDuration);
        animator.addUpdateListener(animation -> {
            scrollOffset = (int) animation.getAnimatedValue();
            if (layoutEnabled)
                requestLayout();

        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Rebinding while the offset is back at 0 puts the next item in the top row. That
                // row shows what the second row showed at the end of the last step, so the jump
                // back does not show.
                bindItems();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopped) {
                    return;
                }
                postDelayed(() -> {
                    // The check stops a delayed step from an earlier run: after stop or a new
                    // start, animator no longer refers to this animation.
                    if (animator != animation) {
                        return;
                    }
                    currentIndex++;
                    if (currentIndex >= items.size()) {
                        currentIndex = 0;
                    }
                    if (animator != null)
                        animator.start();
                }, interval);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Example: itemHeight 40, scrollOffset 10, visibleCount 3 gives child tops -10, 30, 70 and
     * 110. The last view sits below the measured height until it scrolls in.
     */
    private void layoutItems() {
        // While children are placed, updates from the animator do not call requestLayout.
        layoutEnabled = false;
        int childLeft, childTop, childRight, childBottom;


        childTop = -scrollOffset;
        childBottom = childTop + itemHeight;
        childLeft = 0;
        childRight = getWidth();

        for (int i = 0; i < visibleCount + 1; i++) {
            View view = itemViews.get(i);
            view.layout(childLeft, childTop, childRight, childBottom);
            childTop += itemHeight;
            childBottom += itemHeight;
        }
        layoutEnabled = true;
    }


    /**
     * The number of views, visibleCount + 1, is fixed when this runs. A later setVisibleCount does
     * not add or remove views.
     */
    public NoticeView setItemLayout(int layout) {


        itemViews = new ArrayList<>();
        for (int i = 0; i < visibleCount + 1; i++) {
            View item = LayoutInflater.from(getContext())
                    .inflate(layout, this, false);
            itemViews.add(item);
            addView(item);
        }
        return this;
    }

    /**
     * The new interval is used from the next step that finishes.
     */
    public NoticeView setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public NoticeView setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
        return this;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {


        layoutItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        int freeCount = getChildCount();
        for (int i = 0; i < freeCount; i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // A MATCH_PARENT child gets exactly this view's measured width. Any other width
                // follows the standard child spec rules.
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth()), MeasureSpec.EXACTLY);
            } else {
                childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, 0, params.width);
            }


            // Every child needs a fixed positive layout height. WRAP_CONTENT and MATCH_PARENT are
            // negative constants, so either one leads to the throw.
            if (params.height > 0) {
                childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else {
                throw new NullPointerException("child layout height must be EXACTLY value");
            }

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);


        }

        // The first child sets the row height for all rows. The measured height only covers
        // visibleCount rows, so the extra view is hidden.
        itemHeight = getChildAt(0).getMeasuredHeight();

        setMeasuredDimension(getMeasuredWidth(), itemHeight * visibleCount);
    }

    public void start() {

        // A running ticker is left alone. Otherwise a new animator is created, which picks up the
        // current animDuration and itemHeight.
        if (this.animator != null && this.animator.isStarted()) {
            return;
        }
        createAnimator();
        stopped = false;


        if (animator != null && !animator.isStarted()) {
            animator.start();
        }

    }

    public void stop() {
        stopped = true;
        if (this.animator != null) {
            // Listeners are removed before cancel, so the end callback cannot schedule another
            // step. Setting animator to null also makes any step already posted return.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            this.animator = null;
        }

    }

    /**
     * Returns visibleCount + 1 items starting at startIndex and wrapping to the start of the list,
     * or an empty list if there are fewer items than that. Example: 5 items, visibleCount 3,
     * startIndex 3: endIndex 6 is cut to 4, which gives items 3 and 4. Then offset = 3 - 2 = 1
     * adds items 0 and 1, for a result of [3, 4, 0, 1].
     */
    private List getVisibleItems(int startIndex) {
        List visibleItems = new ArrayList<>();
        if (items.size() < (visibleCount + 1)) {
            return visibleItems;
        }

        int endIndex = startIndex + visibleCount;
        if (items.size() <= endIndex) {
            endIndex = items.size() - 1;
        }


        for (int i = startIndex; i <= endIndex; i++) {
            visibleItems.add(items.get(i));
        }

        // wrap around to the start of the list
        if (visibleItems.size() < (visibleCount + 1)) {
            int offset = visibleCount - visibleItems.size();
            for (int i = 0; i <= offset; i++) {
                visibleItems.add(items.get(i));
            }
        }

        return visibleItems;
    }

    public <T> NoticeView setBinder(ItemBinder<T> binder) {
        this.binder = binder;
        return this;
    }

    public interface ItemBinder<T> {
        void bind(View itemView, T t);
    }

    /**
     * The list reference is kept and bound right away. Later steps read items from it.
     */
    public NoticeView setItems(List items) {
        this.items = items;
        //bind visible item
        bindItems();
        return this;
    }

    /**
     * Only read when start creates a new animator, so the new value applies from the next start.
     */
    public NoticeView setDuration(int duration) {
        this.animDuration = duration;
        return this;
    }
}
