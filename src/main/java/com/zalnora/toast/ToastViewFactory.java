/*
 * Supplies the ToastView that each toast dialog shows for an activity.
 */
package com.zalnora.toast;

import android.app.Activity;

import com.zalnora.toast.view.ToastView;

public abstract class ToastViewFactory {
    public abstract ToastView createView(Activity context);
}
