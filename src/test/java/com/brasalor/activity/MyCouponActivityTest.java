/*
 * Checks the coupon screen against a local server and after a push-opened launch. The list test
 * answers the coupon list with one maintenance coupon and checks the POST body. It then searches
 * the list's adapter for the first row carrying a coupon name and taps it to reach the maintenance
 * query. The rotation test takes the controller from PushedPage after a rotation and destroys the
 * page to see what it starts. find walks a view tree for the first view of a given type.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.FingerTap;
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
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

/** My coupons: the unused tab lists the user's coupons, and a maintenance coupon leads to the query. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        // Each test starts from a reset loader and a logged-in user, whose tel the list request
        // must carry.
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsUnusedCouponsAndUsesAMaintenanceCoupon() throws Exception {
        server.answer("/api/lib/util/User_authorized/coupon_list", "{\"code\":1,\"msg\":\"\",\"data\":["
                + "{\"coupon_id\":\"C1\",\"name\":\"保养查询券\",\"type\":\"2\",\"minus_price\":\"10\",\"end_date\":\"1893427200\",\"business_type\":\"3\"}]}");
        MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();

        RecordedRequest request = server.request("User_authorized/coupon_list");
        assertEquals("POST", request.getMethod());
        String query = request.getBody().readUtf8();
        assertTrue(query, query.contains("status=1") && query.contains("page=1") && query.contains("tel=" + LoggedInUser.TEL));
        // The answer holds one coupon, yet settle waits for a count above one, so the adapter has
        // entries besides the coupon row. The loop below skips those by looking for
        // coupon_name_text.
        LocalServer.settle(() -> find(activity.getWindow().getDecorView(), ListView.class).getAdapter().getCount() > 1);

        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        View row = null;
        // Stops at the first view that has a coupon name. Each view is built fresh, because
        // getView gets no view to recycle.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(R.id.coupon_name_text) != null) row = v;
        }
        assertEquals("保养查询券", ((TextView) row.findViewById(R.id.coupon_name_text)).getText().toString());
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintenanceQueryActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opened from a coupon push with no home screen open: a rotation keeps the page, and only leaving it opens the home screen. */
    @Test
    public void aRotationOfAPageOpenedFromAPushOpensNoHomeScreen() {
        ActivityController<MyCouponActivity> page = PushedPage.rotatedOpensNothing(MyCouponActivity.class, PushedPage.routed("USER_COUPON", null));
        page.visible();   // the page made again in its new window

        FingerTap.touch(page.get().findViewById(R.id.icon1));
        // Leaving the page means pausing, stopping and destroying it; only after that must
        // NaviActivity be the next started activity.
        page.pause().stop().destroy();
        assertEquals(NaviActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first: the root is checked before its children, and the first match in child order
     * wins. Returns null when no view in the tree has the type.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
