/*
 * Each row must hold a CheckBox with the looked-up id and a SwipeLayout tagged "sl", since both
 * are cast and used without checks.
 */
package com.brasalor.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brasalor.component.swipe.SwipeLayout;

/**
 * ListView item单击事件监听类：复选框可见时切换勾选状态，<br>
 * 否则关闭已打开的滑动项，或回调 onItemPicked
 *
 */
public abstract class SwipeItemClickListener implements AdapterView.OnItemClickListener {

	public abstract void onItemPicked(int position);

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CheckBox cb = (CheckBox) view
				.findViewById(2131230912);

		// While the checkbox shows, every tap only toggles it and onItemPicked is never called.
		if (cb.getVisibility() == View.VISIBLE) {
			if (cb.isChecked()) {
				cb.setChecked(false);
			} else {
				cb.setChecked(true);
			}
		} else {
			SwipeLayout layout = (SwipeLayout) view
					.findViewWithTag("sl");
			// Tapping an open swipe row first closes it with animation; a later tap on the closed
			// row picks it.
			if (layout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
				layout.close(true);
			} else {
				onItemPicked(position);
			}
		}
	}
}
