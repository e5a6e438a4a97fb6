package com.brasalor.component.swipe.callback;

/**
 * The id both locates the SwipeLayout in a row and keys its tag.
 */
public interface SwipeIdProvider {

    /** 通过 Position 来找到每个 SwipeLayout. */
    int getSwipeLayoutId(int position);
}
