package com.brasalor.component;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Sends handler message 40 after each change of the text, so the screen can refresh the buttons
 * that depend on the input.
 */
public class BaseInputWatcher implements TextWatcher {
    private Handler handler;

    public BaseInputWatcher(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        handler.sendEmptyMessage(40);
    }
}
