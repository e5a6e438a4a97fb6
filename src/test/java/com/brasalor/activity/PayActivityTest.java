/*
 * Tests the pay screen as it is started after a maintenance order is created. On start it requests
 * the type-3 coupons, preselects the first one and shows the price after that coupon's cut on the
 * pay button. Paying posts order_authorized/pay with the order, the pay type and the coupon, then
 * starts PayResultActivity, whose buttons finish with a do extra of rePay or history. chooseCoupon
 * replays the round trip through the coupon list screen and receiveResult. In the balance-coupon
 * tests, the coupons come from the stub server data file, and choosing the balance coupon switches
 * the payment to pay_type 5 and hides WeChat and Alipay.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay an order: the first usable coupon lowers the price, Alipay answers unpaid, the result screen offers to pay again. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The default answer is one coupon, C1, worth 5 off for business type 3; tests that need
        // the stub file's coupons replace it.
        server.answer("/api/lib/util/User_authorized/coupon_list", "{\"code\":1,\"data\":["
                + "{\"coupon_id\":\"C1\",\"name\":\"保养立减券\",\"type\":\"2\",\"minus_price\":\"5\",\"end_date\":\"1893427200\",\"business_type\":\"3\"}]}");
    }

    @After
    public void runPostedWork() {
        // ButterKnife's click debouncer re-enables all clicks through a main-looper post
        LocalServer.settle(0);
    }

    /**
     * Defaults to the name of the coupon given in the setUp answer.
     */
    private PayActivity start() throws Exception {
        return start("保养立减券");
    }

    /** Started with the coupon list's first coupon preselected, whose name is given. */
    private PayActivity start(String first) throws Exception {
        // as MaintenanceQueryActivity starts it after mtnc_order_create
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("type", "3").putExtra("order_id", "M1").putExtra("money", "19.9").putExtra("vin", "LSVAU2180N2183294");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The coupon request must ask for business type 3 with status 1, matching the order's type
        // extra.
        String body = server.request("User_authorized/coupon_list").getBody().readUtf8();
        assertTrue(body, body.contains("business_type=3") && body.contains("status=1"));
        // start returns only once the first coupon's name is in the coupon row, so callers can
        // read the price straight away.
        LocalServer.settle(() -> first.equals(((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString()));
        return activity;
    }

    @Test
    public void paysWithTheFirstCouponAndShowsTheUnpaidResult() throws Exception {
        server.answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{\"out_trade_no\":\"T1\",\"sign\":\"s\"}}");
        PayActivity activity = start();
        assertEquals("保养立减券", ((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString());
        // The money, 19.9, minus C1's minus_price of 5 gives 14.9, shown after two spaces on the
        // button.
        assertEquals("确认支付  ¥14.9", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());

        activity.findViewById(R.id.tv_pay).performClick();
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        // pay_type=2 is the payment chosen by default here, and C1 is sent as the coupon.
        assertTrue(body, body.contains("order_type=3") && body.contains("order_id=M1") && body.contains("pay_type=2") && body.contains("coupon_id=C1"));
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The default of true makes a missing extra fail as well, so the extra must be present and
        // false.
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
        // The coupon screen receives the current coupon id and the business type.
        assertEquals("C1", next.getStringExtra("couponID"));
        assertEquals("3", next.getStringExtra("business"));
    }

    /** The stand-in's coupons: the maintenance ones are a cut (C1, preselected as the first) and a balance coupon (C6). */
    private static String standInCoupons() throws java.io.IOException {
        // The path is relative, so it resolves against the working directory the tests run in.
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/api/lib/util/User_authorized/coupon_list.json")), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A finger on the coupon row, then on the coupon's word in the list it opens; its choice comes back to the pay screen. */
    private static void chooseCoupon(PayActivity activity, String word) {
        // The coupon row is found by its 选择优惠券 label and tapped through the window; the coupon
        // screen is then built from the exact intent the pay screen started.
        FingerTap.touch(ViewTexts.withText(activity.getWindow().getDecorView(), "选择优惠券"));
        Intent choice = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCouponActivity.class.getName(), choice.getComponent().getClassName());
        SelectCouponActivity list = Robolectric.buildActivity(SelectCouponActivity.class, choice).setup().get();
        View page = list.getWindow().getDecorView();
        // Waits for the list to load by looking for 维保查询抵用券, which must appear even when the word
        // to tap is 不使用优惠券.
        LocalServer.settle(() -> ViewTexts.withText(page, "维保查询抵用券") != null);
        FingerTap.touch(ViewTexts.withText(page, word));
        // Tapping a choice must finish the list; its result code and intent are then handed back
        // to the pay screen as an activity result.
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(choice, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    private static boolean shown(Activity activity, String word) {
        // False both when no view carries the word and when one does but is hidden.
        View view = ViewTexts.withText(activity.getWindow().getDecorView(), word);
        return view != null && view.isShown();
    }

    /** The balance coupon hides the WeChat and Alipay choice (it pays as pay_type 5); no coupon brings them back. */
    @Test
    public void theBalanceCouponHidesWeChatAndAlipay() throws Exception {
        server.answer("/api/lib/util/User_authorized/coupon_list", standInCoupons());
        // The stub file's first maintenance coupon is 保养查询券, so that is the one preselected at
        // start.
        PayActivity activity = start("保养查询券");
        assertTrue(shown(activity, "微信") && shown(activity, "支付宝") && shown(activity, "维保查询价格"));
        // The arrow beside the coupon row must carry an image.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_arrow)).getDrawable());

        chooseCoupon(activity, "维保查询抵用券");
        assertEquals("维保查询抵用券", ((TextView) activity.findViewById(R.id.tv_coupon)).getText().toString());
        assertFalse(shown(activity, "微信"));
        assertFalse(shown(activity, "支付宝"));
        // With the balance coupon chosen, the button shows no amount.
        assertEquals("确认支付", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());

        chooseCoupon(activity, "不使用优惠券");
        assertTrue(shown(activity, "微信") && shown(activity, "支付宝"));
        // Choosing no coupon brings back the full 19.9.
        assertEquals("确认支付  ¥19.9", ((TextView) activity.findViewById(R.id.tv_pay)).getText().toString());
    }

    /** Paid with the balance coupon, the result page shows 支付成功, its words, picture and the way to the orders. */
    @Test
    public void aBalancePaymentShowsItsSuccess() throws Exception {
        server.answer("/api/lib/util/User_authorized/coupon_list", standInCoupons())
                .answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{}}");
        PayActivity activity = start("保养查询券");
        chooseCoupon(activity, "维保查询抵用券");
        FingerTap.touch(activity.findViewById(R.id.tv_pay));
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        // The balance coupon is C6, and it pays as pay_type 5.
        assertTrue(body, body.contains("pay_type=5") && body.contains("coupon_id=C6"));
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        PayResultActivity screen = Robolectric.buildActivity(PayResultActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        for (String word : new String[] {"支付成功", "恭喜您，支付成功啦~", "订单状态可在我的-维保订单中查询", "查看订单"})
            assertTrue(word, shown(screen, word));
        assertTrue(screen.findViewById(R.id.image).isShown());
        assertNotNull(((ImageView) screen.findViewById(R.id.image)).getDrawable());
        // Checks the title's icon1 with the helper from BlankControlsShowTest.
        BlankControlsShowTest.titleIcon(screen, R.id.icon1);
        FingerTap.touch(ViewTexts.withText(screen.getWindow().getDecorView(), "查看订单"));
        // Tapping 查看订单 finishes the screen with do=history.
        assertEquals("history", shadowOf(screen).getResultIntent().getStringExtra("do"));
    }
}
