/*
 * Worker-thread job that asks loadCarNumber for the count matching a copy of the activity's
 * filterParams. When the first result is "local" with a positive count, it shows the popup through
 * CarCountUpdater and later hides it through PopupDismisser, both sharing this job's activity,
 * text view and window.
 */
package com.brasalor.activity;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;

class PopupCountLoader implements Runnable {
    FilterCarListActivity activity;
    TextView countView;
    PopupWindow window;
    PopupCountLoader(FilterCarListActivity act, TextView countView, PopupWindow window) {
        this.activity = act;
        this.countView = countView;
        this.window = window;
    }
    @Override
    public void run() {
        HashMap<String, String> params1 = new HashMap<>();
        params1.putAll(activity.filterParams);
        RestResult result = activity.dataLoader.loadCarNumber(params1);
        if (result.isSuccess()) {
            ArrayList<TwoInfo> list2 = (ArrayList<TwoInfo>) result.getData();
            final TwoInfo info = list2.get(0);
            if ("local".equals(info.getAttach()) && Integer.parseInt(info.getMain()) > 0) {
                // wait until the activity has started before showing the popup
                while (!activity.started) {
                    ThreadUtils.sleep(1);
                }
                // Both UI updates go through runOnUiThread. The sleep between them keeps the popup
                // visible before the dismiss is posted.
                activity.runOnUiThread(new CarCountUpdater(this, info));
                ThreadUtils.sleep(2);
                activity.runOnUiThread(new PopupDismisser(this));
            }
        }
    }
}
