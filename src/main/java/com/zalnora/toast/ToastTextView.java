/*
 * A text view that serves as its own ToastView: setMessage sets its text, and getRealView returns
 * the view itself, which becomes the dialog content.
 */
package com.zalnora.toast;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalnora.toast.view.ToastView;

public class ToastTextView extends AppCompatTextView implements ToastView{
    public ToastTextView(Context context) {
        super(context);
    }

    @Override
    public void setMessage(CharSequence text) {
        setText(text);
    }

    @Override
    public View getRealView() {
        return this;
    }
}
