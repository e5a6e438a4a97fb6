package com.brasalor.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

/**
 * A finger's tap on what the person sees: the view showing a word (or a view found by its place), or the nearest view
 * holding it that takes taps, as a touch on a plain label reaches the row around it.
 */
public final class FingerTap {
    private FingerTap() {
    }

    public static View on(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        assertTrue("shown: " + target, target.isShown());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // ButterKnife's debouncer re-enables taps through a post
        target.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return target;
    }

    public static View word(View root, String text) {
        View shown = ViewTexts.withText(root, text);
        assertNotNull(text, shown);
        return on(shown);
    }
}
