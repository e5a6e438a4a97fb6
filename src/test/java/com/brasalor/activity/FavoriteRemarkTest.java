/*
 * Checks that a remark typed into a favourite car's detail screen shows on that car's row once the
 * favourites list is resumed, using Robolectric against a local server that answers with fixed
 * JSON. The favourites screen is opened first and its first row is clicked. The detail is then
 * built from the intent that click started. On the detail, the star is tapped off and on again to
 * reach the remark dialog. The remark is saved, and the favourites screen is resumed to read the
 * row.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A remark saved on a favourite car's detail shows on its row in the favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRemarkTest {
    /**
     * Answers are keyed by path. The list holds the single car 555 with an older remark, the
     * detail reports favorite_count 3, and is_collected says the car is already favourited. The
     * add, delete and add_comments paths all report success.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/favorite_authorized/list", "{\"status\":true,\"data\":[{\"carID\":\"555\",\"title\":\"宝马3系 2015款\","
                    + "\"carPrice\":\"12.5\",\"registerDate\":\"2016-05\",\"miles\":\"4.2\",\"comments\":\"旧备注\"}]}")
            .answer("/app/CarDetail/getInfo/", "{\"success\":{\"id\":\"555\",\"model_name\":\"2015款 宝马3系 320i\","
                    + "\"series_name\":\"宝马3系\",\"brand_name\":\"宝马\",\"price\":12.5,\"eval_price\":11.8,"
                    + "\"tel\":\"01088886666\",\"favorite_count\":3,\"cityName\":\"北京\","
                    + "\"new_car_price\":{\"price\":\"25.0\"},\"modelInfo\":{\"level\":\"2\",\"year\":\"2015\"},\"model_id\":\"3001\","
                    + "\"series_id\":\"66\",\"reg_year\":\"2016\",\"register_date\":\"2016-05-01\",\"mile_age\":\"4.2\","
                    + "\"update_time\":\"2024-01-02\",\"post_time\":\"2024-01-02\",\"source_name\":\"个人\",\"seller_type\":\"1\","
                    + "\"car_desc\":\"一手车\",\"picUrls\":[],\"price_trace\":[],\"prov\":\"1\",\"city\":\"1\"}}")
            .answer("/api/v284/Favorite_authorized/is_collected", "{\"exist\":\"true\"}")
            .answer("/api/v284/favorite_authorized/del", "{\"status\":true,\"message\":\"ok\"}")
            .answer("/api/v284/favorite_authorized/add", "{\"status\":true,\"message\":\"ok\"}")
            .answer("/api/v284/Favorite_authorized/add_comments", "{\"status\":true,\"message\":\"ok\"}");

    @Before
    public void logIn() {
        // Leftover state from an earlier test is cleared before the user is logged in, because the
        // favourite paths are the authorized ones.
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRemarkSavedOnTheDetailShowsInTheFavourites() throws Exception {
        ActivityController<FavoriteActivity> favourites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        RecyclerView cars = favourites.get().findViewById(R.id.sellcarList);
        // Rows are only clicked after the adapter holds the one stubbed car, so firstCarRow has a
        // row to return.
        LocalServer.settle(() -> ((CarListAdapter3) cars.getAdapter()).getCars().size() == 1);
        FavoriteActivityTest.firstCarRow(cars).itemView.performClick();
        // Pausing stands for leaving the list. The resume further down is the point where the list
        // must show the new remark.
        favourites.pause();
        // The detail gets the intent the row click started, with whatever extras the row put on
        // it.
        CarBasicInfoActivity detail = Robolectric.buildActivity(CarBasicInfoActivity.class,
                shadowOf(favourites.get()).getNextStartedActivity()).setup().get();

        // the 收藏 star shows the car favourited; tapped off and on again, it opens the remark dialog
        ArrayList<View> star = new ArrayList<>();
        // The star has no id lookup here and is found by its content description 收藏.
        detail.getWindow().getDecorView().findViewsWithText(star, "收藏", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The star counts as favourited only once its drawable was created from
        // R.drawable.collect, so the test polls until is_collected has been applied.
        LocalServer.settle(() -> ((ImageView) star.get(0)).getDrawable() != null
                && shadowOf(((ImageView) star.get(0)).getDrawable()).getCreatedFromResId() == R.drawable.collect);
        // The first tap removes the favourite.
        star.get(0).performClick();
        // The count reads 2 after the delete: one below the stubbed 3.
        LocalServer.settle(() -> "2".equals(((TextView) detail.findViewById(R.id.favorite_count)).getText().toString()));
        // The second tap favourites the car again, and this path is the one that opens the remark
        // dialog.
        star.get(0).performClick();
        // The dialog counts as the remark dialog only once it holds update_edit_text.
        LocalServer.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_edit_text) != null);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.update_edit_text)).setText("车况好，周末看车");
        remark.findViewById(R.id.update_button).performClick();
        // The test waits for the add_comments request to reach the server before checking that the
        // dialog has closed.
        server.request("add_comments");
        LocalServer.settle(() -> !remark.isShowing());

        favourites.resume();
        TextView shown = FavoriteActivityTest.firstCarRow(cars).itemView.findViewById(R.id.tv_remark);
        assertEquals("车况好，周末看车", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
    }
}
