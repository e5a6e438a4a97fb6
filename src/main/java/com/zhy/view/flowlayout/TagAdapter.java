/*
 * Holds a list of items for a FlowLayout, counts them, and leaves it to the subclass's getView to
 * create each item's view.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

/**
 * Adapter over a list of items; getItem(int) fails for positions outside the list, as List.get does.
 */
public abstract  class TagAdapter<T> {

    private List<T> a;
    /**
     * getPreCheckedList returns this same set, so changes callers make to it persist in the
     * adapter.
     */
    private HashSet<Integer> b_4 = new HashSet<Integer>();

    public TagAdapter(List<T> datas) {
        this.a = datas;
    }

    public boolean setSelected(int position, T t) {
        return false;
    }

    public int getCount() {
        // A null list counts as empty.
        return a == null ? 0 : a.size();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
    }

    HashSet<Integer> getPreCheckedList() {
        return b_4;
    }


    public abstract View getView(FlowLayout parent, int position, T t);

    public T getItem(int position) {
        return a.get(position);
    }

    interface OnDataChangedListener {
    }

}
