/*
 * Exercises the coupon picker against a local server that answers coupon_list with two coupons:
 * C1, with an amount off, and C2, of type 1. start opens the picker with C1 as the current coupon
 * and business 3, checks the list request, and waits for three rows: the no-coupon header and the
 * two coupons. Each test then taps a row and checks what the picker returns as its result: the
 * tapped coupon, or, for the header, a bean with an empty id named 不使用优惠券. A user is logged in
 * before each test because the request must carry that user's phone.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.data.MyCouponBean;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a coupon for an order (as PayActivity's coupon row opens it): the unused coupons of the business, the choice returned. */
@RunWith(RobolectricTestRunner.class)
public class SelectCouponActivityTest {
    /**
     * Registered in the rule itself, so every test gets the same two coupons; C2 has no
     * minus_price and is the one labelled 9折.
     */
    @Rule
    public LocalServer server = new LocalServer().answer("/api/lib/util/User_authorized/coupon_list",
            "{\"code\":1,\"msg\":\"\",\"data\":[{\"coupon_id\":\"C1\",\"name\":\"保养立减券\",\"type\":\"2\",\"minus_price\":\"5\",\"end_date\":\"2030-01-01\"},"
                    + "{\"coupon_id\":\"C2\",\"name\":\"维保九折券\",\"type\":\"1\",\"end_date\":\"2030-02-01\"}]}");

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    private SelectCouponActivity start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCouponActivity.class)
                .putExtra("couponID", "C1").putExtra("business", "3");
        SelectCouponActivity activity = Robolectric.buildActivity(SelectCouponActivity.class, intent).setup().get();
        String request = server.request("User_authorized/coupon_list").getBody().readUtf8();
        // The business extra 3 must go out as business_type=3, together with status=1 and the
        // logged-in user's phone.
        assertTrue(request, request.contains("business_type=3") && request.contains("status=1") && request.contains("tel=" + LoggedInUser.TEL));
        // More than two rows means the header and both coupons are present.
        LocalServer.settle(() -> list(activity).getAdapter().getCount() > 2);
        return activity;
    }

    private static ListView list(SelectCouponActivity activity) {
        // The ListView sits inside the RefreshLayout, so it is reached through getListView rather
        // than by its own id.
        return ((RefreshLayout) activity.findViewById(R.id.mLayout)).getListView();
    }

    @Test
    public void marksTheCurrentCouponAndReturnsTheTappedOne() throws Exception {
        SelectCouponActivity activity = start();
        ListView list = list(activity);
        // position 0 is the "不使用优惠券" header
        View current = list.getAdapter().getView(1, null, list);
        assertEquals("保养立减券", ((TextView) current.findViewById(R.id.tvCouponName)).getText().toString());
        // C1 is checked because it matches the couponID extra given in start.
        assertEquals(View.VISIBLE, current.findViewById(R.id.selectedView).getVisibility());

        View other = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, other.findViewById(R.id.selectedView).getVisibility());
        // A coupon row click finishes the activity at once with RESULT_OK, and the result carries
        // the chosen bean under couponBean.
        other.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("C2", ((MyCouponBean) shadowOf(activity).getResultIntent().getSerializableExtra("couponBean")).getCoupon_id());
    }

    @Test
    public void theHeaderReturnsNoCoupon() throws Exception {
        SelectCouponActivity activity = start();
        ListView list = list(activity);
        // The header still returns a bean; its id is the empty string and its name is the header
        // text.
        list.getAdapter().getView(0, null, list).performClick();
        MyCouponBean none = (MyCouponBean) shadowOf(activity).getResultIntent().getSerializableExtra("couponBean");
        assertEquals("", none.getCoupon_id());
        assertEquals("不使用优惠券", none.getName());
    }

    /** The list offers 不使用优惠券 above the coupons (the current one checked, 9折 or the amount off on each), and a finger on it drops the coupon. */
    @Test
    public void aFingerOnNoCouponDropsTheCoupon() throws Exception {
        SelectCouponActivity activity = start();
        View page = activity.getWindow().getDecorView();
        // Waits until the second coupon's name is in the window's view tree, so both rows exist
        // before they are looked up by text.
        LocalServer.settle(() -> ViewTexts.withText(page, "维保九折券") != null);
        // Rows are found by their visible name, and every check is made on the parent of that name
        // view.
        View current = (View) ViewTexts.withText(page, "保养立减券").getParent();
        assertNotNull(((ImageView) current.findViewById(R.id.selectedView)).getDrawable());
        assertNotNull(((ImageView) current.findViewById(R.id.ivRelease)).getDrawable());
        // C2, of type 1, shows the 9折 label.
        assertTrue(((View) ViewTexts.withText(page, "维保九折券").getParent()).findViewById(R.id.tv_90coupon).isShown());
        assertEquals("9折", ((TextView) ((View) ViewTexts.withText(page, "维保九折券").getParent()).findViewById(R.id.tv_90coupon)).getText().toString());

        // Here the header is reached by its text rather than by adapter position, and it is tapped
        // through FingerTap instead of performClick.
        FingerTap.touch(ViewTexts.withText(page, "不使用优惠券"));
        assertTrue(activity.isFinishing());
        MyCouponBean none = (MyCouponBean) shadowOf(activity).getResultIntent().getSerializableExtra("couponBean");
        assertEquals("不使用优惠券", none.getName());
        assertEquals("", none.getCoupon_id());
    }
}
