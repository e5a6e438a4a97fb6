/*
 * Turns the soft keyboard's Go and Search actions into empty handler messages 41 and 42 and
 * consumes them; any other action returns false so the TextView's default handling still runs.
 */
package com.brasalor.component;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchActionListener implements TextView.OnEditorActionListener {
    private Handler handler;

    public SearchActionListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                handler.sendEmptyMessage(41);
                return true;
            case EditorInfo.IME_ACTION_SEARCH:
                handler.sendEmptyMessage(42);
                return true;
            default:
                return false;
        }
    }
}
