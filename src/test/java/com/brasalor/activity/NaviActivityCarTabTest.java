/*
 * Opens NaviActivity through its link and switches to the car tab, with city data loaded before
 * each test and a local server answering the list requests. One test reads the first car row of
 * the RecyclerView, checks its title and price, and taps it to open the detail screen. The other
 * selects the dealer tab and waits for its list. It then picks a price band from the popup and
 * checks that a second dealer request carries that band and that the band appears among the tags.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 淘车 tab of NaviActivity, opened through its link: the used-car list, the dealers with a price filter. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityCarTabTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void cities() {
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theUsedCarsOfTheCityAreListedAndOneOpensItsDetail() throws Exception {
        // The car list answer is a bare JSON array of two cars; settle waits for the adapter's car
        // count to reach two.
        server.answer("/api/v284/car/car_list", "[{\"carID\":\"501\",\"title\":\"大众 速腾 2016款\",\"carPrice\":\"9.8\","
                + "\"registerDate\":\"2016-05\",\"miles\":\"4.2\"},{\"carID\":\"502\",\"title\":\"本田 雅阁 2018款\","
                + "\"carPrice\":\"15.6\",\"registerDate\":\"2018-01\",\"miles\":\"2.0\"}]");
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        // The tab click sends a POST whose path contains /car/car_list, asking for page 1.
        String body = server.request("POST", "/car/car_list").getBody().readUtf8();
        assertTrue(body, body.contains("page=1"));
        RecyclerView cars = navi.findViewById(R.id.recordcontent);
        LocalServer.settle(() -> ((CarListAdapter3) cars.getAdapter()).getCars().size() == 2);
        // The first car row is found with the helper from FavoriteActivityTest, so rows of this
        // adapter are read the same way in both tests.
        View row = FavoriteActivityTest.firstCarRow(cars).itemView;
        assertEquals("大众 速腾 2016款", ((TextView) row.findViewById(R.id.car_title)).getText().toString());
        // A carPrice of 9.8 shows as 9.8万.
        assertEquals("9.8万", ((TextView) row.findViewById(R.id.car_price)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(navi).getNextStartedActivity();
        assertEquals(CarBasicInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the car's carID, 501, as its id extra.
        assertEquals("501", detail.getStringExtra("id"));
    }

    @Test
    public void theDealersAreListedAndFilteredByPrice() throws Exception {
        server.answer("/api/v284/util/dealer/list", "{\"code\":1,\"data\":[{\"dealer_name\":\"金陵二手车\",\"dealer_score\":\"4.8\","
                + "\"dealer_credit\":\"优\",\"onsale_count\":\"36\",\"address\":\"南京市建邺区\",\"detail_url\":\"http://127.0.0.1/d1\"}]}");
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.tabLayout) != null);
        ((TabLayout) navi.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ListView dealers = navi.findViewById(R.id.lvSeller);
        // One dealer is answered, but the adapter must report more than one entry before its first
        // view is read.
        LocalServer.settle(() -> dealers.getAdapter().getCount() > 1);
        assertTrue(ViewTexts.texts(dealers.getAdapter().getView(0, null, dealers)).contains("金陵二手车"));

        navi.findViewById(R.id.linPrice).performClick();
        // The price band is a radio button inside the latest popup window, reached through that
        // popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.price_rb4).performClick();
        // Two dealer/list requests are expected: the first from opening the tab, the second from
        // the price choice. lastRequest then reads the filtered one.
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("dealer/list")).count() == 2);
        String body = server.lastRequest("dealer/list").getBody().readUtf8();
        assertTrue(body, body.contains("price=5-10"));
        assertTrue(ViewTexts.texts(navi.findViewById(R.id.lvTagList)).toString(), ViewTexts.texts(navi.findViewById(R.id.lvTagList)).contains("5-10万"));
    }
}
