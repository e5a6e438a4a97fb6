/*
 * Opens several screens in Robolectric and checks that controls which react to taps also draw
 * something: a word, a picture or a background, or else stay hidden. The shared helpers build
 * activities from intents, including intents produced by following in-app links. titleIcon checks
 * that an icon sits in the title row as a square picture and returns it, and BackPicturesCloseTest
 * reuses both open and titleIcon. Each test starts from a fresh DataLoader, a loaded city list and
 * a LocalServer that answers set paths.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.activity.accuratedingjia.AccurateHistoryActivity;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;
import com.brasalor.util.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows, icons and strips that had a listener and drew nothing show their word or picture, or wait hidden. */
@RunWith(RobolectricTestRunner.class)
public class BlankControlsShowTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    /**
     * Sets the component on the given intent, so an intent captured from a link or router can be
     * replayed against the screen under test.
     */
    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Follows a link from a bare host activity and returns the intent it tried to start, or null
     * if it started none.
     */
    private static Intent link(String url) {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink(url, page, "", false);
        return shadowOf(page).getNextStartedActivity();
    }

    /** A shown picture in the title row: the arrow's size and place, not a strip across the screen. */
    static ImageView titleIcon(Activity activity, int id) {
        ImageView icon = activity.findViewById(id);
        assertTrue(icon.isShown());
        assertNotNull(icon.getDrawable());
        // Equal layout width and height stands for an icon's square box; a strip across the screen
        // would have a width unlike its height.
        assertEquals(icon.getLayoutParams().height, icon.getLayoutParams().width);
        // Sharing a parent with the title view places the icon in the title row.
        assertEquals(icon.getParent(), activity.findViewById(R.id.title).getParent());
        return icon;
    }

    private static void shownWord(View root, String word) {
        // ViewTexts.withText finds the view showing the word; both a missing view and a hidden one
        // fail, with the word as the message.
        View shown = ViewTexts.withText(root, word);
        assertNotNull(word, shown);
        assertTrue(word, shown.isShown());
    }

    @Test
    public void sellCarExpandRowsShowTheirArrow() {
        // a web page's 卖车 link (NativeRoutes: sell_my_car)
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Routes the web-page link through Router, and the next line reuses the intent it started.
        app.h5.picker.Router.Companion.with(page).open("exampleapp://open/native/sell_my_car?from=h5");
        Activity activity = open(SellCarActivity.class, shadowOf(page).getNextStartedActivity());
        int[][] rows = {{R.id.app_expand2, R.id.iv_expand2}, {R.id.app_expand3, R.id.iv_expand3},
                {R.id.app_expand4, R.id.iv_expand4}, {R.id.app_expand5, R.id.iv_expand5}};
        for (int[] row : rows) {
            View arrow = activity.findViewById(row[1]);
            // Each arrow must be a child of its own expand row, not only present somewhere on the
            // screen.
            assertEquals(activity.findViewById(row[0]), arrow.getParent());
            assertTrue(arrow.isShown());
            // The arrow draws through its background, not an image drawable.
            assertNotNull(arrow.getBackground());
        }
    }

    @Test
    public void subscriptionsOfferANewOne() {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        Activity activity = open(SubscriptionActivity.class, new Intent());
        shownWord(activity.getWindow().getDecorView(), "新增订阅");
        // The word must belong to the newsub view itself, not just any view that shows the same
        // text.
        assertEquals(activity.findViewById(R.id.newsub), ViewTexts.withText(activity.getWindow().getDecorView(), "新增订阅"));
    }

    @Test
    public void loanFormShowsItsCityRowAndClearButtonsWithText() {
        Activity activity = open(CarUserLoanActivity.class, link("che300://open/native/loan"));
        shownWord(activity.findViewById(R.id.rl_city_item), "所在城市");
        int[][] fields = {{R.id.et_name, R.id.iv_name_delete}, {R.id.et_phone, R.id.iv_phone_delete}};
        for (int[] field : fields) {
            ImageView clear = activity.findViewById(field[1]);
            // Each clear button stays hidden while its field is empty and shows once text is
            // typed, as the next lines check.
            assertFalse(clear.isShown());   // nothing to clear yet
            ((EditText) activity.findViewById(field[0])).setText("139");
            assertTrue(clear.isShown());
            assertNotNull(clear.getDrawable());
        }
    }

    @Test
    public void closeAndPickStripsAreTitleIconsOrWaitHidden() {
        Activity oil = open(OilPriceActivity.class, new Intent());
        titleIcon(oil, R.id.icon1);
        ViewGroup province = oil.findViewById(R.id.change_city);
        // The province picker's last child is the picture that has to be drawn and shown.
        assertNotNull(((ImageView) province.getChildAt(province.getChildCount() - 1)).getDrawable());
        assertTrue(province.getChildAt(province.getChildCount() - 1).isShown());
        // The CarSelector extras set up its no-limit buy mode at selection level 2.
        titleIcon(open(CarSelectorActivity.class, new Intent().putExtra("enableNoLimit", true).putExtra("category", "buy")
                .putExtra("carSelectLevel", 2)), R.id.icon2);
        titleIcon(open(CarTypeActivity.class, new Intent()), R.id.icon1);
        // the title bar's back closes these two: their duplicates wait hidden
        Activity tip = open(TipActivity.class, new Intent().putExtra("carId", "501"));
        titleIcon(tip, R.id.icon1);
        assertFalse(tip.findViewById(R.id.title_left_button).isShown());
        Activity reports = open(CloudDetectionHistoryActivity.class, new Intent().putExtra("last_class_name", "MineFragment"));
        titleIcon(reports, R.id.icon1);
        assertFalse(reports.findViewById(R.id.iv_back).isShown());
    }

    @Test
    public void reloadStripsStayHiddenAfterAGoodLoad() {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // Empty lists are good replies, so each screen's reload strip has to stay hidden.
        server.answer("/api/inception/order_authorized/pricing_order_list", "{\"status\":true,\"data\":[]}")
                .answer("/api/v284/coupon_authorized/list", "{\"total_rows\":\"0\",\"page_size\":\"10\",\"data\":[]}");
        Activity orders = open(AccurateHistoryActivity.class, new Intent());
        // viewSub going GONE marks the end of the order list's load, and only then is the reload
        // strip checked.
        LocalServer.settle(() -> orders.findViewById(R.id.viewSub).getVisibility() == View.GONE);
        assertFalse(orders.findViewById(R.id.rl_reload).isShown());
        Activity welfare = open(CarFriendWelfareActivity.class, new Intent());
        LocalServer.settle(() -> welfare.findViewById(R.id.net_hint_view).getVisibility() == View.GONE);
        assertFalse(welfare.findViewById(R.id.no_net_refresh_button).isShown());
    }
}
