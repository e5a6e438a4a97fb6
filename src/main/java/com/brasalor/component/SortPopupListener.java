/*
 * One click listener drives a sort menu. A click on the sort trigger opens a full-screen popup of
 * sort options, and a click on the popup's backdrop closes it. A click on an option reports it to
 * analytics, writes its text into the trigger label and sends the matching sort parameters to the
 * handler. The handler gets empty message 25 when the menu opens and message 27 with a parameter
 * map after an option is clicked. The popup is rebuilt on every open, and the current choice is
 * found by comparing option text with the label.
 */
package com.brasalor.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class SortPopupListener implements OnClickListener {

	private Activity activity;
	private Handler handler;
	private ImageView arrowIcon;
	private TextView sortText;
	/**
	 * Set on each open and used by the option and backdrop clicks, which can only arrive after an
	 * open.
	 */
	private PopupWindow popup;

	public SortPopupListener(Activity activity, Handler handler, TextView sortText,
			ImageView arrowIcon) {
		this.activity = activity;
		this.handler = handler;
		this.sortText = sortText;
		this.arrowIcon = arrowIcon;
	}

	@Override
	public void onClick(View v) {
		// Either trigger id opens the menu; every other view this listener is attached to is
		// either the backdrop or an option.
		if (v.getId() == R.id.sort_layout || v.getId() == R.id.sortLayout) {
			handler.sendEmptyMessage(25);
			sortText.setTextColor(0xFFFF6600);
			arrowIcon.setImageResource(R.drawable.triangle_orange_up);

			View layout = LayoutInflater.from(activity).inflate(R.layout.widget_dialog, null);
			LinearLayout popupWrapper = (LinearLayout) layout
					.findViewById(R.id.dialog_wrapper);
			// The backdrop uses this same listener, so a tap outside the options lands in the
			// dialog_wrapper branch.
			popupWrapper.setOnClickListener(this);

			String sortTextString = sortText.getText().toString();

			TextView option1 = (TextView) layout.findViewById(R.id.ll_char_aphabet);
			TextView option2 = (TextView) layout.findViewById(R.id.ll_char_quality_assurance);
			TextView option3 = (TextView) layout.findViewById(R.id.ll_char_price_datedown);
			TextView option4 = (TextView) layout.findViewById(R.id.ll_char_price_desc);
			TextView option5 = (TextView) layout.findViewById(R.id.ll_char_price_asc);
			TextView option6 = (TextView) layout.findViewById(R.id.ll_char_mileage);
			TextView option7 = (TextView) layout.findViewById(R.id.ll_char_reg_date);
			TextView option8 = (TextView) layout.findViewById(R.id.ll_char_price_datepricedown);

			// Each option found in the layout gets this listener and is highlighted when its text
			// matches the current label.
			styleOption(option1, sortTextString);
			styleOption(option2, sortTextString);
			styleOption(option3, sortTextString);
			styleOption(option4, sortTextString);
			styleOption(option5, sortTextString);
			styleOption(option6, sortTextString);
			styleOption(option7, sortTextString);
			styleOption(option8, sortTextString);
			
			// A focusable full-screen window. Its dismiss listener turns the arrow back down
			// however the popup closes.
			popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new ColorDrawable(0x90000000));
			popup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					resetArrow();
				}
			});
            UiUtils.showPopupBelow(popup, v);
		} else if (v.getId() == R.id.dialog_wrapper) {
			popup.dismiss();
		} else {
			// Any other id is treated as an option, so the clicked view must be a TextView.
			TextView option = (TextView) v;
			
			option.setTextColor(0xFFFF6600);
			arrowIcon.setImageResource(R.drawable.triangle_grey_down);
			
			// Each option maps to one sort key and a direction; the alphabet option puts an empty
			// key and value. An id outside the cases leaves the map empty and the popup open, yet
			// message 27 is still sent.
			Map<String, String> params = new HashMap<String, String>();

			switch (v.getId()) {
				case R.id.ll_char_aphabet:					
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					sortText.setText(option.getText());
					popup.dismiss();
					params.put("", "");
					break;
				case R.id.ll_char_price_asc:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					
					sortText.setText(option.getText());
					popup.dismiss();

					params.put("priceSort", "asc");
					break;
				case R.id.ll_char_price_desc:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					sortText.setText(option.getText());
					popup.dismiss();

					params.put("priceSort", "desc");
					break;
				case R.id.ll_char_quality_assurance:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					sortText.setText(option.getText());
					popup.dismiss();
					
					params.put("vprSort", "desc");
					break;
				case R.id.ll_char_reg_date:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					sortText.setText(option.getText());
					popup.dismiss();

					params.put("regDateSort", "desc");
					break;
				case R. id.ll_char_mileage:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					
					sortText.setText(option.getText());
					popup.dismiss();
					params.put("mileSort", "asc");
					break;
					// 按发布时间降序
				case R.id.ll_char_price_datedown:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					
					sortText.setText(option.getText());
					popup.dismiss();
					params.put("postDateSort", "desc");
					break;
				case R.id.ll_char_price_datepricedown:
					AnalyticsReporter.getInstance().filterTaocheBySortRule(String.valueOf(option.getText()));
					sortText.setText(option.getText());
					popup.dismiss();
					params.put("reduceRate", "desc");
					break;
			}

			// Sent after the switch for every option click, with the map as the message object.
			handler.obtainMessage(27, params)
					.sendToTarget();
		}
	}

	/**
	 * Skips options missing from the inflated layout, and matches the label ignoring case. The
	 * non-matching branch need not clear the check icon because the layout is inflated fresh on
	 * each open.
	 */
	private void styleOption(TextView option2, String sortTextString) {
		if (option2 == null) {
			return;
		}
		option2.setOnClickListener(this);
		if (option2.getText().toString().equalsIgnoreCase(sortTextString)) {
			option2.setTextColor(0xFFFF6600);

			if (activity != null) {
				option2.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources()
						.getDrawable(R.drawable.icon_selected), null);
			}
		} else {
			option2.setTextColor(0xFF666666);
		}
	}

	private void resetArrow() {
		arrowIcon.setImageResource(R.drawable.triangle_grey_down);
	}
}
