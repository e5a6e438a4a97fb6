/*
 * Drives the screen that lists the user's cloud inspection reports under Robolectric, with
 * LocalServer answering the report and inspection-city endpoints. Before each test the data loader
 * and inspection caches are reset, city data is loaded, a home city is saved and the city list is
 * answered, so no earlier test's state can answer this test's requests. Each test builds the
 * screen through start() and waits with LocalServer.settle for the background response to reach
 * the views before asserting. After each test the main looper is drained so that posted work does
 * not spill into the next test.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My inspection reports — the report list opening a report page; the empty state offering an inspection; login gate. */
@RunWith(RobolectricTestRunner.class)
public class CloudDetectionHistoryActivityTest {
    /**
     * A fresh local HTTP server runs for each test: answer registers a canned body per path, and
     * request or paths read back what the screen sent.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() throws Exception {
        // Both caches are cleared before anything is loaded, so a login, city list or report kept
        // in process memory by another test cannot stand in for this test's responses.
        FreshDataLoader.reset();
        InspectActivityTest.freshInspectCaches();
        CityData.load(RuntimeEnvironment.getApplication());
        // The home city 南京 is saved before the screen reads it, and the served inspection city
        // list is registered for the screen's own city request.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "HomeLeftTopCityName", "南京");
        server.answer("/api/v284/util/city/list_inspect_city", InspectActivityTest.INSPECT_CITIES);
    }

    @After
    public void idle() {
        // Running the remaining main-looper tasks lets callbacks posted by the activity finish
        // while this test's server and state are still in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create through resume, so the screen's login check and first report request
     * have already started when this returns.
     */
    private CloudDetectionHistoryActivity start() {
        return Robolectric.buildActivity(CloudDetectionHistoryActivity.class,
                new Intent().putExtra("last_class_name", "MineFragment")).setup().get();
    }

    @Test
    public void listsTheReportsAndOpensOne() throws Exception {
        // Login has to come before start(); without it the screen goes to LoginActivity instead of
        // asking for reports, as aGuestIsSentToLogin checks.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/Inspect_authorized/inspect_report", "[{\"report_id\":\"7\",\"model_name\":\"2018款 奥迪A4L\","
                + "\"city_name\":\"南京\",\"reg_year\":\"2018\",\"reg_month\":\"6\",\"image_url\":\"\",\"eval_price\":\"22.5万\","
                + "\"report_time\":\"2024-05-01\",\"report_url\":\"http://www.carvalue.example/report/7\"}]");
        CloudDetectionHistoryActivity activity = start();
        // The recorded POST body is form-encoded; page=1 and a tel equal to the logged-in phone
        // show that the first page was asked for that user.
        String body = server.request("POST", "/api/v284/Inspect_authorized/inspect_report").getBody().readUtf8();
        assertTrue(body, body.contains("page=1"));
        assertTrue(body, body.contains("tel=" + LoggedInUser.TEL));
        // The reply is handled off the main thread, so the count is polled until the adapter holds
        // the single report.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.lv_history)).getAdapter().getCount() == 1);

        ListView list = activity.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());
        // Building row 0 straight from the adapter checks the bound texts without relying on the
        // ListView having laid out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2018款 奥迪A4L", ((TextView) row.findViewById(R.id.tv_model)).getText().toString());
        // The info line joins city_name and reg_year-reg_month: 南京, 2018 and 6 give "南京/2018-6".
        assertEquals("南京/2018-6", ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
        // A click on the row must start SimpleWebViewActivity with the report's report_url as its
        // url extra.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.carvalue.example/report/7", next.getStringExtra("url"));
    }

    @Test
    public void noReportsOfferAnInspectionInAServedCity() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/Inspect_authorized/inspect_report", "[]");
        // the inspection cities as an earlier screen (InspectActivity) leaves them for the process; else the screen's own
        // background load races the empty report list
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).getTestCity();
        CloudDetectionHistoryActivity activity = start();
        // Reading back the report request confirms that the screen asked for reports before the
        // test waits on the empty-state text.
        server.request("Inspect_authorized/inspect_report");
        // An empty JSON array leads to the message "您还没有检测记录呦" in tv_message.
        LocalServer.settle(() -> "您还没有检测记录呦".equals(((TextView) activity.findViewById(R.id.tv_message)).getText().toString()));
        assertEquals("您还没有检测记录呦", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());
        TextView apply = activity.findViewById(R.id.btn_feedback);
        // In the empty state btn_feedback is shown with the words "申请检测", and its click must start
        // CloudInspectActivity.
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("申请检测", apply.getText().toString());
        apply.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudInspectActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLogin() throws Exception {
        // With no login, building the screen alone must leave LoginActivity as the next started
        // activity.
        CloudDetectionHistoryActivity activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
