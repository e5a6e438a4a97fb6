/*
 * Exercises NewBookCarActivity in subscription mode with a logged-in user and a local server that
 * answers the filter's start-up endpoints. The single test starts the screen as the subscription
 * list would and picks a series through a faked CarSelectorActivity result. It then submits and
 * checks the form body of the add request, and that the screen finishes with RESULT_OK.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.CityData;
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

/** New subscription (mode 2): the chosen car is saved through subscribe_authorized/add and the screen returns OK. */
@RunWith(RobolectricTestRunner.class)
public class NewBookCarActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        // Logs a user in before each test, because the add call goes to the subscribe_authorized
        // endpoint.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/util/series/all_series_level", "[{\"id\":\"1\",\"name\":\"轿车\"}]");
        server.answer("/api/v284/util/car/car_color", "[\"白色\"]");
        server.answer("/api/v284/util/car/car_source", "[{\"source_name\":\"人人车\",\"car_source\":\"1\"}]");
        server.answer("/api/v284/util/car/mixed_car_count", "[{\"type\":\"local\",\"count\":\"12\"}]");
    }

    @After
    public void runPostedWork() {
        LocalServer.settle(0); // ButterKnife's click debouncer re-enables clicks through a main-looper post
    }

    @Test
    public void subscribesToTheChosenCar() throws Exception {
        // Answers the add call with success so that the screen can complete.
        server.answer("/api/v284/subscribe_authorized/add", "{\"status\":true,\"first_sub\":false}");
        // as SubscriptionActivity's "新增订阅" starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBookCarActivity.class)
                .putExtra("bookCarActivityType", 2).putExtra("intoBookFlag", "mineInto").putExtra("newSub", true);
        NewBookCarActivity activity = Robolectric.buildActivity(NewBookCarActivity.class, intent).setup().get();
        // Waits until the network hint view is gone before any tap.
        LocalServer.settle(() -> activity.findViewById(R.id.net_hintView).getVisibility() == View.GONE);

        activity.findViewById(R.id.lin_car).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // the picker stops at the series (carSelectLevel 2) and names it under noLimit
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("brandId", 1).putExtra("seriesId", 2).putExtra("brandName", "大众").putExtra("series_name", "朗逸").putExtra("noLimit", "朗逸"));
        // The noLimit extra is the text shown in the car field.
        assertEquals("朗逸", ((TextView) activity.findViewById(R.id.adv_car)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debouncer re-enables clicks through a main-looper post

        activity.findViewById(R.id.text_submit).performClick();
        String body = server.request("subscribe_authorized/add").getBody().readUtf8();
        // Only a brand and a series were chosen, so brandId 1 and seriesId 2 arrive as brand=1 and
        // series=2, and the unset model is sent as model=0.
        assertTrue(body, body.contains("brand=1") && body.contains("series=2") && body.contains("model=0"));
        // Finishing follows the add answer, so the test waits for it instead of asserting at once.
        LocalServer.settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
