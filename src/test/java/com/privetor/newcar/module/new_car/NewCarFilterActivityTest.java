package com.privetor.newcar.module.new_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasalor.activity.R;
import com.brasalor.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10 advanced filter: opened with the list's filters, "筛选" hands them back once both configs loaded. */
@RunWith(RobolectricTestRunner.class)
public class NewCarFilterActivityTest {
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/new_car/config", "{\"code\":1,\"data\":{\"price\":[{\"name\":\"10-20万\",\"value\":\"10-20\"}],"
                    + "\"color\":[{\"name\":\"白色\",\"value\":\"1\"}]}}");

    @Test
    public void returnsTheFiltersItWasGiven() throws Exception {
        // the extras NewCarListFragment's "筛选" sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarFilterActivity.class)
                .putExtra("brand_id", "5").putExtra("brand_name", "奥迪").putExtra("series_id", "9").putExtra("series_name", "奥迪A4L")
                .putExtra("locations", "").putExtra("saleable_area", "").putExtra("price", "10-20").putExtra("price_custom", "0")
                .putExtra("color", "1");
        Activity activity = Robolectric.buildActivity(NewCarFilterActivity.class, intent).setup().get();
        LocalServer.settle(700);
        assertTrue(server.request("new_car/config").getBody().readUtf8().contains("type="));

        activity.findViewById(R.id.tv_filter).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("5", result.getStringExtra("brand_id"));
        assertEquals("奥迪A4L", result.getStringExtra("series_name"));
        assertEquals("10-20", result.getStringExtra("price"));
        assertEquals("0", result.getStringExtra("price_custom"));
        assertEquals("1", result.getStringExtra("color"));
    }
}
