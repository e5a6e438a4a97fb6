/*
 * Callback receiving an ObservableHorizontalScrollView with its new and old scroll offsets.
 */
package com.brasalor.component;

public interface ScrollListener {
	public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
