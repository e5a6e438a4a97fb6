/*
 * Callback that receives a selected position as an int index.
 */
package com.brasalor.component;

public interface PositionListener {
	public void onPositionSelected(int position);
}
