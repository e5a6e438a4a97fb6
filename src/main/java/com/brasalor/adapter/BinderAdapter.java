package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasalor.adapter.holder.DataSource;
import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter put together by its callers: the row layout (setItemLayout) and the binder that
 * fills a row (setItemBinder). It is also the data source RefreshLayout pages into.
 */
public class BinderAdapter<T> extends BaseAdapter implements DataSource<T> {

    private final Context context;
    private List<T> items = new ArrayList<T>();
    private int itemLayout;
    private ItemBinder<T> binder;

    public BinderAdapter(Context context) {
        this.context = context;
    }

    public BinderAdapter(Context context, List<T> items, int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
    }

    public BinderAdapter<T> setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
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

    public BinderAdapter<T> addBinder(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    public BinderAdapter<T> setItemCallback(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    /** Keeps the list by reference and redraws. */
    @Override
    public void setData(List<T> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        setData(items);
    }

    @Override
    public List<T> getData() {
        return items;
    }

    @Override
    public void addAll(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem() {
        return this;
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (binder != null) {
            binder.bind(holder, getItem(position));
        }
        return convertView;
    }
}
