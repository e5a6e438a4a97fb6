/*
 * Shows a full-screen list popup of TwoInfo choices below a TextView, marking the one whose main
 * text equals the TextView's text. Subclasses receive picks through onItemSelected. The popup is
 * built on the first showPopup call and reused afterwards, so its adapter and listeners keep the
 * anchor from that first call.
 */
package com.brasalor.component;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.UiUtils;

import java.util.List;

public abstract class TwoInfoPopup {

	private Activity activity;

	private PopupWindow popup;

	private List<TwoInfo> items;
	
	public TwoInfoPopup(Activity activity, List<TwoInfo> items) {
		this.activity = activity;
		this.items = items;
	}

	public void showPopup(final TextView anchor) {
		View popupView;
		// Later calls skip this block and show the popup built here.
		if (popup == null) {
			popupView = activity.getLayoutInflater().inflate(R.layout.widget_onekey_dialog, null, false);

			ListView listView = (ListView) popupView.findViewById(R.id.listview_dialog);
			listView.setAdapter(new BaseListAdapter<TwoInfo>(activity, items, R.layout.widget_onekey_dialog_item) {

				@Override
				public void convert(ViewHolder vh, TwoInfo item) {
					TextView option2 = (TextView) vh.getConvertView();
					option2.setText(item.getMain());
					if (item.getMain().equals(anchor.getText().toString())) {
						option2.setTextColor(0xFFFF6600);

						option2.setCompoundDrawablesWithIntrinsicBounds(null, null, TwoInfoPopup.this.activity.getResources()
								.getDrawable(R.drawable.icon_selected), null);
					} else {
						option2.setTextColor(0xFF666666);
						// Clears any icon that an earlier bind may have left on a reused row view.
						option2.setCompoundDrawables(null, null, null, null);
					}
				}

			});
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					AnalyticsReporter.getInstance().selectMerchantSort(items.get(pos).getMain());
					anchor.setText(items.get(pos).getMain());
					// Dismissing next fires the dismiss listener, so a pick calls onItemSelected
					// twice: first with the item, then with null.
					onItemSelected(items.get(pos));
					popup.dismiss();
				}
			});

			popup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupView.findViewById(R.id.onekey_dialog_wrapper).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// A close without a pick, such as a backdrop tap, reports only null.
					onItemSelected(null);
				}
			});
		}

		UiUtils.showPopupBelow(popup, anchor);
	}
	
	public abstract void onItemSelected(TwoInfo item);

}
