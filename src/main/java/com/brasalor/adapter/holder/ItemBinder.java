package com.brasalor.adapter.holder;

/**
 * Shows one item in its item view, through the item's holder.
 */
public interface ItemBinder<T> {
    void bind(ViewHolder holder, T item);
}
