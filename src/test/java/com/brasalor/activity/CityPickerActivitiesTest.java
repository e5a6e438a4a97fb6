/*
 * Tests four pickers against city data loaded before each test: GetAllCityActivity,
 * GetCityActivity, LimitedCityActivity and GetProvActivity. start() merges the given extras into
 * an intent for the picker and builds it. position() finds an adapter index by province or city
 * name, and tap() clicks that position. resultExtra() asserts the picker is finishing with
 * RESULT_OK and reads one string from its result.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.ProvinceInfo;
import com.brasalor.testing.CityData;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.brasalor.testing.ShownToast;

/** The city and province pickers return the picked name to their caller. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerActivitiesTest {

    @Before
    public void cities() {
        CityData.load(RuntimeEnvironment.getApplication());
    }

    private static <A extends Activity> A start(Class<A> type, Intent extras) {
        // putExtras copies the extras of the given intent, so passing an empty Intent starts the
        // picker without extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Matches ProvinceInfo items by province name and CityInfo items by city name, and skips any
     * other item. A name that isn't found fails the test.
     */
    private static int position(Adapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ProvinceInfo && name.equals(((ProvinceInfo) item).getProvinceName())) return i;
            if (item instanceof CityInfo && name.equals(((CityInfo) item).getCityName())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    private static void tap(ListView list, int position) {
        // Clicks with a null view, using the position as the item id.
        list.performItemClick(null, position, position);
    }

    private static String resultExtra(Activity activity, String key) {
        // Only holds after a pick that has finished the picker with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra(key);
    }

    @Test
    public void getAllCityProvinceThenCityReturnsTheCityAndRemembersIt() {
        // as NewCarListFragment's saleable-area filter starts it
        Activity activity = start(GetAllCityActivity.class, new Intent().putExtra("getOnlyNation", true));
        ListView provinces = activity.findViewById(2131231716);
        // More than five child rows shows the list was laid out on screen, not just filled in its
        // adapter.
        assertTrue("province rows on the screen: " + provinces.getChildCount(), provinces.getChildCount() > 5);
        tap(provinces, position(provinces.getAdapter(), "江苏"));

        ListView cities = activity.findViewById(2131230940);
        View row = cities.getAdapter().getView(position(cities.getAdapter(), "苏州"), null, cities);
        // The click goes to a view inside the city row rather than to the row itself.
        row.findViewById(2131231352).performClick();

        assertEquals("苏州", resultExtra(activity, "city"));
        // The picked city is also saved under city1 in the only_nation preferences, which is the
        // value the remembered-city test puts there beforehand.
        assertEquals("苏州", activity.getSharedPreferences("only_nation", Context.MODE_PRIVATE).getString("city1", null));
    }

    @Test
    public void getAllCityOffersARememberedCity() {
        // commit writes synchronously, so the value is stored before the picker starts and reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("only_nation", Context.MODE_PRIVATE).edit().putString("city1", "南京").commit();
        Activity activity = start(GetAllCityActivity.class, new Intent().putExtra("getOnlyNation", true));
        TextView recent = activity.findViewById(2131232160);
        assertEquals("南京", recent.getText().toString());
        // The view holding the remembered city is expected to be visible when a city is stored.
        assertEquals(View.VISIBLE, activity.findViewById(2131232159).getVisibility());

        recent.performClick();

        assertEquals("南京", resultExtra(activity, "city"));
    }

    @Test
    public void getCityReturnsTheTappedCity() {
        Activity activity = start(GetCityActivity.class, new Intent());
        ListView cities = activity.findViewById(2131230939);
        assertTrue("city rows on the screen: " + cities.getChildCount(), cities.getChildCount() > 5);
        // position 0 is the header; the adapter's rows follow it
        int row = position(((android.widget.HeaderViewListAdapter) cities.getAdapter()).getWrappedAdapter(), "南京");
        // The header takes position 0, so the wrapped adapter's index n is list position n + 1.
        tap(cities, row + 1);

        assertEquals("南京", resultExtra(activity, "city"));
    }

    @Test
    public void limitedCityReturnsTheTappedServiceCity() {
        ArrayList<CityInfo> limited = new ArrayList<>();
        // Only 苏州 is passed, as a Serializable list extra.
        limited.add(Data.getCityInfo("苏州"));
        Activity activity = start(LimitedCityActivity.class, new Intent().putExtra("limitedCities", (Serializable) limited));
        ListView cities = activity.findViewById(2131230939);
        tap(cities, position(cities.getAdapter(), "苏州"));

        assertEquals("苏州", resultExtra(activity, "city"));
    }

    @Test
    public void limitedCityWithoutListSaysSo() {
        Activity activity = start(LimitedCityActivity.class, new Intent());
        // Without the limitedCities extra the picker shows this toast and stays open.
        assertEquals("无法获得城市列表，请检查网络。", ShownToast.text());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void getProvReturnsTheProvinceWithNationFirst() {
        Activity activity = start(GetProvActivity.class, new Intent().putExtra("getAll", true));
        ListView provinces = activity.findViewById(butterknife.R.id.province_lv);
        assertTrue("province rows on the screen: " + provinces.getChildCount(), provinces.getChildCount() > 5);
        // With getAll set, 全国 sits at position 0 ahead of the provinces.
        assertEquals("全国", ((ProvinceInfo) provinces.getAdapter().getItem(0)).getProvinceName());
        tap(provinces, position(provinces.getAdapter(), "江苏"));

        assertEquals("江苏", resultExtra(activity, "prov"));
    }
}
