/*
 * Robolectric tests run AccurateHistoryActivity against canned pricing-order answers for a
 * logged-in user. start builds the screen, waits for the load to finish and gives the list a phone
 * size, so rows can be read by their adapter position. The tests check the list request, the
 * status texts, and that tapping a paid row opens the report while tapping an unpaid row opens
 * payment. They also check that deleting an order shrinks the list to one row, and that an empty
 * answer shows the no-record panel.
 */
package com.brasalor.activity.accuratedingjia;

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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** Pricing orders: the list, opening a paid report or paying an unpaid order, deleting, no orders. */
@RunWith(RobolectricTestRunner.class)
public class AccurateHistoryActivityTest {
    /**
     * The first order has status 2 and shows as 已支付; the second has status 1 and shows as 待支付.
     * params is a JSON string nested inside JSON, escaped twice, so the report extra reads
     * {"model_id":1}.
     */
    private static final String ORDERS = "{\"status\":true,\"data\":["
            + "{\"order_id\":\"P100\",\"model_name\":\"奥迪 A4L 2019款\",\"params\":\"{\\\"model_id\\\":1}\",\"price\":\"9.9\",\"status\":\"2\",\"timestamp\":\"1588291200\"},"
            + "{\"order_id\":\"P200\",\"model_name\":\"大众 朗逸 2017款\",\"params\":\"{\\\"model_id\\\":2}\",\"price\":\"19.9\",\"status\":\"1\",\"timestamp\":\"1588291200\"}]}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        // Data is cleared before logging in, so the user comes only from LoggedInUser.
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    private AccurateHistoryActivity start() {
        AccurateHistoryActivity activity = Robolectric.buildActivity(AccurateHistoryActivity.class).setup().get();
        // viewSub going GONE marks the end of the first order-list load.
        LocalServer.settle(() -> activity.findViewById(R.id.viewSub).getVisibility() == View.GONE);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Gives the list a size so that it lays out rows; findViewHolderForAdapterPosition returns
        // null for rows that have not been laid out.
        FragmentHost.phoneSize(list);
        return activity;
    }

    private static View row(AccurateHistoryActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsOrdersAndOpensTheReportOrThePayment() throws Exception {
        server.answer("/api/inception/order_authorized/pricing_order_list", ORDERS);
        AccurateHistoryActivity activity = start();

        RecordedRequest request = server.request("pricing_order_list");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // The list request asks for page 1 with the c2c merchant type and the logged-in user's
        // phone number.
        assertTrue(body, body.contains("page=1") && body.contains("mch_type=che300_c2c") && body.contains("tel=" + LoggedInUser.TEL));

        View paid = row(activity, 0);
        assertEquals("奥迪 A4L 2019款", ((TextView) paid.findViewById(R.id.model)).getText().toString());
        assertEquals("已支付", ((TextView) paid.findViewById(R.id.status)).getText().toString());
        assertEquals("待支付", ((TextView) row(activity, 1).findViewById(R.id.status)).getText().toString());

        paid.performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccuratePriceActivity.class.getName(), report.getComponent().getClassName());
        // A paid row passes its params string unchanged to the report screen.
        assertEquals("{\"model_id\":1}", report.getStringExtra("params"));

        row(activity, 1).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccurateDingJiaPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("P200", pay.getStringExtra("order_id"));
        // An unpaid row starts payment with its own order id and price.
        assertEquals("19.9", pay.getStringExtra("price"));
    }

    @Test
    public void deletesAnUnpaidOrder() throws Exception {
        server.answer("/api/inception/order_authorized/pricing_order_list", ORDERS);
        server.answer("/api/inception/order_authorized/delete_pricing_order", "{\"status\":true}");
        AccurateHistoryActivity activity = start();

        row(activity, 1).findViewById(R.id.delete).performClick();
        String body = server.request("delete_pricing_order").getBody().readUtf8();
        // The delete request names the order by id in its orders field.
        assertTrue(body, body.contains("orders=P200"));
        // Waits until the adapter drops to one row after the delete answer arrives.
        LocalServer.settle(() -> ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 1);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void showsTheNoRecordPanelForNoOrders() {
        server.answer("/api/inception/order_authorized/pricing_order_list", "{\"status\":true,\"data\":[]}");
        AccurateHistoryActivity activity = start();
        // An empty data array must make the no-record panel visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlNoRecord).getVisibility());
    }
}
