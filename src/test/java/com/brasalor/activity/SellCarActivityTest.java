/*
 * Tests the sell-car form against a local server. Setup logs a user in, loads city data, and
 * answers the sale city list and the city's channel list with one platform. start opens the form
 * with a car as the pricing report passes it, carrying ids and city but no brand or series names,
 * and waits for the channel grid. One test picks a brand and series through the car selector,
 * submits, and checks the posted fields and the success page. Another submits without a pick, and
 * a third checks recreation of a page opened from a push.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.webview.SellCarSuccessActivity;
import com.brasalor.data.SellCarInfo;
import com.brasalor.testing.CityData;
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

import okhttp3.mockwebserver.RecordedRequest;

/** Sell my car: the car from a pricing report, the city's platforms, the phone, submitted to sale_car/add. */
@RunWith(RobolectricTestRunner.class)
public class SellCarActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/util/city/list_sale_city", CityData.JSON);
        // A single channel, 人人车, so the submitted sell_channels holds exactly that name.
        server.answer("/api/v284/sale_car_channel/find_by_city", "[{\"channel_name\":\"人人车\",\"alias_name\":\"renren\",\"channel_desc\":\"\",\"platform_desc\":\"\","
                + "\"choose_times\":\"1\",\"cash_return\":\"0\",\"channel_type\":\"1\",\"car_mile\":\"0\",\"car_age\":\"0\",\"special_tags_str\":\"\",\"logo\":\"\"}]");
    }

    private SellCarActivity start() throws Exception {
        // as the pricing report's "卖车" gives it (AccuratePriceActivity): ids, city, date, no names
        SellCarInfo car = new SellCarInfo();
        car.setBrandId(1);
        car.setSeriesId(2);
        car.setModelId(3);
        car.setCityId(11);
        car.setCityName("南京");
        car.setRegDate("2018-5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellCarActivity.class)
                .putExtra("sellCarInfo", car).putExtra("eval", true);
        SellCarActivity activity = Robolectric.buildActivity(SellCarActivity.class, intent).setup().get();
        // The channel list must have been requested before the grid can fill.
        server.request("sale_car_channel/find_by_city");
        LocalServer.settle(() -> ((android.widget.GridView) activity.findViewById(R.id.gv_channel)).getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void submitsTheCarAndOpensTheSuccessPage() throws Exception {
        server.answer("/api/v284/sale_car/add", "{\"status\":true,\"redirect_url\":\"http://x.example/r\",\"sell_car_success_url\":\"http://x.example/s\"}");
        server.answer("/api/v284/sale_car/send_mail", "{\"status\":true}");
        SellCarActivity activity = start();
        assertEquals("南京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // The phone field is filled in from the logged-in user.
        assertEquals(LoggedInUser.TEL, ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());

        // the user picks the brand and series
        activity.findViewById(R.id.app_brand).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector's result replaces the report's brand 1 and series 2 with 4 and 5.
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("brandId", 4).putExtra("brandName", "宝马").putExtra("seriesId", 5).putExtra("series_name", "3系"));
        // Brand and series names are shown joined by a hyphen.
        assertEquals("宝马-3系", ((TextView) activity.findViewById(R.id.tv_brand)).getText().toString());

        activity.findViewById(R.id.app_submit).performClick();
        RecordedRequest request = server.request("sale_car/add");
        assertEquals("POST", request.getMethod());
        // The body is URL-decoded first so that the Chinese channel name can be compared as text.
        String body = java.net.URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("city=11") && body.contains("contact_tel=" + LoggedInUser.TEL)
                && body.contains("brand=4") && body.contains("series=5") && body.contains("reg_date=2018-01")
                && body.contains("sell_channels=人人车") && body.contains("source=che300_app_eval"));
        // The success page is started only after the add response is handled, so the test waits
        // until an activity has been started.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellCarSuccessActivity.class.getName(), next.getComponent().getClassName());
        // redirect_url becomes the url extra, and sell_car_success_url becomes the success_url
        // extra.
        assertEquals("http://x.example/r", next.getStringExtra("url"));
        assertEquals("http://x.example/s", next.getStringExtra("success_url"));
    }

    @Test
    public void aCarWithoutBrandIsNotSent() throws Exception {
        SellCarActivity activity = start();
        // The report gave ids but no names; without a pick from the selector, the form refuses to
        // submit.
        activity.findViewById(R.id.app_submit).performClick();
        LocalServer.settle(300);
        assertEquals("请选择品牌和车系", com.brasalor.testing.ShownToast.text());
        // No sale_car/add path may be recorded; on failure, the message lists every path that was
        // recorded.
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("sale_car/add")));
    }

    /** The sell-car page opened from a push with no home screen open: a rotation makes it again and opens no home screen. */
    @Test
    public void aRotationOfThePageOpenedFromAPushOpensNoHomeScreen() {
        // The push type is routed with a null second argument, and the helper recreates the
        // resulting page.
        PushedPage.rotatedOpensNothing(SellCarActivity.class, PushedPage.routed("C2C_FAVOR_CAR_EVAL_MSG", null));
    }
}
