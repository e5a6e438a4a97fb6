/*
 * Text sink for a toast, plus the view the dialog shows.
 */
package com.zalnora.toast.view;

import android.view.View;

public interface ToastView {
    void setMessage(CharSequence message);
    View getRealView();
}
