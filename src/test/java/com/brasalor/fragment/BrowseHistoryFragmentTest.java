/*
 * Tests the browse history screen against the local server, which answers view_history_cars with
 * two cars by default. Viewed ids are stored through DataLoader.addBrowseHistory under the
 * browseCarIds key. On open, the screen posts the ids, latest first, and lists the reply. In edit
 * mode a selected row is removed from the stored ids and the list is requested again. With no ids
 * stored, the empty hint shows and no request is made. Static helpers view cars, read the listed
 * cars and read the stored ids.
 */
package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.BrowseHistoryActivity;
import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.data.CarInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The browse history screen checks the viewed cars with the server as it opens and lists them; edit mode deletes; none viewed: the empty state. */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryFragmentTest {
    /**
     * The default answer in the rule and the replaced answer in the edit test both use this
     * endpoint.
     */
    public static final String PATH = "/api/v284/util/car/view_history_cars";
    public static final String CAR_12 = "{\"carID\":\"12\",\"title\":\"本田 雅阁 2018款\",\"carPrice\":\"15.6\",\"registerDate\":\"2018-01\",\"miles\":\"2.0\"}";
    /**
     * Two cars, 11 then 12, in the order the server replies.
     */
    public static final String CARS = "[{\"carID\":\"11\",\"title\":\"大众 速腾 2016款\",\"carPrice\":\"9.8\","
            + "\"registerDate\":\"2016-05\",\"miles\":\"4.2\"}," + CAR_12 + "]";

    @Rule
    public LocalServer server = new LocalServer().answer(PATH, CARS);

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    /** Cars 11 then 12 viewed, kept as the car detail screen keeps each car viewed. */
    public static void viewTwoCars() {
        // Added 11 first, then 12, so 12 is the latest viewed.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory("11");
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory("12");
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The cars the history list holds, its rows laid out. */
    public static List<CarInfo> cars(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.snap_car_list_recycler_view);
        // Without a measure and layout pass the list has no child rows, and the edit test clicks
        // getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return ((CarListAdapter3) list.getAdapter()).getCars();
    }

    public static String storedHistory() {
        // Stored ids under browseCarIds; an empty string when nothing was viewed.
        return DataLoader.getInstance(RuntimeEnvironment.getApplication()).load(RuntimeEnvironment.getApplication(), "browseCarIds", "");
    }

    @Test
    public void opensWithTheViewedCarsListed() throws Exception {
        viewTwoCars();
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();

        RecordedRequest request = server.request("POST", "util/car/view_history_cars");
        // The ids go comma separated, URL-encoded as %2C, latest first: 12 then 11.
        assertTrue(request.getBody().readUtf8().contains("carIds=12%2C11"));
        LocalServer.settle(() -> cars(activity).size() == 2);
        RecyclerView list = activity.findViewById(R.id.snap_car_list_recycler_view);
        // Row 0 shows car 11 because the list follows the reply order, not the request order.
        assertEquals("大众 速腾 2016款", ((TextView) list.getChildAt(0).findViewById(R.id.car_title)).getText().toString());
        // The price gets the 万 suffix: 9.8 becomes 9.8万.
        assertEquals("9.8万", ((TextView) list.getChildAt(0).findViewById(R.id.car_price)).getText().toString());
    }

    @Test
    public void editModeDeletesTheSelectedCarFromTheHistory() throws Exception {
        viewTwoCars();
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        LocalServer.settle(() -> cars(activity).size() == 2);
        // Set after the first load, so the reload that follows the delete is served only car 12.
        server.answer(PATH, "[" + CAR_12 + "]");

        TextView edit = activity.findViewById(R.id.delete_btn);
        edit.performClick();
        // In edit mode the button reads 取消.
        assertEquals("取消", edit.getText().toString());
        ((RecyclerView) activity.findViewById(R.id.snap_car_list_recycler_view)).getChildAt(0).performClick();
        // Row 0 is car 11, so confirming removes 11 and leaves only 12 stored.
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals("12", storedHistory());
        LocalServer.settle(() -> cars(activity).size() == 1);
        assertEquals("12", cars(activity).get(0).getCarID());
        // Wrapping the body in & makes the check match carIds=12 as a whole parameter, so
        // carIds=12%2C11 would fail it.
        assertTrue(("&" + server.lastRequest("view_history_cars").getBody().readUtf8() + "&").contains("&carIds=12&"));
        // After the delete, edit mode ends and the button reads 删除 again.
        assertEquals("删除", edit.getText().toString());
    }

    @Test
    public void withNoCarViewedTheEmptyStateShows() {
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        TextView hint = activity.findViewById(R.id.empty_hint_text);
        LocalServer.settle(() -> "您还没有浏览记录呦".equals(hint.getText().toString()));

        assertEquals("您还没有浏览记录呦", hint.getText().toString());
        assertTrue("the hint is on screen", hint.isShown() && hint.getGlobalVisibleRect(new android.graphics.Rect()));
        // With no ids stored, the screen sends no request at all.
        assertTrue(server.paths().isEmpty());
    }
}
