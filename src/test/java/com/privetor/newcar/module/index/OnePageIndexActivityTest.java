/*
 * Follows a start after an update. The splash's permissions are already granted and the package's
 * version code is set to 7, so MainActivity starts OnePageIndexActivity for a result. Confirming
 * there finishes it with RESULT_OK and clears the first-run flag. Handing that result back to the
 * splash stores the version code and lets startup go on to the ad request, and then to the timer
 * that opens NewHomeActivity.
 */
package com.privetor.newcar.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.MainActivity;
import com.brasalor.activity.NewHomeActivity;
import com.brasalor.util.CacheUtils;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** After an update the splash first asks to accept the updated privacy policy; confirming continues startup. */
@RunWith(RobolectricTestRunner.class)
public class OnePageIndexActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void aNewVersionAsksForConsentAndConfirmingGoesOnToTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the permissions the splash asks for are already held (granted at an earlier start)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        // The same 7 comes back as the string stored under lastVersionCode once the consent result
        // reaches the splash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // The splash starts the consent page for a result, so its intent is read from the
        // for-result queue and reused when the result is handed back.
        Intent index = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        assertEquals(OnePageIndexActivity.class.getName(), index.getComponent().getClassName());

        OnePageIndexActivity page = Robolectric.buildActivity(OnePageIndexActivity.class, index).setup().get();
        String text = ((TextView) page.findViewById(R.id.tv_desc)).getText().toString();
        // The description must mention the updated privacy policy and name both linked documents.
        assertTrue(text, text.contains("我们更新了隐私政策") && text.contains("《隐私政策》") && text.contains("《用户使用协议》"));
        page.findViewById(R.id.tv_go_main).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        assertFalse(CacheUtils.getBoolean(app, "app_first_in", true));

        // Robolectric pairs a received result with the pending for-result start through this same
        // intent, so the splash's result handler runs as it would on a device.
        shadowOf(splash.get()).receiveResult(index, Activity.RESULT_OK, null);
        assertEquals("7", CacheUtils.getString(app, "lastVersionCode"));
        // the start goes on: the ad config, then (no ad) the 5 s timer opens the home
        long consent = System.currentTimeMillis();
        server.request("/api/advertise/api_sdk");
        LocalServer.settle(() -> splash.get().isFinishing());
        // At least 5000 ms pass between consent and the splash finishing, which is the 5 s timer
        // the comment above describes.
        assertTrue(System.currentTimeMillis() - consent >= 5000);
        // The home is started by the splash itself, not by the consent page.
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
