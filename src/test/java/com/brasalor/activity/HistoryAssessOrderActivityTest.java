/*
 * Tests the vehicle-history order list. A ready report opens in a web view with the user's phone
 * appended, and an unpaid order starts payment. Scrolling past the end loads page 2, and a pay
 * result broadcast reloads the list from page 1. A rotation of the page opened from a push starts
 * no home screen. Each test sets its own answers on the server, and a user is logged in before
 * each one.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.umengsocial.BroadcastManager;
import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.PushedPage;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Vehicle-history orders: a ready report opens with the user's phone appended, an unpaid order goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAssessOrderActivityTest {
    /**
     * There are no default answers, so each test stubs get_order_list itself.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensAReadyReportAndPaysAnUnpaidOrder() throws Exception {
        // Order H1 has status 4 and a report_url. Order H2 has status 1 and an empty report_url.
        server.answer("/api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list", "["
                + "{\"order_id\":\"H1\",\"vin\":\"LSVAU2180N2183294\",\"model_name\":\"大众 朗逸\",\"price\":\"29\",\"status\":\"4\",\"report_url\":\"http://report.example/r?id=H1\",\"update_time\":\"1588291200\"},"
                + "{\"order_id\":\"H2\",\"vin\":\"LFV2A21K8D4000001\",\"model_name\":\"奥迪 A4L\",\"price\":\"29\",\"status\":\"1\",\"report_url\":\"\",\"update_time\":\"1588291200\"}]");
        HistoryAssessOrderActivity activity = Robolectric.buildActivity(HistoryAssessOrderActivity.class).setup().get();
        // The first load asks for page 1.
        String body = server.request("vehicle_history_query_authorized/get_order_list").getBody().readUtf8();
        assertTrue(body, body.contains("page=1"));
        LocalServer.settle(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 2);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // with orders in, the no-record words are not on the screen
        assertFalse(activity.findViewById(R.id.tv_main).isShown());
        // Giving the list a phone-sized frame lets holders for positions 0 and 1 be bound, so
        // findViewHolderForAdapterPosition finds them.
        FragmentHost.phoneSize(list);

        View ready = list.findViewHolderForAdapterPosition(0).itemView;
        // Status 4 shows as 报告已出.
        assertEquals("报告已出", ((TextView) ready.findViewById(R.id.car_history_status)).getText().toString());
        assertEquals("大众 朗逸", ((TextView) ready.findViewById(R.id.car_history_title)).getText().toString());
        ready.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), report.getComponent().getClassName());
        // Since the report URL already has a query string, the phone is appended with &tel= and
        // the logged-in user's TEL.
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").startsWith("http://report.example/r?id=H1&tel=" + LoggedInUser.TEL));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // An unpaid order starts PayActivity with type 7 and its own order id.
        assertEquals("7", pay.getStringExtra("type"));
        assertEquals("H2", pay.getStringExtra("order_id"));
    }

    @Test
    public void afterPayingTheListIsReloadedFromPageOne() throws Exception {
        String orders = "/api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list";
        String pageOne = "[{\"order_id\":\"H1\",\"model_name\":\"大众 朗逸\",\"status\":\"4\",\"update_time\":\"1588291200\"},"
                + "{\"order_id\":\"H2\",\"model_name\":\"奥迪 A4L\",\"status\":\"1\",\"update_time\":\"1588291200\"}]";
        server.answer(orders, pageOne);
        HistoryAssessOrderActivity activity = Robolectric.buildActivity(HistoryAssessOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        LocalServer.settle(() -> list.getAdapter().getItemCount() == 2);
        // a finger pushes the list up at its end: page 2 is asked for
        server.answer(orders, "[{\"order_id\":\"H3\",\"model_name\":\"宝马 3系\",\"status\":\"4\",\"update_time\":\"1588291200\"}]");
        // Dragging up 200 px at the end of the list asks for the next page, and the one-order
        // answer is appended to make 3 items.
        FingerTap.drag(list, 0, -200);
        LocalServer.settle(() -> list.getAdapter().getItemCount() == 3);
        // The last request must be for page 2.
        assertTrue(server.lastRequest("get_order_list").getBody().readUtf8().contains("page=2"));

        // The reload answer is page one with H2 now paid, so the list has two orders again.
        server.answer(orders, pageOne.replace("\"status\":\"1\"", "\"status\":\"4\""));
        // A PAY_RESULT broadcast carrying true makes the list reload from page one.
        BroadcastManager.getInstance(activity).sendBroadcast("PAY_RESULT", true);
        // The count leaving 3 shows the two reloaded orders replaced the three, rather than being
        // appended.
        LocalServer.settle(() -> list.getAdapter().getItemCount() != 3);
        String body = server.lastRequest("get_order_list").getBody().readUtf8();
        assertTrue(body, body.contains("page=1"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The orders page opened from a push with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        // The page is routed from a push with the C2C_VH_HIS_OUT key and no extra data.
        PushedPage.rotatedOpensNothing(HistoryAssessOrderActivity.class, PushedPage.routed("C2C_VH_HIS_OUT", null));
    }
}
