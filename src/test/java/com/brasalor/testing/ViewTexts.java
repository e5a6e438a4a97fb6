/*
 * Walks a view tree depth first, in child order, either to collect the text of every TextView or
 * to find the first TextView whose text matches. Both methods recurse through ViewGroup children
 * the same way.
 */
package com.brasalor.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts a view tree shows, and the view showing a given text. */
public final class ViewTexts {
    private ViewTexts() {
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    public static View withText(View view, String text) {
        // Matching is exact on the shown text as a String, so the text argument must not be null
        // once a TextView is reached.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        // Null when nothing in the subtree shows the text; when several views match, the first in
        // depth-first order wins.
        return null;
    }
}
