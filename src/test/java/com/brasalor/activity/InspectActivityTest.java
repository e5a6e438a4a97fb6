/*
 * Tests inspection booking. The tests check the fee table, the article list, the request sent with
 * the home city and the phone, and the refusal of a short phone. Both tests use start(), which
 * waits until the city, fee and article answers have filled the screen. Static caches of cities
 * and fees are cleared before each test so that those requests go out again.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Inspection booking — fee table, inspection articles, the request sent with city and phone; the phone rule. */
@RunWith(RobolectricTestRunner.class)
public class InspectActivityTest {
    /**
     * One province, 江苏, id 11, holding one city, 南京, id 11. That city id is the one the request
     * must carry.
     */
    static final String INSPECT_CITIES = "{\"initial\":[\"J\"],\"provinces\":{\"J\":[{\"prov_id\":11,\"prov_name\":\"江苏\",\"city_list\":["
            + "{\"city_id\":11,\"city_name\":\"南京\",\"initial\":\"N\"}]}]}}";

    @Rule
    public LocalServer server = new LocalServer();

    /** The inspection cities and fees are kept for the process: a fresh app start has neither. */
    static void freshInspectCaches() throws Exception {
        // Both caches are static, so they are set to null through reflection. Otherwise an earlier
        // test's lists would be reused and the requests start() awaits would not be made.
        java.lang.reflect.Field cities = DataLoader.class.getDeclaredField("inspectEnabledCityList_");
        cities.setAccessible(true);
        cities.set(null, null);
        java.lang.reflect.Field fees = InspectActivity.class.getDeclaredField("inspectFees");
        fees.setAccessible(true);
        fees.set(null, null);
    }

    @Before
    public void freshApp() throws Exception {
        FreshDataLoader.reset();
        freshInspectCaches();
        CityData.load(RuntimeEnvironment.getApplication());
        // The saved home city 南京 is what the screen shows and sends.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "HomeLeftTopCityName", "南京");
        // Three articles are answered, but the article list is expected to hold two of them.
        server.answer("/api/v284/util/city/list_inspect_city", INSPECT_CITIES)
                .answer("/api/v284/inspect/fee", "[{\"fee\":\"199\",\"unit\":\"次\",\"label\":\"全车检测\"},{\"fee\":\"99\",\"unit\":\"次\",\"label\":\"基础检测\"}]")
                .answer("/api/v284/article", "{\"articles\":["
                        + "{\"id\":\"1\",\"url\":\"http://www.carvalue.example/a/1\",\"title\":\"检测须知\",\"pic_url\":\"\",\"post_date\":\"2024-05-01\",\"visit_times\":\"9\"},"
                        + "{\"id\":\"2\",\"url\":\"http://www.carvalue.example/a/2\",\"title\":\"事故车鉴别\",\"pic_url\":\"\",\"post_date\":\"2024-05-02\",\"visit_times\":\"3\"},"
                        + "{\"id\":\"3\",\"url\":\"http://www.carvalue.example/a/3\",\"title\":\"第三篇\",\"pic_url\":\"\",\"post_date\":\"2024-05-03\",\"visit_times\":\"1\"}]}")
                .answer("/api/v284/inspect/add", "{\"status\":true}");
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InspectActivity start() throws Exception {
        // The intent names HomeFragment as the page the user came from.
        InspectActivity activity = Robolectric.buildActivity(InspectActivity.class,
                new Intent().putExtra("last_class_name", "HomeFragment")).setup().get();
        server.request("util/city/list_inspect_city");
        server.request("/api/v284/article");
        // The screen is ready when two articles and at least one fee are listed and the city text
        // is filled.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.lv_article)).getAdapter().getCount() == 2 && ((ListView) activity.findViewById(R.id.lv_inspect_service)).getAdapter().getCount() > 0
                && ((TextView) activity.findViewById(R.id.tv_inspect_city)).length() > 0);
        return activity;
    }

    @Test
    public void sendsTheInspectionRequestForTheHomeCity() throws Exception {
        InspectActivity activity = start();
        // The article request is a GET asking for page 1 of category 2.
        assertTrue(server.request("GET", "/api/v284/article").getPath().contains("page=1&category=2"));
        assertEquals("南京", ((TextView) activity.findViewById(R.id.tv_inspect_city)).getText().toString());
        ListView fees = activity.findViewById(R.id.lv_inspect_service);
        // The adapter builds a row directly, so the first fee can be checked without layout.
        View fee = fees.getAdapter().getView(0, null, fees);
        assertEquals("199", ((TextView) fee.findViewById(R.id.fee)).getText().toString());
        assertEquals("全车检测", ((TextView) fee.findViewById(R.id.label)).getText().toString());
        // Child views appear only after layout, so the test waits for both fee rows to be on
        // screen.
        LocalServer.settle(() -> fees.getChildCount() == 2);
        assertEquals("fee rows on the screen", 2, fees.getChildCount());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_article)).getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.et_phone_num)).setText("13912345678");
        activity.findViewById(R.id.tv_submit).performClick();
        String body = server.request("POST", "/api/v284/inspect/add").getBody().readUtf8();
        // The city is sent as its id 11, not its name.
        assertTrue(body, body.contains("city=11"));
        assertTrue(body, body.contains("contact_tel=13912345678"));
        assertTrue(body, body.contains("source=android_inspect"));
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请成功"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(ViewTexts.texts(dialog.getWindow().getDecorView()).contains("申请成功"));
    }

    @Test
    public void aShortPhoneIsRefused() throws Exception {
        InspectActivity activity = start();
        ((EditText) activity.findViewById(R.id.et_phone_num)).setText("1391234");
        activity.findViewById(R.id.tv_submit).performClick();
        // Nothing is awaited on the server here, so a fixed settle gives the screen time to react.
        LocalServer.settle(200);
        assertEquals("请输入11位手机号", ShownToast.text());
        // A phone of 7 digits is refused with a toast, and no inspect/add request goes out.
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("inspect/add")));
    }
}
