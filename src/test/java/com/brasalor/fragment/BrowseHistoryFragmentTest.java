package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.BrowseHistoryActivity;
import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.data.CarInfo;
import com.brasalor.data.DataLoader;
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
import org.robolectric.shadows.ShadowLooper;

/** J47: the browse history screen checks the viewed cars with the server as it opens and lists them; none viewed: the empty state. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryFragmentTest {
    public static final String CARS = "[{\"id\":\"11\",\"title\":\"速腾\",\"model_name\":\"2016款 速腾 1.4T\",\"price\":9.8,"
            + "\"register_date\":\"2016-05-01\",\"mile_age\":\"4.2\",\"city_name\":\"南京\",\"update_time\":\"2024-01-02\"},"
            + "{\"id\":\"12\",\"title\":\"雅阁\",\"model_name\":\"2018款 雅阁 2.0L\",\"price\":15.6,"
            + "\"register_date\":\"2018-01-01\",\"mile_age\":\"2.0\",\"city_name\":\"南京\",\"update_time\":\"2024-01-03\"}]";

    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/util/car/view_history_cars", CARS);

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void opensWithTheViewedCarsListed() throws Exception {
        // kept as the car detail screen keeps each car viewed
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory("11");
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory("12");
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();

        RecordedRequest request = server.request("POST", "util/car/view_history_cars");
        assertTrue(request.getBody().readUtf8().contains("carIds=12%2C11"));
        LocalServer.settle(300);
        RecyclerView list = activity.findViewById(R.id.snap_car_list_recycler_view);
        CarListAdapter3 adapter = (CarListAdapter3) list.getAdapter();
        assertEquals(2, adapter.getCars().size());
        assertEquals("速腾", ((CarInfo) adapter.getCars().get(0)).getTitle());
    }

    @Test
    public void withNoCarViewedTheEmptyStateShows() {
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        LocalServer.settle(300);

        assertTrue(server.paths().isEmpty());
        assertEquals("您还没有浏览记录呦", ((TextView) activity.findViewById(R.id.empty_hint_text)).getText().toString());
    }
}
