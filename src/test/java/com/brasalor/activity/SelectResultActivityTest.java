/*
 * Checks the results of a new-car search by conditions. open starts the result screen with the
 * condition map the condition fragment passes. The tests answer the series filter request either
 * with one series or with none. The one-series case follows the request body, the row's name and
 * price range, and the web page a row opens; the empty case expects a toast.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.brasalor.testing.ShownToast;

/** The result list of choosing a new car by conditions. */
@RunWith(RobolectricTestRunner.class)
public class SelectResultActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    /** As RequireSelectFragment's "查看N条车型" starts it. */
    private SelectResultActivity open() {
        // Level and liter are left empty; only price and the city and province ids carry values.
        HashMap<String, String> map = new HashMap<>();
        map.put("price", "8-12");
        map.put("level", "");
        map.put("liter", "");
        map.put("city", "11");
        map.put("prov", "11");
        SelectResultActivity activity = Robolectric.buildActivity(SelectResultActivity.class,
                new Intent().putExtra("map", map)).setup().get();
        // Either outcome ends the wait, so the list test and the empty-result test can both use
        // open.
        LocalServer.settle(() -> ShownToast.text() != null || ((ListView) activity.findViewById(R.id.seriesListView)).getAdapter().getCount() > 0);
        return activity;
    }

    @Test
    public void listsMatchingSeriesAndARowOpensItsPricePage() throws Exception {
        server.answer("/api/v284/util/car_model/model_filter_series_list", "[{\"series_id\":3301,"
                + "\"series_name\":\"奥迪A4L\",\"lowest_price\":\"8.5\",\"highest_price\":\"11.9\",\"count\":6}]");
        SelectResultActivity activity = open();
        RecordedRequest request = server.request("util/car_model/model_filter_series_list");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // The map entries are sent as form fields, including price=8-12 and city=11.
        assertTrue(body, body.contains("price=8-12") && body.contains("city=11"));
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.seriesListView)).getAdapter().getCount() == 1);

        ListView list = activity.findViewById(R.id.seriesListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("奥迪A4L", ((TextView) row.findViewById(R.id.carSeriesName)).getText().toString());
        // lowest_price 8.5 and highest_price 11.9 are joined as 8.5-11.9, and the 万 unit closes
        // the price text.
        assertTrue(((TextView) row.findViewById(R.id.priceTxt)).getText().toString().endsWith("8.5-11.9万"));
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The series id 3301 must appear in the page URL as series=3301 followed by a further
        // parameter.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("series=3301&"));
    }

    @Test
    public void noMatchingSeriesSaysSo() throws Exception {
        // An empty array is the no-match case.
        server.answer("/api/v284/util/car_model/model_filter_series_list", "[]");
        open();
        assertEquals("无符合条件车型", ShownToast.text());
    }
}
