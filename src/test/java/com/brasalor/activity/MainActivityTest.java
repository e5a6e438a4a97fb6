/*
 * Exercises the splash screen under Robolectric, with a local server answering the ad-config,
 * online-params and activity endpoints. setUp records this version's privacy consent and grants
 * the runtime permissions so that the splash goes straight to its network work. Each test waits
 * for the requests it cares about, then checks the intent the splash starts for NewHomeActivity
 * and that intent's extras. The cover and ad replies point their image URLs at the same server
 * through the app.server property, so tests can wait for those image fetches as well.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.util.AppManager;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash — ad config, hotline, the app's cover, and the way on to NewHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshAppManager.reset();
        // a returning user: this version's privacy consent was given, as MainActivity records it
        AppManager.updateVersionCode();
        // Granted up front so that no permission request interrupts the splash in any test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Default replies: openPage show "0" means no ad. A test that wants an ad answers api_sdk
        // again, and that later reply is the one the splash gets.
        server.answer("/api/app/online_params", "{\"code\":2000,\"data\":{\"consumerHotline\":\"400-800-1234\"}}")
                .answer("/api/advertise/api_sdk", "{\"code\":2000,\"data\":{\"openPage\":{\"show\":\"0\"}}}")
                .answer("/api/v284/activity", "{\"cover\":{\"android_link\":\"https://m.example/cover\","
                        + "\"tuiguang_not_4s\":\"" + System.getProperty("app.server") + "/cover.jpg\",\"title\":\"新车活动\"}}");
    }

    @Test
    public void withNoAdTheSplashGoesHomeAfterFiveSeconds() throws Exception {
        // Taken before the activity is built so the elapsed-time check covers the whole splash.
        long start = System.currentTimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordedRequest config = server.request("/api/advertise/api_sdk");
        assertEquals("POST", config.getMethod());
        String body = config.getBody().readUtf8();
        // The config request is signed: customer_name, a timestamp ts and a sign field must all be
        // in the body.
        assertTrue(body, body.contains("customer_name=android_newcar") && body.contains("ts=") && body.contains("sign="));
        assertTrue(server.request("/api/v284/activity").getPath().contains("city=11"));
        server.request("/api/app/online_params");

        // With show "0" the splash waits out its timer: at least 5000 ms must pass between
        // building it and finishing toward NewHomeActivity.
        LocalServer.settle(() -> activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The hotline from the online_params reply ends up in DataLoader.
        assertEquals("400-800-1234", DataLoader.getTel());
    }

    @Test
    public void tappingTheCoverOpensHomeWithTheCoverLink() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the cover's image is asked for once its reply (with the link a tap opens) is read
        server.request("/cover.jpg");
        // A touch down at (10, 10) on the image container is enough to count as the tap; no
        // ACTION_UP is sent.
        activity.findViewById(R.id.img_container_main)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        // The extras carry the cover's android_link, its title and come=main.
        assertEquals("https://m.example/cover", home.getStringExtra("url"));
        assertEquals("新车活动", home.getStringExtra("title"));
        assertEquals("main", home.getStringExtra("come"));
    }

    @Test
    public void tappingTheServerAdOpensHomeWithItsLandingPage() throws Exception {
        // show "1" with an api channel makes the splash fetch an ad from /api/advertise, whose
        // image URL again points at this server.
        server.answer("/api/advertise/api_sdk", "{\"code\":2000,\"data\":{\"openPage\":{\"show\":\"1\",\"channel\":[{\"name\":\"api\",\"id\":\"7\"}]}}}")
                .answer("/api/advertise", "{\"code\":\"2000\",\"data\":[{\"title\":\"广告\",\"image\":\""
                        + System.getProperty("app.server") + "/ad.jpg\",\"landing_url\":\"https://ad.example/land\",\"content_id\":\"c1\"}]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordedRequest ad = server.requestAt("/api/advertise");
        server.request("/ad.jpg");
        String body = ad.getBody().readUtf8();
        assertEquals("POST", ad.getMethod());
        // The ad request is signed and names the open-page space and the screen density.
        assertTrue(body, body.contains("density=") && body.contains("sign=") && body.contains("space_id=newcar_open_page"));

        activity.findViewById(R.id.img_container_main)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        LocalServer.settle(() -> activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
        // The ad's landing_url travels as newADSwitchUri, with flag set to web.
        assertEquals("https://ad.example/land", home.getStringExtra("newADSwitchUri"));
        assertEquals("web", home.getStringExtra("flag"));
    }

    @Test
    public void aSecondLaunchInTheSameProcessAlsoGoesHome() throws Exception {
        // Built from the package's launch intent so that both runs start the splash as a launcher
        // would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Two runs in one process: the second must also reach home after the first splash was
        // fully torn down.
        for (int run = 1; run <= 2; run++) {
            ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class, launch).setup();
            FingerTap.touch(splash.get().findViewById(R.id.splash_container));   // the skip area
            LocalServer.settle(() -> splash.get().isFinishing());
            Intent home = shadowOf(splash.get()).getNextStartedActivity();
            // A missing intent is reported as null under the run number instead of failing on a
            // NullPointerException.
            assertEquals("launch " + run, NewHomeActivity.class.getName(), home == null ? null : home.getComponent().getClassName());
            // Tears the splash down completely before the next run builds a new one.
            splash.pause().stop().destroy();
        }
    }
}
