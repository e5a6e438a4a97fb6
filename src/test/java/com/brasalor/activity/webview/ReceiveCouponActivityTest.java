/*
 * Two checks of the coupon page. In the first, the page's getCouponJS.login is called by
 * reflection with a success url and an activity id. The test then checks that the claim request
 * posts that id with the logged-in phone number, and that the success page opens with the phone
 * appended to its url. The second test checks that CommonUtils.openLink sends a coupons link to
 * ReceiveCouponActivity, and that the activity's web view loads that whole address with
 * che300_wap=android added.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.util.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Claiming a campaign coupon: the page's getCouponJS.login claims it and opens the success page. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveCouponActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void claimsTheCouponAndOpensTheSuccessPage() throws Exception {
        // code 1 with empty data is the answer the claim is expected to accept before it moves on
        // to the success page.
        server.answer("/api/lib/Coupon_activity/receive_coupon", "{\"code\":1,\"msg\":\"\",\"data\":{}}");
        // as CommonUtils.openLink opens a coupon link
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveCouponActivity.class)
                .putExtra("success_url", "https://www.carvalue.example/coupons/coupons?id=1");
        ReceiveCouponActivity activity = Robolectric.buildActivity(ReceiveCouponActivity.class, intent).setup().get();

        WebView webView = find(activity.getWindow().getDecorView());
        // The bridge is fetched by the name the page calls it by; its class is not named here.
        Object bridge = shadowOf(webView).getJavascriptInterface("getCouponJS");
        // login is looked up on the object's runtime class and made accessible, so its declared
        // visibility does not matter to the test.
        java.lang.reflect.Method login = bridge.getClass().getDeclaredMethod("login", String.class, String.class);
        login.setAccessible(true);
        login.invoke(bridge, "https://www.carvalue.example/coupons/success?id=1", "A7");

        // The server records the request, so the test checks what was actually sent: the activity
        // id and the logged-in user's phone.
        String body = server.request("Coupon_activity/receive_coupon").getBody().readUtf8();
        assertTrue(body, body.contains("activity_id=A7") && body.contains("tel=" + LoggedInUser.TEL));
        // The success page starts only after the server has answered, so the test waits until an
        // intent is queued.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiveCouponSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The phone is appended with &, because the given success url already has a query.
        assertEquals("https://www.carvalue.example/coupons/success?id=1&tel=" + LoggedInUser.TEL, success.getStringExtra("success_url"));
    }

    @Test
    public void aCouponLinkOpensTheWholeAddress() {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String link = System.getProperty("app.server") + "/coupons/coupons?id=1";
        // A coupons link on the app's server is matched by path, so openLink starts the coupon
        // screen rather than a plain web view.
        CommonUtils.openLink(link, page, "", false);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ReceiveCouponActivity.class.getName(), opened.getComponent().getClassName());
        // created only: once started, the page's onStart script is the last thing loaded
        ReceiveCouponActivity activity = Robolectric.buildActivity(ReceiveCouponActivity.class, opened).create().get();
        // The loaded url is the full link, id included, with che300_wap=android appended after its
        // query.
        assertEquals(link + "&che300_wap=android", shadowOf(find(activity.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search over the view tree, returning the first WebView found, or null if there
     * is none.
     */
    private static WebView find(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
