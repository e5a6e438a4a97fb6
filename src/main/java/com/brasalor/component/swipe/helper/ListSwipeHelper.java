/*
 * Binds SwipeLayouts for a BaseAdapter's rows. A newly created row view gets its listeners and
 * ViewTag once, and a recycled one only has the stored positions moved to its new row.
 */
package com.brasalor.component.swipe.helper;

import android.view.View;
import android.widget.BaseAdapter;

import com.brasalor.component.swipe.SwipeLayout;

/**
 * Description: ListView Helper
 */

public class ListSwipeHelper extends SwipeHelper {
    public ListSwipeHelper(BaseAdapter adapter) {
        super(adapter);
    }

    /**
     * Meant for freshly created views; calling it again on the same view would add a second pair
     * of listeners.
     */
    public void bindSwipeLayout(View convertView, int position) {
        int layoutId = getSwipeLayoutId(position);
        final ItemSwipeListener listener = new ItemSwipeListener(position);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(layoutId);


        // Fails fast when the layout id from getSwipeLayoutId does not match a view inside the
        // given row.
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }

        SwipeStateListener swipeStateListener = new SwipeStateListener(position);
        swipeLayout.addSwipeListener(swipeStateListener);
        swipeLayout.addStateCallback(listener);

        swipeLayout.setTag(layoutId, new ViewTag(position, swipeStateListener, listener));
        openLayouts.add(swipeLayout);
    }

    public void updateSwipeLayout(View view, int psotion) {
        int layoutId = getSwipeLayoutId(psotion);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(layoutId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // Assumes the view has already gone through bindSwipeLayout, since the tag is read and
        // used without a null check.
        final ViewTag check = (ViewTag) swipeLayout.getTag(layoutId);
        check.stateListener.setPosition(psotion);
        check.itemListener.setPosition(psotion);
        check.position = psotion;
    }
}
