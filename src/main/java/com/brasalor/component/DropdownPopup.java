/*
 * Shows a full-screen popup list of string options below a clicked title view and reports choices
 * through a Handler. Clicking the title records the anchor's current text, swaps the anchor's
 * right-hand icon, inflates a list bound to the inner adapter and opens the popup. The adapter
 * highlights the row whose text equals the recorded value, ignoring case. Picking a row posts
 * message 96 with that option and dismisses the popup, tapping the mask also dismisses it, and
 * each dismissal through the listener posts empty message 97.
 */
package com.brasalor.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.R;

import com.brasalor.util.UiUtils;

import java.util.ArrayList;

/**
 * 可下拉的列表控件
 */
public class DropdownPopup implements View.OnClickListener {

	private PopupWindow popup;
	private Activity activity;
	private TextView anchorView;
	/**
	 * Replaced by the caller's list in the constructor, so the adapter reads the same list object
	 * the caller passed in.
	 */
	private ArrayList<String> options = new ArrayList<String>();
	private Handler handler;
	private DropdownAdapter adapter = new DropdownAdapter();

	/**
	 * Anchor text captured when the popup opens; getView compares each row against it to mark the
	 * current choice.
	 */
	private String currentValue;

	public DropdownPopup(Activity activity, Handler handler,
			ArrayList<String> options, TextView anchorView) {
		this.activity = activity;
		this.handler = handler;
		this.options = options;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title) {
			// 右侧角标向上
			currentValue = anchorView.getText().toString();
			anchorView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					activity.getResources().getDrawable(2131165871),
					null);

			// 加载弹出窗口的布局
			View popupView = LayoutInflater.from(activity).inflate(
					2131427766, null);
			NoScrollListView optionListView = (NoScrollListView) popupView
					.findViewById(2131231427);
			optionListView.setAdapter(adapter);

			// 透明背景
			LinearLayout maskLayout = (LinearLayout) popupView
					.findViewById(2131231525);
			// The mask fills the popup behind the list; its clicks come back to onClick's second
			// branch, which closes the popup.
			maskLayout.setOnClickListener(this);

			// Focusable and full-screen, so the mask covers the rest of the screen and takes
			// outside taps.
			popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new ColorDrawable(0x90000000));
			// 窗口消失事件
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					sendDismissMessage();
				}
			});

			optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(final AdapterView<?> parent,
						final View view, int position, long id) {
					// The option is queued first and dismiss then fires the dismiss listener, so
					// the handler receives 96 followed by 97.
					handler.obtainMessage(
							96,
							DropdownPopup.this.options.get(position)).sendToTarget();
					popup.dismiss();
				}
			});

			// 打开弹出窗口
			UiUtils.showPopupBelow(popup, v);
		} else if (v.getId() == 2131231525) {
			popup.dismiss();
		}
	}

	private void sendDismissMessage() {
		handler.sendEmptyMessage(97);
	}

	private class DropdownAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return DropdownPopup.this.options.size();
		}

		@Override
		public Object getItem(int position) {
			return DropdownPopup.this.options.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; the item click listener uses position instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			DropdownViewHolder holder = null;
			// Inflates a row only when there is no recycled view to reuse, keeping the label
			// lookup in the holder stored as the tag.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						2131427767, null);
				holder = new DropdownViewHolder();
				holder.label = ((TextView) convertView
						.findViewById(2131232061));

				convertView.setTag(holder);
			} else {
				holder = (DropdownViewHolder) convertView.getTag();
			}

			String str = DropdownPopup.this.options.get(position);
			holder.label.setText(str);
			// With currentValue "Price", an option "price" matches, turns orange and gets the
			// check icon. Other rows go gray and have their icons cleared, because a recycled view
			// may still carry the icon.
			if (str.equalsIgnoreCase(currentValue)) {
				holder.label.setTextColor(0xFFFF6600);
				if (activity != null) {
					holder.label.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							activity.getResources().getDrawable(
									2131166183), null);
				}
			} else {
				holder.label.setTextColor(0xFF666666);
				holder.label.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}
			return convertView;
		}

	}

	public final class DropdownViewHolder {
		TextView label;
	}

}
