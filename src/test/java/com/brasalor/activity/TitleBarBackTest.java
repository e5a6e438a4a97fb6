/*
 * Robolectric tests check the title bar of many screens: the back arrow ends each screen, and the
 * right icon does that screen's own action. The helpers find icons by walking the view tree in
 * pre-order and keeping only shown ImageViews that have a drawable. backArrow takes the first such
 * image under the decor view, and rightIcon takes the last one in the back arrow's parent row. The
 * tests then click those views and check that the activity is finishing, which screen or dialog
 * opened, or how many toasts were shown.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brasalor.activity.accuratedingjia.AccuratePriceActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The title bar's back arrow closes each screen, and its right icon runs the screen's own case. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarBackTest {
    /**
     * The rule provides the local server that the screens call; this class adds no canned answers
     * of its own.
     */
    @Rule
    public LocalServer server = new LocalServer();

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static Activity open(Intent intent) throws Exception {
        // Gets the activity class from the intent's component name, so one helper can open every
        // intent in the list, including the one made by NewAssessResultActivityTest.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The shown images of the view tree, in the order a person reads them (the back arrow first). */
    private static java.util.List<ImageView> shownImages(View view, java.util.List<ImageView> out) {
        // Skips hidden views and image views without a drawable, so invisible icons and empty
        // placeholders are not counted in the reading order.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null) out.add((ImageView) view);
        // Parents come before their children, and children are visited in index order, so icons
        // are found top to bottom and start to end.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownImages(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    private static View backArrow(Activity activity) {
        // Depends on the back arrow being the first shown image under the decor view; if a screen
        // has another shown image before it, this click lands on that image instead.
        return shownImages(activity.getWindow().getDecorView(), new java.util.ArrayList<>()).get(0);
    }

    /** The last shown image in the back arrow's row. */
    private static View rightIcon(Activity activity) {
        // Only the arrow's own row is searched; if that row holds a single image, the "right icon"
        // is the back arrow itself.
        java.util.List<ImageView> row = shownImages((View) backArrow(activity).getParent(), new java.util.ArrayList<>());
        return row.get(row.size() - 1);
    }

    @Test
    public void theBackArrowClosesTheScreen() throws Exception {
        // The base address comes from the app.server system property, which is set outside this
        // class.
        String url = System.getProperty("app.server") + "/h5pages/H5pages/page";
        Intent[] screens = {
                intent(FilterCarListActivity.class).putExtra("flag", "search"),
                intent(CarColorSelectActivity.class).putExtra("select", "黑色"),
                intent(DateActivity.class).putExtra("minRegYear", "2015").putExtra("maxRegYear", "2018"),
                intent(ListActivity.class).putExtra("come", "home").putExtra("type", "car_friend"),
                intent(MoreActivity.class),
                intent(NewCarPriceActivity.class),
                intent(TipActivity.class).putExtra("carId", "123"),
                intent(SubmitResultActivity.class),
                intent(BookingCarActivity.class),
                intent(SimpleWebViewActivity.class).putExtra("url", url),
                intent(CarUserLoanActivity.class).putExtra("source", "android_loan").putExtra("city", "南京"),
                intent(CarImageActivity.class).putExtra("carId", "501").putExtra("carSource", "1").putExtra("imgIndex", "0"),
                intent(CloudInspectActivity.class).putExtra("last_class_name", "CarBasicInfoActivity").putExtra("car_id", "501"),
                intent(LoanConsumptionActivity.class).putExtra("car_id", "888").putExtra("source", "car_detail"),
                intent(AccuratePriceActivity.class).putExtra("reportId", "9"),
                NewAssessResultActivityTest.quickAssessIntent(),
                intent(DetectionHistoryActivity.class).putExtra("last_class_name", "MineFragment"),
                intent(SubscriptionActivity.class),
                intent(FavoriteActivity.class),
                intent(CarInfoCmpActivity.class).putExtra("ids", "11,12"),
                intent(CarInfoCmpSelectActivity.class),
                intent(BookCarContainsCustomItemActivity.class).putExtra("title", "选择排量").putExtra("type", "liter")
                        .putExtra("select", new com.brasalor.data.TwoInfo("不限", "")),
                intent(CarConfigureActivity.class).putExtra("info", new com.brasalor.data.BaseAssessInfo()),
                intent(LoanSheetActivity.class).putExtra("modelId", 555).putExtra("modelName", "2020款 40 TFSI").putExtra("brandId", 33)
                        .putExtra("seriesId", 3301).putExtra("channel", "bank").putExtra("cityCode", 11),
        };
        // Each screen is built and set up on its own, and its short class name is the assertion
        // message, so a failure names the screen.
        for (Intent screen : screens) {
            Activity activity = open(screen);
            backArrow(activity).performClick();
            assertTrue(screen.getComponent().getShortClassName(), activity.isFinishing());
        }
    }

    @Test
    public void theValuationHistoryBackArrowClosesIt() {
        // The edit bar's back arrow, which HistoryListFragment answers, sits at the start of the row with 全选.
        AssessHistoryActivity activity = Robolectric.buildActivity(AssessHistoryActivity.class).setup().get();
        // The 全选 text appears only after the fragment has filled its edit bar, so the test waits
        // for it before reading its parent row.
        LocalServer.settle(() -> ViewTexts.withText(activity.getWindow().getDecorView(), "全选") != null);
        ((ViewGroup) ViewTexts.withText(activity.getWindow().getDecorView(), "全选").getParent()).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRightIconRunsTheScreensOwnCase() throws Exception {
        Activity prices = open(intent(NewCarPriceActivity.class));
        rightIcon(prices).performClick();
        // On the new-car price screen, the right icon starts the search screen.
        assertEquals(NewSearchActivity.class.getName(), shadowOf(prices).getNextStartedActivity().getComponent().getClassName());

        Activity booking = open(intent(BookingCarActivity.class));
        rightIcon(booking).performClick();
        // On the booking screen, the icon opens a dialog whose text includes 联系我们; the loan screen
        // below is checked the same way.
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联系我们"));

        Activity loan = open(intent(CarUserLoanActivity.class).putExtra("source", "android_loan").putExtra("city", "南京"));
        rightIcon(loan).performClick();
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联系我们"));

        // the pricing report's share, and a web page's share once the page has registered it
        Activity report = open(intent(AccuratePriceActivity.class).putExtra("reportId", "9"));
        rightIcon(report).performClick();
        // On the pricing report, the share ends with the 分享取消了 toast in this environment.
        assertEquals("分享取消了", ShadowToast.getTextOfLatestToast());
        String url = System.getProperty("app.server") + "/h5pages/H5pages/page";
        Activity page = open(intent(SimpleWebViewActivity.class).putExtra("url", url));
        // Gets the object the page registered as its shareSetting JavaScript interface, so the
        // test can call it as page script would.
        Object share = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("shareSetting");
        Method checkSharable = share.getClass().getDeclaredMethod("checkSharable", String.class);
        // setAccessible lets the reflective call go through whatever access the method is declared
        // with.
        checkSharable.setAccessible(true);
        checkSharable.invoke(share, "{\"url\":\"" + url + "\",\"title\":\"分享\"}");
        // Counting toasts before the tap makes the check mean exactly one new toast from the
        // share, whatever toasts earlier steps showed.
        int shown = ShadowToast.shownToastCount();
        rightIcon(page).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }
}
