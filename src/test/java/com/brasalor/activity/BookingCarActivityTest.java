/*
 * Tests BookingCarActivity in Robolectric with a logged-in user, a loaded city list and a
 * LocalServer rule whose banner reply is refused. submit() opens the screen with the extras a push
 * sends, checks that its rows are on screen and clicks 提交. The tests then check the posted
 * add_booking form, and check that a refusal is shown in a dialog. A link-opened booking with
 * neither brand nor price is stopped by a dialog before anything is sent, and PushedPage checks
 * that rotating a push-opened page opens no home screen.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.PushedPage;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

/** Help-buy booking: the car and city from the push are booked through add_booking; a repeat is refused; from the link, brand or price is asked for. */
@RunWith(RobolectricTestRunner.class)
public class BookingCarActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The banner is answered with status false, so the screen loads without a banner.
        server.answer("/api/v284/car/bookingBuyCarBanner", "{\"status\":false}");
    }

    @After
    public void runPostedWork() {
        LocalServer.settle(0); // ButterKnife's click debouncer re-enables clicks through a main-looper post
    }

    /**
     * Shared by both server tests; it builds the screen from push extras, checks its rows, clicks
     * submit and returns the activity.
     */
    private BookingCarActivity submit() throws Exception {
        // as MsgActivityMap opens it for push C2C_BUY_CAR_EVAL_MSG
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingCarActivity.class)
                .putExtra("brand_id", "4").putExtra("brand_name", "宝马").putExtra("series_id", "5")
                .putExtra("series_name", "3系").putExtra("city_name", "南京");
        BookingCarActivity activity = Robolectric.buildActivity(BookingCarActivity.class, intent).setup().get();
        // the car, price and city rows are on the screen above 提交
        for (int row : new int[] {R.id.lin_car, R.id.lin_carPrice, R.id.lin_city, R.id.submit}) {
            // getGlobalVisibleRect returns false when no part of the view is on screen, so a row
            // pushed off the screen fails here.
            org.junit.Assert.assertTrue(activity.findViewById(row).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        activity.findViewById(R.id.submit).performClick();
        return activity;
    }

    @Test
    public void booksTheCarFromThePush() throws Exception {
        server.answer("/api/lib/buy_car_authorized/add_booking", "{\"status\":true,\"msg\":\"提交成功\"}");
        submit();
        RecordedRequest request = server.request("buy_car_authorized/add_booking");
        assertEquals("POST", request.getMethod());
        // One decoding pass is enough here to read the Chinese series and city names in the body.
        String body = java.net.URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        // 南京 is sent as prov and city 11 from the loaded city list, and the phone comes from the
        // logged-in user.
        assertTrue(body, body.contains("brand=4") && body.contains("series=5") && body.contains("series_name=3系")
                && body.contains("city_name=南京") && body.contains("prov=11") && body.contains("city=11")
                && body.contains("from=android_booking") && body.contains("tel=" + LoggedInUser.TEL));
        LocalServer.settle(() -> "提交成功".equals(ShownToast.text()));
        assertEquals("提交成功", ShownToast.text());
    }

    @Test
    public void aRepeatedBookingIsExplainedInADialog() throws Exception {
        // A status false reply carries its error text, which has to appear in a dialog rather than
        // a toast.
        server.answer("/api/lib/buy_car_authorized/add_booking", "{\"status\":false,\"error\":\"该预约已经提交过了\"}");
        submit();
        // Waits for the request, so the dialog wait starts only after it was sent.
        server.request("buy_car_authorized/add_booking");
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该预约已经提交过了"));
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该预约已经提交过了"));
    }

    @Test
    public void fromTheLinkABookingWithNeitherBrandNorPriceIsNotSent() {
        // Stores a home city name, so the link-opened screen has a city without push extras.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "HomeLeftTopCityName", "南京");
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink("che300://open/native/booking_car", page, "", false);
        BookingCarActivity activity = Robolectric.buildActivity(BookingCarActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.submit).performClick();
        // The dialog appears right on the click, so no settle is needed before reading it.
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("意向品牌和期望价格必须选择其中一项哦~"));
        // The path list is printed as the message, so a failure shows which requests did go out.
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("add_booking")));
    }

    /** Opened from a help-buy push with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        // The extras are given as the push's JSON under its message type, and routed the way a
        // real push would be.
        PushedPage.rotatedOpensNothing(BookingCarActivity.class, PushedPage.routed("C2C_BUY_CAR_EVAL_MSG",
                "{\"brand_id\":\"4\",\"brand_name\":\"宝马\",\"series_id\":\"5\",\"series_name\":\"3系\",\"city_name\":\"南京\"}"));
    }
}
