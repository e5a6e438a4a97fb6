/*
 * On the UI thread, dismisses PopupCountLoader's popup unless the activity is finishing.
 */
package com.brasalor.activity;

class PopupDismisser implements Runnable {
    PopupCountLoader loader;
    PopupDismisser(PopupCountLoader loader) {
        this.loader = loader;
    }
    @Override
    public void run() {
        if (loader.activity.isFinishing()) {
            return;
        }
        loader.window.dismiss();
    }
}
