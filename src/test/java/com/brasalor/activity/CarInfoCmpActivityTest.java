package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.testing.LocalServer;
import com.brasalor.util.CacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30: the cars kept for comparison are checked with the server, the first two come picked, and are compared side by side. */
@RunWith(RobolectricTestRunner.class)
public class CarInfoCmpActivityTest {
    static final String CARS = "[{\"id\":\"11\",\"title\":\"速腾\",\"model_name\":\"2016款 速腾 1.4T\",\"price\":9.8,"
            + "\"register_date\":\"2016-05-01\",\"mile_age\":\"4.2\",\"city_name\":\"南京\",\"update_time\":\"2024-01-02\"},"
            + "{\"id\":\"12\",\"title\":\"雅阁\",\"model_name\":\"2018款 雅阁 2.0L\",\"price\":15.6,"
            + "\"register_date\":\"2018-01-01\",\"mile_age\":\"2.0\",\"city_name\":\"南京\",\"update_time\":\"2024-01-03\"}]";

    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/util/car/view_history_cars", CARS)
            .answer("/api/v284/util/car/compare_cars", "{\"11\":{\"基本参数\":{\"排量\":\"1.4T\"}},\"12\":{\"基本参数\":{\"排量\":\"2.0L\"}}}");

    @Test
    public void comparesTheTwoPreselectedKeptCars() throws Exception {
        // CarBasicInfoFragment's "对比" keeps the cars under this key
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "compare_car_ids", CARS);
        CarInfoCmpSelectActivity select = Robolectric.buildActivity(CarInfoCmpSelectActivity.class).setup().get();
        LocalServer.settle(() -> ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        assertTrue(server.request("POST", "view_history_cars").getBody().readUtf8().contains("carIds=11%2C12"));

        RecyclerView rows = select.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertEquals(2, rows.getChildCount());
        assertEquals("2018款 雅阁 2.0L", ((TextView) rows.getChildAt(1).findViewById(R.id.car_model)).getText().toString());
        // the first two kept cars come pre-selected
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.check_box)).isChecked());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        select.findViewById(R.id.button).performClick();

        Intent compare = shadowOf(select).getNextStartedActivity();
        assertEquals(CarInfoCmpActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("11,12", compare.getStringExtra("ids"));

        CarInfoCmpActivity table = Robolectric.buildActivity(CarInfoCmpActivity.class, compare).setup().get();
        LocalServer.settle(() -> ((LinearLayout) table.findViewById(R.id.columns)).getChildCount() > 2);
        assertTrue(server.request("POST", "compare_cars").getBody().readUtf8().contains("11%2C12"));
        LinearLayout columns = table.findViewById(R.id.columns);
        assertEquals("雅阁", ((TextView) columns.getChildAt(2).findViewById(R.id.name)).getText().toString());
    }
}
