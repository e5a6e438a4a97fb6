/*
 * Checks that controls show their words and that bars of tabs or buttons lay out as one row on
 * several screens, each opened with the extras or navigation its caller uses. Positions come from
 * at(), which reads on-screen coordinates, so an equal y means the same row and a growing x means
 * left-to-right order. Screens that load in the background are waited on with LocalServer.settle,
 * either with a condition or a fixed delay, and ViewTexts finds views by their visible text. Each
 * test builds its own screen, and the only state that fresh() sets up for all of them is a reset
 * data loader and loaded city data.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.post.PostGetCategorysInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privetor.newcar.module.post.PostActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Controls show their words and bars of tabs are rows, on the screens as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class ControlWordsTest {
    /**
     * Each test gets a local server for its canned answers; tests that register none still have
     * their requests recorded.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        // Resetting the loader and loading cities before each test keeps one screen's saved values
        // out of the next.
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    /**
     * getLocationOnScreen fills {x, y}; tests compare index 1 for the same row and index 0 for
     * order.
     */
    private static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy;
    }

    /** The dealers' sort / brand / price bar is a row of words; 价格 opens the nine ranges, the fields and 确定. */
    @Test
    public void dealersBarIsARowAndThePricePopupShowsItsRanges() throws Exception {
        // An empty data array lets the dealer page build its bar with no dealer rows.
        server.answer("/api/v284/util/dealer/list", "{\"code\":1,\"data\":[]}");
        // The car page and its tabs are built only after car_tab is clicked, hence the wait for
        // tabLayout before tab 1 is selected.
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.tabLayout) != null);
        ((TabLayout) navi.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The grandparent of lvSeller bounds the text search to the dealer page, so the same words
        // elsewhere are not matched.
        View page = (View) navi.findViewById(R.id.lvSeller).getParent().getParent();
        // The wait needs both the view and a nonzero width, because screen positions mean nothing
        // before layout.
        LocalServer.settle(() -> ViewTexts.withText(page, "默认排序") != null && ViewTexts.withText(page, "默认排序").getWidth() > 0);
        View sort = ViewTexts.withText(page, "默认排序"), brand = ViewTexts.withText(page, "品牌"), price = ViewTexts.withText(page, "价格");
        assertNotNull(brand);
        assertNotNull(price);
        // The three have the same y and strictly growing x, so 默认排序, 品牌 and 价格 read left to right
        // in one row.
        assertTrue(at(sort)[1] == at(brand)[1] && at(brand)[1] == at(price)[1]);
        assertTrue(at(sort)[0] < at(brand)[0] && at(brand)[0] < at(price)[0]);

        ((View) price.getParent()).performClick();
        // The price popup is read as the latest PopupWindow recorded by the application's shadow.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(ViewTexts.texts(popup).toString(), ViewTexts.texts(popup).containsAll(Arrays.asList(
                "不限", "0-3万", "3-5万", "5-10万", "10-15万", "15-20万", "20-25万", "25-30万", "30万以上", "确定")));
        EditText min = popup.findViewById(R.id.price_min_edit), max = popup.findViewById(R.id.price_max_edit);
        assertEquals("最低价 最高价", min.getHint() + " " + max.getHint());
        // Entering a minimum of 10 and a maximum of 5 must show the warning "最高价低于最低价".
        min.setText("10");
        max.setText("5");
        assertTrue(ViewTexts.withText(popup, "最高价低于最低价").isShown());
        // Picking a preset range reloads the list: two dealer/list requests means the first load
        // plus this one, and the last carries price=5-10.
        ViewTexts.withText(popup, "5-10万").performClick();
        LocalServer.settle(() -> server.paths().stream().filter(p -> p.contains("dealer/list")).count() == 2);
        assertTrue(server.lastRequest("dealer/list").getBody().readUtf8().contains("price=5-10"));
    }

    /** Each recommended app's row has its 打开, which opens the app's page. */
    @Test
    public void recommendedAppRowShowsItsOpenButton() throws Exception {
        // A single app with is_android_show "1" is served, so the list has one row to check.
        server.answer("/api/v284/apps", "[{\"id\":3,\"url\":\"http://apps.carvalue.example/3\",\"name\":\"违章查询\",\"pic_url\":\"\","
                + "\"add_date\":\"2024-01-01\",\"is_android_show\":\"1\",\"desc\":\"查违章\"}]");
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("type", "apps")).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The wait covers the adapter and its child views, because 打开 is searched for inside the
        // first laid-out child.
        LocalServer.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        // 打开 must start SimpleWebViewActivity with the app's url as the url extra.
        ViewTexts.withText(list.getChildAt(0), "打开").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://apps.carvalue.example/3", page.getStringExtra("url"));
    }

    /** The precise pricing form of the 估值 tab shows its 提交. */
    @Test
    public void precisePricingFormShowsItsSubmit() {
        NaviActivity navi = NaviLink.open();
        // The valuation tab builds page_tab only once it is clicked; tab 1 of it holds the precise
        // pricing form.
        navi.findViewById(R.id.quick_assess_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.page_tab) != null);
        ((TabLayout) navi.findViewById(R.id.page_tab)).getTabAt(1).select();
        // The parent of over_all_content_layout bounds the search for 提交 to the form.
        View form = (View) navi.findViewById(R.id.over_all_content_layout).getParent();
        // No view marks the form as ready, so a fixed 200 ms wait lets it finish building.
        LocalServer.settle(200);
        View submit = ViewTexts.withText(form, "提交");
        assertNotNull(submit);
        // The view found by its text must be btn_submit itself, not some other control that shows
        // 提交.
        assertEquals(form.findViewById(R.id.btn_submit), submit);
    }

    /** The post editor's category tabs sit side by side, each only as wide as its word. */
    @Test
    public void postCategoryTabsAreARow() {
        // The categories are built with Gson into the same list type the editor reads from its
        // categoryList extra.
        ArrayList<PostGetCategorysInfo> categories = new Gson().fromJson(
                "[{\"column_id\":\"4\",\"id\":\"40\",\"name\":\"提车\"},{\"column_id\":\"5\",\"id\":\"50\",\"name\":\"用车\"}]",
                new TypeToken<ArrayList<PostGetCategorysInfo>>() { }.getType());
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostActivity.class)
                .putExtra("categoryList", categories).putExtra("column_id", "5")).setup().get();
        LocalServer.settle(200);
        View root = activity.getWindow().getDecorView();
        View first = ViewTexts.withText(root, "提车"), second = ViewTexts.withText(root, "用车");
        // Both tabs share a y, and the first ends at or before the second begins, so they sit side
        // by side.
        assertEquals(at(first)[1], at(second)[1]);
        assertTrue(at(first)[0] + first.getWidth() <= at(second)[0] && second.isShown());
        // Narrower than half the window means the first tab is sized to its word instead of being
        // stretched to half the width.
        assertTrue(first.getWidth() < root.getWidth() / 2);
    }

    /** Once the page has loaded, no 重新加载 shows; it shows with the no-network panel when the load fails. */
    @Test
    public void maintenanceQueryShowsReloadOnlyWhenTheLoadFails() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // A true status with a price lets the page load and show its scroll view.
        server.answer("/api/lib/util/Eval/order_price", "{\"status\":true,\"data\":\"19.9\"}");
        MaintenanceQueryActivity loaded = Robolectric.buildActivity(MaintenanceQueryActivity.class).setup().get();
        // Reading back the order_price request confirms the load was sent before the test waits
        // for the page.
        server.request("Eval/order_price");
        // The scroll view being shown marks a finished load, after which 重新加载 must be absent or
        // hidden.
        LocalServer.settle(() -> loaded.findViewById(R.id.scroll).isShown());
        View reload = ViewTexts.withText(loaded.getWindow().getDecorView(), "重新加载");
        assertTrue(reload == null || !reload.isShown());

        // A body that is not JSON makes the load fail, so the second screen must show 重新加载.
        server.answer("/api/lib/util/Eval/order_price", "no answer");
        MaintenanceQueryActivity failed = Robolectric.buildActivity(MaintenanceQueryActivity.class).setup().get();
        LocalServer.settle(200);
        assertTrue(ViewTexts.withText(failed.getWindow().getDecorView(), "重新加载").isShown());
    }

    /** The sweep, the installment purchase as the home's loan entry opens it: its buttons show their words; 咨询's dialog has 取消 beside 确定. */
    @Test
    public void installmentButtonsAndTheMessageDialogShowTheirWords() throws Exception {
        // An empty question list is enough for the installment screen to finish loading.
        server.answer("/api/v284/loan_exam/loanExam/question_bank", "{\"question_list\":[]}");
        // The source, city and last_class_name extras match those sent by the home's loan entry.
        InstallmentBuyActivity activity = Robolectric.buildActivity(InstallmentBuyActivity.class, new Intent()
                .putExtra("source", "android_loan").putExtra("city", "南京").putExtra("last_class_name", "HomeFragment")).setup().get();
        server.request("loan_exam/loanExam/question_bank");
        View root = activity.getWindow().getDecorView();
        // 开始评估 being shown marks the loaded screen before 咨询 is tapped.
        LocalServer.settle(() -> ViewTexts.withText(root, "开始评估").isShown());
        ViewTexts.withText(root, "咨询").performClick();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's buttons are polled for width so that their positions are read after layout.
        LocalServer.settle(() -> ViewTexts.withText(dialog, "确定").getWidth() > 0);
        View cancel = ViewTexts.withText(dialog, "取消"), ok = ViewTexts.withText(dialog, "确定");
        assertTrue(ViewTexts.texts(dialog).contains("咨询易行金融顾问"));
        // 取消 and 确定 share a y, and 取消 has the smaller x, so it sits to the left of 确定.
        assertEquals(at(cancel)[1], at(ok)[1]);
        assertTrue(at(cancel)[0] < at(ok)[0]);
    }
}
