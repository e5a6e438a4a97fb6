/*
 * Tests the used-car detail screen against canned answers for the detail, favourite-state and
 * favourite-add endpoints. start builds the screen for car 555 and waits until the model name is
 * filled; each test then reads views or taps and inspects the intent the screen starts. They cover
 * the shown detail and adding a favourite, the deal-history parameters, the hidden expand bar, the
 * login screen when no user is logged in, and a rotation of a screen opened from a push link.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.PushedPage;
import com.brasalor.testing.ViewTexts;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A used car's detail is loaded and shown (a car without tags shows no expand bar); a logged-in user adds it to the favourites. */
@RunWith(RobolectricTestRunner.class)
public class CarBasicInfoActivityTest {
    /**
     * Price 12.5 and favorite_count 3 are what the first test reads back, and register_date
     * supplies the year and month the history test checks.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/app/CarDetail/getInfo/", "{\"success\":{\"id\":\"555\",\"model_name\":\"2015款 宝马3系 320i\","
                    + "\"series_name\":\"宝马3系\",\"brand_name\":\"宝马\",\"price\":12.5,\"eval_price\":11.8,"
                    + "\"tel\":\"01088886666\",\"favorite_count\":3,\"cityName\":\"北京\","
                    + "\"new_car_price\":{\"price\":\"25.0\"},\"modelInfo\":{\"level\":\"2\",\"year\":\"2015\"},\"model_id\":\"3001\","
                    + "\"series_id\":\"66\",\"reg_year\":\"2016\",\"register_date\":\"2016-05-01\",\"mile_age\":\"4.2\","
                    + "\"update_time\":\"2024-01-02\",\"post_time\":\"2024-01-02\",\"source_name\":\"个人\",\"seller_type\":\"1\","
                    + "\"car_desc\":\"一手车\",\"picUrls\":[],\"price_trace\":[],\"prov\":\"1\",\"city\":\"1\"}}")
            .answer("/api/v284/Favorite_authorized/is_collected", "{\"exist\":\"false\"}")
            .answer("/api/v284/favorite_authorized/add", "{\"status\":true,\"message\":\"ok\"}");

    private CarBasicInfoActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarBasicInfoActivity.class).putExtra("id", "555");
        CarBasicInfoActivity activity = Robolectric.buildActivity(CarBasicInfoActivity.class, intent).setup().get();
        LocalServer.settle(() -> ((TextView) activity.findViewById(R.id.model_name)).length() > 0);
        return activity;
    }

    @Test
    public void showsTheCarAndAddsItToTheFavourites() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        CarBasicInfoActivity activity = start();
        // The detail is fetched with GET at a path that ends in the car id from the intent extra.
        assertEquals("GET", server.request("/app/CarDetail/getInfo/555").getMethod());
        assertEquals("2015款 宝马3系 320i", ((TextView) activity.findViewById(R.id.model_name)).getText().toString());
        // The price is shown with two decimals and the 万 unit: 12.5 becomes 12.50万.
        assertEquals("12.50万", ((TextView) activity.findViewById(R.id.price)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.favorite_count)).getText().toString());

        activity.findViewById(R.id.btn_favorite).performClick();
        // The count goes from 3 to 4 only after the add answer is handled, so the test waits
        // before reading the request.
        LocalServer.settle(() -> "4".equals(((TextView) activity.findViewById(R.id.favorite_count)).getText().toString()));
        RecordedRequest add = server.request("POST", "favorite_authorized/add");
        String body = add.getBody().readUtf8();
        // The add body names the car by carId and passes the detail's tel as car_tel.
        assertTrue(body, body.contains("carId=555") && body.contains("car_tel=01088886666"));
        assertEquals("4", ((TextView) activity.findViewById(R.id.favorite_count)).getText().toString());

        activity.findViewById(R.id.tip_button).performClick();
        // The tip button starts TipActivity carrying the car id as carId.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("555", report.getStringExtra("carId"));
    }

    @Test
    public void theDealHistoryAsksForTheYearAndMonthOfRegistration() throws Exception {
        org.json.JSONArray records = new org.json.JSONArray(BrowseHistoryActivityTest.standIn("app/EvalResult/getHistoryCarList.json"));
        // n is read once before the loop, so appending doesn't extend it: an array of k records
        // becomes 2k.
        for (int i = 0, n = records.length(); i < n; i++) records.put(records.get(i));   // past five records the row shows
        server.answer("/app/EvalResult/getHistoryCarList", records.toString());
        CarBasicInfoActivity activity = start();
        View root = activity.getWindow().getDecorView();
        LocalServer.settle(() -> ViewTexts.withText(root, "历史成交记录").isShown());
        // Tapping the label starts the history screen with its query as a JSON string in the
        // params extra.
        com.brasalor.testing.FingerTap.word(root, "历史成交记录");
        Intent history = shadowOf(activity).getNextStartedActivity();
        org.json.JSONObject params = new org.json.JSONObject(history.getStringExtra("params"));
        // The registration date in the detail answer gives regYear 2016 and regMonth 05, with the
        // month's leading zero kept.
        assertEquals("2016", params.getString("regYear"));
        assertEquals("05", params.getString("regMonth"));
    }

    @Test
    public void aCarWithoutTagsShowsNoExpandBar() {
        // withText may return null, so the check passes whether the label is absent or present but
        // hidden.
        View expand = ViewTexts.withText(start().getWindow().getDecorView(), "展开全部");
        assertFalse("展开全部 shows for a car with no tags", expand != null && expand.isShown());
    }

    @Test
    public void favouriteWithoutLoginOpensTheLogin() {
        CarBasicInfoActivity activity = start();
        activity.findViewById(R.id.btn_favorite).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A car detail a push's link opens with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        server.answer("/api/v284/util/car/view_history_cars", "[{\"id\":\"555\"}]");
        // PushedPage.linked returns the intent the link started, which must target the detail
        // screen.
        Intent opened = PushedPage.linked("che300://open/native/car_detail/555");
        assertEquals(CarBasicInfoActivity.class.getName(), opened.getComponent().getClassName());
        PushedPage.rotatedOpensNothing(CarBasicInfoActivity.class, opened);
    }
}
