/*
 * Tests the older inspection report list against a local server whose rule answers the report
 * endpoint with an empty array by default; tests that need reports replace that answer.
 * FreshAppManager.reset runs before each test. A guest is sent to login. A logged-in user with no
 * reports sees the empty message and a button to InspectActivity that passes on last_class_name.
 * One served report is shown with its info line, opens in SimpleWebViewActivity and is deleted by
 * its id, and the JSON file under stubs must show mileage and level.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Inspection reports (the older list): the login gate, a report listed, opened and deleted, and the empty state leading to the inspection booking. */
@RunWith(RobolectricTestRunner.class)
public class DetectionHistoryActivityTest {
    /**
     * The default empty answer gives every test a valid report response; answer on the same path
     * replaces it where reports are needed.
     */
    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/Inspect_authorized/inspect_report", "[]");

    @Before
    public void setUp() {
        FreshAppManager.reset();
    }

    @Test
    public void withoutALoginTheLoginScreenOpens() {
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class).setup().get();
        // The redirect to login can come after setup returns, so the test peeks without consuming
        // until an intent appears.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noReportsShowTheEmptyStateWhoseButtonOpensTheBooking() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectionHistoryActivity.class).putExtra("last_class_name", "MineFragment");
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class, intent).setup().get();
        // The first report request must ask for page=1.
        assertTrue(server.request("inspect_report").getBody().readUtf8().contains("page=1"));
        LocalServer.settle(() -> "您还没有检测记录呦".equals(((TextView) activity.findViewById(R.id.tip0)).getText().toString()));
        assertEquals("您还没有检测记录呦", ((TextView) activity.findViewById(R.id.tip0)).getText().toString());

        activity.findViewById(R.id.button_goto).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InspectActivity.class.getName(), next.getComponent().getClassName());
        // The last_class_name extra from the opening intent must be passed on to the booking
        // screen.
        assertEquals("MineFragment", next.getStringExtra("last_class_name"));
    }

    @Test
    public void aReportIsListedOpenedAndDeleted() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The report list and del_report answers are chained on the same server, so the delete
        // later in the test gets a true status.
        server.answer("/api/v284/Inspect_authorized/inspect_report", "[{\"report_id\":\"7\",\"model_name\":\"2018款 奥迪A4L\",\"city_name\":\"南京\","
                + "\"reg_year\":\"2018\",\"reg_month\":\"6\",\"mile\":\"3.5\",\"report_url\":\"http://www.carvalue.example/report/7\"}]")
                .answer("/api/v284/inspect_authorized/del_report", "{\"status\":true}");
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        LocalServer.settle(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2018款 奥迪A4L", ((TextView) row.findViewById(R.id.detect_item_name)).getText().toString());
        // The info line joins city, reg_year-reg_month with 上牌, and mile with 万公里: 南京, 2018, 6 and
        // 3.5 give "南京/2018-6上牌/3.5万公里".
        assertEquals("南京/2018-6上牌/3.5万公里", ((TextView) row.findViewById(R.id.detect_item_info)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("http://www.carvalue.example/report/7", report.getStringExtra("url"));

        // The row's delete button must post report_ids=7, the report_id of the listed report.
        row.findViewById(R.id.deleteButton).performClick();
        assertTrue(server.request("del_report").getBody().readUtf8().contains("report_ids=7"));
    }

    @Test
    public void theStandInsReportsShowTheirMileageAndLevel() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The JSON file is read as UTF-8 from a path relative to the working directory and served
        // as the report list.
        server.answer("/api/v284/Inspect_authorized/inspect_report", new String(Files.readAllBytes(
                Paths.get("stubs/server/data/api/v284/Inspect_authorized/inspect_report.json")), StandardCharsets.UTF_8));
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The first row is taken from laid-out children, so the wait is for a child view rather
        // than for the adapter.
        LocalServer.settle(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        TextView info = row.findViewById(R.id.detect_item_info);
        assertTrue(info.isShown());
        // The pattern fixes the city and register date but accepts any mileage made of digits and
        // dots.
        assertTrue(info.getText().toString(), info.getText().toString().matches("南京/2016-5上牌/[0-9.]+万公里"));
        // The level text in the same row must not be empty.
        assertTrue(((TextView) row.findViewById(R.id.detect_item_level)).getText().length() > 0);
    }
}
