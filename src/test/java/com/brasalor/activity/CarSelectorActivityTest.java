/*
 * Tests CarSelectorActivity as it is opened with enableNoLimit, category default and a selection
 * level. start() scripts the brand and series answers around two fresh ids, builds the activity
 * and waits for the brand list. tap() finds a row by item type and name and clicks its position.
 * At level 2 a series pick ends the picker, and at level 3 the picker goes on to load the models
 * and return the picked one. Picking 不限车系 returns the brand with no series, and each test checks
 * the result code and extras left for the caller.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brasalor.data.BrandInfo;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.SeriesInfo;
import com.brasalor.testing.LocalServer;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Brand → series (→ model) picker; the choice comes back as result extras. */
@RunWith(RobolectricTestRunner.class)
public class CarSelectorActivityTest {
    /**
     * The hot brands and models are answered the same way in every test, so they are set on the
     * rule. The brand and series answers depend on the per-test ids and are set in start().
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/util/brand/hot_brand_list", hotBrands())
            .answer("/api/v284/util/series/find_model_by_series", "[{\"id\":555,\"name\":\"2020款 40 TFSI\",\"year\":\"2020\",\"simpleName\":\"40 TFSI\"}]");

    /** The hot-brand grid shows eight brands. */
    private static String hotBrands() {
        // Builds [{"id":1,"name":"热1"}, …, {"id":8,"name":"热8"}], adding a comma before every
        // entry except the first.
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 8; i++) json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"热").append(i).append("\"}");
        return json.append("]").toString();
    }

    /** DataLoader keeps series and models per id for the process: each test uses its own ids. */
    private static int nextId = 900;

    private int brand;
    private int series;

    private Activity start(int level) {
        brand = nextId++;
        series = nextId++;
        // The brand list holds id 0 named 不限品牌 and the fresh 奥迪 brand, both under initial A.
        server.answer("/api/v284/util/brand/list", "{\"initial\":[\"A\"],\"data\":{\"A\":[{\"id\":0,\"name\":\"不限品牌\"},{\"id\":" + brand + ",\"name\":\"奥迪\"}]}}")
                .answer("/api/v284/util/brand/find_series_by_brand", "[{\"id\":" + series + ",\"name\":\"奥迪A4L\",\"seriesGroupName\":\"一汽-大众奥迪\"}]");
        // as NewCarListFragment's brand filter starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarSelectorActivity.class)
                .putExtra("enableNoLimit", true).putExtra("category", "default").putExtra("carSelectLevel", level);
        Activity activity = Robolectric.buildActivity(CarSelectorActivity.class, intent).setup().get();
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.brand_list)).getAdapter().getCount() > 0);
        return activity;
    }

    /**
     * Scans adapter items rather than rows on screen, so the item needn't be laid out. The cast
     * after the type check means the type must be a BaseInfo subclass, and a missing name fails
     * with AssertionError.
     */
    private static int positionOf(ListView list, Class<?> type, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item) && name.equals(((com.brasalor.data.BaseInfo) item).getName())) return i;
        }
        throw new AssertionError(name + " not in the list");
    }

    private static void tap(ListView list, Class<?> type, String name) {
        int position = positionOf(list, type, name);
        // Clicks with a null view, using the position as the item id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void brandThenSeriesReturnsTheSeries() throws Exception {
        Activity activity = start(2);
        ListView brands = activity.findViewById(R.id.brand_list);
        tap(brands, BrandInfo.class, "奥迪");
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.series_list)).getAdapter().getCount() > 0);
        // The series request must be a POST naming this test's fresh brand id.
        RecordedRequest request = server.request("util/brand/find_series_by_brand");
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("brand=" + brand));

        // At level 2, picking the series finishes the picker with its result.
        tap(activity.findViewById(R.id.series_list), SeriesInfo.class, "奥迪A4L");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(brand, result.getIntExtra("brandId", 0));
        assertEquals("奥迪", result.getStringExtra("brandName"));
        assertEquals(series, result.getIntExtra("seriesId", 0));
        assertEquals("奥迪A4L", result.getStringExtra("series_name"));
        // Here noLimit carries the series name; when 不限车系 is picked it carries the brand name
        // instead.
        assertEquals("奥迪A4L", result.getStringExtra("noLimit"));
    }

    @Test
    public void levelThreeReturnsTheModel() throws Exception {
        Activity activity = start(3);
        tap(activity.findViewById(R.id.brand_list), BrandInfo.class, "奥迪");
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.series_list)).getAdapter().getCount() > 0);
        tap(activity.findViewById(R.id.series_list), SeriesInfo.class, "奥迪A4L");
        LocalServer.settle(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return ((ListView) activity.findViewById(R.id.model_list)).getAdapter().getCount() > 0; });   // the models show 300 ms after they load
        assertTrue(server.request("util/series/find_model_by_series").getBody().readUtf8().contains("series=" + series));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        ListView models = activity.findViewById(R.id.model_list);
        tap(models, ModelInfo.class, "2020款 40 TFSI");

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(series, result.getIntExtra("seriesId", 0));
        // The model comes back as a Serializable ModelInfo extra holding the answered id 555.
        assertEquals(555, ((ModelInfo) result.getSerializableExtra("modelInfo")).getId());
    }

    @Test
    public void noLimitSeriesStopsAtTheBrand() throws Exception {
        Activity activity = start(2);
        tap(activity.findViewById(R.id.brand_list), BrandInfo.class, "奥迪");
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.series_list)).getAdapter().getCount() > 0);
        // 不限车系 is in the series list although the answer holds only 奥迪A4L, so the activity adds it
        // itself.
        tap(activity.findViewById(R.id.series_list), SeriesInfo.class, "不限车系");

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(brand, result.getIntExtra("brandId", 0));
        // A seriesId of -1 marks no series; the default of 0 would mean the extra was missing.
        assertEquals(-1, result.getIntExtra("seriesId", 0));
        assertEquals("奥迪", result.getStringExtra("noLimit"));
    }
}
