/*
 * Lets a screen supply the row layout and an ItemBinder instead of subclassing; convert just
 * forwards to the binder. As a DataSource it lets a pager append pages with addAll or drop them
 * with clear, both acting on the held list and redrawing.
 */
package com.brasalor.adapter;

import android.content.Context;

import com.brasalor.adapter.holder.DataSource;
import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter put together by its callers: the row layout (setItemLayout) and the binder that
 * fills a row (setItemBinder). It is also the data source RefreshLayout pages into.
 */
public class BinderAdapter<T> extends BaseListAdapter<T> implements DataSource<T> {

    private ItemBinder<T> binder;

    public BinderAdapter(Context context) {
        // The layout id starts at 0, so setItemLayout must be called before any row is drawn.
        super(context, new ArrayList<T>(), 0);
    }

    public BinderAdapter(Context context, List<T> items, int itemLayout) {
        super(context, items, itemLayout);
    }

    public BinderAdapter<T> setItemLayout(int itemLayout) {
        this.layoutId = itemLayout;
        return this;
    }

    public BinderAdapter<T> setLayoutId(int itemLayout) {
        return setItemLayout(itemLayout);
    }

    public BinderAdapter<T> setItemBinder(ItemBinder<T> binder) {
        this.binder = binder;
        return this;
    }

    public BinderAdapter<T> setBinder(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    /**
     * Like the other setters it replaces the binder; only one is kept.
     */
    public BinderAdapter<T> addBinder(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    public BinderAdapter<T> setItemCallback(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    @Override
    public void addAll(List<T> items) {
        // Changes the list given to the constructor or setItems, so the caller's list grows too.
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem() {
        // Returns the adapter itself as the data source's item.
        return this;
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, T item) {
        // With no binder set the row stays as inflated, unfilled.
        if (binder != null) {
            binder.bind(holder, item);
        }
    }
}
