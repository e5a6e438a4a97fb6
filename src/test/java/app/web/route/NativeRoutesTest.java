/*
 * Opens links through Router on a bare Activity and reads which Activity Robolectric recorded as
 * started. Named native routes map to screens; some open for a result with a fixed request code
 * and turn link parameters into typed extras. A plain route passes link parameters and values put
 * on the router as string extras. A web link with no route opens the simple web view with the link
 * as its url extra.
 */
package app.web.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.h5.picker.Router;

import com.brasalor.R;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.SellCarActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** In-app routes exampleapp://open/native/<name>, registered by the Application at start (NativeRoutes.registerAll). */
@RunWith(RobolectricTestRunner.class)
public class NativeRoutesTest {
    /**
     * A bare Activity, created and resumed by setup(), which starts routes; its shadow records
     * what it started.
     */
    private final AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Opens the link and takes the next started-for-result record off the shadow's queue.
     */
    private ShadowActivity.IntentForResult open(String link) {
        Router.Companion.with(page).open(link);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void citySelectorIsOpenedForResult100() {
        ShadowActivity.IntentForResult started = open("exampleapp://open/native/city_selector?selected_all=true");
        assertEquals(GetAllCityActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        // The default is false, so true proves the route set the extra from selected_all=true.
        assertTrue(started.intent.getBooleanExtra("getAll", false));
    }

    @Test
    public void modelSelectorIsOpenedForResult101() {
        // The flag is inverted: limited_model=false must become enableNoLimit true.
        ShadowActivity.IntentForResult started = open("exampleapp://open/native/vehicle_model_selector?limited_model=false");
        assertEquals(CarSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("enableNoLimit", false));
    }

    @Test
    public void aPlainRouteStartsItsScreenWithTheLinkParameters() {
        // json_params comes from put and from=h5 from the link; both arrive as string extras.
        Router.Companion.with(page).put("json_params", "{}").open("exampleapp://open/native/sell_my_car?from=h5");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SellCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5", next.getStringExtra("from"));
        assertEquals("{}", next.getStringExtra("json_params"));
    }

    @Test
    public void anUnregisteredWebLinkOpensTheWebPage() {
        Router.Companion.with(page).open("http://www.carvalue.example/page.html?a=1");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The url extra keeps the whole link, query included.
        assertEquals("http://www.carvalue.example/page.html?a=1", next.getStringExtra("url"));
    }

    @Test
    public void aWebViewLinkLoadsItsPage() {
        // The page's address follows the webv route prefix in the link.
        Router.Companion.with(page).open("exampleapp://open/webv/http://www.carvalue.example/page.html");
        // Only create() runs, so the page must already be loaded during onCreate.
        SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, shadowOf(page).getNextStartedActivity()).create().get();
        assertEquals("http://www.carvalue.example/page.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
