/*
 * Tests NewCarPriceActivity opened on its conditions page with select=filter. On open it asks the
 * filter-count endpoint and shows the count on the tv_yes button. Picking a price option asks
 * again with that price, and tapping the button starts SelectResultActivity with the chosen
 * conditions in a map. A count of zero turns the button into a no-match label that takes no
 * clicks. City data is loaded before each test, since the conditions carry a city id.
 */
package com.privetor.newcar.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.NewCarPriceActivity;
import com.brasalor.activity.SelectResultActivity;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choose a new car by conditions: the "条件选车" tab's live count and its "查看N条车型" button. */
@RunWith(RobolectricTestRunner.class)
public class RequireSelectFragmentTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
        CityData.load(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** NewCarPriceActivity as the home's "查看更多" chip opens it. */
    private NewCarPriceActivity openConditions() {
        Intent intent = new Intent().putExtra("select", "filter").putExtra("title", "选择新车");
        NewCarPriceActivity activity = Robolectric.buildActivity(NewCarPriceActivity.class, intent).setup().get();
        // Any text on the button means the first count answer has been shown; both tests rely on
        // this before reading the request.
        LocalServer.settle(() -> ((TextView) activity.findViewById(R.id.tv_yes)).length() > 0);
        return activity;
    }

    @Test
    public void pickingAPriceCountsMatchesAndTheButtonOpensTheResultList() throws Exception {
        server.answer("/api/v284/util/car_model/model_filter_count", "{\"count\":12}");
        NewCarPriceActivity activity = openConditions();
        server.request("util/car_model/model_filter_count");
        TextView yes = activity.findViewById(R.id.tv_yes);
        // A count of 12 from the answer is shown as the button label "查看12条车型".
        assertEquals("查看12条车型", yes.getText().toString());

        GridView prices = activity.findViewById(R.id.gv_single);
        View option = prices.getAdapter().getView(2, null, prices); // "8-12万"
        assertEquals("8-12万", ((TextView) option.findViewById(R.id.price)).getText().toString());
        // The label check above guards against the grid's option order changing under the fixed
        // position 2.
        option.performClick();
        // The click sends a second count request, so the test waits until more than one count path
        // has been recorded, then reads the latest.
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("model_filter_count")).count() > 1);
        RecordedRequest counted = server.lastRequest("util/car_model/model_filter_count");
        String body = counted.getBody().readUtf8();
        // The option label "8-12万" is sent as price=8-12, without the unit.
        assertTrue(body, body.contains("price=8-12"));

        yes.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectResultActivity.class.getName(), next.getComponent().getClassName());
        Map<?, ?> map = (Map<?, ?>) next.getSerializableExtra("map");
        // The same price value goes into the map extra handed to the result list.
        assertEquals("8-12", map.get("price"));
        assertEquals("11", map.get("city")); // the home city, 南京 by default
    }

    @Test
    public void noMatchDisablesTheButton() throws Exception {
        server.answer("/api/v284/util/car_model/model_filter_count", "{\"count\":0}");
        NewCarPriceActivity activity = openConditions();
        server.request("util/car_model/model_filter_count");
        // With a count of 0, the wait is for the no-match label rather than for any text.
        LocalServer.settle(() -> "未找到合适的车型".equals(((TextView) activity.findViewById(R.id.tv_yes)).getText().toString()));
        TextView yes = activity.findViewById(R.id.tv_yes);
        assertEquals("未找到合适的车型", yes.getText().toString());
        // Besides the label, the button also stops taking clicks.
        assertFalse(yes.isClickable());
    }
}
