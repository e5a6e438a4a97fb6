/*
 * Robolectric tests cover the used-car sort tab and filter icon. The sort tab is used in two
 * places: on the list screen that a che300 link opens, and on the 淘车 tab of NaviActivity. Each
 * test clears stored data, loads city data, taps the labelled view's parent and checks what
 * appears. On the list screen the popup's 价格最低 option must send a second car_list request with
 * priceSort=asc. On the 淘车 tab the popup must list that option, and the header's last child must
 * start the advanced filter with type 1.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The used-car sort tab opens its popup (on the list of a link and on the 淘车 tab), and the 淘车 header's filter icon opens the advanced filter. */
@RunWith(RobolectricTestRunner.class)
public class UsedCarTabTapsTest {
    /**
     * The car list answers one car, whose title is what the first test waits for before it taps
     * the sort tab.
     */
    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/car/car_list", "[{\"carID\":\"501\",\"title\":\"大众 速腾 2016款\",\"carPrice\":\"9.8\"}]");

    @Before
    public void freshApp() {
        // Clears stored data and reloads city data before each test, so tests do not carry state
        // into one another.
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    private static PopupWindow shownPopup() {
        // Reads the latest popup window shown in the application and fails the test unless one
        // exists and is still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("sort popup shown", popup != null && popup.isShowing());
        return popup;
    }

    @Test
    public void theListsSortTabOpensThePopupWhoseOptionSortsTheCars() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Opens the link from a bare activity; the intent it starts is then used to build the list
        // screen itself.
        CommonUtils.openLink("che300://open/native/top_vpr_car", home, "", false);
        FilterCarListActivity activity = Robolectric.buildActivity(FilterCarListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for the first car_list request before looking at the screen.
        server.request("/car/car_list");
        // the first page is in (a load still running would keep the sort's reload from being sent)
        LocalServer.settle(() -> ViewTexts.withText(activity.getWindow().getDecorView(), "大众 速腾 2016款") != null);
        ((View) ViewTexts.withText(activity.getWindow().getDecorView(), "性价比高").getParent()).performClick();

        // The sort tab's text is inside the clickable view, so clicks go to the parent; here the
        // popup option is tapped directly.
        ViewTexts.withText(shownPopup().getContentView(), "价格最低").performClick();
        // A count of 2 means the first-page load plus the reload caused by the sort.
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("car_list")).count() == 2);
        String body = server.lastRequest("/car/car_list").getBody().readUtf8();
        assertTrue(body, body.contains("priceSort=asc"));
    }

    @Test
    public void theCarTabsSortTabOpensThePopup() {
        NaviActivity navi = NaviLink.open();
        ((View) ViewTexts.withText(navi.getWindow().getDecorView(), "淘车").getParent()).performClick();
        // The tab's content appears only after the 淘车 switch, so the test waits for the 默认排序
        // label.
        LocalServer.settle(() -> ViewTexts.withText(navi.getWindow().getDecorView(), "默认排序") != null);
        ((View) ViewTexts.withText(navi.getWindow().getDecorView(), "默认排序").getParent()).performClick();
        assertTrue(ViewTexts.texts(shownPopup().getContentView()).contains("价格最低"));
    }

    @Test
    public void theCarTabsFilterIconOpensTheAdvancedFilter() {
        NaviActivity navi = NaviLink.open();
        ((View) ViewTexts.withText(navi.getWindow().getDecorView(), "淘车").getParent()).performClick();
        // Waits until the tab's header has been inflated before reading its row.
        LocalServer.settle(() -> navi.findViewById(R.id.tabLayout) != null);
        // the header row: the city, the tabs, and at its end the filter icon
        ViewGroup header = (ViewGroup) navi.findViewById(R.id.tabLayout).getParent();
        // The filter icon is the last child of the header row.
        header.getChildAt(header.getChildCount() - 1).performClick();

        Intent filter = shadowOf(navi).getNextStartedActivity();
        assertEquals(NewBookCarActivity.class.getName(), filter.getComponent().getClassName());
        // The default of 0 makes the assertion fail if the extra is missing.
        assertEquals(1, filter.getIntExtra("bookCarActivityType", 0));
    }
}
