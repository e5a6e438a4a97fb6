/*
 * Binds SwipeLayouts for a RecyclerView adapter with one method for both new and reused views.
 * Whether a ViewTag is already present decides between attaching listeners and only moving
 * positions.
 */
package com.brasalor.component.swipe.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.component.swipe.SwipeLayout;

/**
 * Description: RecyclerView Helper
 */

public class RecyclerSwipeHelper extends SwipeHelper {
    public RecyclerSwipeHelper(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public void bindSwipeLayout(View convertView, int position) {
        int layoutId = getSwipeLayoutId(position);
        ItemSwipeListener listener = new ItemSwipeListener(position);
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(layoutId);

        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }

        // No tag means this is the first bind, so listeners are added once per layout and
        // rebinding the same view never stacks them.
        if (swipeLayout.getTag(layoutId) == null) {
            SwipeStateListener swipeStateListener = new SwipeStateListener(position);
            swipeLayout.addSwipeListener(swipeStateListener);
            swipeLayout.addStateCallback(listener);
            swipeLayout.setTag(layoutId, new ViewTag(position, swipeStateListener, listener));
            openLayouts.add(swipeLayout);
        } else {
            // Reused layout: both listeners are pointed at the new position, so open state follows
            // the row rather than the view.
            ViewTag tag = (ViewTag) swipeLayout.getTag(layoutId);
            tag.stateListener.setPosition(position);
            tag.itemListener.setPosition(position);
            tag.position = position;
        }
    }
}
