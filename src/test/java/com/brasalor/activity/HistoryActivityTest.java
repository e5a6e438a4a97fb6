package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.data.DataLoader;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J34/J47 (native:history): the record screen's tabs: quick valuations, sell records (behind the login), browse history. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/v284/util/car/view_history_cars", com.brasalor.fragment.BrowseHistoryFragmentTest.CARS);

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        FreshDataLoader.forgetAssessHistory();
    }

    @After
    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void tab(HistoryActivity activity, int title) {
        ViewTexts.withText(activity.findViewById(R.id.quickNotice_indicator), activity.getString(title)).performClick();
        LocalServer.settle(300);
    }

    @Test
    public void eachTabShowsItsRecords() throws Exception {
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory("11");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        LocalServer.settle(300);
        assertEquals("您还没有快速估值记录呦", ((TextView) activity.findViewById(R.id.notice_text)).getText().toString());
        assertTrue(server.paths().isEmpty());

        tab(activity, R.string.sell_car_record);
        assertTrue(ViewTexts.texts(activity.findViewById(R.id.quickNotice_viewpage)).contains("您需要登录后才能查看卖车历史哦~"));

        tab(activity, R.string.browse_history);
        assertTrue(server.request("POST", "util/car/view_history_cars").getBody().readUtf8().contains("carIds=11"));
        LocalServer.settle(300);
        RecyclerView list = activity.findViewById(R.id.snap_car_list_recycler_view);
        assertEquals(2, ((CarListAdapter3) list.getAdapter()).getCars().size());

        // left and shown again: the list is reloaded meanwhile and stays
        tab(activity, R.string.version_def);
        tab(activity, R.string.browse_history);
        assertEquals(2, ((CarListAdapter3) list.getAdapter()).getCars().size());
    }
}
