package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Views that stood as empty strips wait in the code's first state and say what the code shows them for. */
@RunWith(RobolectricTestRunner.class)
public class EmptyStripsShowTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    /** The year range's warning waits hidden, and a maximum typed below the minimum shows it with its word. */
    @Test
    public void theHelpBuysRangeWarningSaysWhatIsWrong() {
        BookCarActivity activity = Robolectric.buildActivity(BookCarActivity.class).setup().get();
        TextView warning = activity.findViewById(R.id.year_warning);
        assertFalse(warning.isShown());
        ((EditText) activity.findViewById(R.id.year_min_edit)).setText("5");
        ((EditText) activity.findViewById(R.id.year_max_edit)).setText("2");
        assertTrue(warning.isShown());
        assertEquals("最大值必须大于最小值", warning.getText().toString());
    }

    /** The title row comes first; with no coupons the empty state says so, and its button opens the expired ones. */
    @Test
    public void theWelfaresEmptyStateSaysSoAndOpensTheExpiredCoupons() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/coupon_authorized/list", "{\"total_rows\":\"0\",\"page_size\":\"10\",\"data\":[]}");
        CarFriendWelfareActivity activity = Robolectric.buildActivity(CarFriendWelfareActivity.class).setup().get();
        assertFirstRow(activity.findViewById(R.id.title));
        View screen = activity.getWindow().getDecorView();
        LocalServer.settle(() -> activity.findViewById(R.id.empty_view).isShown());
        assertTrue(ViewTexts.withText(screen, "暂无优惠券").isShown());

        FingerTap.touch(ViewTexts.withText(screen, "查看过期福利"));
        Intent expired = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarFriendWelfareActivity.class.getName(), expired.getComponent().getClassName());
        assertEquals("EXPIRED_COUPON", expired.getStringExtra("channel"));
    }

    /** The title row (back, the car-type dropdown) is the first thing on screen, the rankings' list is the only one shown, and back closes it. */
    @Test
    public void theRankingsTitleRowComesFirst() {
        DataLoader.carLevels_ = null;
        PriceMaintenanceRankActivity activity = Robolectric.buildActivity(PriceMaintenanceRankActivity.class,
                new Intent().putExtra("car_type", "紧凑型车")).setup().get();
        View back = activity.findViewById(R.id.back);
        assertFirstRow(activity.findViewById(R.id.title));
        assertEquals(back.getParent(), activity.findViewById(R.id.title).getParent());
        assertFalse(activity.findViewById(R.id.list_view).isShown());
        assertTrue(activity.findViewById(R.id.listview).isShown());
        FingerTap.touch(back);
        assertTrue(activity.isFinishing());
    }

    /** In 淘车's 商家, the stand-in's dealers show the certified mark, and the one on top says 置顶. */
    @Test
    public void aCertifiedDealersRowShowsItsMarks() throws Exception {
        server.answer("/api/v284/util/dealer/list", BrowseHistoryActivityTest.standIn("api/v284/util/dealer/list.json"));
        View screen = NaviLink.open().getWindow().getDecorView();
        FingerTap.touch(ViewTexts.withText(screen, "淘车"));
        LocalServer.settle(() -> ViewTexts.withText(screen, "商家") != null);
        FingerTap.touch(ViewTexts.withText(screen, "商家"));
        LocalServer.settle(() -> ViewTexts.withText(screen, "南京好车行") != null);
        View row = (View) ViewTexts.withText(screen, "南京好车行").getParent();
        assertTrue(((ImageView) row.findViewById(R.id.renzheng)).getDrawable() != null && row.findViewById(R.id.renzheng).isShown());
        assertTrue(row.findViewById(R.id.top).isShown());
        assertEquals("置顶", ((TextView) row.findViewById(R.id.top)).getText().toString());
    }

    private static void assertFirstRow(View title) {
        assertTrue(title.isShown());
        ViewGroup content = title.getRootView().findViewById(android.R.id.content);
        assertEquals(((ViewGroup) content.getChildAt(0)).getChildAt(0), title.getParent());
    }
}
