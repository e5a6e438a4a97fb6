/*
 * Tests AssessHistoryActivity in Robolectric. The first test stores one valuation through
 * DataLoader, waits for the list to fill, finds the row by its title and clicks it. It then checks
 * that the started NewAssessResultActivity intent carries the valuation with its city turned into
 * ids. The second test switches to the paid-report tab with no login and expects LoginActivity to
 * start, with no evalHistory request sent.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brasalor.data.AssessHistoryInfo;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-valuation history (local) lists a kept valuation and re-opens it in the valuation result; the paid-report tab is behind the login. */
@RunWith(RobolectricTestRunner.class)
public class AssessHistoryActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void listsAKeptValuationAndReopensIt() {
        // The city list must be loaded before the click, because 南京 is turned into city and prov
        // id 11 when the valuation is reopened.
        CityData.load(RuntimeEnvironment.getApplication());
        // kept the way NewAssessResultActivity keeps a result
        AssessHistoryInfo info = new AssessHistoryInfo();
        info.setId(1700000000000L);
        info.setTitle("2014款 大众速腾1.4T");
        info.setCity("南京");
        // GregorianCalendar months count from 0, so 5 is June, giving a registration date of 1
        // June 2015.
        info.setRegDate(new java.util.GregorianCalendar(2015, 5, 1).getTime());
        info.setMileStr("6");
        info.setAssDate("2024.01.02 10:00");
        info.setBrandId(7);
        info.setSeriesId(77);
        info.setModelId(7001);
        info.setSeriesName("速腾");
        info.setPrice("7.20");
        info.setDealerPrice("8.10");
        info.setType("sell");
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).addAssessHistory(info);

        AssessHistoryActivity activity = Robolectric.buildActivity(AssessHistoryActivity.class).setup().get();
        // The list fills asynchronously, so the test polls until the adapter has at least one row.
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount() > 0);

        ListView list = activity.findViewById(R.id.list_view);
        // ListView creates no child views under Robolectric until populateItems lays out its
        // items.
        shadowOf(list).populateItems();
        View row = null;
        // Rows are matched by title rather than by position; if none matches, row stays null and
        // the next line throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "2014款 大众速腾1.4T".equals(title.getText().toString())) row = list.getChildAt(i);
        }
        assertEquals("7.20", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        list.performItemClick(row, list.indexOfChild(row), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewAssessResultActivity.class.getName(), intent.getComponent().getClassName());
        BaseAssessInfo assess = (BaseAssessInfo) intent.getSerializableExtra("assessInfo");
        // The stored city name 南京 comes back as both city and prov id 11, and the model id 7001 is
        // carried as a string.
        assertEquals("11", assess.getCity());
        assertEquals("11", assess.getProv());
        assertEquals("7001", assess.getModel());
        // The stored type "sell" is what sets selectSell to true.
        assertEquals(true, intent.getBooleanExtra("selectSell", false));
    }

    @Test
    public void theAccurateTabAsksForLoginFirst() {
        AssessHistoryActivity activity = Robolectric.buildActivity(AssessHistoryActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Tab 1 needs a login, so selecting it without one starts LoginActivity, which the test
        // polls for.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checks every recorded path, so a history request sent before or after the login redirect
        // would fail.
        for (String path : server.paths()) assertFalse(path, path.contains("evalHistory"));
    }
}
