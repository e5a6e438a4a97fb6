/*
 * Wraps a ToastView in a dialog window made to act like a toast: it takes no focus, lets outside
 * touches pass through, and draws no dim or background.
 */
package com.zalnora.toast;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zalnora.toast.view.ToastView;

public class ToastDialog extends Dialog {

    ToastView view;

    private ToastDialog(@NonNull Context context) {
        super(context);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The default of -1 keeps the dialog's normal animations.
        if (Toasty.windowAnimations > 0) {
            getWindow().setWindowAnimations(Toasty.windowAnimations);
        }
        // Must run before setContentView, which create calls only after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void setView(ToastView view) {
        this.view = view;
    }

    public ToastView getView() {
        return view;
    }

    /**
     * The dialog is built on the view's own context, which the factory creates from an activity.
     */
    public static ToastDialog create(ToastView view) {
        ToastDialog d = new ToastDialog(view.getRealView().getContext());
        d.setContentView(view.getRealView());
        d.setView(view);
        return d;
    }

}
