package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brasalor.R;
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

/** J39 pay an order: the first usable coupon lowers the price, Alipay answers unpaid, the result screen offers to pay again. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/lib/util/User_authorized/coupon_list", "{\"code\":1,\"data\":["
                + "{\"coupon_id\":\"C1\",\"name\":\"保养立减券\",\"type\":\"2\",\"minus_price\":\"5\",\"end_date\":\"1893427200\",\"business_type\":\"3\"}]}");
    }

    @After
    public void runPostedWork() {
        // ButterKnife's click debouncer re-enables all clicks through a main-looper post
        LocalServer.settle(0);
    }

    private PayActivity start() throws Exception {
        // as MaintenanceQueryActivity starts it after mtnc_order_create
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("type", "3").putExtra("order_id", "M1").putExtra("money", "19.9").putExtra("vin", "LSVAU2180N2183294");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        String body = server.request("User_authorized/coupon_list").getBody().readUtf8();
        assertTrue(body, body.contains("business_type=3") && body.contains("status=1"));
        LocalServer.settle(() -> "保养立减券".equals(((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString()));
        return activity;
    }

    @Test
    public void paysWithTheFirstCouponAndShowsTheUnpaidResult() throws Exception {
        server.answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{\"out_trade_no\":\"T1\",\"sign\":\"s\"}}");
        PayActivity activity = start();
        assertEquals("保养立减券", ((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString());
        assertEquals("确认支付  ¥14.9", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());

        activity.findViewById(R.id.tv_pay).performClick();
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        assertTrue(body, body.contains("order_type=3") && body.contains("order_id=M1") && body.contains("pay_type=2") && body.contains("coupon_id=C1"));
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(result.getBooleanExtra("result", true));
        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("支付失败", ((TextView) screen.findViewById(R.id.result)).getText().toString());
        screen.findViewById(R.id.tv_pay).performClick();
        assertEquals("rePay", shadowOf(screen).getResultIntent().getStringExtra("do"));
    }

    @Test
    public void theCouponRowOpensTheCouponChoice() throws Exception {
        PayActivity activity = start();
        activity.findViewById(R.id.rl_coupon).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCouponActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1", next.getStringExtra("couponID"));
        assertEquals("3", next.getStringExtra("business"));
    }
}
