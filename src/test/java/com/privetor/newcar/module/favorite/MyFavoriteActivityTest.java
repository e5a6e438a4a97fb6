/*
 * Runs MyFavoriteActivity for a logged-in user against canned answers. The first test lists one
 * followed series, opens its page from the row and deletes it, checking each request body. The
 * second checks that a failed list answer shows its message as a toast. The list request goes out
 * when the activity is set up, so each test logs in and queues its answers before building it.
 */
package com.privetor.newcar.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brasalor.activity.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The followed series are listed, a row opens the series page, "delete" removes the series. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsFavoritesOpensAndRemovesASeries() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // answer returns the server, so both endpoints are queued in one chain before the activity
        // exists.
        server.answer("/api/v284/util/user_authorized/favor_series",
                        "{\"code\":1,\"data\":[{\"series_id\":\"77\",\"series_name\":\"速腾\",\"price_range\":\"10-15万\",\"series_image\":\"\"}]}")
                .answer("/api/v284/util/user_authorized/change_favor_series", "{\"status\":1,\"msg\":\"ok\",\"data\":{}}");
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        RecordedRequest list = server.request("util/user_authorized/favor_series");
        // The first load asks for page 1.
        assertTrue(list.getBody().readUtf8().contains("page=1"));
        ListView listView = ((RefreshLayout) activity.findViewById(R.id.refresh)).getListView();
        // Rows are built fresh from the adapter with getView; the test waits until a built row
        // shows the series name, which means the answer has reached the adapter.
        LocalServer.settle(() -> "速腾".equals(((TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.tv_car_name)).getText().toString()));

        // This row is not attached to the ListView, so the clicks below go to the row's own
        // listeners.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("速腾", ((TextView) row.findViewById(R.id.tv_car_name)).getText().toString());
        assertEquals("10-15万", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The series id from the answer, 77, goes into the page URL as series=77.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").contains("series=77"));

        row.findViewById(R.id.delete).performClick();
        String body = server.request("util/user_authorized/change_favor_series").getBody().readUtf8();
        // Delete sends the id with op=2 and a sign parameter; the sign value itself is not
        // checked.
        assertTrue(body, body.contains("series_id=77") && body.contains("op=2") && body.contains("sign="));
    }

    @Test
    public void serverFailureShowsItsMessage() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // A list answer with code 0 is a failure, and its msg is the text expected on screen.
        server.answer("/api/v284/util/user_authorized/favor_series", "{\"code\":0,\"msg\":\"请先登录\"}");
        Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        server.request("favor_series");
        // ShownToast reads the toast whether it came as a dialog or as a system toast, so the wait
        // does not depend on which one the activity shows.
        LocalServer.settle(() -> "请先登录".equals(com.brasalor.testing.ShownToast.text()));
        assertEquals("请先登录", com.brasalor.testing.ShownToast.text());
    }
}
