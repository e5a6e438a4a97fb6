/*
 * Header views added with addHeader come first, each with its own negative view type, so
 * onCreateViewHolder can return that exact view instead of inflating one. Every other position is
 * inflated from the item layout and filled by the binders. Several setters are aliases that funnel
 * into setItemLayout, setItemBinder and setData. The item layout has to be set before the first
 * item row is created.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.PositionBinder;
import com.brasalor.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter put together by its callers: the item layout (setItemLayout) and the
 * binder that fills an item (setItemBinder, or setPositionBinder when the position matters).
 */
public class ItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;
    /**
     * Never copied; the caller's list is read directly, and it may be null.
     */
    private List<T> items = new ArrayList<T>();
    private int itemLayout;
    private ItemBinder<T> binder;
    private PositionBinder<T> positionBinder;
    /** Views shown above the items, each as its own item view. */
    private final List<View> headers = new ArrayList<View>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public ItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public ItemAdapter(Context context, List<T> items, int itemLayout) {
        this.context = context;
        this.items = items;
        this.itemLayout = itemLayout;
    }

    public int getItemLayout() {
        return itemLayout;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    public ItemAdapter<T> setLayout(int itemLayout) {
        setItemLayout(itemLayout);
        return this;
    }

    public ItemAdapter<T> setLayoutId(int itemLayout) {
        return setLayout(itemLayout);
    }

    public int getLayoutRes() {
        return itemLayout;
    }

    public void setLayoutRes(int itemLayout) {
        setItemLayout(itemLayout);
    }

    public ItemAdapter<T> setItemBinder(ItemBinder<T> binder) {
        this.binder = binder;
        return this;
    }

    public ItemAdapter<T> setBinder(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    public ItemAdapter<T> bind(ItemBinder<T> binder) {
        return setItemBinder(binder);
    }

    public ItemAdapter<T> setPositionBinder(PositionBinder<T> positionBinder) {
        this.positionBinder = positionBinder;
        return this;
    }

    /** Keeps the list by reference and redraws. */
    public ItemAdapter<T> setData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    public ItemAdapter<T> setItems(List<T> items) {
        return setData(items);
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public ItemAdapter<T> addHeader(View header) {
        headers.add(header);
        notifyDataSetChanged();
        return this;
    }

    /** Headers take the view types -1, -2, ...; items take 0. */
    @Override
    public int getItemViewType(int position) {
        // With two headers, position 0 has type -1, position 1 has type -2, and positions from 2
        // on have type 0.
        return position < headers.size() ? -1 - position : 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items, so only the headers show.
        return headers.size() + (items == null ? 0 : items.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            // Reverses the type mapping: type -2 gives headers.get(1).
            return new ViewHolder(headers.get(-1 - viewType));
        }
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < headers.size()) {
            // Header views arrive already filled, so nothing is bound.
            return;
        }
        // Binders receive item indexes: with one header, position 3 is item 2.
        position -= headers.size();
        T item = getItem(position);
        if (binder != null) {
            // When both binders are set, binder runs before positionBinder.
            binder.bind(holder, item);
        }
        if (positionBinder != null) {
            positionBinder.bind(holder, item, position);
        }
    }
}
