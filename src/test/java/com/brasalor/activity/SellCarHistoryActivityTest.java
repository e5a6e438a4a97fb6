/*
 * Tests the sell-car history screen for two kinds of visitor. A logged-in user's history request
 * is answered with one record, which must show as a row with its label, city and channel. A
 * guest's login prompt must open the login screen. The texts helper flattens a row into its
 * visible strings so they can be matched loosely.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.brasalor.R;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

/** Sell-car records: the own sell requests of a logged-in user, and the login prompt otherwise. */
@RunWith(RobolectricTestRunner.class)
public class SellCarHistoryActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    @Test
    public void listsTheUsersSellRequests() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/sale_car_authorized/sale_car_history", "{\"status\":true,\"data\":[{\"label\":\"宝马 3系 2018款\",\"city_name\":\"成都\",\"add_time\":\"2020-05-01\",\"channels\":[\"人人车\"]}]}");
        SellCarHistoryActivity activity = Robolectric.buildActivity(SellCarHistoryActivity.class).setup().get();

        RecordedRequest request = server.request("sale_car_authorized/sale_car_history");
        // The history is fetched with GET.
        assertEquals("GET", request.getMethod());
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.loadmore_list)).getAdapter().getCount() == 2);
        ListView list = activity.findViewById(R.id.loadmore_list);
        assertEquals(2, list.getAdapter().getCount()); // the row and the footer
        String row = texts(list.getAdapter().getView(0, null, list));
        // The row's flattened text must hold the label, the city and the channel name from the
        // record.
        org.junit.Assert.assertTrue(row, row.contains("宝马 3系 2018款") && row.contains("成都") && row.contains("人人车"));
    }

    @Test
    public void asksAGuestToLogIn() {
        // No user is logged in here, and no history response is registered.
        SellCarHistoryActivity activity = Robolectric.buildActivity(SellCarHistoryActivity.class).setup().get();
        TextView gotoLogin = activity.findViewById(R.id.tv_goto_login);
        gotoLogin.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Collects text depth-first, appending each TextView's text followed by |. A TextView's own
     * children are not visited, and any other leaf view adds nothing. For a row holding 宝马 3系
     * 2018款 and 成都, the result begins 宝马 3系 2018款|成都|.
     */
    private static String texts(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
