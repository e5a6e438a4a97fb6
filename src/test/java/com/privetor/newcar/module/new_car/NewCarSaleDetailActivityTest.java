/*
 * Opens NewCarSaleDetailActivity for car_id 77 against a detail answer built by detail(status) and
 * checks how status drives the screen. open() registers the body before building the activity and
 * waits until the title fills or a toast appears, so it returns on both the normal and the error
 * paths. Status 1 shows prices, colours and text, and the phone row dials the contact number.
 * Status 20 masks the photos and hides contact and share, -1 shows a toast and then finishes after
 * a delay, and a code 0 answer shows its msg and leaves the title blank.
 */
package com.privetor.newcar.module.new_car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brasalor.activity.R;
import com.brasalor.testing.LocalServer;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.brasalor.testing.ShownToast;

/** A floor-price listing's detail, by car_id; status 20 masks it, -1 closes it. */
@RunWith(RobolectricTestRunner.class)
public class NewCarSaleDetailActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    /**
     * Only status varies; every other field is fixed, so each test can compare exact texts.
     */
    private static String detail(String status) {
        return "{\"code\":1,\"msg\":\"ok\",\"data\":{\"status\":\"" + status + "\",\"model_name\":\"奥迪A4L 2020款 40 TFSI\","
                + "\"price\":\"26.5\",\"car_price\":\"32.18\",\"balance\":\"5.68\",\"trend\":\"-1\",\"publish_time\":\"3天前\","
                + "\"contact_mobile\":\"02588880000\",\"desc\":\"现车充足\",\"model_id\":\"555\",\"highlight_config\":\"\","
                + "\"car_info\":{\"general_color\":\"白色\",\"interior_color\":\"黑色\",\"location\":\"南京\",\"sale_locations\":\"江苏\"},"
                + "\"pic_urls\":{\"msg\":\"\",\"list\":[]},\"recommend_price\":[],\"recommend_series\":[],"
                + "\"share_info\":{\"title\":\"t\",\"sub_title\":\"s\",\"url\":\"u\",\"car_pic\":\"p\"}}}";
    }

    private Activity open(String body) {
        server.answer("/api/v284/new_car/detail", body);
        // as a listing row of NewCarListFragment starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCarSaleDetailActivity.class).putExtra("car_id", "77");
        Activity activity = Robolectric.buildActivity(NewCarSaleDetailActivity.class, intent).setup().get();
        // Either condition ends the wait: a good answer fills the title, while the error answer
        // leaves it empty and only shows a toast.
        LocalServer.settle(() -> text(activity, R.id.tv_title).length() > 0 || ShownToast.text() != null);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheListingAndDialsTheDealer() throws Exception {
        Activity activity = open(detail("1"));
        RecordedRequest request = server.request("new_car/detail");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("car_id=77"));
        assertTrue(body, body.contains("sign="));

        assertEquals("奥迪A4L 2020款 40 TFSI", text(activity, R.id.tv_title));
        assertEquals("26.5", text(activity, R.id.tv_whole_sale_price));
        // A trend of -1 shows 直降, with the balance alone in its own view.
        assertEquals("直降", text(activity, R.id.tv_balance_status));
        assertEquals("5.68", text(activity, R.id.tv_balance));
        assertEquals("白色", text(activity, R.id.tv_general_color));
        // This field shows sale_locations, not location.
        assertEquals("江苏", text(activity, R.id.tv_sale_locations));
        assertEquals("现车充足", text(activity, R.id.tv_car_desc));

        activity.findViewById(R.id.ll_tel).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
        assertEquals("tel:02588880000", dial.getDataString());
    }

    @Test
    public void status20MasksThePhotosAndHidesContact() {
        Activity activity = open(detail("20"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_image_mask).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.v_share).getVisibility());
    }

    @Test
    public void deletedListingSaysSoAndCloses() {
        Activity activity = open(detail("-1"));
        assertEquals("该车源已被发布者删除", ShownToast.text());
        // Finishing is delayed: right after the toast the activity is still open.
        assertFalse(activity.isFinishing());
        // Moving the paused main looper on one second runs the delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        Activity activity = open("{\"code\":0,\"msg\":\"车源不存在\",\"data\":null}");
        assertEquals("车源不存在", ShownToast.text());
        // With data null the title keeps the layout's empty text.
        assertEquals("", text(activity, R.id.tv_title));
    }
}
