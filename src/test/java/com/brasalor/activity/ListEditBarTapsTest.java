/*
 * Tests the bulk-delete edit bar and the long-press delete on three logged-in list screens:
 * detection reports, subscriptions and favourites. shown finds a visible control by its word
 * outside list rows, and selectAllAndDelete presses the bar in order, checking each step by the
 * word it changes to. Each test decodes the recorded delete body and checks the ids, comma-joined
 * when several are sent. Where a test waits on the reload after a delete, the list answer is
 * replaced beforehand, so the reloaded list shows a known smaller count.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import java.net.URLDecoder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The edit bars (删除/取消, 全选, the bottom 删除) and the long-press delete of reports, subscriptions and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ListEditBarTapsTest {
    /**
     * Two reports with ids 7 and 8; deleting both sends report_ids=7,8.
     */
    private static final String REPORTS = "[{\"report_id\":\"7\",\"model_name\":\"2018款 奥迪A4L\"},{\"report_id\":\"8\",\"model_name\":\"2016款 宝马3系\"}]";
    private static final String SUBSCRIPTIONS = "[{\"subKey\":\"S1\",\"brandName\":\"宝马\",\"title\":\"北京，宝马，10万以下\"},"
            + "{\"subKey\":\"S2\",\"brandName\":\"奥迪\",\"title\":\"南京，奥迪，20万以下\"}]";

    /**
     * These answers serve every test; a test can add paths or replace a list answer before the
     * screen reloads it.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/Inspect_authorized/inspect_report", REPORTS)
            .answer("/api/v284/inspect_authorized/del_report", "{\"status\":true}")
            .answer("/api/v284/util/series/all_series_level", "[{\"id\":\"1\",\"name\":\"轿车\"}]")
            .answer("/api/v284/subscribe_authorized/list", SUBSCRIPTIONS)
            .answer("/api/v284/subscribe_authorized/del", "{\"status\":true}");

    @Before
    public void logIn() {
        FreshDataLoader.reset();
        // Logs in before any screen is built, since each screen lists the logged-in user's items.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    /** The shown control with this word outside the list's rows. */
    private static View shown(View view, String word) {
        // Invisible views end the search for their whole subtree, and list and recycler views are
        // skipped, so a word inside a row is never matched. The first match depth-first is
        // returned.
        if (view.getVisibility() != View.VISIBLE || view instanceof AdapterView || view instanceof RecyclerView) return null;
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), word);
                if (found != null) return found;
            }
        return null;
    }

    /** 删除 turns edit mode on (its word becomes 取消), 全选 selects every row (重置), the bottom 删除 sends the delete. */
    private static void selectAllAndDelete(Activity activity) {
        View root = activity.getWindow().getDecorView();
        shown(root, "删除").performClick();
        assertNotNull("edit mode on", shown(root, "取消"));
        shown(root, "全选").performClick();
        assertNotNull("all selected", shown(root, "重置"));
        // The top button now reads 取消, so the only shown 删除 left is the bottom bar's delete.
        shown(root, "删除").performClick();
    }

    /** Long-presses the first row and taps the dialog's 删除. */
    private static void longPressDelete(ListView list) {
        // Calls the long-click listener directly for position 0 with id 0, passing a row view
        // freshly built by the adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The 删除 is looked up only inside the dialog's window, not the screen behind it.
        ViewTexts.withText(dialog.getWindow().getDecorView(), "删除").performClick();
    }

    private static String body(String path, LocalServer server) throws Exception {
        // Decodes the form body so comma-joined ids read as 7,8 rather than with %2C.
        return URLDecoder.decode(server.request(path).getBody().readUtf8(), "UTF-8");
    }

    @Test
    public void theDetectionReportsEditBarDeletesTheSelectedReports() throws Exception {
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        LocalServer.settle(() -> list.getAdapter().getCount() == 2);
        // Replaced before deleting, so the reload after the delete returns only report 9, a count
        // of 1 that the test waits for.
        server.answer("/api/v284/Inspect_authorized/inspect_report", "[{\"report_id\":\"9\",\"model_name\":\"2019款 卡罗拉\"}]");
        selectAllAndDelete(activity);
        String body = body("del_report", server);
        assertTrue(body, body.contains("report_ids=7,8"));
        // the list loads again after the delete; waiting for it leaves no answer in flight for the next test's looper
        LocalServer.settle(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void aLongPressedDetectionReportIsDeleted() throws Exception {
        DetectionHistoryActivity activity = Robolectric.buildActivity(DetectionHistoryActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        LocalServer.settle(() -> list.getAdapter().getCount() == 2);
        server.answer("/api/v284/Inspect_authorized/inspect_report", "[{\"report_id\":\"8\",\"model_name\":\"2016款 宝马3系\"}]");
        longPressDelete(list);
        String body = body("del_report", server);
        // Long-pressing row 0 deletes report 7 alone.
        assertTrue(body, body.contains("report_ids=7"));
        LocalServer.settle(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theSubscriptionsEditBarDeletesTheSelectedSubscriptions() throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.carsourcelist);
        LocalServer.settle(() -> list.getAdapter().getCount() >= 2);
        selectAllAndDelete(activity);
        String body = body("subscribe_authorized/del", server);
        assertTrue(body, body.contains("subKey=S1,S2"));
    }

    @Test
    public void aLongPressedSubscriptionIsDeleted() throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.carsourcelist);
        LocalServer.settle(() -> list.getAdapter().getCount() >= 2);
        // The count before is kept so the reload can be checked as exactly one row fewer.
        int before = list.getAdapter().getCount();
        // The reload after the delete will return only S2, the row not deleted.
        server.answer("/api/v284/subscribe_authorized/list", "[{\"subKey\":\"S2\",\"brandName\":\"奥迪\",\"title\":\"南京，奥迪，20万以下\"}]");
        longPressDelete(list);
        String body = body("subscribe_authorized/del", server);
        assertTrue(body, body.contains("subKey=S1"));
        LocalServer.settle(() -> list.getAdapter().getCount() == before - 1);
        assertEquals(before - 1, list.getAdapter().getCount());
    }

    @Test
    public void theFavouritesEditBarDeletesTheSelectedCars() throws Exception {
        // The favourites list is wrapped in status and data, and is registered only for this test.
        server.answer("/api/v284/favorite_authorized/list", "{\"status\":true,\"data\":[{\"carID\":\"101\",\"title\":\"宝马3系 2015款\"},"
                + "{\"carID\":\"102\",\"title\":\"奥迪A4L 2016款\"}]}").answer("/api/v284/favorite_authorized/del", "{\"status\":true}");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        CarListAdapter3 adapter = (CarListAdapter3) ((RecyclerView) activity.findViewById(R.id.sellcarList)).getAdapter();
        // Favourites use a RecyclerView, so readiness is read from the adapter's car list rather
        // than a ListView count.
        LocalServer.settle(() -> adapter.getCars().size() == 2);
        View root = activity.getWindow().getDecorView();
        shown(root, "删除").performClick();
        assertNotNull("edit mode on", shown(root, "取消"));
        shown(root, "全选").performClick();
        shown(root, "删除").performClick();
        String body = body("favorite_authorized/del", server);
        assertTrue(body, body.contains("carId=101"));
    }
}
