/*
 * Drives the value-retention rank screen against a local server. It starts the activity with a car
 * level name and a province, and checks that the rank request carries the level's id from the
 * levels list and the province id. It then reads the first rank row, picks another level in the
 * dropdown popup, and expects a second rank request and a new title. Setup clears the shared
 * loader state and the cached levels and loads city data; teardown drains the main looper.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Value-retention rank of a car level in a province; another level picked in the DropdownPopup reloads it. */
@RunWith(RobolectricTestRunner.class)
public class PriceMaintenanceRankActivityTest {
    /**
     * Two levels: the car_type name from the intent is matched against this list, so 紧凑型车 must be
     * sent as car_level=3, and SUV, at position 1, as 9.
     */
    static final String LEVELS = "[{\"id\":\"3\",\"name\":\"紧凑型车\"},{\"id\":\"9\",\"name\":\"SUV\"}]";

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
        // Runs whatever the activity still has queued on the main looper once each test is over.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheLevelsRankAndSwitchesLevelInTheDropdown() throws Exception {
        server.answer("/api/v284/util/series/all_series_level", LEVELS)
                .answer("/api/v284/Used_car_rank/series_residual_rank", "[{\"brand_id\":5,\"brand_name\":\"大众\",\"series_id\":51,"
                        + "\"series_name\":\"速腾\",\"data\":[{\"residual_rate\":\"85%\"},{\"residual_rate\":\"78%\"}]}]");
        PriceMaintenanceRankActivity activity = Robolectric.buildActivity(PriceMaintenanceRankActivity.class,
                new Intent().putExtra("car_type", "紧凑型车").putExtra("province_name", "北京")).setup().get();
        String body = server.request("POST", "Used_car_rank/series_residual_rank").getBody().readUtf8();
        // The name 紧凑型车 from the intent is looked up in LEVELS and sent as its id, 3.
        assertTrue(body, body.contains("car_level=3"));
        // The province name 北京 from the intent must reach the server as prov_id=1.
        assertTrue(body, body.contains("prov_id=1"));
        // Rows are read only after the adapter has data, so settle is given that condition.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount() > 0);

        ListView list = activity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("速腾", ((TextView) row.findViewById(R.id.car_series_name)).getText().toString());
        // The series has two residual rates, 85% and 78%; text2 shows the second one, and text3,
        // which has no third rate to show, shows the placeholder --.
        assertEquals("78%", ((TextView) row.findViewById(R.id.price).findViewById(R.id.text2)).getText().toString());
        assertEquals("--", ((TextView) row.findViewById(R.id.price).findViewById(R.id.text3)).getText().toString());

        activity.findViewById(R.id.title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.option_list);
        assertEquals(2, options.getAdapter().getCount());
        // Position 1 is SUV, which has id 9 in LEVELS.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 0);
        // More than one recorded rank path means the pick started a second request after the
        // first.
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("series_residual_rank")).count() > 1);
        assertEquals("SUV", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecordedRequest again = server.lastRequest("Used_car_rank/series_residual_rank");
        assertTrue(again.getBody().readUtf8().contains("car_level=9"));
    }
}
