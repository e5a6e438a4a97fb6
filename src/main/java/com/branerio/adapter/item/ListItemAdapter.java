/*
 * Declares the contract for adapters that hold a list, bind one item, and refresh a View.
 */
package com.branerio.adapter.item;

import android.view.View;

import java.util.List;

public interface ListItemAdapter<T> {
    void refresh();
    T getItem();
    List getList();
    void setList(List list);
    ListItemAdapter<T> setView(View view);
    void loadData(List list);
}
