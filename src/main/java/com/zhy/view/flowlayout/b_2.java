package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;

/**
 * Adapter over a list of items; a(int) fails for positions outside the list, as List.get does.
 */
public abstract  class b_2<T> {

    private List<T> a;
    private HashSet<Integer> b_4 = new HashSet<Integer>();

    public b_2(List<T> datas) {
        this.a = datas;
    }

    public boolean a(int position, T t) {
        return false;
    }

    public int a() {
        // A null list counts as empty.
        return a == null ? 0 : a.size();
    }

    void a(a_2 listener) {
    }

    HashSet<Integer> b() {
        // Returns the field itself, so changes made by callers stay in this adapter.
        return b_4;
    }


    public abstract View a(com.zhy.view.flowlayout.a_2 parent, int position, T t);

    public T a(int position) {
        return a.get(position);
    }

    interface a_2 {
    }

}
