/*
 * Tests the fuel-consumption rank screen against the LocalServer rule. With the level list
 * answered, the screen posts the rank request for the level that matches its car_type extra and
 * fills its list. A click on a row then opens the car list filtered by that row's series and
 * brand. With no level list, the rank is never requested and the no-network hint replaces the
 * content.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.SubscribeInfo;
import com.brasalor.data.DataLoader;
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

/** Fuel-consumption rank of a car level, a row opening the series' listings; failed level list. */
@RunWith(RobolectricTestRunner.class)
public class OilConsumptionRankActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        DataLoader.carLevels_ = null;   // kept for the process; a fresh app start has none
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void idle() {
        // Runs any work still posted to the main looper, so it does not spill into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFuelRankOfTheLevelAndOpensASeries() throws Exception {
        // The rank answer is a JSON array holding one CR-V row, so the adapter holds one row once
        // it is filled.
        server.answer("/api/v284/util/series/all_series_level", PriceMaintenanceRankActivityTest.LEVELS)
                .answer("/api/v284/Used_car_rank/fuel_rate_rank", "[{\"brand_id\":8,\"brand_name\":\"本田\",\"series_id\":80,"
                        + "\"series_name\":\"CR-V\",\"fuel_average_range\":\"6.5-7.2L\"}]");
        OilConsumptionRankActivity activity = Robolectric.buildActivity(OilConsumptionRankActivity.class,
                new Intent().putExtra("car_type", "SUV")).setup().get();
        String body = server.request("POST", "Used_car_rank/fuel_rate_rank").getBody().readUtf8();
        // With the LEVELS answer, SUV is sent as car_level=9, and ten rank rows are asked for.
        assertTrue(body, body.contains("car_level=9"));
        assertTrue(body, body.contains("rank_length=10"));
        // settle repeats the check until the adapter has at least one row, so the views are read
        // only after the answer has been applied.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount() > 0);

        assertEquals("SUV", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView list = activity.findViewById(R.id.listview);
        // Row 0 is built straight from the adapter rather than read from an on-screen child.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("CR-V", ((TextView) row.findViewById(R.id.series)).getText().toString());
        assertEquals("6.5-7.2L", ((TextView) row.findViewById(R.id.range)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCarListActivity.class.getName(), next.getComponent().getClassName());
        // The numeric ids 80 and 8 in the JSON come back as the strings "80" and "8" in the
        // SubscribeInfo.
        SubscribeInfo info = (SubscribeInfo) next.getSerializableExtra("subscribeInfo");
        assertEquals("80", info.getSeriesId());
        assertEquals("8", info.getBrandId());
    }

    @Test
    public void aFailedLevelListHidesTheRank() throws Exception {
        OilConsumptionRankActivity activity = Robolectric.buildActivity(OilConsumptionRankActivity.class,
                new Intent().putExtra("car_type", "SUV")).setup().get();
        // No answer is set for the level list, so this request fails; the rank request needs the
        // levels, so it must never appear among the recorded paths.
        server.request("util/series/all_series_level");
        LocalServer.settle(() -> activity.findViewById(R.id.content).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.netHintView).getVisibility());
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("fuel_rate_rank")));
    }
}
