/*
 * Tests the favourites screen against the local server. For a logged-in user it checks the list
 * request with its paging and sort query, the rows laid out under the filter bar, and removing a
 * car with a POST. It also checks narrowing the list by a price range chosen in a popup, and the
 * empty hint with its action. A logged-out user is redirected to login with no request sent.
 * firstCarRow finds and binds the first adapter position whose row has a car title. Each test
 * starts from a reset loader.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourite used cars of the logged-in user; remove one; empty state; login gate. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    /**
     * Two favourites priced 18.5 and 21, so a 20-25 range keeps only the second car.
     */
    private static final String TWO_CARS = "{\"status\":true,\"data\":["
            + "{\"carID\":\"101\",\"title\":\"宝马3系 2015款\",\"carPrice\":\"18.5\",\"registerDate\":\"2015-06\",\"miles\":\"5.2\"},"
            + "{\"carID\":\"102\",\"title\":\"奥迪A4L 2016款\",\"carPrice\":\"21\",\"registerDate\":\"2016-01\",\"miles\":\"3\"}]}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    /** The row of the list's first car, bound as the list shows it. */
    static RecyclerView.ViewHolder firstCarRow(RecyclerView list) {
        // Creates a holder for each position's view type and skips positions whose row lacks
        // car_title, binding only the first car row. For example, another row type at 0 and a car
        // at 1 binds position 1. Throws if no position has a car row, and so also for an empty
        // adapter.
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            if (holder.itemView.findViewById(R.id.car_title) == null) continue;
            adapter.bindViewHolder(holder, position);
            return holder;
        }
        throw new AssertionError("no car row");
    }

    @Test
    public void listsTheFavouritesAndRemovesOne() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The answer calls chain; both paths are registered before the activity starts.
        server.answer("/api/v284/favorite_authorized/list", TWO_CARS)
                .answer("/api/v284/favorite_authorized/del", "{\"status\":true,\"message\":\"ok\"}");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();

        RecordedRequest list = server.request("favorite_authorized/list");
        assertEquals("GET", list.getMethod());
        // Page 1, sorting by update_time descending, and the user's tel are all sent as query
        // parameters of the GET.
        assertTrue(list.getPath(), list.getPath().contains("page=1&sort=update_time&order=desc"));
        assertTrue(list.getPath(), list.getPath().contains("tel=" + LoggedInUser.TEL));

        RecyclerView cars = activity.findViewById(R.id.sellcarList);
        CarListAdapter3 adapter = (CarListAdapter3) cars.getAdapter();
        // Waits for the adapter to hold both cars, then for every item to have a child view,
        // before the counts are compared.
        LocalServer.settle(() -> adapter.getCars().size() == 2);
        // the cars are laid out on the screen under the filter bar's row of tabs
        LocalServer.settle(() -> cars.getChildCount() == adapter.getItemCount());
        assertEquals(adapter.getItemCount(), cars.getChildCount());
        // The sort tab and the price tab share the same top, so they sit in one row.
        assertEquals(activity.findViewById(R.id.relativelayout_sort).getTop(), activity.findViewById(R.id.priceHolder).getTop());
        RecyclerView.ViewHolder holder = firstCarRow(cars);
        assertEquals("宝马3系 2015款", ((TextView) holder.itemView.findViewById(R.id.car_title)).getText().toString());
        // Delete is pressed on the first car, 101, whose carId must appear in the POST body; the
        // adapter then drops to one car.
        holder.itemView.findViewById(R.id.btn_delete).performClick();
        RecordedRequest del = server.request("favorite_authorized/del");
        assertEquals("POST", del.getMethod());
        assertTrue(del.getBody().readUtf8().contains("carId=101"));
        LocalServer.settle(() -> adapter.getCars().size() == 1);
        assertEquals(1, adapter.getCars().size());
    }

    @Test
    public void thePriceTabKeepsTheFavouritesOfTheChosenRange() {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/favorite_authorized/list", TWO_CARS);
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        CarListAdapter3 adapter = (CarListAdapter3) ((RecyclerView) activity.findViewById(R.id.sellcarList)).getAdapter();
        LocalServer.settle(() -> adapter.getCars().size() == 2);

        // The price tab opens a popup; choosing 20-25 keeps the car at 21 and drops the one at
        // 18.5, and the chosen range becomes the first tag.
        activity.findViewById(R.id.priceHolder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("price popup shown", popup != null && popup.isShowing());
        popup.getContentView().findViewById(R.id.radio_price_20_25).performClick();
        LocalServer.settle(() -> adapter.getCars().size() == 1);

        assertEquals("奥迪A4L 2016款", adapter.getCars().get(0).getTitle());
        assertEquals("20-25万", ((AdapterView<?>) activity.findViewById(R.id.brandTagList)).getAdapter().getItem(0));
    }

    @Test
    public void anEmptyListOffersTheUsedCarHome() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // An empty data array must bring the empty hint and its action in place of the list.
        server.answer("/api/v284/favorite_authorized/list", "{\"status\":true,\"data\":[]}");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.editTipHolder).findViewById(R.id.text);
        LocalServer.settle(() -> activity.getString(R.string.favorite_empty_collection_hint).equals(hint.getText().toString()));
        assertEquals(activity.getString(R.string.favorite_empty_collection_hint), hint.getText().toString());
        TextView action = activity.findViewById(R.id.emptyActionText);
        action.performClick();
        // The action opens NaviActivity on carFragment and finishes this screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NaviActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carFragment", next.getStringExtra("showFragment"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        // Without login the screen starts login, and the server records no request.
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.paths().isEmpty());
    }
}
