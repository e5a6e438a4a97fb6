/*
 * Walks the older guide page through its three images by taps on the screen, and checks that the
 * hint appears only on the last image and that clicking it finishes the page with RESULT_OK.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older guide page: taps go through the three images; the hint on the last one closes it with RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    /**
     * A down followed by an up at the same point makes one tap on the activity itself, not on a
     * child view.
     */
    private static void tap(Activity activity) {
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void theLastImageShowsTheHintWhichClosesTheGuide() {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View hint = activity.findViewById(R.id.tv_hint);
        // One indicator point per image gives three.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_point_container)).getChildCount());
        assertEquals(View.GONE, hint.getVisibility());
        tap(activity);
        assertEquals(View.GONE, hint.getVisibility());
        // The second tap reaches the third and last image, where the hint appears.
        tap(activity);
        assertEquals(View.VISIBLE, hint.getVisibility());

        hint.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
