package com.brasalor.adapter;

import android.content.Context;

import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.ViewHolder;

import java.util.List;

/**
 * RecyclerView adapter whose items all use one layout; subclasses fill an item in bindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends ItemAdapter<T> {

    public BaseRecyclerAdapter(Context context, List<T> items, int itemLayout) {
        super(context, items, itemLayout);
        setItemBinder(new ItemBinder<T>() {
            @Override
            public void bind(ViewHolder holder, T item) {
                bindItem(holder, item);
            }
        });
    }

    public abstract void bindItem(ViewHolder holder, T item);
}
