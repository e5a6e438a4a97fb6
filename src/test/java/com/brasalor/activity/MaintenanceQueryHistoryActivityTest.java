/*
 * Tests the list of maintenance-query orders for a logged-in user. start opens the screen, waits
 * for the list request and for a view with a fixed id to go away. The row helper then lays the
 * list out at phone size so that rows have view holders to inspect and click. The stubbed replies
 * drive each case: two orders with statuses 1 and 4, a delete reply, or an empty array. A last
 * test checks a page opened from a push.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.PushedPage;
import com.brasalor.testing.ShownToast;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Maintenance-query orders: the paged list, paying an unpaid order, deleting one, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceQueryHistoryActivityTest {
    /**
     * The same constant both stubs the list reply and waits for the list request.
     */
    private static final String LIST_PATH = "/api/inception/maintenance_query/maintenance_query_authorized/list";
    /**
     * Two orders: M1 with status "1", expected as unpaid, and M2 with status "4" and a report_url.
     */
    private static final String LIST = "[{\"order_id\":\"M1\",\"vin\":\"LSVAB1234\",\"series_name\":\"朗逸\",\"price\":\"29\","
            + "\"status\":\"1\",\"update_time\":\"2024-01-02 10:00:00\"},"
            + "{\"order_id\":\"M2\",\"vin\":\"LSVCD5678\",\"series_name\":\"速腾\",\"price\":\"29\",\"status\":\"4\","
            + "\"report_url\":\"https://www.pricing.example/report/M2\",\"update_time\":\"2024-01-03 10:00:00\"}]";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void runPostedWork() {
        // Runs work still posted to the looper after each test.
        LocalServer.settle(0);
    }

    private MaintenanceQueryHistoryActivity start() throws Exception {
        // as HomeMineFragment's "维保查询" entry starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceQueryHistoryActivity.class);
        MaintenanceQueryHistoryActivity activity = Robolectric.buildActivity(MaintenanceQueryHistoryActivity.class, intent).setup().get();
        server.request(LIST_PATH);
        // Wait until the view with this id is gone before the list is read.
        LocalServer.settle(() -> activity.findViewById(2131231642).getVisibility() == View.GONE);
        return activity;
    }

    private static View row(MaintenanceQueryHistoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(2131231790);
        // RecyclerView only creates holders for rows it has laid out, so without a size
        // findViewHolderForAdapterPosition would return null.
        FragmentHost.phoneSize(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheOrdersAndAnUnpaidOneGoesToPayment() throws Exception {
        server.answer(LIST_PATH, LIST);
        MaintenanceQueryHistoryActivity activity = start();
        String body = server.request(LIST_PATH).getBody().readUtf8();
        // Page 1 is requested, with the logged-in user's phone as tel.
        assertTrue(body, body.contains("page=1") && body.contains("tel=" + LoggedInUser.TEL));

        View unpaid = row(activity, 0);
        // Status "1" maps to the unpaid text, and status "4" in row 1 maps to the report-ready
        // text.
        assertEquals("待支付", ((TextView) unpaid.findViewById(R.id.text_status)).getText().toString());
        assertEquals("LSVAB1234", ((TextView) unpaid.findViewById(R.id.text_vin)).getText().toString());
        assertEquals("报告已出", ((TextView) row(activity, 1).findViewById(R.id.text_status)).getText().toString());

        // Tapping an unpaid row goes to PayActivity with type "3" and the row's order id, the same
        // extras the query screen sends.
        unpaid.performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3", pay.getStringExtra("type"));
        assertEquals("M1", pay.getStringExtra("order_id"));
    }

    @Test
    public void deletesAnOrderAndDropsItsRow() throws Exception {
        server.answer(LIST_PATH, LIST);
        server.answer("/api/inception/maintenance_query/maintenance_query_authorized/delete", "{\"success\":\"ok\"}");
        MaintenanceQueryHistoryActivity activity = start();

        // A tap on row 0's text_detail sends the delete request for order M1.
        row(activity, 0).findViewById(R.id.text_detail).performClick();
        String body = server.request("maintenance_query_authorized/delete").getBody().readUtf8();
        assertTrue(body, body.contains("orders=M1"));
        // Wait until the adapter count drops from 2 to 1.
        LocalServer.settle(() -> ((RecyclerView) activity.findViewById(2131231790)).getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShownToast.text());
        RecyclerView list = activity.findViewById(2131231790);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyListShowsTheNoRecordView() throws Exception {
        server.answer(LIST_PATH, "[]");
        MaintenanceQueryHistoryActivity activity = start();
        // An empty array makes this view visible.
        assertEquals(View.VISIBLE, activity.findViewById(2131231846).getVisibility());
    }

    /** The orders page opened from a push with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        PushedPage.rotatedOpensNothing(MaintenanceQueryHistoryActivity.class, PushedPage.routed("C2C_MTA_QUERY_HIS_OUT", null));
    }
}
