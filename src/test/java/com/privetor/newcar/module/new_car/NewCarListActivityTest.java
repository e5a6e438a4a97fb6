/*
 * Starts NewCarListActivity against canned list and config answers and checks the listing rows,
 * the request bodies, the brand filter and an unusual trend value. open() waits until the list has
 * rows and the fragment's price and colour lists, read by reflection, are filled, since filters
 * send nothing before then. The brand test feeds a CarSelectorActivity result back and expects a
 * second list request with the brand and series and two tags. Tapping the brand tag must then
 * bring a third request with both ids at 0 and the tag row hidden.
 */
package com.privetor.newcar.module.new_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.R;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.LocalServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Floor-price listings, filters kept as removable tags, a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class NewCarListActivityTest {
    @Rule
    public LocalServer server = new LocalServer()
            // one body serves both config types: the app reads data[type]
            .answer("/api/v284/new_car/config", "{\"code\":1,\"data\":{\"price\":[{\"name\":\"10-20万\",\"value\":\"10-20\"}],"
                    + "\"color\":[{\"name\":\"白色\",\"value\":\"1\"}]}}")
            .answer("/api/v284/new_car/list", "{\"code\":1,\"msg\":\"\",\"data\":{\"list\":[{\"car_id\":\"77\",\"model_name\":\"奥迪A4L 2020款\","
                    + "\"car_price\":\"32.18\",\"balance\":\"5.68\",\"price\":\"26.5\",\"trend\":\"-1\",\"location_info\":\"南京\","
                    + "\"publish_time\":\"3天前\",\"car_pic\":\"\"}]}}");

    private FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(NewCarListActivity.class).setup().get();
        // the rows, and the price and colour options: until both are in, the screen's filters send nothing
        LocalServer.settle(() -> listings(activity).getAdapter().getItemCount() > 0 && optionsLoaded(activity));
        return activity;
    }

    private static boolean optionsLoaded(FragmentActivity activity) {
        // get() throws NoSuchElementException if no NewCarListFragment is attached yet.
        Object fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewCarListFragment).findFirst().get();
        try {
            // Private fields are read by name, so renaming priceList or colorList in the fragment
            // turns this into an AssertionError.
            java.lang.reflect.Field price = NewCarListFragment.class.getDeclaredField("priceList");
            java.lang.reflect.Field color = NewCarListFragment.class.getDeclaredField("colorList");
            price.setAccessible(true);
            color.setAccessible(true);
            // null means that config answer has not been stored yet; an empty list would already
            // count as loaded.
            return price.get(fragment) != null && color.get(fragment) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static View laidOut(RecyclerView list, int position) {
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without this.
        FragmentHost.phoneSize(list);
        return list.getChildAt(position);
    }

    private static RecyclerView listings(Activity activity) {
        return ((com.branerio.library.RefreshLayout) activity.findViewById(R.id.refresh_layout)).getRecyclerView();
    }

    private String lastListBody() throws InterruptedException {
        // clone() reads a copy of the recorded buffer, so the request body can still be read again
        // later.
        return server.lastRequest("new_car/list").getBody().clone().readUtf8();
    }

    @Test
    public void listsListingsAndOpensOne() throws Exception {
        FragmentActivity activity = open();
        // The first list request is page 1 with brand_id 0, and it is signed.
        RecordedRequest request = server.request("new_car/list");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("page=1") && body.contains("brand_id=0") && body.contains("sign="));
        assertTrue(server.request("new_car/config").getBody().readUtf8().contains("type="));

        View row = laidOut(listings(activity), 0);
        assertEquals("奥迪A4L 2020款", ((TextView) row.findViewById(R.id.model_name)).getText().toString());
        // The sale price is the listing's price field with 万 added, not car_price.
        assertEquals("26.5万", ((TextView) row.findViewById(R.id.sale_price)).getText().toString());
        assertEquals("降5.68万", ((TextView) row.findViewById(R.id.change_tv)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCarSaleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("77", next.getStringExtra("car_id"));
    }

    @Test
    public void brandPickBecomesATagAndTheQueryAndTheTagRemovesIt() throws Exception {
        FragmentActivity activity = open();
        activity.findViewById(R.id.cv_brand).performClick();
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CarSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.intent.getIntExtra("carSelectLevel", 0));

        // what CarSelectorActivity returns for a series pick
        Intent picked = new Intent().putExtra("brandId", 5).putExtra("brandName", "奥迪")
                .putExtra("seriesId", 9).putExtra("series_name", "奥迪A4L").putExtra("noLimit", "奥迪A4L");
        // receiveResult delivers the picked series as if CarSelectorActivity had finished with
        // RESULT_OK.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        // More than one list request means the pick caused a reload after the first page.
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("new_car/list")).count() > 1);

        String body = lastListBody();
        assertTrue(body, body.contains("brand_id=5") && body.contains("series_id=9"));
        RecyclerView tags = activity.findViewById(R.id.lv_tag_rv);
        assertEquals(View.VISIBLE, tags.getVisibility());
        View brandTag = laidOut(tags, 0);
        assertEquals("奥迪", ((TextView) brandTag.findViewById(R.id.tv_text)).getText().toString());
        // Two tags follow the pick; the first one shows the brand.
        assertEquals(2, tags.getAdapter().getItemCount());

        // Removing the brand tag also clears the series: both ids go back to 0 and the tag row is
        // gone.
        brandTag.performClick();
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("new_car/list")).count() > 2);

        body = lastListBody();
        assertTrue(body, body.contains("brand_id=0") && body.contains("series_id=0"));
        assertEquals(View.GONE, tags.getVisibility());
    }

    /** A trend that is not exactly -1, 0 or 1 (here "-2.5") still shows the row and its drop. */
    @Test
    public void aFractionalTrendShowsItsRow() throws Exception {
        JSONObject list = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data/api/v284/new_car/list.json")), "UTF-8"));
        // -2.5 replaces the first stub car's trend, and the list is cut down to that one car.
        JSONObject car = list.getJSONObject("data").getJSONArray("list").getJSONObject(0).put("trend", "-2.5");
        list.getJSONObject("data").put("list", new JSONArray().put(car));
        server.answer("/api/v284/new_car/list", list.toString());
        FragmentActivity activity = open();
        View row = laidOut(listings(activity), 0);
        assertEquals("奥迪A4L 2023款 40 TFSI 豪华型", ((TextView) row.findViewById(R.id.model_name)).getText().toString());
        assertEquals("降5.68万", ((TextView) row.findViewById(R.id.change_tv)).getText().toString());
        // The row showed and the screen stayed open, so the fractional trend did not end the
        // activity.
        assertFalse(activity.isFinishing());
    }
}
