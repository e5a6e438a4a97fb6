/*
 * Tests the maintenance-query screen, which is opened with a VIN extra. start builds the screen,
 * checks that the VIN was sent to check_vin_support, and waits until the tip leaves its loading
 * text. The stubbed check reply then decides what the tip shows and whether submitting reaches
 * mtnc_order_create. A checked VIN leads to an order and a PayActivity intent, while a refused one
 * shows the server's error and starts nothing.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brasalor.R;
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

/** Maintenance query: a checked VIN makes an order that goes to payment; a VIN the server refuses does not. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceQueryActivityTest {
    /**
     * A seventeen-character VIN, passed as the extra and expected back in both request bodies.
     */
    private static final String VIN = "LSVAU2180N2183294";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/lib/util/Eval/order_price", "{\"status\":true,\"data\":\"19.9\"}");
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}");
    }

    private MaintenanceQueryActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceQueryActivity.class).putExtra("vin", VIN);
        MaintenanceQueryActivity activity = Robolectric.buildActivity(MaintenanceQueryActivity.class, intent).setup().get();
        String body = server.request("Eval/check_vin_support").getBody().readUtf8();
        assertTrue(body, body.contains("vin=" + VIN));
        TextView tip = activity.findViewById(R.id.tv_tip);
        // The tip first reads the loading text; any other text means the check reply has been
        // handled.
        LocalServer.settle(() -> !tip.getText().toString().equals("正在查询中，请稍后..."));
        return activity;
    }

    @Test
    public void ordersAQueryForACheckedVinAndOpensPayment() throws Exception {
        server.answer("/api/lib/util/Eval/check_vin_support", "{\"status\":true,\"series_name\":\"大众朗逸\",\"need_engine_no\":false}");
        server.answer("/api/inception/order_authorized/mtnc_order_create", "{\"status\":true,\"data\":{\"order_id\":\"M1\",\"vin\":\"" + VIN + "\",\"price\":\"19.9\"}}");
        server.answer("/api/lib/util/Eval/order_price", "{\"status\":true,\"data\":\"19.9\"}");
        MaintenanceQueryActivity activity = start();
        // A supported VIN puts the reply's series_name into the tip.
        assertEquals("大众朗逸", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());

        // a finger's tap reaches the button only once it is clickable
        assertTrue("submit clickable", activity.findViewById(R.id.query_submit).isClickable());
        // the submit button shows its word on the screen
        assertEquals("查询", ((android.widget.TextView) activity.findViewById(R.id.query_submit)).getText().toString());
        // Wait until the button is actually on screen before clicking it.
        LocalServer.settle(() -> activity.findViewById(R.id.query_submit).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(activity.findViewById(R.id.query_submit).getGlobalVisibleRect(new android.graphics.Rect()));
        activity.findViewById(R.id.query_submit).performClick();
        String body = server.request("mtnc_order_create").getBody().readUtf8();
        assertTrue(body, body.contains("vin=" + VIN));
        // A one-slot array lets the lambda hand the started intent out, because a plain local
        // captured by it would have to be effectively final.
        Intent[] next = new Intent[1];
        // Poll until an activity is started, since that follows the asynchronous order reply.
        LocalServer.settle(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        Intent pay = next[0];
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // type "3" together with the order id and the price taken from the order reply.
        assertEquals("3", pay.getStringExtra("type"));
        assertEquals("M1", pay.getStringExtra("order_id"));
        assertEquals("19.9", pay.getStringExtra("money"));
    }

    @Test
    public void aRefusedVinShowsTheServerErrorAndOrdersNothing() throws Exception {
        server.answer("/api/lib/util/Eval/check_vin_support", "{\"status\":false,\"error\":\"暂不支持该车辆\"}");
        MaintenanceQueryActivity activity = start();
        // status false puts the reply's error text into the tip.
        assertEquals("暂不支持该车辆", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());

        activity.findViewById(R.id.query_submit).performClick();
        // Give the click a short settle before checking that nothing happened.
        LocalServer.settle(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Checked against every recorded path: no order request was made.
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("mtnc_order_create")));
    }
}
