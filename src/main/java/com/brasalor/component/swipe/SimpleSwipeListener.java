/*
 * Gives empty bodies for onStartClose, onUpdate and onHandRelease, so subclasses override only the
 * SwipeLayout callbacks they react to.
 */
package com.brasalor.component.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, float leftOffset, float topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, int deltaX, int deltaY) {
    }
}
