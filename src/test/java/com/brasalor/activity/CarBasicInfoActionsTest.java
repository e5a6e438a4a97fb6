/*
 * Checks two seller actions on the used-car detail screen, with canned answers in the rule for
 * each endpoint the screen calls. Each test logs a user in on a reset DataLoader, builds the
 * screen through start, which waits until the model name is filled, and settles posted work
 * afterwards. The call test follows the click through the confirm dialog to the logged request and
 * the dial intent; the alert test reads the state request, then switches the alert on and waits
 * for its toast.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ShownToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Used-car detail, the seller actions: calling the seller (logged, then the dialer) and the price-drop alert. */
@RunWith(RobolectricTestRunner.class)
public class CarBasicInfoActionsTest {
    /**
     * The detail's tel holds a comma and a second part, which both the call log and the dial URI
     * must keep.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/app/CarDetail/getInfo/", "{\"success\":{\"id\":\"555\",\"model_name\":\"2015款 宝马3系 320i\","
                    + "\"series_name\":\"宝马3系\",\"brand_name\":\"宝马\",\"price\":12.5,\"eval_price\":11.8,"
                    + "\"tel\":\"4001234567,123\",\"favorite_count\":3,\"cityName\":\"北京\","
                    + "\"new_car_price\":{\"price\":\"25.0\"},\"modelInfo\":{\"level\":\"2\",\"year\":\"2015\",\"gear_type\":\"2\"},\"model_id\":\"3001\","
                    + "\"series_id\":\"66\",\"reg_year\":\"2016\",\"register_date\":\"2016-05-01\",\"mile_age\":\"4.2\","
                    + "\"update_time\":\"2024-01-02\",\"post_time\":\"2024-01-02\",\"source_name\":\"个人\",\"seller_type\":\"1\","
                    + "\"car_desc\":\"一手车\",\"picUrls\":[],\"price_trace\":[],\"prov\":\"1\",\"city\":\"1\"}}")
            .answer("/api/v284/Favorite_authorized/is_collected", "{\"exist\":\"false\"}")
            .answer("/app/EvalResult/getHistoryCarList", "[]")
            .answer("/api/lib/util/car/log_call", "{\"status\":true}")
            .answer("/api/v284/price_notify_authorized/is_open", "{\"status\":false}")
            .answer("/api/v284/price_notify_authorized/open", "{\"status\":true,\"msg\":\"已开启降价提醒\"}");

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void runPostedWork() {
        LocalServer.settle(0);
    }

    private CarBasicInfoActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBasicInfoActivity.class).putExtra("id", "555");
        CarBasicInfoActivity activity = Robolectric.buildActivity(CarBasicInfoActivity.class, intent).setup().get();
        // A non-empty model name is taken as the sign that the detail answer was applied and the
        // screen is ready for clicks.
        LocalServer.settle(() -> ((android.widget.TextView) activity.findViewById(R.id.model_name)).length() > 0);
        return activity;
    }

    @Test
    public void callingTheSellerIsLoggedAndOpensTheDialer() throws Exception {
        CarBasicInfoActivity activity = start();
        // The call button shows a dialog, and its OK button is what the test clicks to go on.
        activity.findViewById(R.id.btn_call).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();

        // The comma in the tel is form-encoded as %2C in the log body, while the dial URI keeps it
        // as it is.
        String body = server.request("POST", "/api/lib/util/car/log_call").getBody().readUtf8();
        assertTrue(body, body.contains("car_id=555") && body.contains("car_tel=4001234567%2C123"));
        // ACTION_DIAL opens the dialer with the number filled in without placing the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567,123", dial.getData().toString());
    }

    @Test
    public void thePriceDropAlertIsReadAndSwitchedOn() throws Exception {
        CarBasicInfoActivity activity = start();
        // Reading the alert's state must send the car id and the logged-in user's phone.
        String state = server.request("price_notify_authorized/is_open").getBody().readUtf8();
        assertTrue(state, state.contains("car_id=555") && state.contains("tel=" + LoggedInUser.TEL));

        com.brasalor.component.CoolSwich alert = activity.findViewById(R.id.switch_notify);
        // Clicking the switch sends the open request; the answer's msg is then shown as a toast,
        // which appears only after the answer is handled, hence the wait.
        alert.performClick();
        String open = server.request("price_notify_authorized/open").getBody().readUtf8();
        assertTrue(open, open.contains("car_id=555"));
        LocalServer.settle(() -> "已开启降价提醒".equals(ShownToast.text()));
        assertEquals("已开启降价提醒", ShownToast.text());
    }
}
