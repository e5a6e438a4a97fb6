/*
 * Tests the used-car list as the home page's VPR link opens it. The list is opened through
 * CommonUtils.openLink from a plain activity, and the activity is built from the intent that was
 * started. The tests check the city and sort sent in the first request, the rows and their click
 * into a detail screen, and the price tab, which reloads the list for a chosen range. Both tests
 * share open(), which waits until the stubbed page of two cars is in the adapter.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.util.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The used-car list as the "top_vpr_car" link opens it: city filter and VPR sort sent, cars listed, a row opens its detail, the price tab. */
@RunWith(RobolectricTestRunner.class)
public class FilterCarListActivityTest {
    /**
     * By default, the car list path answers with a bare array of two cars, 501 and 502. The price
     * test swaps in a one-car answer.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/car/car_list", "[{\"carID\":\"501\",\"title\":\"大众 速腾 2016款\",\"carPrice\":\"9.8\","
                    + "\"registerDate\":\"2016-05\",\"miles\":\"4.2\"},{\"carID\":\"502\",\"title\":\"本田 雅阁 2018款\","
                    + "\"carPrice\":\"15.6\",\"registerDate\":\"2018-01\",\"miles\":\"2.0\"}]");

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    /** The list as the home page's "top_vpr_car" link opens it (the home city defaults to 南京), its first cars in. */
    private FilterCarListActivity open() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The link only starts an activity on home. getNextStartedActivity then gives the list's
        // intent.
        CommonUtils.openLink("che300://open/native/top_vpr_car", home, "", false);
        Intent intent = shadowOf(home).getNextStartedActivity();
        FilterCarListActivity activity = Robolectric.buildActivity(FilterCarListActivity.class, intent).setup().get();
        // Returning only after both stubbed cars are in the adapter means each test starts from a
        // loaded first page.
        LocalServer.settle(() -> cars(activity).getCars().size() == 2);
        return activity;
    }

    private static CarListAdapter3 cars(FilterCarListActivity activity) {
        return (CarListAdapter3) ((RecyclerView) activity.findViewById(R.id.carList)).getAdapter();
    }

    @Test
    public void listsTheCarsOfTheCitySortedByVprAndOpensADetail() throws Exception {
        FilterCarListActivity activity = open();
        // The first request is a POST whose form body must carry the default home city 南京 as city
        // 11 and prov 11, a descending VPR sort and page 1.
        String body = server.request("POST", "/car/car_list").getBody().readUtf8();
        assertTrue(body, body.contains("vprSort=desc") && body.contains("city=11") && body.contains("prov=11")
                && body.contains("page=1"));

        RecyclerView list = activity.findViewById(R.id.carList);
        // A RecyclerView has no children until it is measured and laid out. The 4000 px height
        // gives room for both stubbed rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View row = null;
        // Rows are matched by their title text instead of by child index.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.car_title);
            if (title != null && title.getText().toString().equals("本田 雅阁 2018款")) row = list.getChildAt(i);
        }
        assertTrue("row of car 502 shown", row != null);
        // The row shows the stubbed carPrice of 15.6 with 万 appended.
        assertEquals("15.6万", ((TextView) row.findViewById(R.id.car_price)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarBasicInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the clicked row's carID as the id extra.
        assertEquals("502", detail.getStringExtra("id"));
    }

    @Test
    public void thePriceTabReloadsTheCarsOfTheChosenRange() throws Exception {
        FilterCarListActivity activity = open();
        // The answer is replaced before the tab is used, so the reload it triggers returns only
        // car 503.
        server.answer("/api/v284/car/car_list", "[{\"carID\":\"503\",\"title\":\"丰田 凯美瑞 2019款\",\"carPrice\":\"12.3\"}]");

        activity.findViewById(R.id.priceLayout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("price popup shown", popup != null && popup.isShowing());
        popup.getContentView().findViewById(R.id.radio_price_10_15).performClick();
        // One car, not three, means the reload replaced the list instead of appending to it.
        LocalServer.settle(() -> cars(activity).getCars().size() == 1);

        assertEquals("丰田 凯美瑞 2019款", cars(activity).getCars().get(0).getTitle());
        String body = server.lastRequest("/car/car_list").getBody().readUtf8();
        // The range is sent as price=10-15, and paging restarts at page 1.
        assertTrue(body, body.contains("price=10-15") && body.contains("page=1"));
        // The chosen range shows as the first item of flowLayout, written as 10-15万.
        assertEquals("10-15万", ((AdapterView<?>) activity.findViewById(R.id.flowLayout)).getAdapter().getItem(0));
    }
}
