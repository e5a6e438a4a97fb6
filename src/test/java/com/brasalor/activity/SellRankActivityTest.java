/*
 * Tests the hot-sale rank screen. Given a province name, it asks the server for that province's
 * brand rank and series rank, shows both lists in a view pager, and opens the filtered car listing
 * for a tapped series. When no answer is registered, the load fails and the screen replaces its
 * content with the network hint. Setup resets the loader and loads city data so that province
 * names resolve to ids, and teardown drains the main looper.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.CarRankInfo;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hot-sale ranks of a province (brands and series, ten each), a series opening its listings; a failed load. */
@RunWith(RobolectricTestRunner.class)
public class SellRankActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gathers every ListView below the given view, depth-first, without looking inside a ListView
     * itself.
     */
    private static List<ListView> lists(View view) {
        List<ListView> out = new ArrayList<>();
        if (view instanceof ListView) out.add((ListView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(lists(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    @Test
    public void showsBrandAndSeriesRanksOfTheProvince() throws Exception {
        server.answer("/api/v284/Used_car_rank/hot_brand_sale_rank", "[{\"brand_id\":5,\"brand_name\":\"大众\"}]")
                .answer("/api/v284/Used_car_rank/hot_series_sale_rank",
                        "[{\"brand_id\":5,\"brand_name\":\"大众\",\"series_id\":51,\"series_name\":\"速腾\"}]");
        SellRankActivity activity = Robolectric.buildActivity(SellRankActivity.class,
                new Intent().putExtra("province_name", "北京").putExtra("intent_data_type", "hot_sell_car_show_series")).setup().get();
        String brands = server.request("POST", "Used_car_rank/hot_brand_sale_rank").getBody().readUtf8();
        // 北京 must be sent as prov_id=1.
        assertTrue(brands, brands.contains("prov_id=1"));
        // Ten entries are requested for each rank.
        assertTrue(brands, brands.contains("rank_length=10"));
        assertTrue(server.request("POST", "Used_car_rank/hot_series_sale_rank").getBody().readUtf8().contains("prov_id=1"));
        // The screen is ready once any pager list holds a series bean; that list is the one used
        // below.
        LocalServer.settle(() -> lists(activity.findViewById(R.id.viewpager)).stream().anyMatch(l -> l.getAdapter().getItem(0) instanceof CarRankInfo.SeriesHotSaleRankBean));

        assertEquals("北京", ((TextView) activity.findViewById(R.id.prov)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        List<ListView> lists = lists(activity.findViewById(R.id.viewpager));
        assertEquals(2, lists.size());
        // The order of the pager's lists is not relied on; the series list is picked by the type
        // of its first item.
        ListView series = lists.get(0).getAdapter().getItem(0) instanceof CarRankInfo.SeriesHotSaleRankBean ? lists.get(0) : lists.get(1);
        View row = series.getAdapter().getView(0, null, series);
        // Brand and series names are joined with a single space.
        assertEquals("大众 速腾", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        series.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCarListActivity.class.getName(), next.getComponent().getClassName());
        SubscribeInfo info = (SubscribeInfo) next.getSerializableExtra("subscribeInfo");
        // series_id 51 arrives in the SubscribeInfo as the string 51.
        assertEquals("51", info.getSeriesId());
        assertEquals("速腾", info.getSeriesName());
    }

    @Test
    public void aFailedLoadHidesTheRanks() throws Exception {
        // There is no province extra and no server answer: the request goes out with prov_id=11,
        // and the load ends in the failure state.
        SellRankActivity activity = Robolectric.buildActivity(SellRankActivity.class).setup().get();
        assertTrue(server.request("Used_car_rank/hot_brand_sale_rank").getBody().readUtf8().contains("prov_id=11"));
        // The reload control becoming visible marks the failure state.
        LocalServer.settle(() -> activity.findViewById(R.id.reload).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.netHintView).getVisibility());
    }
}
