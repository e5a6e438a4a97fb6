/*
 * Builds the VIN camera with no extras and checks its opening state: the capture button visible,
 * the confirm button gone, and the mosaic layer as tall as the screen.
 */
package com.brasalor.activity.comstoncamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brasalor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VIN photo: the screen opens in its capture state, the paint layer laid out over the photo area. */
@RunWith(RobolectricTestRunner.class)
public class VinCameraActivityTest {

    @Test
    public void opensReadyToTakeThePhoto() {
        VinCameraActivity activity = Robolectric.buildActivity(VinCameraActivity.class).setup().get();
        // Runs pending main-thread work so that layout posted during setup has finished before
        // heights are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sure).getVisibility());
        // The mosaic layer spans the whole screen height as the activity reports it; if it is not
        // laid out yet, its height reads 0 and the check fails.
        assertEquals(activity.getScreenHeight(), activity.mosaicView.getHeight());
    }
}
