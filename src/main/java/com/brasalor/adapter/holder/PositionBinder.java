package com.brasalor.adapter.holder;

/**
 * Shows one item in its item view, knowing the item's position in the list.
 */
public interface PositionBinder<T> {
    void bind(ViewHolder holder, T item, int position);
}
