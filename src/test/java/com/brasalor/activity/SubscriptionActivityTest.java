/*
 * Tests a logged-in user's subscription list; the level list and a one-entry subscription list are
 * answered before each test. The tests open a subscription's cars from its row, start a new
 * subscription, delete one by its key, and check the text shown for an empty list. Each test waits
 * for the network hint to be hidden before reading rows, and treats that as the end of the load.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Subscriptions: the list, opening one's cars, a new subscription, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * One subscription with key S1 and new cars; the row's text is built from its title.
     */
    private static final String LIST = "[{\"subKey\":\"S1\",\"brandName\":\"宝马\",\"title\":\"北京，宝马，10万以下\",\"hasNew\":true}]";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/util/series/all_series_level", "[{\"id\":\"1\",\"name\":\"轿车\"}]");
        server.answer("/api/v284/subscribe_authorized/list", LIST);
    }

    /**
     * Builds only the first row from the adapter, since no test needs the others.
     */
    private View firstRow(SubscriptionActivity activity) {
        ListView list = activity.findViewById(R.id.carsourcelist);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void listsSubscriptionsAndOpensTheirCars() throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals("GET", server.request("subscribe_authorized/list").getMethod());
        LocalServer.settle(() -> activity.findViewById(R.id.netHintView).getVisibility() == View.GONE);

        View row = firstRow(activity);
        assertEquals("宝马", ((TextView) row.findViewById(R.id.text_brand)).getText().toString());
        // From the title 北京，宝马，10万以下, the row shows 北京 and 10万以下 joined by a bar with two spaces
        // on each side, while the brand gets its own view.
        assertEquals("北京  |  10万以下", ((TextView) row.findViewById(R.id.text_content)).getText().toString());

        ListView list = activity.findViewById(R.id.carsourcelist);
        list.performItemClick(row, 0, 0);
        Intent cars = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionCarListActivity.class.getName(), cars.getComponent().getClassName());
        // The tapped subscription is passed as the subscribeInfo extra, including its key S1.
        assertEquals("S1", ((SubscribeInfo) cars.getSerializableExtra("subscribeInfo")).getSubKey());

        activity.findViewById(R.id.newsub).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewBookCarActivity.class.getName(), add.getComponent().getClassName());
        // The new-subscription screen is started with bookCarActivityType 2.
        assertEquals(2, add.getIntExtra("bookCarActivityType", 0));
    }

    @Test
    public void deletesASubscriptionByItsKey() throws Exception {
        server.answer("/api/v284/subscribe_authorized/del", "{\"status\":true}");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        server.request("subscribe_authorized/list");
        LocalServer.settle(() -> activity.findViewById(R.id.netHintView).getVisibility() == View.GONE);

        // The delete button sits inside the row built by the adapter, so it is clicked directly,
        // with no row click first.
        firstRow(activity).findViewById(R.id.btn_delete).performClick();
        String body = server.request("subscribe_authorized/del").getBody().readUtf8();
        // Deletion is addressed by subKey.
        assertTrue(body, body.contains("subKey=S1"));
    }

    @Test
    public void showsTheNoSubscriptionBarForAnEmptyList() throws Exception {
        // Replaces the setup answer with an empty list.
        server.answer("/api/v284/subscribe_authorized/list", "[]");
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        server.request("subscribe_authorized/list");
        LocalServer.settle(() -> activity.findViewById(R.id.netHintView).getVisibility() == View.GONE);
        // An empty list shows this prompt in place of rows.
        assertEquals("您还没有订阅车源呦", ((TextView) activity.findViewById(R.id.no_data_txt1)).getText().toString());
    }
}
