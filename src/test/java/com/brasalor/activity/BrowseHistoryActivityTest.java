/*
 * Exercises the browse-history screen against the local test server: cars are first recorded
 * through DataLoader.addBrowseHistory, then the activity is built and the request it sends and the
 * rows it shows are checked. FreshDataLoader.reset before each test clears the DataLoader state
 * the tests share, and idling the main looper after each runs work the screen posted. The tests
 * cover the list read from the local table, the price rows with swipe-to-delete, two kept ids
 * where one is the tail of the other, and the single shown back control.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CarInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;
import com.brasalor.adapter.CarListSource;
import com.brasalor.util.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browse history: a viewed car is kept (pref browseCarIds + local table browse_history); the list asks the server, and shows
 * the kept rows when it can't. The stand-in's cars show their prices and a finger's swipe 删除 removes one; one back shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        FreshDataLoader.reset();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aViewedCarIsListedFromTheLocalTableWhenTheServerFails() throws Exception {
        // kept the way CarBasicInfoActivity keeps the car it shows
        CarBaseInfo car = (CarBaseInfo) JsonUtils.parseObject("{\"id\":\"5501\",\"title\":\"2016款 大众速腾 1.4T\",\"city\":\"11\","
                + "\"price\":8.5,\"vpr\":0.12,\"mile_age\":\"3.2\",\"reg_year\":\"2016\",\"pic_url\":\"\",\"update_time\":\"2024-03-05 10:00\","
                + "\"post_time\":\"2024-03-01\",\"price_reduce_offset\":0,\"source_name\":\"车商\",\"tag\":\"\",\"seller_type\":\"1\","
                + "\"qa_flag\":0,\"inspected\":0}", CarBaseInfo.class);
        // The car is recorded before the activity exists, so the list's first request already
        // names its id.
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory(car);

        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        // The request must carry the kept id as carIds; the row checked below is expected from the
        // local table.
        String body = server.request("util/car/view_history_cars").getBody().readUtf8();
        assertTrue(body, body.contains("carIds=5501"));
        RecyclerView list = activity.findViewById(R.id.snap_car_list_recycler_view);
        List<?> cars = ((CarListSource) list.getAdapter()).getCars();
        // The condition reads the same list object fetched above, so it only passes if the adapter
        // fills that list in place.
        LocalServer.settle(() -> cars.size() == 1);
        assertEquals(1, cars.size());
        CarInfo shown = (CarInfo) cars.get(0);
        assertEquals("5501", shown.getCarID());
        assertEquals("2016款 大众速腾 1.4T", shown.getTitle());
        // The kept update time is shown cut down to its month and day part.
        assertEquals("03-05", shown.getUpdateTime());
    }

    /** The stand-in's data file (stubs/server/data/...). */
    static String standIn(String path) throws Exception {
        // The path is relative, so it resolves against the directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/" + path)), StandardCharsets.UTF_8);
    }

    @Test
    public void twoViewedCarsShowTheirPricesAndASwipedDeleteRemovesOne() throws Exception {
        JSONArray asked = new JSONArray();   // the stand-in's answer: its cars the request names
        JSONArray file = new JSONArray(standIn("api/v284/util/car/view_history_cars.json"));
        // Keeps from the server's full history file only cars 501 and 502, the two recorded below,
        // so the answer matches the request.
        for (int i = 0; i < file.length(); i++) {
            // String.matches needs the whole id to match, so an id such as 5501 is not taken for
            // 501.
            if (file.getJSONObject(i).getString("id").matches("501|502")) asked.put(file.getJSONObject(i));
        }
        server.answer("/api/v284/util/car/view_history_cars", asked.toString());
        for (String id : new String[] {"501", "502"}) {   // kept as CarBasicInfoActivity keeps the car it shows
            // Each detail file wraps the car in a success object; only that inner object is
            // parsed.
            String car = new JSONObject(standIn("app/CarDetail/getInfo/" + id + ".json")).getJSONObject("success").toString();
            DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory((CarBaseInfo) JsonUtils.parseObject(car, CarBaseInfo.class));
        }
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Waits for car 501's price text; after that both prices must be on screen and shown.
        LocalServer.settle(() -> ViewTexts.withText(root, "9.80万") != null);
        View price = ViewTexts.withText(root, "9.80万"), other = ViewTexts.withText(root, "15.60万");
        assertTrue(ViewTexts.texts(root).toString(), price != null && price.isShown() && other != null && other.isShown());

        View row = (View) price.getParent();   // the part of car 501's row a person sees, which the finger drags aside
        // The delete button is looked up in the row's parent, beside the dragged part rather than
        // inside it.
        View delete = ((View) row.getParent()).findViewById(R.id.btn_delete);
        // Drags left by half the screen width, which must bring the delete button fully into view
        // for the next check.
        FingerTap.drag(row, -root.getWidth() / 2);
        Rect seen = new Rect();
        // getGlobalVisibleRect must succeed and the visible width equal the button's full width,
        // so a partly revealed button fails.
        assertTrue("a drag shows 删除", delete.getGlobalVisibleRect(seen) && seen.width() == delete.getWidth());
        FingerTap.touch(delete);
        // After the tap the 501 price must go while 502's stays, and the kept browseCarIds pref
        // must drop to just 502.
        LocalServer.settle(() -> ViewTexts.withText(root, "9.80万") == null);
        assertTrue(ViewTexts.texts(root).toString(), ViewTexts.withText(root, "9.80万") == null && ViewTexts.withText(root, "15.60万") != null);
        assertEquals("502", DataLoader.getInstance(RuntimeEnvironment.getApplication()).load(RuntimeEnvironment.getApplication(), "browseCarIds", ""));
    }

    @Test
    public void aViewedCarWhoseIdEndsAKeptIdLeavesThatIdKept() throws Exception {
        // One detail file is reused with its id changed; put returns the same object, so each pass
        // overwrites id before parsing.
        JSONObject car = new JSONObject(standIn("app/CarDetail/getInfo/501.json")).getJSONObject("success");
        for (String id : new String[] {"5501", "501"}) {   // kept as CarBasicInfoActivity keeps the car it shows
            DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory((CarBaseInfo) JsonUtils.parseObject(car.put("id", id).toString(), CarBaseInfo.class));
        }
        // Building the activity is all that is needed; the check is on the request it sends.
        Robolectric.buildActivity(BrowseHistoryActivity.class).setup();
        // The body is URL-decoded so the comma between ids can be compared as text.
        String body = java.net.URLDecoder.decode(server.request("util/car/view_history_cars").getBody().readUtf8(), "UTF-8");
        // 5501 is recorded first and 501 second, yet both must be sent, the later one first: 501
        // being the tail of 5501 must not drop either id.
        assertTrue(body, body.contains("carIds=501,5501"));
    }

    @Test
    public void oneBackShowsWithItsPictureAndAFingerOnItClosesTheScreen() {
        BrowseHistoryActivity activity = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // With no cars recorded the empty message appears; the test waits for it before checking
        // the controls.
        LocalServer.settle(() -> ViewTexts.withText(root, "您还没有浏览记录呦") != null);
        List<View> backs = new java.util.ArrayList<>();
        // Of the three back controls exactly one may be shown; the assertion after the loop counts
        // them.
        for (int id : new int[] {R.id.icon1, R.id.btn_left, R.id.back_btn}) {
            if (activity.findViewById(id).isShown()) backs.add(activity.findViewById(id));
        }
        assertEquals(1, backs.size());
        // The touch goes to the view BlankControlsShowTest.titleIcon returns for the shown
        // control's id, and must finish the activity.
        FingerTap.touch(BlankControlsShowTest.titleIcon(activity, backs.get(0).getId()));
        assertTrue(activity.isFinishing());
    }
}
