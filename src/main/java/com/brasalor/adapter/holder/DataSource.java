package com.brasalor.adapter.holder;

import java.util.List;

/**
 * The items behind a list, as RefreshLayout pages them: getItem() is the adapter that shows them.
 */
public interface DataSource<T> {
    List<T> getData();

    void setData(List<T> data);

    void addAll(List<T> data);

    void clear();

    /** The adapter of the list view. */
    Object getItem();

    void notifyDataChanged();
}
