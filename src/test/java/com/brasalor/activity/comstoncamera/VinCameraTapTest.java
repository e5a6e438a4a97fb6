package com.brasalor.activity.comstoncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIN camera, opened by the maintenance query's VIN icon: 相册 opens the album, 拍照 takes the photo (the shutter waits), 返回 closes. */
@RunWith(RobolectricTestRunner.class)
public class VinCameraTapTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void albumShutterAndBackEachAct() {
        // The maintenance query asks for its price when it opens, so that request gets a canned
        // answer.
        server.answer("/api/lib/util/Eval/order_price", "{\"status\":true,\"data\":\"19.9\"}");
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The link is resolved by CommonUtils.openLink, which starts the query screen from the
        // blank page; that intent is then used to build it.
        CommonUtils.openLink("che300://open/native/buyer_mta_query", page, "", false);
        MaintenanceQueryActivity query = Robolectric.buildActivity(MaintenanceQueryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // The row is the parent of the 车架号 label; its children include the icon tapped below.
        ViewGroup vinRow = (ViewGroup) ViewTexts.withText(query.getWindow().getDecorView(), "车架号").getParent();
        LocalServer.settle(() -> vinRow.isShown() && vinRow.getWidth() > 0);
        // The icon is the child whose right edge meets the row's right edge, for example right
        // 1080 in a row 1080 wide; this works only after layout.
        for (int i = 0; i < vinRow.getChildCount(); i++) // the icon at the row's right end
            if (vinRow.getChildAt(i).getRight() == vinRow.getWidth()) FingerTap.on(vinRow.getChildAt(i));
        Intent camera = shadowOf(query).getNextStartedActivity();
        assertEquals(VinCameraActivity.class.getName(), camera == null ? null : camera.getComponent().getClassName());
        VinCameraActivity activity = Robolectric.buildActivity(VinCameraActivity.class, camera).setup().get();
        View screen = activity.getWindow().getDecorView();
        LocalServer.settle(() -> ViewTexts.withText(screen, "拍照").getHeight() > 0);
        // A 48dp target converted to pixels, for example 48 × 2.0 = 96px at density 2.0.
        float finger = 48 * activity.getResources().getDisplayMetrics().density;

        View album = FingerTap.word(screen, "相册");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), pick == null ? null : pick.getComponent().getClassName());
        View shutter = FingerTap.word(screen, "拍照");
        // Tapped once, the shutter turns itself off until the photo arrives, so a second tap
        // cannot start another capture.
        assertFalse("the shutter waits for the photo", shutter.isClickable());
        View back = FingerTap.word(screen, "返回");
        // 返回 is tapped last, because once the activity is finishing the other controls no longer
        // act.
        assertTrue(activity.isFinishing());
        // Views returned by FingerTap.word are checked again after the taps, so each must keep its
        // size and on-screen rectangle.
        for (View control : new View[] {album, shutter, back}) // each on the screen, a finger high
            assertTrue(control + "", control.getHeight() >= finger && control.getGlobalVisibleRect(new Rect()));
    }
}
