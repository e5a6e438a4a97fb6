/*
 * Callback told whether something is now open (true) or closed (false).
 */
package com.brasalor.component;

public interface StateListener {
	public void onStateChanged(boolean open);
}
