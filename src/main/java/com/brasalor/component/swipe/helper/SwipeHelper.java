/*
 * Tracks which rows have their SwipeLayout open and keeps the layouts in step with that record,
 * for either a ListView or a RecyclerView adapter. When a subclass binds a row it attaches a
 * SwipeStateListener, which updates the record on open and close, and an ItemSwipeListener, which
 * reapplies the record on layout. A ViewTag on the layout holds both listeners so their positions
 * can be moved when the view is reused. In Single mode the record is one position; in Multiple
 * mode it is a set.
 */
package com.brasalor.component.swipe.helper;

import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.component.swipe.SimpleSwipeListener;
import com.brasalor.component.swipe.SwipeLayout;
import com.brasalor.component.swipe.callback.SwipeAdapterInterface;
import com.brasalor.component.swipe.callback.SwipeIdProvider;
import com.brasalor.component.swipe.mode.ShowMode;

import java.util.HashSet;
import java.util.Set;

/**
 * 用来统一管理已经打开的 view, 也是各个单项的状态管理器.
 */

public abstract class SwipeHelper implements SwipeAdapterInterface {
    /**
     * Only one of baseAdapter and recyclerAdapter is set, by whichever constructor ran;
     * getSwipeLayoutId and clearPosition branch on which one is non-null.
     */
    protected BaseAdapter baseAdapter;
    protected RecyclerView.Adapter recyclerAdapter;

    //当前显示为单模式还是多模式
    private ShowMode mode = ShowMode.Single;

    /**
     * -1 means no row is open; used only in Single mode.
     */
    protected int openPosition = -1;

    /**
     * Positions open in Multiple mode; for example, opening rows 3 and 5 gives {3, 5}, and closing
     * row 3 leaves {5}.
     */
    protected Set<Integer> openPositions = new HashSet<>();
    /**
     * Every SwipeLayout that has been bound, whether open or not; closeOthers and closeAll walk
     * the whole set.
     */
    protected Set<SwipeLayout> openLayouts = new HashSet<>();

    public SwipeHelper(BaseAdapter baseAdapter) {
        if (baseAdapter == null)
            throw new IllegalArgumentException("Adapter can not be null");

        // getSwipeLayoutId casts to SwipeIdProvider, so the adapter must implement both.
        if (!(baseAdapter instanceof SwipeAdapterInterface))
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        if (!(baseAdapter instanceof SwipeIdProvider))
            throw new IllegalArgumentException("adapter should implement the SwipeIdProvider");

        this.baseAdapter = baseAdapter;
    }

    /**
     * Runs the same checks as the BaseAdapter constructor, and leaves baseAdapter null so later
     * branches use the RecyclerView adapter.
     */
    public SwipeHelper(RecyclerView.Adapter recyclerAdapter) {
        if (recyclerAdapter == null)
            throw new IllegalArgumentException("Adapter can not be null");

        if (!(recyclerAdapter instanceof SwipeAdapterInterface))
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        if (!(recyclerAdapter instanceof SwipeIdProvider))
            throw new IllegalArgumentException("adapter should implement the SwipeIdProvider");

        this.recyclerAdapter = recyclerAdapter;
    }

    /**
     * Delegates to the adapter's SwipeIdProvider; the result serves both as the view id used to
     * find the SwipeLayout and as its tag key.
     */
    public int getSwipeLayoutId(int position) {
        if (baseAdapter != null) {
            return ((SwipeIdProvider) baseAdapter).getSwipeLayoutId(position);
        } else if (recyclerAdapter != null) {
            return ((SwipeIdProvider) recyclerAdapter).getSwipeLayoutId(position);
        }
        return -1;
    }

    //用来判断指定的item是否是打开状态
    public boolean isOpen(int position) {
        // Example: in Single mode with openPosition 5, isOpen(5) is true and isOpen(3) is false;
        // in Multiple mode only membership in the set counts.
        if (mode == ShowMode.Multiple) {
            return openPositions.contains(position);
        } else {
            return openPosition == position;
        }
    }

    //设置显示的模式
    public void setMode(ShowMode mode) {
        // Switching mode drops all open state; the bound layouts stay tracked.
        this.mode = mode;
        openPositions.clear();
        openPosition = -1;
    }

    //用来清除,如果关闭了某个item,需要手动调用此方法
    public void clearPosition(int position) {
        // Only the record is changed here, and no layout gets close(); the notify below makes the
        // adapter rebind its rows against the updated record.
        if (mode == ShowMode.Multiple) {
            openPositions.remove(position);
        } else {
            if (openPosition == position)
                openPosition = -1;
        }
        //刷新Item
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        } else if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /** 关闭所有的项除了指定的项 */
    public void closeOthers(SwipeLayout swipeLayout) {
        // Leaves openPosition and openPositions untouched; callers such as onOpen update the
        // record themselves.
        for (SwipeLayout layout : openLayouts) {
            if (layout != swipeLayout) {
                layout.close();
            }
        }
    }

    /** 关闭所有的项目. */
    public void closeAll() {
        // The record is cleared first, then every bound layout is closed, including ones already
        // closed.
        if (mode == ShowMode.Multiple) {
            openPositions.clear();
        } else {
            openPosition = -1;
        }
        for (SwipeLayout layout : openLayouts) {
            layout.close();
        }
    }

    /** 存放在 SwipeLayout 的 tag 中的位置与监听器. */
    static class ViewTag {
        int position;
        SwipeStateListener stateListener;
        ItemSwipeListener itemListener;

        ViewTag(int position, SwipeStateListener stateListener, ItemSwipeListener itemListener) {
            this.stateListener = stateListener;
            this.itemListener = itemListener;
        }
    }

    /**
     * 当 View 中位置改变的时候，需要去更改 Position
     */
    class ItemSwipeListener implements SwipeLayout.SwipeStateCallback {
        /**
         * Row this layout currently shows; moved on rebind so that onLayout checks the right
         * record.
         */
        private int position;

        ItemSwipeListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            // A recycled view would otherwise keep the previous row's open state, so the state is
            // set from isOpen for the current position.
            if (isOpen(position)) {
                layout.open(false,false);
            } else {
                layout.close(false, false);
            }
        }
    }

    /**
     * 设置侧滑监听接口
     */
    class SwipeStateListener extends SimpleSwipeListener {
        private int position;

        SwipeStateListener(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // In Single mode the other layouts are closed before recording; for example, row 5
            // opening while row 3 is open closes row 3's layout and sets openPosition to 5.
            if (mode == ShowMode.Multiple) {
                openPositions.add(position);
            } else {
                closeOthers(layout);
                openPosition = position;
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            // Closes the other layouts as soon as an open begins, not only once it finishes.
            if (mode == ShowMode.Single) {
                closeOthers(layout);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            // In Single mode this resets openPosition only if it held this item's position.
            if (mode == ShowMode.Multiple) {
                openPositions.remove(position);
            } else if (openPosition == position) {
                openPosition = -1;
            }
        }
    }
}
