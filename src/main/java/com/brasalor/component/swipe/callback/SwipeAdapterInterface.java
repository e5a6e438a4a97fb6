package com.brasalor.component.swipe.callback;

/**
 * RecyclerView, ListView 的 Adapter 需要实现的标记接口.
 */
public interface SwipeAdapterInterface {

}
