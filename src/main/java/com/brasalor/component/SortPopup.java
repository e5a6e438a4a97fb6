/*
 * Shows a sort-option popup under the sort trigger and reports the chosen sort as a parameter map
 * in handler message 27. onClick serves three roles by view id: the trigger opens the popup, the
 * background dismisses it, and any other view is handled as a sort option. The current option is
 * highlighted by matching each option's text against sortLabel's text. defaultSortSelected records
 * whether the vpr option was last picked and is read both when the popup is next built and when it
 * is dismissed. Handler message 25 is sent on open and on the vpr option.
 */
package com.brasalor.component;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.FavoriteActivity;
import com.brasalor.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class SortPopup implements View.OnClickListener {
    private PopupWindow sortPopup;

    /**
     * True after the vpr option was picked; styling on the next open and resetSortLabel on dismiss
     * both read it.
     */
    private boolean defaultSortSelected = false;

    private Activity activity;
    private Handler handler;
    private TextView sortLabel;
    private ImageView arrowIcon;
    private TextView filterLabel;

    public SortPopup(Activity activity, Handler handler, TextView sortLabel, ImageView arrowIcon, TextView filterLabel) {
        this.activity = activity;
        this.handler = handler;
        this.sortLabel = sortLabel;
        this.arrowIcon = arrowIcon;
        this.filterLabel = filterLabel;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.relativelayout_sort) {
            handler.sendEmptyMessage(25);
            sortLabel.setTextColor(0xFFFF6600);
            arrowIcon.setImageResource(R.drawable.price_arrow_up_selector);
            filterLabel.setTextColor(0xFF666666);
            View rootView = LayoutInflater.from(activity).inflate(R.layout.popup_window_sort, null);
            LinearLayout background = (LinearLayout) rootView.findViewById(R.id.ll_price_filter_background);
            background.setOnClickListener(this);
            // Renaming option 1 must come before the styling below, which matches option text
            // against the current label.
            if (activity instanceof FavoriteActivity) {
                TextView firstSort = (TextView) rootView.findViewById(R.id.textview_sort_1);
                firstSort.setText(activity.getString(R.string.favorite_sort_name));
            }

            // Read once; each option whose text equals it, ignoring case, gets the highlight and
            // tick.
            String currentSort = sortLabel.getText().toString();
            styleSortOption((TextView) rootView.findViewById(R.id.textview_sort_1), currentSort);
            styleSortOption((TextView) rootView.findViewById(R.id.textview_sort_2), currentSort);
            styleSortOption((TextView) rootView.findViewById(R.id.textview_sort_3), currentSort);
            styleSortOption((TextView) rootView.findViewById(R.id.textview_sort_4), currentSort);
            styleSortOption((TextView) rootView.findViewById(R.id.textview_sort_5), currentSort);
            styleSortOption((TextView) rootView.findViewById(R.id.textview_sort_6), currentSort);

            // With the vpr default active, option 1 loses any highlight and tick it got above.
            if (defaultSortSelected) {
                TextView firstSort = (TextView) rootView.findViewById(R.id.textview_sort_1);
                if (firstSort != null) {
                    firstSort.setTextColor(0xFF666666);
                    firstSort.setCompoundDrawables(null, null, null, null);
                }
            }

            // Full-screen and focusable, dimmed by the translucent background colour.
            sortPopup = new PopupWindow(rootView, -1, -1, true);
            sortPopup.setOutsideTouchable(true);
            sortPopup.setBackgroundDrawable(new ColorDrawable(0x90000000));
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetSortLabel();
                }
            });
            UiUtils.showPopupBelow(sortPopup, view);
        } else if (view.getId() == R.id.ll_price_filter_background) {
            // Only reachable after an open, since the background listener is set there.
            sortPopup.dismiss();
        } else {
            // Any other view is treated as a sort option and must be a TextView.
            TextView sortOption = (TextView) view;
            sortOption.setTextColor(0xFFFF6600);
            arrowIcon.setImageResource(R.drawable.price_arrow_down_selector);
            // Unmatched ids fall to default and still send message 27 with this map empty.
            Map params = new HashMap();

            defaultSortSelected = false;
            switch (view.getId()) {
                // The vpr option keeps the popup open, restores the default label text and plain
                // arrow, and also sends message 25.
                case R.id.textview_sort_vpr:
                    handler.sendEmptyMessage(25);
                    defaultSortSelected = true;
                    sortLabel.setTextColor(0xFF666666);
                    if (activity instanceof FavoriteActivity) {
                        sortLabel.setText(activity.getString(R.string.favorite_sort_name));
                    } else {
                        sortLabel.setText("最新发布");
                    }
                    sortOption.setTextColor(0xFFFF6600);
                    arrowIcon.setImageResource(R.drawable.arrow_down);
                    params.put("vprSort", "desc");
                    defaultSortSelected = true;
                    break;
                // Numbered options copy their text into the label and close the popup; the dismiss
                // listener then sees the flag false and sets the selector arrow.
                case R.id.textview_sort_1:
                    defaultSortSelected = false;
                    sortLabel.setText(sortOption.getText());
                    sortPopup.dismiss();
                    params.put("postDateSort", "desc");
                    break;
                case R.id.textview_sort_2:
                    defaultSortSelected = false;
                    sortLabel.setText(sortOption.getText());
                    sortPopup.dismiss();
                    params.put("priceSort", "desc");
                    break;
                case R.id.textview_sort_3:
                    defaultSortSelected = false;
                    sortLabel.setText(sortOption.getText());
                    sortPopup.dismiss();
                    params.put("priceSort", "asc");
                    break;
                case R.id.textview_sort_4:
                    defaultSortSelected = false;
                    sortLabel.setText(sortOption.getText());
                    sortPopup.dismiss();
                    params.put("mileSort", "asc");
                    break;
                case R.id.textview_sort_5:
                    defaultSortSelected = false;
                    sortLabel.setText(sortOption.getText());
                    sortPopup.dismiss();
                    params.put("regDateSort", "desc");
                    break;
                case R.id.textview_sort_6:
                    defaultSortSelected = false;
                    sortLabel.setText(sortOption.getText());
                    sortPopup.dismiss();
                    params.put("reduceRate", "desc");
                    break;
                default:
                    break;
            }

            // Sent for every option click, carrying one sort key and direction, e.g. priceSort asc
            // for option 3.
            handler.obtainMessage(27, params).sendToTarget();
        }
    }

    /**
     * Skips ids missing from the layout; registers this as the listener and marks the option
     * matching the current label in the highlight colour with a red tick on the right, others in
     * grey.
     */
    private void styleSortOption(TextView textView, String currentSort) {
        if (textView == null) {
            return;
        }
        textView.setOnClickListener(this);
        if (textView.getText().toString().equalsIgnoreCase(currentSort)) {
            textView.setTextColor(0xFFFF6600);
            if (activity != null) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        activity.getResources().getDrawable(R.drawable.red_tick),
                        null
                );
            }
        } else {
            textView.setTextColor(0xFF666666);
        }
    }

    /**
     * Runs on every dismissal: with the vpr default active it restores the default label and
     * highlights the activity's textview_sort_vpr view, which must exist there; otherwise it only
     * sets the selector arrow.
     */
    private void resetSortLabel() {
        if (defaultSortSelected) {
            sortLabel.setTextColor(0xFF666666);
            if (activity instanceof FavoriteActivity) {
                sortLabel.setText(activity.getString(R.string.favorite_sort_name));
            } else {
                sortLabel.setText("最新发布");
            }
            TextView vprSort = (TextView) activity.findViewById(R.id.textview_sort_vpr);
            vprSort.setTextColor(0xFFFF6600);
            arrowIcon.setImageResource(R.drawable.arrow_down);
        } else {
            arrowIcon.setImageResource(R.drawable.price_arrow_down_selector);
        }
    }
}
