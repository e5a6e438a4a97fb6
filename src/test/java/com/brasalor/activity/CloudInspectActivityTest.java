/*
 * Tests the cloud inspection screen under Robolectric against a local server. applyFromCarDetail
 * is the shared path: it opens the screen as a car's detail page would, with car_id 321, taps
 * bt_submit1, checks the confirmation dialog's text and presses its ok button, draining the main
 * looper after each step so that dialogs and clicks are handled. The three tests that use it
 * differ only in login state and the canned inspect/add answer: a true status must bring the
 * success dialog, a false one the hourly-limit toast, and a guest must reach login with no add
 * request sent. The last test opens the screen through the app's link handler and checks its local
 * HTML page and its buttons.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cloud inspection: its local page and apply buttons on the first open; from a car's detail — confirm, inspect/add with the user's phone and the car; login gate; refused request. */
@RunWith(RobolectricTestRunner.class)
public class CloudInspectActivityTest {
    /**
     * Gives each test its own local server, whose canned answers and recorded requests are read by
     * the tests below.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        // The car detail screen's city is stored before any test opens the screen, because the add
        // request sends a city field along with the car.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "CarBasicInfoActivityCity", "苏州");
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CloudInspectActivity applyFromCarDetail() {
        CloudInspectActivity activity = Robolectric.buildActivity(CloudInspectActivity.class,
                new Intent().putExtra("last_class_name", "CarBasicInfoActivity").putExtra("car_id", "321")).setup().get();
        // The first apply button only raises a confirmation dialog; nothing is sent until the
        // dialog's ok is pressed.
        activity.findViewById(R.id.bt_submit1).performClick();
        // Idling lets the dialog be shown before ShadowDialog.getLatestDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ViewTexts.texts(confirm.getWindow().getDecorView()).contains("您正在申请事故排除检测，是否继续申请？"));
        // Pressing ok is the step that either sends the add request or, with no login, opens the
        // login screen.
        confirm.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sendsTheAccidentInspectionForTheCar() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/inspect/add", "{\"status\":true}");
        applyFromCarDetail();
        // The body must carry inspect_type=1, the city, the logged-in phone as contact_tel, car_id
        // 321 from the extra, and source=android_car_detail for an entry from a car's detail.
        String body = server.request("POST", "/api/v284/inspect/add").getBody().readUtf8();
        assertTrue(body, body.contains("inspect_type=1"));
        assertTrue(body, body.contains("city=125"));
        assertTrue(body, body.contains("contact_tel=" + LoggedInUser.TEL));
        assertTrue(body, body.contains("car_id=321"));
        assertTrue(body, body.contains("source=android_car_detail"));
        // The confirmation stays the latest dialog until the reply arrives, so the test polls
        // until the success dialog replaces it.
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请成功，请等待客服人员致电"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(ViewTexts.texts(result.getWindow().getDecorView()).contains("申请成功，请等待客服人员致电"));
    }

    @Test
    public void aRefusedRequestTellsTheHourlyLimit() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/inspect/add", "{\"status\":false}");
        applyFromCarDetail();
        server.request("/api/v284/inspect/add");
        // A false status shows the toast "您1小时内只能申请5次，请稍后再试" instead of the success dialog.
        LocalServer.settle(() -> "您1小时内只能申请5次，请稍后再试".equals(ShownToast.text()));
        assertEquals("您1小时内只能申请5次，请稍后再试", ShownToast.text());
    }

    @Test
    public void aGuestIsSentToLogin() throws Exception {
        // Without a login, pressing ok in the confirmation must start LoginActivity.
        CloudInspectActivity activity = applyFromCarDetail();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The fixed wait gives a stray add request time to reach the server before the test checks
        // that no recorded path contains inspect/add.
        LocalServer.settle(100);
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("inspect/add")));
    }

    @Test
    public void theFirstOpenShowsThePageAndTheApplyButtonsWithTheirWords() {
        // The storage permissions let the first open unpack the HTML bundle into the html folder
        // before the page is loaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the home's link native:car_inspect, on a fresh install (the HTML bundle not yet unpacked)
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // openLink only records the started intent on the home activity; the inspection screen is
        // then built from that same intent.
        CommonUtils.openLink("che300://open/native/car_inspect", home, "", false);
        CloudInspectActivity activity = Robolectric.buildActivity(CloudInspectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        String page = "file:///" + new File(AppManager.getHtmlDir(), "cloud_detection.html").getAbsolutePath();
        WebView webView = activity.findViewById(R.id.webView);
        // The URL is polled because the page can load only after the bundle has been unpacked.
        LocalServer.settle(() -> page.equals(webView.getUrl()));
        assertEquals(page, webView.getUrl());

        View root = activity.getWindow().getDecorView();
        View reload = ViewTexts.withText(root, "重新加载");
        assertTrue("no 重新加载", reload == null || !reload.isShown());
        assertTrue(ViewTexts.withText(root, "车辆全面检测").isShown());
        // titleIcon looks up icon1 in the title as the single back control; the separate back and
        // buttonLeft controls must both stay hidden.
        BlankControlsShowTest.titleIcon(activity, R.id.icon1);   // the one back
        assertFalse(activity.findViewById(R.id.back).isShown() || activity.findViewById(R.id.buttonLeft).isShown());
        // Tapping "申请" on the page must raise the same confirmation dialog as bt_submit1.
        FingerTap.touch(ViewTexts.withText(root, "申请"));
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您正在申请事故排除检测，是否继续申请？"));
    }
}
