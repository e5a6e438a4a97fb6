/*
 * Shows a centered dialog asking whether to enter the VIN found on the clipboard; confirming fills
 * the field through VinFillClickListener. When the dialog is dismissed, by either button or by
 * cancelling, the clipboard is replaced with an empty plain-text clip, so the same text does not
 * prompt again.
 */
package com.brasalor.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;

import java.util.regex.Matcher;

final class VinPasteTask implements Runnable {

    final Activity activity;
    final EditText editText;
    final Matcher matcher;
    final ClipboardManager clipboardManager;

    VinPasteTask(Activity activity, EditText editText, Matcher matcher, ClipboardManager clipboardManager) {
        this.activity = activity;
        this.editText = editText;
        this.matcher = matcher;
        this.clipboardManager = clipboardManager;
    }

    public void run() {
        MessageDialogBuilder builder = new MessageDialogBuilder(activity);
        builder.setMessage("检测到粘贴板含有车架号，是否直接录入？");
        builder.setMessageGravity(Gravity.CENTER);
        builder.setPositiveListener(new VinFillClickListener(this));
        Dialog dialog = builder.create();
        dialog.show();
        // The positive listener runs before dismiss, so the field is filled before the clipboard
        // is cleared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
            }
        });
    }
}
