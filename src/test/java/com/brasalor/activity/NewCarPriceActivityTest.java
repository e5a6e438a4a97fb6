/*
 * Drives NewCarPriceActivity's brand tab against a local server that serves a brand list and one
 * series. The first test taps a brand row, checks the POST that asks for its series, and then taps
 * the series to reach the web price page. The other two tests pass a CarSearchMap extra, as the
 * search screen returns it. They check that a brand loads its series at once, and that a series
 * opens its price page without any list tap.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.BrandInfo;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choose a new car by brand: NewCarPriceActivity's brand tab, BrandSeriesFragment and its series drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewCarPriceActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    private void serveBrands() {
        // The hot list holds 宝马 seven times plus 奥迪, eight entries for the hot grid; the initials
        // A and B give the lettered sections that follow.
        server.answer("/api/v284/util/brand/online_brand_list", "{\"initial\":[\"A\",\"B\"],"
                + "\"hot_brand_list\":[" + "{\"brand\":15,\"title\":\"宝马\"},".repeat(7) + "{\"brand\":33,\"title\":\"奥迪\"}],"
                + "\"data\":{\"A\":[{\"id\":33,\"name\":\"奥迪\"}],\"B\":[{\"id\":15,\"name\":\"宝马\"}]}}");
        // One series for brand 15, whose price range the row shows as 29.39-40.99万.
        server.answer("/api/v284/util/brand/find_online_series_by_brand", "[{\"id\":1501,\"name\":\"宝马3系\","
                + "\"seriesGroupName\":\"华晨宝马\",\"lowestPrice\":\"29.39\",\"highestPrice\":\"40.99\"}]");
    }

    @Test
    public void tappingABrandOpensItsSeriesAndASeriesOpensItsPricePage() throws Exception {
        serveBrands();
        NewCarPriceActivity activity = Robolectric.buildActivity(NewCarPriceActivity.class, new Intent()).setup().get();
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.brand_list)).getAdapter().getCount() > 5);
        server.request("util/brand/online_brand_list");

        ListView brands = activity.findViewById(R.id.brand_list);
        // the rows are laid out on the screen (the grid row binds the eight hot brands a server sends)
        LocalServer.settle(() -> brands.getChildCount() > 5);
        assertTrue("brand rows on the screen: " + brands.getChildCount(), brands.getChildCount() > 5);
        // rows: "热门", hot grid, "A", 奥迪, "B", 宝马
        assertEquals("宝马", ((BrandInfo) brands.getItemAtPosition(5)).getName());
        // Position 5 is 宝马 with id 15, so the series request must send brand=15.
        brands.performItemClick(null, 5, 5);
        RecordedRequest request = server.request("util/brand/find_online_series_by_brand");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("brand=15"));
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.series_list)).getAdapter().getCount() > 1);

        ListView series = activity.findViewById(R.id.series_list);
        // Index 1 is read because the served series is expected after the adapter's first entry.
        View row = series.getAdapter().getView(1, null, series);
        assertEquals("宝马3系", ((TextView) row.findViewById(R.id.series_name)).getText().toString());
        assertEquals("指导价：29.39-40.99万", ((TextView) row.findViewById(R.id.brand_bottom_text)).getText().toString());
        series.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The price page URL must carry the chosen series id 1501 as its series parameter.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("newCarFloorPrice?series=1501&"));
    }

    @Test
    public void aBrandFromSearchLoadsItsSeriesAtOnce() throws Exception {
        serveBrands();
        // Series 0 in the map stands for a brand-only pick, so the series request for brand 33 is
        // sent during setup alone.
        HashMap<String, String> map = new HashMap<>();
        map.put("brand", "33");
        map.put("series", "0");
        map.put("brandName", "奥迪");
        Intent intent = new Intent().putExtra("select", "brand").putExtra("CarSearchMap", map);
        Robolectric.buildActivity(NewCarPriceActivity.class, intent).setup();
        String body = server.request("util/brand/find_online_series_by_brand").getBody().readUtf8();
        assertTrue(body, body.contains("brand=33"));
    }

    @Test
    public void aSeriesFromSearchOpensItsPricePage() {
        // A non-zero series starts the price page straight from setup, with no server answers and
        // no list tap.
        HashMap<String, String> map = new HashMap<>();
        map.put("brand", "15");
        map.put("series", "1501");
        map.put("series_name", "宝马3系");
        NewCarPriceActivity activity = Robolectric.buildActivity(NewCarPriceActivity.class,
                new Intent().putExtra("select", "brand").putExtra("CarSearchMap", map)).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("series=1501&"));
    }
}
