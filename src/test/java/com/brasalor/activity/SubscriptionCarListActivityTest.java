/*
 * Tests the car list behind one subscription. start opens it with a SubscribeInfo like the one the
 * subscription list passes: city 11, brand 宝马, price 10-20. The first car_list request must carry
 * those values along with page 1 and the default date sort. The tests then check the filter chips
 * and a tapped row, a new request from each of the sort and price popups, and the empty view when
 * no car matches. Teardown settles so that work posted during a test runs before the next one.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A subscription's cars (as SubscriptionActivity opens one): the filtered list with its chips, the sort popup, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionCarListActivityTest {
    /**
     * One car, id 501, whose title is used to find its row on screen.
     */
    private static final String CARS = "[{\"carID\":\"501\",\"title\":\"宝马 3系 2016款\",\"carPrice\":\"15.8\","
            + "\"registerDate\":\"2016-05\",\"miles\":\"4.2\"}]";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void runPostedWork() {
        // Lets work the activity has still posted run within this test.
        LocalServer.settle(0);
    }

    private SubscriptionCarListActivity start() {
        SubscribeInfo info = new SubscribeInfo();
        info.setSubKey("S1");
        info.setCityId("11");
        info.setProvId("11");
        info.setBrandId("5");
        info.setBrandName("宝马");
        info.setCarPrice("10-20");
        info.setTitle("南京，宝马，10-20万");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionCarListActivity.class).putExtra("subscribeInfo", info);
        return Robolectric.buildActivity(SubscriptionCarListActivity.class, intent).setup().get();
    }

    private static CarListAdapter3 cars(SubscriptionCarListActivity activity) {
        // The RecyclerView's adapter is cast so that its car list can be read.
        return (CarListAdapter3) ((RecyclerView) activity.findViewById(R.id.rvCarList)).getAdapter();
    }

    @Test
    public void listsTheSubscribedCarsWithTheirFilterChips() throws Exception {
        server.answer("/api/v284/car/car_list", CARS);
        SubscriptionCarListActivity activity = start();
        String body = server.request("POST", "/car/car_list").getBody().readUtf8();
        // Every subscription field is sent, together with page=1 and newest-first date sorting.
        for (String p : new String[] {"subKey=S1", "city=11", "prov=11", "brand=5", "price=10-20", "page=1", "postDateSort=desc"})
            assertTrue(body, body.contains(p));

        LocalServer.settle(() -> cars(activity).getCars().size() == 1);
        android.widget.AdapterView<?> chips = activity.findViewById(R.id.filter_list);
        // The chips come from the subscription: the brand first, then the price range 10-20 with 万
        // appended.
        assertEquals("宝马", chips.getAdapter().getItem(0));
        assertEquals("10-20万", chips.getAdapter().getItem(1));

        // the cars are laid out on the screen, under the sort / model / price tabs in one row
        RecyclerView list = activity.findViewById(R.id.rvCarList);
        LocalServer.settle(() -> list.getChildCount() > 0);
        // Equal tops place the sort tab and the price tab on one row.
        assertEquals(activity.findViewById(R.id.relativelayout_sort).getTop(), activity.findViewById(R.id.price_panel).getTop());
        View row = null;
        // The row is found by its title among the laid-out children, not by adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.car_title);
            if (title != null && "宝马 3系 2016款".equals(title.getText().toString())) row = list.getChildAt(i);
        }
        assertTrue("row of car 501 shown", row != null);
        // A row click opens the car detail screen with the car's carID as the id extra.
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarBasicInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("id"));
    }

    @Test
    public void theSortPopupReloadsByPriceAscending() throws Exception {
        server.answer("/api/v284/car/car_list", CARS);
        SubscriptionCarListActivity activity = start();
        server.request("/car/car_list");

        activity.findViewById(R.id.relativelayout_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The third sort entry switches to ascending price and drops the date sort.
        popup.getContentView().findViewById(R.id.textview_sort_3).performClick();
        // Two recorded paths mean the first load and the reload after sorting.
        LocalServer.settle(() -> server.paths().size() == 2);
        RecordedRequest sorted = server.lastRequest("/car/car_list");
        String body = sorted.getBody().readUtf8();
        // The subscription key is still sent with the new sort.
        assertTrue(body, body.contains("priceSort=asc") && body.contains("subKey=S1") && !body.contains("postDateSort"));
    }

    @Test
    public void noMatchingCarsShowsTheEmptyView() throws Exception {
        server.answer("/api/v284/car/car_list", "[]");
        SubscriptionCarListActivity activity = start();
        // An empty array makes the empty view appear.
        LocalServer.settle(() -> activity.findViewById(R.id.layoutEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmptyView).getVisibility());
    }

    @Test
    public void thePriceTabReloadsTheCarsOfTheChosenRange() throws Exception {
        server.answer("/api/v284/car/car_list", CARS);
        SubscriptionCarListActivity activity = start();
        LocalServer.settle(() -> cars(activity).getCars().size() == 1);
        // A second answer for the same path, holding car 502, tells the reload apart from the
        // first load.
        server.answer("/api/v284/car/car_list", "[{\"carID\":\"502\",\"title\":\"宝马 5系 2017款\",\"carPrice\":\"23.5\"}]");

        activity.findViewById(R.id.price_panel).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("price popup shown", popup != null && popup.isShowing());
        // The 20-25 range replaces the subscription's 10-20.
        popup.getContentView().findViewById(R.id.radio_price_20_25).performClick();
        // Waits until the adapter's first car is 502.
        LocalServer.settle(() -> "502".equals(cars(activity).getCars().get(0).getCarID()));

        // The reloaded cars replace the old ones instead of being added to them, leaving exactly
        // one.
        assertEquals(1, cars(activity).getCars().size());
        String body = server.lastRequest("/car/car_list").getBody().readUtf8();
        // The reload starts again at page 1 and keeps the subscription key.
        assertTrue(body, body.contains("price=20-25") && body.contains("subKey=S1") && body.contains("page=1"));
        // The price chip follows the chosen range and reads 20-25万.
        assertEquals("20-25万", ((android.widget.AdapterView<?>) activity.findViewById(R.id.filter_list)).getAdapter().getItem(1));
    }
}
