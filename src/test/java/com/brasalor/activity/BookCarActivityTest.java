/*
 * Tests BookCarActivity in Robolectric against a LocalServer rule that serves the picker lists the
 * screen loads at start. A logged-in user has the phone prefilled, and submitting posts the
 * contact and buying conditions to buy_car_authorized/add and shows a success toast. With no
 * login, submit starts LoginActivity and hands it the typed phone.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.brasalor.R;
import com.brasalor.data.TwoInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ShownToast;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

/** VIP help-buy: the wanted car and the user's phone go to buy_car_authorized/add; a guest is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class BookCarActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        // The city, level, color and source lists are answered before the activity is built,
        // because it requests them when it opens.
        server.answer("/api/v284/util/city/list_buy_city", CityData.JSON);
        server.answer("/api/v284/util/series/all_series_level", "[{\"id\":\"1\",\"name\":\"轿车\"}]");
        server.answer("/api/v284/util/car/car_color", "[\"白色\"]");
        server.answer("/api/v284/util/car/car_source", "[{\"source_name\":\"人人车\",\"car_source\":\"1\"}]");
    }

    @Test
    public void sendsTheRequestWithTheUsersPhone() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/buy_car_authorized/add", "{\"status\":true}");
        // native:vip_help_buy_service opens it with no extras (type 0)
        BookCarActivity activity = Robolectric.buildActivity(BookCarActivity.class).setup().get();
        // The grid is looked up by a raw numeric resource id rather than an R.id name.
        GridView colors = activity.findViewById(2131230861);
        // The color reply holds one color but the wait is for 2 entries, and 白色 sits at position
        // 1, so one extra entry always comes first.
        LocalServer.settle(() -> colors.getAdapter().getCount() == 2);
        assertEquals("白色", ((TwoInfo) colors.getAdapter().getItem(1)).getMain());
        assertEquals(LoggedInUser.TEL, ((EditText) activity.findViewById(R.id.phone_edit)).getText().toString());

        activity.findViewById(R.id.submit_button).performClick();
        RecordedRequest request = server.request("buy_car_authorized/add");
        assertEquals("POST", request.getMethod());
        // The body is URL-decoded twice before matching, so the Chinese condition text can be
        // compared as plain characters.
        String body = java.net.URLDecoder.decode(java.net.URLDecoder.decode(request.getBody().readUtf8(), "UTF-8"), "UTF-8");
        assertTrue(body, body.contains("contact_tel=" + LoggedInUser.TEL) && body.contains("buy_condition=城市："));
        // The reply is handled asynchronously, so the test polls until the success toast appears.
        LocalServer.settle(() -> "提交成功，稍后请注意您的来电".equals(ShownToast.text()));
        assertEquals("提交成功，稍后请注意您的来电", ShownToast.text());
    }

    @Test
    public void aGuestIsSentToLogInWithTheTypedPhone() {
        BookCarActivity activity = Robolectric.buildActivity(BookCarActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_edit)).setText("13911112222");
        activity.findViewById(R.id.submit_button).performClick();
        // With no login, submit sends no request and instead opens LoginActivity with the phone
        // typed on the screen.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13911112222", login.getStringExtra("phone"));
    }
}
