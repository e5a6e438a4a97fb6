/*
 * Looks in the first clipboard item for a 17-character VIN-like string and, after 300 ms, offers
 * through VinPasteTask to fill it into the field. It returns quietly when the field, clipboard,
 * clip, item or its text is missing.
 */
package com.brasalor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VinClipboardHelper {

    public static void fillVinFromClipboard(EditText editText, Activity activity) {
        if (editText == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) editText.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null) { // 如果剪切板无数据，直接返回
            return;
        }
        if (clip.getItemCount() == 0) {
            return;
        }
        ClipData.Item clipItem = clip.getItemAt(0);
        if (clipItem == null || clipItem.getText() == null) {
            return;
        }
        String clipText = clipItem.getText().toString();
        // Both patterns exclude I, O and Q, and spaces are removed before matching. If any run of
        // 18 or more allowed characters exists anywhere, nothing is offered.
        Pattern vinPattern = Pattern.compile("[a-hj-npr-z0-9A-HJ-NPR-Z]{18}");
        Matcher vinMatcher = vinPattern.matcher(clipText.replaceAll(" ", ""));
        if (vinMatcher.find()) {
            return;
        }
        vinPattern = Pattern.compile("[a-hj-npr-z0-9A-HJ-NPR-Z]{17}");
        vinMatcher = vinPattern.matcher(clipText.replaceAll(" ", ""));
        if (vinMatcher.find()) {
            // new Handler() uses the calling thread's Looper, so this must run on a looper thread
            // such as the main thread. The matcher is passed after find(), so group(0) holds the
            // 17 matched characters.
            new Handler().postDelayed(new VinPasteTask(activity, editText, vinMatcher, clipboard), 300);
        }
    }

}
