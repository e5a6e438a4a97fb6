/*
 * Drives NewSearchActivity as the new-car price screen opens it, with a local server that answers
 * the hot-search and fuzzy-match endpoints. open starts the screen and waits for the hot-search
 * chips. Typing a keyword sends the fuzzy POST, and picking a match or a chip finishes the screen
 * with a CarSearchMap result. The first test then opens a second screen to check the kept history,
 * so the pick must outlast the first activity within one test.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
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
import org.robolectric.android.controller.ActivityController;

/** Search brand/series by keyword: fuzzy results, hot searches, history kept in the local DB. */
@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    private ActivityController<NewSearchActivity> open() {
        Intent intent = new Intent().putExtra("category", "newcarprice").putExtra("last_class_name", "newCarPrice");
        ActivityController<NewSearchActivity> controller =
                Robolectric.buildActivity(NewSearchActivity.class, intent).setup();
        // Waits until the hot-search chips are added, so every caller may read pops_layout at
        // once.
        LocalServer.settle(() -> ((ViewGroup) controller.get().findViewById(R.id.pops_layout)).getChildCount() > 0);
        return controller;
    }

    @Test
    public void typedKeywordListsMatchesAndAPickReturnsTheSeriesAndIsKeptInHistory() throws Exception {
        server.answer("/api/v284/util/brand/hot_search_list", "[{\"brand\":\"15\",\"series\":\"0\",\"title\":\"宝马\"}]");
        // Two matches: a series with id 3301 and its brand with series 0. The list is expected to
        // keep this order.
        server.answer("/api/v284/util/fuzzy/brand_or_series",
                "[{\"brand\":\"33\",\"series\":\"3301\",\"title\":\"奥迪A4L\"},{\"brand\":\"33\",\"series\":\"0\",\"title\":\"奥迪\"}]");
        NewSearchActivity activity = open().get();
        ViewGroup hot = activity.findViewById(R.id.pops_layout);
        assertEquals("宝马", ((TextView) hot.getChildAt(0)).getText().toString());

        ((EditText) activity.findViewById(R.id.input)).setText("奥迪");
        // Setting the text alone triggers the fuzzy request; no search button is tapped.
        RecordedRequest request = server.request("util/fuzzy/brand_or_series");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // Only the presence of both fields is checked, not the encoded keyword.
        assertTrue(body, body.contains("string=") && body.contains("status=1"));
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.search_result_list)).getAdapter().getCount() == 2);
        ListView results = activity.findViewById(R.id.search_result_list);
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("奥迪A4L", results.getAdapter().getItem(0).toString());

        // Picking position 0 finishes with the series id and title in a serializable map.
        results.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HashMap<?, ?> map = (HashMap<?, ?>) shadowOf(activity).getResultIntent().getSerializableExtra("CarSearchMap");
        assertEquals("3301", map.get("series"));
        assertEquals("奥迪A4L", map.get("series_name"));

        // a new search screen shows the pick in its history; tapping it returns it again
        NewSearchActivity again = open().get();
        // On the second screen the history container turns visible, and its first chip holds the
        // earlier pick.
        ViewGroup history = again.findViewById(R.id.channels_layout);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_container).getVisibility());
        TextView chip = (TextView) history.getChildAt(0);
        assertEquals("奥迪A4L", chip.getText().toString());
        // Tapping the history chip returns the same series map as the original pick.
        chip.performClick();
        HashMap<?, ?> again2 = (HashMap<?, ?>) shadowOf(again).getResultIntent().getSerializableExtra("CarSearchMap");
        assertEquals("3301", again2.get("series"));
    }

    @Test
    public void aHotBrandReturnsTheBrandName() throws Exception {
        server.answer("/api/v284/util/brand/hot_search_list", "[{\"brand\":\"15\",\"series\":\"0\",\"title\":\"宝马\"}]");
        NewSearchActivity activity = open().get();
        ((ViewGroup) activity.findViewById(R.id.pops_layout)).getChildAt(0).performClick();
        // A hot brand pick returns its brand id and name in the same map extra.
        HashMap<?, ?> map = (HashMap<?, ?>) shadowOf(activity).getResultIntent().getSerializableExtra("CarSearchMap");
        assertEquals("15", map.get("brand"));
        assertEquals("宝马", map.get("brandName"));
    }
}
