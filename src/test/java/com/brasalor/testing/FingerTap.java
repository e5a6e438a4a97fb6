package com.brasalor.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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

    /** A finger's press and release at the middle of the part of the view a person sees, sent through the window's root view. */
    public static void touch(View view) {
        press(view, 0, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a list clicks its row after its tap timeout and press
    }

    /** The same press, moved dx pixels to the side in small steps before the release, and the frames that settle it. */
    public static void drag(View view, int dx) {
        drag(view, dx, 0);
    }

    /** The same, moved dx pixels to the side and dy down (up when negative). */
    public static void drag(View view, int dx, int dy) {
        press(view, dx, dy);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static void press(View view, int dx, int dy) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays it out
        Rect seen = new Rect();
        assertTrue("seen: " + view, view.getGlobalVisibleRect(seen));
        float x = seen.exactCenterX(), y = seen.exactCenterY();
        long t = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10 && (dx != 0 || dy != 0); step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y + dy * step / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    public static View word(View root, String text) {
        View shown = ViewTexts.withText(root, text);
        assertNotNull(text, shown);
        return on(shown);
    }
}
