/*
 * Opens CitySelectorActivity in multi-city mode with a chosen maximum, after loading the city data
 * before each test. The tests act as a user does: tap a province row, tap city rows in that
 * province's popup, then tap the confirm button, and read the result intent's city_list. The cases
 * are a normal pick of two cities, a third tap refused at a maximum of one, and the nation row
 * returning at once.
 */
package com.privetor.newcar.module.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasalor.activity.R;
import com.brasalor.data.CityInfo;
import com.brasalor.data.ProvinceInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.brasalor.testing.ShownToast;

/** The new-car multi-city picker (as NewCarFilterActivity's location filter starts it). */
@RunWith(RobolectricTestRunner.class)
public class CitySelectorActivityTest {

    @Before
    public void cities() {
        // Loaded before each test because the province rows, the popup rows and the ids asserted
        // below all come from this data.
        CityData.load(RuntimeEnvironment.getApplication());
    }

    private static CitySelectorActivity open(int max) {
        // An empty selected_list means no city starts picked, so the result holds only what the
        // test taps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectorActivity.class)
                .putExtra("choseMore", true).putExtra("showCountry", true).putExtra("hasBaseCity", true)
                .putExtra("showRecently", false).putExtra("maxCityNums", max)
                .putParcelableArrayListExtra("selected_list", new ArrayList<CityInfo>());
        return Robolectric.buildActivity(CitySelectorActivity.class, intent).setup().get();
    }

    /**
     * Finds the province by name, not position, so row order does not matter; rows that are not
     * ProvinceInfo are skipped, and a missing name fails the test.
     */
    private static void openProvince(CitySelectorActivity activity, String name) {
        ListView provinces = activity.findViewById(R.id.province_list);
        ListAdapter adapter = provinces.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ProvinceInfo && name.equals(((ProvinceInfo) item).getProvinceName())) {
                // A null view with position i and id i is enough for the list's item-click
                // listener.
                provinces.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Taps the city row of the province popup. */
    private static void tapCity(CitySelectorActivity activity, String name) {
        ListAdapter popup = activity.getPopupAdapter();
        for (int i = 0; i < popup.getCount(); i++) {
            if (name.equals(((CityInfo) popup.getItem(i)).getCityName())) {
                // Builds the row straight from the popup adapter under a throwaway parent and
                // clicks the row view itself, so the row's own click handler does the picking.
                popup.getView(i, null, new ListView(activity)).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in the popup");
    }

    @Test
    public void picksCitiesThenConfirms() {
        CitySelectorActivity activity = open(6);
        openProvince(activity, "江苏");
        // The popup's first row is the whole-province row, so city rows follow it.
        assertEquals("全省", ((CityInfo) activity.getPopupAdapter().getItem(0)).getCityName());
        tapCity(activity, "苏州");
        tapCity(activity, "南京");

        activity.findViewById(R.id.tv_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<CityInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("city_list");
        assertEquals(2, picked.size());
        // The first entry is the city tapped first, since 南京 is checked as the second.
        assertEquals(125, picked.get(0).getId());
        assertEquals(11, picked.get(0).getProvinceId());
        assertEquals("南京", picked.get(1).getCityName());
    }

    @Test
    public void refusesMoreThanTheMaximum() {
        CitySelectorActivity activity = open(1);
        openProvince(activity, "江苏");
        tapCity(activity, "苏州");
        tapCity(activity, "南京");
        // The refusal toast is waited for because it may not be shown at once.
        LocalServer.settle(() -> "最多选择1个地区".equals(ShownToast.text()));

        assertEquals("最多选择1个地区", ShownToast.text());
        activity.findViewById(R.id.tv_right).performClick();
        ArrayList<CityInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("city_list");
        // Only the first tap was kept, so confirming returns one city.
        assertEquals(1, picked.size());
    }

    @Test
    public void nationRowReturnsTheWholeCountry() {
        CitySelectorActivity activity = open(6);
        // No confirm tap follows: choosing the nation row alone sets the result.
        openProvince(activity, "全国");

        ArrayList<CityInfo> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("city_list");
        assertEquals("全国", picked.get(0).getCityName());
        assertEquals(0, picked.get(0).getProvinceId());
    }
}
