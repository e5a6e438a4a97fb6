package com.brasalor.adapter;

import android.widget.CheckBox;

import com.brasalor.component.swipe.SwipeLayout;

/**
 * Views every row of a selectable list has: its selection box and its swipe layout.
 */
public class ItemHolder {
    public CheckBox checkBox;
    public SwipeLayout swipeLayout;
}
