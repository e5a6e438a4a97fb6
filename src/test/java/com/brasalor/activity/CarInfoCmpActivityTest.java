/*
 * Tests the path from kept cars to the side-by-side comparison. The first test caches CARS under
 * compare_car_ids and lets CarInfoCmpSelectActivity confirm them through view_history_cars. It
 * presses the button with both rows checked and builds CarInfoCmpActivity from the started intent,
 * checking the ids sent to compare_cars and the column order. The second test builds the
 * comparison intent by hand from three cars read from a file. It then drags a value cell sideways
 * and uses whole() to check that the third car's column and its value come fully on screen with
 * equal left edges.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.data.CarInfo;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CacheUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cars kept for comparison are checked with the server, the first two come picked, and are compared side by side.
 * The cars and their values scroll sideways as one table.
 */
@RunWith(RobolectricTestRunner.class)
public class CarInfoCmpActivityTest {
    /**
     * Two cars with ids 11 and 12, in the shape view_history_cars returns. The same text is both
     * cached and served, so the list shows exactly these two cars in this order.
     */
    static final String CARS = "[{\"id\":\"11\",\"title\":\"速腾\",\"model_name\":\"2016款 速腾 1.4T\",\"price\":9.8,"
            + "\"register_date\":\"2016-05-01\",\"mile_age\":\"4.2\",\"city_name\":\"南京\",\"update_time\":\"2024-01-02\"},"
            + "{\"id\":\"12\",\"title\":\"雅阁\",\"model_name\":\"2018款 雅阁 2.0L\",\"price\":15.6,"
            + "\"register_date\":\"2018-01-01\",\"mile_age\":\"2.0\",\"city_name\":\"南京\",\"update_time\":\"2024-01-03\"}]";

    /**
     * Default answers for both endpoints. The compare_cars answer is keyed by car id, then
     * parameter group, then parameter; the sideways-drag test replaces it with a file's contents.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/util/car/view_history_cars", CARS)
            .answer("/api/v284/util/car/compare_cars", "{\"11\":{\"基本参数\":{\"排量\":\"1.4T\"}},\"12\":{\"基本参数\":{\"排量\":\"2.0L\"}}}");

    /** The compare screen opened, closed after each test: it keeps its comparison in a static until it finishes. */
    private CarInfoCmpActivity opened;

    @After
    public void close() {
        // opened stays null when a test fails before building the compare screen, so finish is
        // skipped then.
        if (opened != null) opened.finish();
    }

    @Test
    public void comparesTheTwoPreselectedKeptCars() throws Exception {
        // CarBasicInfoFragment's "对比" keeps the cars under this key
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "compare_car_ids", CARS);
        CarInfoCmpSelectActivity select = Robolectric.buildActivity(CarInfoCmpSelectActivity.class).setup().get();
        // Waits until both cached cars have come back from the server into the list.
        LocalServer.settle(() -> ((RecyclerView) select.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);
        // The ids are sent comma-joined in a form-encoded body, so "11,12" appears as 11%2C12.
        assertTrue(server.request("POST", "view_history_cars").getBody().readUtf8().contains("carIds=11%2C12"));

        RecyclerView rows = select.findViewById(R.id.recyclerView);
        // measure(0, 0) passes UNSPECIFIED for both sides; the 480x2000 layout then gives both
        // rows room, so getChildAt reaches each of them.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        assertEquals(2, rows.getChildCount());
        // Child 1 holds the second cached car, which shows the rows keep the cached order.
        assertEquals("2018款 雅阁 2.0L", ((TextView) rows.getChildAt(1).findViewById(R.id.car_model)).getText().toString());
        // the first two kept cars come pre-selected
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.check_box)).isChecked());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        select.findViewById(R.id.button).performClick();

        Intent compare = shadowOf(select).getNextStartedActivity();
        assertEquals(CarInfoCmpActivity.class.getName(), compare.getComponent().getClassName());
        // The picked ids travel as one comma-joined string in list order.
        assertEquals("11,12", compare.getStringExtra("ids"));

        // Stored in opened at once, so close() finishes it even if an assertion below fails.
        CarInfoCmpActivity table = opened = Robolectric.buildActivity(CarInfoCmpActivity.class, compare).setup().get();
        // Waits for more than two columns, because the check below expects the second car, 雅阁, at
        // column index 2.
        LocalServer.settle(() -> ((LinearLayout) table.findViewById(R.id.columns)).getChildCount() > 2);
        assertTrue(server.request("POST", "compare_cars").getBody().readUtf8().contains("11%2C12"));
        LinearLayout columns = table.findViewById(R.id.columns);
        assertEquals("雅阁", ((TextView) columns.getChildAt(2).findViewById(R.id.name)).getText().toString());
    }

    /**
     * Reads a UTF-8 file under stubs/server/data relative to the working directory; a missing file
     * throws and fails the test.
     */
    static String standIn(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/" + path)), StandardCharsets.UTF_8);
    }

    /** On screen whole: the part a person sees is the view's full size. */
    static Rect whole(View view) {
        // Returns the visible rect only when its width and height equal the view's own size, and
        // returns null when the view is cut or not visible. For example, a 132-wide column with 40
        // px off screen has a seen width of 92, so the result is null.
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight() ? seen : null;
    }

    @Test
    public void theThirdCarAndItsValuesComeOnScreenTogetherAfterASidewaysDrag() throws Exception {
        server.answer("/api/v284/util/car/compare_cars", standIn("api/v284/util/car/compare_cars.json"));
        // CarInfoCmpSelectActivity.startCompare with three kept cars (the stand-in's 501, 502, 503)
        JSONArray kept = new JSONArray(standIn("api/v284/util/car/view_history_cars.json"));
        // Only the first three entries of the file are used. Each CarInfo gets the id, the title
        // and pic_url, and pic_url is null when the field is absent.
        ArrayList<CarInfo> carInfos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            JSONObject car = kept.getJSONObject(i);
            CarInfo carInfo = new CarInfo();
            carInfo.setCarID(car.getString("id"));
            carInfo.setTitle(car.getString("title"));
            carInfo.setPicURL(car.optString("pic_url", null));
            carInfos.add(carInfo);
        }
        // The ids string lists the same three cars, in the same order as carInfos.
        Intent compare = new Intent(RuntimeEnvironment.getApplication(), CarInfoCmpActivity.class)
                .putExtra("ids", "501,502,503").putExtra("carInfos", carInfos);
        opened = Robolectric.buildActivity(CarInfoCmpActivity.class, compare).setup().get();
        View root = opened.getWindow().getDecorView();
        // Waits until the 2.0T value exists and the third car's name is shown; the value is
        // expected to be still cut at this point.
        LocalServer.settle(() -> ViewTexts.withText(root, "2.0T") != null && ViewTexts.withText(root, "宝马3系").isShown());
        View third = (View) ViewTexts.withText(root, "宝马3系").getParent();   // its 132dp column
        View value = ViewTexts.withText(root, "2.0T");   // car 503's 排量
        assertTrue("the third car is cut before the drag", whole(value) == null);

        // Drags the value cell left by half the screen width. If the cars and the values scrolled
        // separately, the header and the cell would end up at different left edges.
        FingerTap.drag(value, -root.getWidth() / 2);
        Rect car = whole(third), cell = whole(value);
        assertTrue("third car on screen: " + car + ", its value: " + cell, car != null && cell != null);
        // Equal on-screen left edges show that the column header and its value moved as one table.
        assertEquals("the value stands under its car", car.left, cell.left);
    }
}
