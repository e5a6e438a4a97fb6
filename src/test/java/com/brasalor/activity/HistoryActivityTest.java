/*
 * Tests the record screen's pager tabs and the browse-history tab's edit mode. Tabs are switched
 * by clicking their title in the indicator and idling the main looper. Browse history comes from
 * the car ids stored by BrowseHistoryFragmentTest.viewTwoCars and is resolved through the one
 * stubbed path. The counts in server.paths() show when that path was requested.
 */
package com.brasalor.activity;

import static com.brasalor.fragment.BrowseHistoryFragmentTest.cars;
import static com.brasalor.fragment.BrowseHistoryFragmentTest.storedHistory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasalor.fragment.BrowseHistoryFragment;
import com.brasalor.fragment.BrowseHistoryFragmentTest;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The record screen's tabs (native:history): quick valuations, sell records (behind the login), browse history and its edit mode. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * Only the browse-history path is answered, with the cars shared with
     * BrowseHistoryFragmentTest.
     */
    @Rule
    public LocalServer server = new LocalServer().answer(BrowseHistoryFragmentTest.PATH, BrowseHistoryFragmentTest.CARS);

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        // The valuation history is cleared too, so the first tab starts with its empty notice.
        FreshDataLoader.forgetAssessHistory();
    }

    @After
    public void idle() {
        // Work still posted to the main looper runs before the test ends.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The tab is found by its title string inside the indicator. Idling afterwards lets the pager
     * switch pages and start the page's load.
     */
    private static void tab(HistoryActivity activity, int title) {
        ViewTexts.withText(activity.findViewById(R.id.quickNotice_indicator), activity.getString(title)).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(HistoryActivity activity, String text) {
        return ViewTexts.texts(activity.findViewById(R.id.quickNotice_viewpage)).contains(text);
    }

    @Test
    public void eachTabShowsItsRecords() throws Exception {
        BrowseHistoryFragmentTest.viewTwoCars();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The valuation tab is shown first and needs no request, so the server has seen nothing
        // yet.
        LocalServer.settle(() -> "您还没有快速估值记录呦".equals(((TextView) activity.findViewById(R.id.notice_text)).getText().toString()));
        assertTrue(server.paths().isEmpty());
        View bar = activity.findViewById(R.id.quickNotice_indicator);
        View pages = activity.findViewById(R.id.quickNotice_viewpage);
        // The bar must be as wide as the pages and end above them.
        assertTrue("the tabs are a row above the pages", bar.getWidth() == pages.getWidth() && bar.getBottom() <= pages.getTop());

        tab(activity, R.string.sell_car_record);
        // The sell records tab shows a login notice, since no user is logged in here.
        LocalServer.settle(() -> shows(activity, "您需要登录后才能查看卖车历史哦~"));
        assertTrue(shows(activity, "您需要登录后才能查看卖车历史哦~"));

        tab(activity, R.string.browse_history);
        // The stored ids go out comma-joined in the form body, where the comma is encoded as %2C.
        // The order 12 then 11 is the one viewTwoCars leaves.
        assertTrue(server.request("POST", "util/car/view_history_cars").getBody().readUtf8().contains("carIds=12%2C11"));
        LocalServer.settle(() -> cars(activity).size() == 2);
        assertTrue(shows(activity, "15.6万"));

        // left and shown again: the list is reloaded meanwhile and stays
        tab(activity, R.string.version_def);
        tab(activity, R.string.browse_history);
        // A second request to the path shows the list was reloaded after the tab was shown again.
        LocalServer.settle(() -> server.paths().size() == 2 && cars(activity).size() == 2);
        assertEquals(2, cars(activity).size());
    }

    @Test
    public void theBrowseTabDeletesAllItsCarsInEditMode() throws Exception {
        BrowseHistoryFragmentTest.viewTwoCars();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        tab(activity, R.string.browse_history);
        LocalServer.settle(() -> cars(activity).size() == 2);

        activity.findViewById(R.id.delete_btn).performClick();
        // Select-all in edit mode marks both cars before the confirm.
        activity.findViewById(R.id.btn_selectall).performClick();
        // the tab's own confirm (the valuation tab's page holds one too)
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page instanceof BrowseHistoryFragment) page.getView().findViewById(R.id.btn_ok).performClick();

        // Confirming empties the stored history, and the page shows its empty notice.
        assertEquals("", storedHistory());
        LocalServer.settle(() -> shows(activity, "您还没有浏览记录呦"));
        assertTrue(shows(activity, "您还没有浏览记录呦"));
        // Only the first load reached the server: the delete is local.
        assertEquals(1, server.paths().size());
    }
}
