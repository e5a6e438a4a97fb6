/*
 * Exercises NewBookCarActivity in advanced-filter mode against a local server that answers the
 * level, colour, source and car-count endpoints set in setUp. The filter screen starts pickers for
 * a result. runPicker builds the started picker from its own intent, the test fills it in, and
 * returnTo feeds its result back and waits for a fresh count request. The tests then read the last
 * count request and the screen's result intent to check that the chosen level and price reach
 * both.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Advanced filter (NewBookCarActivity mode 1, as CarFragment's "高级筛选" opens it): the level from CarTypeActivity
 * and a custom price range from BookCarContainsCustomItemActivity go into the car count and back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewBookCarActivityFilterTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/util/series/all_series_level", "[{\"id\":\"1\",\"name\":\"轿车\"}]");
        server.answer("/api/v284/util/car/car_color", "[\"白色\"]");
        server.answer("/api/v284/util/car/car_source", "[{\"source_name\":\"人人车\",\"car_source\":\"1\"}]");
        server.answer("/api/v284/util/car/mixed_car_count", "[{\"type\":\"local\",\"count\":\"12\"}]");
    }

    @After
    public void runPostedWork() {
        LocalServer.settle(0);
    }

    /** Runs the picker the filter screen started and hands its result back. */
    private static Activity runPicker(Class<? extends Activity> type, NewBookCarActivity filter) {
        // Takes the next activity started for a result and checks its class, so a wrong picker
        // fails here before any view lookup.
        ShadowActivity.IntentForResult started = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    private long counts() {
        // Counts recorded requests whose path mentions mixed_car_count; returnTo compares this
        // number before and after a result to tell that a new count was asked for.
        return server.paths().stream().filter(p -> p.contains("mixed_car_count")).count();
    }

    /** Hands the picker's result back and waits for the car count it asks for. */
    private void returnTo(NewBookCarActivity filter, Activity picker) {
        assertTrue(picker.isFinishing());
        long before = counts();
        // The result is delivered with the picker's own intent as the request, plus the code and
        // data the picker set when it finished.
        shadowOf(filter).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        LocalServer.settle(() -> counts() > before);
    }

    private static NewBookCarActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewBookCarActivity.class).putExtra("bookCarActivityType", 1);
        NewBookCarActivity activity = Robolectric.buildActivity(NewBookCarActivity.class, intent).setup().get();
        // The network hint view turning GONE is the signal that the start-up loads have been
        // answered.
        LocalServer.settle(() -> activity.findViewById(R.id.net_hintView).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void returnsTheChosenLevelAndPriceRange() throws Exception {
        NewBookCarActivity filter = start();
        assertEquals("高级筛选", ((TextView) filter.findViewById(R.id.title)).getText().toString());

        filter.findViewById(R.id.lin_car_level).performClick();
        Activity levels = runPicker(CarTypeActivity.class, filter);
        ListView list = levels.findViewById(2131231420);
        // Waits until the server's levels are added after the first entry. Position 1 is then 轿车
        // with id 1, so the next count must carry level=1.
        LocalServer.settle(() -> list.getAdapter().getCount() > 1);
        // "不限级别" first, then the server's levels
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        returnTo(filter, levels);

        filter.findViewById(R.id.lin_car_price).performClick();
        Activity prices = runPicker(BookCarContainsCustomItemActivity.class, filter);
        ((EditText) prices.findViewById(R.id.ev1)).setText("10");
        ((EditText) prices.findViewById(R.id.ev2)).setText("20");
        // Confirming 10 and 20 finishes the picker with the range 10-20.
        prices.findViewById(R.id.tv_confirm).performClick();
        returnTo(filter, prices);

        // Path and body are joined because the level and the price may travel in either part of
        // the request.
        String count = server.lastRequest("util/car/mixed_car_count").getPath() + server.lastRequest("util/car/mixed_car_count").getBody().readUtf8();
        assertTrue(count, count.contains("level=1") && count.contains("price=10-20"));

        // the count button is on the screen with the reset in the title row
        assertTrue(filter.findViewById(R.id.tv_yes).getGlobalVisibleRect(new android.graphics.Rect())
                && filter.findViewById(R.id.icon2).getGlobalVisibleRect(new android.graphics.Rect()));
        // The count button both closes the filter and returns the choices as string extras.
        filter.findViewById(R.id.tv_yes).performClick();
        assertTrue(filter.isFinishing());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("1", result.getStringExtra("level"));
        assertEquals("10-20", result.getStringExtra("price"));
    }

    /** The count comes as the JSON array postInfo reads (the stand-in's own answer). */
    @Test
    public void showsTheStandInsCount() throws Exception {
        // This file replaces the count answer from setUp before the screen starts.
        server.answer("/api/v284/util/car/mixed_car_count", new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data/api/v284/util/car/mixed_car_count.json")), "UTF-8"));
        NewBookCarActivity filter = start();
        TextView count = filter.findViewById(R.id.tv_yes);
        LocalServer.settle(() -> count.getText().length() > 0);
        // The count of 12 from the answer appears inside the button's wording.
        assertEquals("查看12条车源", count.getText().toString());
        assertTrue(count.isShown());
    }

    @Test
    public void aCustomRangeFromHighToLowIsRefused() {
        NewBookCarActivity filter = start();
        filter.findViewById(R.id.lin_car_price).performClick();
        Activity prices = runPicker(BookCarContainsCustomItemActivity.class, filter);
        ((EditText) prices.findViewById(R.id.ev1)).setText("30");
        ((EditText) prices.findViewById(R.id.ev2)).setText("20");
        // The error shows as soon as the second field is lower than the first, before confirm is
        // pressed.
        TextView error = prices.findViewById(R.id.tveError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请从低到高输入价格~", error.getText().toString());
        prices.findViewById(R.id.tv_confirm).performClick();
        assertTrue(!prices.isFinishing());
    }
}
