/*
 * Checks that links built by the app's own helpers, and route links, start the expected screens,
 * and that a route's query value reaches the started screen's request. Each test begins after
 * FreshDataLoader.reset with a new bare host Activity.
 */
package app.web.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.h5.picker.Router;

import com.brasalor.activity.OilPriceActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.util.CommonUtils;
import com.privetor.newcar.module.new_car.NewCarSaleDetailActivity;

import java.text.MessageFormat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links as the Router and DataLoader write them reach their screens, and a route's values reach the screen's request. */
@RunWith(RobolectricTestRunner.class)
public class WrittenLinksTest {
    @Rule
    public LocalServer server = new LocalServer();

    private AppCompatActivity page;

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        // A new host per test, so that started intents don't carry over between tests.
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void aHomeRouteAndTheSeriesPraiseLinkOpenTheirScreens() {
        Router.Companion.with(page).open("exampleapp://open/native/today_oil_price");
        assertEquals(OilPriceActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // as the used-car detail's 车系口碑 row opens it (CarBasicInfoFragment)
        CommonUtils.openLink(MessageFormat.format(DataLoader.getPraiseURL(), "66"), page, "宝马3系", false, "");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), web.getComponent().getClassName());
        // getPraiseURL is a MessageFormat pattern; formatting it with 66 gives series_id=66 under
        // the app.server base.
        assertEquals(System.getProperty("app.server") + "/api/lib/util/series/koubei?series_id=66&carvalue_wap=android", web.getStringExtra("url"));
    }

    @Test
    public void aListingRouteSendsItsCarId() throws Exception {
        // A reply is set up so that the detail screen's request is answered.
        server.answer("/api/v284/new_car/detail", "{\"code\":0,\"msg\":\"\"}");
        Router.Companion.with(page).open("exampleapp://open/native/newCarDetail?car_id=5566");
        // setup() takes the screen through create, start and resume, and the screen sends its
        // detail request.
        Robolectric.buildActivity(NewCarSaleDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup();

        String body = server.request("new_car/detail").getBody().readUtf8();
        // 5566 is the car_id from the route link, and it is sent on to the screen's request.
        assertTrue(body, body.contains("car_id=5566"));
    }
}
