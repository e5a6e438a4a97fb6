/*
 * Opens the VIN camera and checks that its flash control is shown with a background picture before
 * any tap. Tapping 相册 must start the album screen. The album is then built from that intent and
 * must show 预览 fully on screen with the pager hidden and 取消 shown, and its title's back arrow must
 * start the album-list screen.
 */
package com.brasalor.activity.comstoncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.brasalor.R;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VIN camera's flash shows its picture; its album opens on the grid with 预览 on screen, 取消, and back to 选择相册. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {
    /**
     * No answers are registered; the rule only gives the screens a server to reach.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void theAlbumOpensOnItsGridWithPreviewOnScreen() {
        // CallbackHolder's VIN scan opens the camera
        VinCameraActivity camera = Robolectric.buildActivity(VinCameraActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VinCameraActivity.class)).setup().get();
        View cameraScreen = camera.getWindow().getDecorView();
        // Waits until 相册 has been laid out, so the views it finds and taps below have their real
        // size.
        LocalServer.settle(() -> ViewTexts.withText(cameraScreen, "相册").getHeight() > 0);
        View flash = camera.findViewById(R.id.flash);
        assertTrue(flash.isShown());
        // The background is checked before any tap, so the picture must come from setup and not
        // from toggling.
        assertNotNull("the flash's picture before any tap", flash.getBackground());
        FingerTap.word(cameraScreen, "相册");
        // The started intent is used unchanged to build the album, so it carries whatever extras
        // the camera set.
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), pick.getComponent().getClassName());

        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, pick).setup().get();
        View screen = album.getWindow().getDecorView();
        View preview = album.findViewById(R.id.preview);
        // The preview has no height until layout has run.
        LocalServer.settle(() -> preview.getHeight() > 0);
        Rect seen = new Rect();
        // The visible rectangle must equal the view's full height; a partly clipped 预览 fails.
        assertTrue("预览 on screen", preview.getGlobalVisibleRect(seen) && seen.height() == preview.getHeight());
        // The album opens on its grid, so the pager used for single pictures must not be shown.
        assertFalse(album.findViewById(R.id.viewpager).isShown());
        View cancel = ViewTexts.withText(screen, "取消");
        assertTrue(cancel != null && cancel.isShown());
        // The back arrow is found by position: the first child of the row that holds 取消.
        FingerTap.touch(((ViewGroup) cancel.getParent()).getChildAt(0));   // the title's back arrow
        Intent back = shadowOf(album).getNextStartedActivity();
        // Going back starts LocalAlbumAcitivity instead of just finishing; the null check turns no
        // start into a plain assertion failure.
        assertEquals(LocalAlbumAcitivity.class.getName(), back == null ? null : back.getComponent().getClassName());
    }
}
