/*
 * Runs on the UI thread for PopupCountLoader. Unless the activity is finishing, it writes the
 * count from info.getMain() into the popup's text view and shows the popup below the filterBar
 * view.
 */
package com.brasalor.activity;

import butterknife.R;

import com.brasalor.data.TwoInfo;
import com.brasalor.util.UiUtils;

class CarCountUpdater implements Runnable {
    PopupCountLoader loader;
    TwoInfo info;
    CarCountUpdater(PopupCountLoader loader, TwoInfo info) {
        this.loader = loader;
        this.info = info;
    }
    @Override
    public void run() {
        if (loader.activity.isFinishing()) {
            return;
        }
        loader.countView.setText("共找到" + info.getMain() + "辆车");
        UiUtils.showPopupBelow(loader.window, loader.activity.findViewById(R.id.filterBar));
    }
}
