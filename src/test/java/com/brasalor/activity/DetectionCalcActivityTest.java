/*
 * Tests the first and later opens of the small H5 calculator screen. Before each test the app
 * manager is reset, so no unpacked html folder is present, and storage permissions are granted so
 * the bundle can be written. The first open must unpack the bundled zip into
 * AppManager.getHtmlDir(), store the bundle version in DataLoader and load car_detection_calc.html
 * from that folder. A second open in the same test must load the same file at once, with the
 * reload hint hidden.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.AppManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Small H5 tools and the HTML bundle: the first open unpacks the bundled zip (raw html_cache) into the html
 * folder and shows the tool's local page from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionCalcActivityTest {
    @Before
    public void freshApp() {
        // Resetting AppManager makes each test start as a fresh install with no unpacked bundle.
        FreshAppManager.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void theFirstOpenUnpacksTheBundleAndShowsTheCalculator() {
        DetectionCalcActivity activity = Robolectric.buildActivity(DetectionCalcActivity.class).setup().get();
        File page = new File(AppManager.getHtmlDir(), "car_detection_calc.html");
        // The URL is polled because the page is loaded only after the bundle has been unpacked.
        com.brasalor.testing.LocalServer.settle(() -> ("file:///" + page.getAbsolutePath()).equals(((WebView) activity.findViewById(R.id.webView)).getUrl()));

        assertTrue(page.exists());
        // trend.html being present shows that the whole bundle was unpacked, not only the
        // requested page.
        assertTrue(new File(AppManager.getHtmlDir(), "trend.html").exists());
        // After unpacking, the bundle's version is stored under the version key and checked
        // against the expected value.
        assertEquals("26500", DataLoader.getInstance(activity).load(activity, "version", null));
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///" + page.getAbsolutePath(), webView.getUrl());
    }

    @Test
    public void theNextOpenShowsThePageWithoutTheReloadHint() {
        DetectionCalcActivity first = Robolectric.buildActivity(DetectionCalcActivity.class).setup().get();
        File page = new File(AppManager.getHtmlDir(), "car_detection_calc.html");
        com.brasalor.testing.LocalServer.settle(() -> ("file:///" + page.getAbsolutePath()).equals(((WebView) first.findViewById(R.id.webView)).getUrl()));

        // The second open asserts the URL without waiting, so it must load the page directly from
        // the folder the first open filled.
        DetectionCalcActivity activity = Robolectric.buildActivity(DetectionCalcActivity.class).setup().get();
        assertEquals("file:///" + page.getAbsolutePath(), ((WebView) activity.findViewById(R.id.webView)).getUrl());
        View reload = ViewTexts.withText(activity.getWindow().getDecorView(), "重新加载");
        assertFalse("重新加载 shown over the page", reload != null && reload.isShown());
    }
}
