/*
 * Hands NotificationRouter.route push maps built by hand, from the application context, and reads
 * the activity it starts. In an OPEN push, action "a" picks the screen and the JSON content "c"
 * fills its extras. A URL_L push depends on the saved user: when logged out it goes to login
 * carrying the push, and when logged in it opens the web page with the user's details added to the
 * URL.
 */
package com.brasalor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brasalor.activity.BookingCarActivity;
import com.brasalor.activity.LoginActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LoggedInUser;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push routing: OPEN tags through MsgActivityMap, URL_L behind the login gate. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRouterTest {
    private Application app;

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the smallest push, a type under "t" plus one field; callers add more keys to the
     * returned map.
     */
    private static HashMap<String, String> push(String t, String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("t", t);
        map.put(key, value);
        return map;
    }

    @Test
    public void openBuyCarEvalOpensTheBookingWithTheCarOfThePush() {
        HashMap<String, String> map = push("OPEN", "a", "C2C_BUY_CAR_EVAL_MSG");
        map.put("c", "{\"brand_id\":\"1\",\"brand_name\":\"宝马\",\"series_id\":\"22\",\"series_name\":\"3系\",\"city_name\":\"南京\"}");
        NotificationRouter.route(app, map, false);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BookingCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3系", next.getStringExtra("series_name"));
        assertEquals("22", next.getStringExtra("series_id"));
        assertEquals("1", next.getStringExtra("brand_id"));
        assertEquals("宝马", next.getStringExtra("brand_name"));
        assertEquals("南京", next.getStringExtra("city_name"));
        // Each car field of the JSON content becomes a string extra of the same name, and
        // "fromNotify" marks the start as coming from a push.
        assertEquals("notify", next.getStringExtra("fromNotify"));
    }

    @Test
    public void urlWithLoginGoesToLoginWithThePushWhenLoggedOut() {
        HashMap<String, String> map = push("URL_L", "u", "http://www.carvalue.example/act.html");
        NotificationRouter.route(app, map, false);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("URL_L", next.getStringExtra("msgType"));
        // The pushed map itself travels as a Serializable extra and compares equal to it, and its
        // type goes along as msgType.
        assertEquals(map, next.getSerializableExtra("map"));
    }

    @Test
    public void urlWithLoginOpensThePageWithTheUserWhenLoggedIn() {
        // Saves a user with id "1" and tel LoggedInUser.TEL, which the opened URL is expected to
        // carry.
        LoggedInUser.logIn(app);
        NotificationRouter.route(app, push("URL_L", "u", "http://www.carvalue.example/act.html"), true);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // Tel becomes the first query parameter, followed by a device_id whose value is not
        // checked; only the prefix and the activity_id=1 ending are asserted.
        assertTrue(url, url.startsWith("http://www.carvalue.example/act.html?tel=" + LoggedInUser.TEL + "&device_id="));
        assertTrue(url, url.endsWith("&activity_id=1"));
    }
}
