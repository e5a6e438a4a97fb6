/*
 * Tests the rank hub screen against scripted answers for used_car_rank and its sub-paths. The
 * tests expect the province id 11 named 江苏, after CityData and FreshDataLoader prepare the app.
 * start() builds the activity, checks the province sent with the rank request and waits until the
 * refresh hint is no longer shown. The tests then read list rows through their adapters and click
 * tabs or rows. They check the next started intent or the request a tab sent.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rank hub — used_car_rank for the province, hot brands opening listings, the series tab, failure-rate tabs, the grids, load error. */
@RunWith(RobolectricTestRunner.class)
public class CarRankActivityTest {
    /**
     * One rank answer covering the sale count, a negative rate, two hot brands, one failure-rate
     * series and one level for each grid. The rate -3.5 is expected to show as "-3.5%".
     */
    private static final String RANK = "{\"total_sale_car_count\":12345,\"relative_increased_rate\":-3.5,"
            + "\"brand_hot_sale_rank\":[{\"brand_id\":5,\"brand_name\":\"大众\"},{\"brand_id\":6,\"brand_name\":\"丰田\"}],"
            + "\"series_failure_rate_rank\":[{\"brand_id\":5,\"brand_name\":\"大众\",\"series_id\":50,\"series_name\":\"朗逸\"}],"
            + "\"price_residual_series_levels\":[{\"name\":\"紧凑型车\"}],\"fuel_series_levels\":[{\"name\":\"SUV\"}]}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void idle() {
        // Runs the tasks still queued on the main looper, so work posted during a test finishes
        // within it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of a view found by id under the given view; it throws ClassCastException if
     * that view is not a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private CarRankActivity start() throws Exception {
        CarRankActivity activity = Robolectric.buildActivity(CarRankActivity.class).setup().get();
        String body = server.request("POST", "/api/v284/used_car_rank").getBody().readUtf8();
        assertTrue(body, body.contains("prov_id=11"));
        // Waits until hint_text inside click_to_refresh is no longer shown. The failed-load test
        // still finds click_to_refresh visible afterwards, so this marks the load finishing, not
        // succeeding.
        LocalServer.settle(() -> !activity.findViewById(R.id.click_to_refresh).findViewById(R.id.hint_text).isShown());
        return activity;
    }

    @Test
    public void showsTheProvinceRanksAndOpensABrandsListings() throws Exception {
        server.answer("/api/v284/used_car_rank", RANK);
        CarRankActivity activity = start();
        // The title is built from the province name followed by 热销排行榜.
        assertEquals("江苏热销排行榜", text(activity.getWindow().getDecorView(), R.id.hot_sale_rank_title));
        assertEquals("12345", text(activity.getWindow().getDecorView(), R.id.car_sale_count));
        assertEquals("-3.5%", text(activity.getWindow().getDecorView(), R.id.car_sale_rate));
        ListView failures = activity.findViewById(R.id.break_down_rank_list);
        // Failure-rate rows join the brand and series names with a space.
        assertEquals("大众 朗逸", text(failures.getAdapter().getView(0, null, failures), R.id.tv_name));

        ListView brands = activity.findViewById(R.id.hot_rank_list);
        assertEquals(2, brands.getAdapter().getCount());
        View row = brands.getAdapter().getView(1, null, brands);
        assertEquals("丰田", text(row, R.id.tv_name));
        // Clicking row 1 starts FilterCarListActivity with flag carRank. It also passes a
        // SubscribeInfo whose brand id is the string "6", taken from the number brand_id 6.
        brands.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCarListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carRank", next.getStringExtra("flag"));
        SubscribeInfo info = (SubscribeInfo) next.getSerializableExtra("subscribeInfo");
        assertEquals("6", info.getBrandId());
        assertEquals("丰田", info.getBrandName());

        GridView grid = activity.findViewById(R.id.price_maintenance_grid);
        // Clicking the first price-maintenance level passes that level's name and the province
        // name to PriceMaintenanceRankActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PriceMaintenanceRankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("紧凑型车", next.getStringExtra("car_type"));
        assertEquals("江苏", next.getStringExtra("province_name"));
    }

    @Test
    public void theSeriesTabLoadsHotSeriesAndLeadsToTheSeriesSellRank() throws Exception {
        server.answer("/api/v284/used_car_rank", RANK)
                .answer("/api/v284/used_car_rank/hot_series_sale_rank", "[{\"brand_id\":5,\"brand_name\":\"大众\",\"series_id\":51,\"series_name\":\"速腾\"}]");
        CarRankActivity activity = start();
        // The series tab sends its own request, carrying the province and rank_length=5.
        activity.findViewById(R.id.hot_series_tab).performClick();
        String body = server.request("used_car_rank/hot_series_sale_rank").getBody().readUtf8();
        assertTrue(body, body.contains("prov_id=11"));
        assertTrue(body, body.contains("rank_length=5"));
        ListView list = activity.findViewById(R.id.hot_rank_list);
        // The hot list is reused for the series answer, so its first row changes from a brand to
        // 大众 速腾.
        LocalServer.settle(() -> "大众 速腾".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_name)));
        assertEquals("大众 速腾", text(list.getAdapter().getView(0, null, list), R.id.tv_name));

        // sell_rank opens SellRankActivity with the series ranking type and the province name.
        activity.findViewById(R.id.sell_rank).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellRankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hot_sell_car_show_series", next.getStringExtra("intent_data_type"));
        assertEquals("江苏", next.getStringExtra("province_name"));
    }

    @Test
    public void theDomesticTabLoadsItsFailureRank() throws Exception {
        server.answer("/api/v284/used_car_rank", RANK)
                .answer("/api/v284/used_car_rank/failure_rate_rank", "[{\"brand_id\":7,\"brand_name\":\"吉利\",\"series_id\":70,\"series_name\":\"帝豪\"}]");
        CarRankActivity activity = start();
        // The domestic tab asks for maker_type=1 and replaces the failure list with the single
        // answered row.
        activity.findViewById(R.id.domestic_tab_rate).performClick();
        String body = server.request("used_car_rank/failure_rate_rank").getBody().readUtf8();
        assertTrue(body, body.contains("maker_type=1"));
        ListView list = activity.findViewById(R.id.break_down_rank_list);
        LocalServer.settle(() -> "吉利 帝豪".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_name)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("吉利 帝豪", text(list.getAdapter().getView(0, null, list), R.id.tv_name));
    }

    @Test
    public void aFailedLoadOffersTheReload() throws Exception {
        // used_car_rank has no answer yet when start() runs, and the reload control is expected to
        // be visible afterwards.
        CarRankActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.click_to_refresh).getVisibility());
        // The answer is scripted only after the failure, so the retry from go_back_to_list
        // receives it and fills in the sale count.
        server.answer("/api/v284/used_car_rank", RANK);
        activity.findViewById(R.id.go_back_to_list).performClick();
        LocalServer.settle(() -> "12345".equals(text(activity.getWindow().getDecorView(), R.id.car_sale_count)));
        assertEquals("12345", text(activity.getWindow().getDecorView(), R.id.car_sale_count));
    }
}
