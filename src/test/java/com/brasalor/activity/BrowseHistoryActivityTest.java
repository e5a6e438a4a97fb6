package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CarInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.adapter.CarListSource;
import com.brasalor.util.JsonUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J47 browse history: a viewed car is kept (pref browseCarIds + local table browse_history); the list asks the server, and shows the kept rows when it can't. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        FreshDataLoader.reset();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aViewedCarIsListedFromTheLocalTableWhenTheServerFails() throws Exception {
        // kept the way CarBasicInfoActivity keeps the car it shows
        CarBaseInfo car = (CarBaseInfo) JsonUtils.parseObject("{\"id\":\"5501\",\"title\":\"2016款 大众速腾 1.4T\",\"city\":\"11\","
                + "\"price\":8.5,\"vpr\":0.12,\"mile_age\":\"3.2\",\"reg_year\":\"2016\",\"pic_url\":\"\",\"update_time\":\"2024-03-05 10:00\","
                + "\"post_time\":\"2024-03-01\",\"price_reduce_offset\":0,\"source_name\":\"车商\",\"tag\":\"\",\"seller_type\":\"1\","
                + "\"qa_flag\":0,\"inspected\":0}", CarBaseInfo.class);
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory(car);

        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        String body = server.request("util/car/view_history_cars").getBody().readUtf8();
        assertTrue(body, body.contains("carIds=5501"));
        RecyclerView list = activity.findViewById(R.id.snap_car_list_recycler_view);
        List<?> cars = ((CarListSource) list.getAdapter()).getCars();
        LocalServer.settle(() -> cars.size() == 1);
        assertEquals(1, cars.size());
        CarInfo shown = (CarInfo) cars.get(0);
        assertEquals("5501", shown.getCarID());
        assertEquals("2016款 大众速腾 1.4T", shown.getTitle());
        assertEquals("03-05", shown.getUpdateTime());
    }
}
