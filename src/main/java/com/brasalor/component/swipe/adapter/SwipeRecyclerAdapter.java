/*
 * RecyclerView.Adapter base that owns a RecyclerSwipeHelper and passes close and mode calls to it.
 * Nothing here binds rows; that goes through the public helper field.
 */
package com.brasalor.component.swipe.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.component.swipe.callback.SwipeAdapterInterface;
import com.brasalor.component.swipe.callback.SwipeIdProvider;
import com.brasalor.component.swipe.helper.RecyclerSwipeHelper;
import com.brasalor.component.swipe.mode.ShowMode;

public abstract class SwipeRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements SwipeAdapterInterface, SwipeIdProvider {

    public RecyclerSwipeHelper helper;

    public SwipeRecyclerAdapter() {
        helper = new RecyclerSwipeHelper(this);
    }

    public void closeItem(int position) {
        // Removes the record for this position and notifies the adapter of a data change.
        helper.clearPosition(position);
    }

    /** 关闭所有已经展开的条目. */
    public void closeAllItems() {
        helper.closeAll();
    }

    public void setMode(ShowMode mode) {
        helper.setMode(mode);
    }

}
