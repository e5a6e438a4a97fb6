package com.brasalor.testing;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The text of the latest toast: the app's Toasty shows one on an activity as a dialog, elsewhere as a system Toast. */
public final class ShownToast {
    private ShownToast() {
    }

    public static String text() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof com.zalnora.toast.ToastDialog) {
            return textIn(dialog.getWindow().getDecorView());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String textIn(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = textIn(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
