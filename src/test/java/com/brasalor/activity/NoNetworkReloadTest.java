/*
 * Checks, screen by screen, that the no-network panel's 重新加载 resends a request that failed. Each
 * test sets server answers or cached state, opens the screen with open, and passes its root view
 * and a path fragment to reloadSendsAgain. That method waits for the panel to show, counts the
 * matching requests recorded by the LocalServer rule, taps the single 重新加载 through FingerTap and
 * waits for the count to grow. historyTab does the same for a fragment inside a ViewPager tab, and
 * webPage reports a WebView failure by hand instead of going through the server. The static
 * helpers shown, reload and tap are also used by PopupDialogWordsTest.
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
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brasalor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.brasalor.activity.accuratedingjia.AccurateHistoryActivity;
import com.brasalor.activity.accuratedingjia.AccuratePriceActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.fragment.CarHistoryFragment;
import com.brasalor.fragment.accuratedingjia.AccurateRecordFragment;
import com.brasalor.util.CacheUtils;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** After a screen's first request fails, the no-network panel's 重新加载 sends the request again. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkReloadTest {
    /**
     * Every request the screens make goes to this rule's server; the paths the tests give no
     * answer here are the requests expected to fail.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        // Clears state the data loader kept from earlier tests, then puts back the city data and
        // the logged-in user for this test.
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    /** The shown views with the text. */
    static List<View> shown(View view, String text) {
        List<View> out = new ArrayList<>();
        // A hidden view makes its whole subtree unshown, so returning early skips children that
        // could never match; the text must equal the label exactly, so 重新加载 inside a longer label
        // does not count.
        if (!view.isShown()) return out;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(shown(((ViewGroup) view).getChildAt(i), text));
        return out;
    }

    /** The one 重新加载 the person sees. */
    static View reload(View root) {
        // Exactly one shown match is required: none means the panel never appeared, and two would
        // make the tap ambiguous; either case fails here.
        List<View> reloads = shown(root, "重新加载");
        assertEquals(1, reloads.size());
        return reloads.get(0);
    }

    /** A finger's tap at the middle of the view, through the window. */
    static void tap(View view) {
        FingerTap.touch(view);
    }

    /**
     * Counts the recorded paths containing part, repeats included; reloadSendsAgain compares the
     * count before and after the tap, for example 1 before and at least 2 after.
     */
    int sent(String part) {
        int n = 0;
        for (String p : server.paths()) if (p.contains(part)) n++;
        return n;
    }

    /** Waits for the failed request and the panel, taps its 重新加载 and checks the request goes out again. */
    void reloadSendsAgain(Supplier<View> page, String part) throws Exception {
        // The caller opened the screen before this runs, so the screen's first matching request is
        // taken from the server before the panel is looked for.
        server.request(part);
        View root = page.get();
        LocalServer.settle(() -> !shown(root, "重新加载").isEmpty());
        // The count is taken only once the panel shows, so the failed first request is already in
        // it and only a new request can raise it.
        int before = sent(part);
        tap(reload(root));
        LocalServer.settle(() -> sent(part) > before);
        // The message lists every recorded path, so a failure shows what was sent instead.
        assertTrue(server.paths().toString(), sent(part) > before);
    }

    void reloadSendsAgain(Activity activity, String part) throws Exception {
        // An activity passes its decor view as the root, so views anywhere in its window, the
        // panel included, are searched.
        reloadSendsAgain(() -> activity.getWindow().getDecorView(), part);
    }

    /** The assessment history's tab with this fragment, as the person picks it. */
    void historyTab(int tab, Class<? extends Fragment> fragment, String part) throws Exception {
        AssessHistoryActivity activity = open(AssessHistoryActivity.class, new Intent());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
        reloadSendsAgain(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (fragment.isInstance(f)) return f.getView();
            return null;
        }, part);
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setClass fills in the component, so callers can pass a bare Intent that carries only
        // extras; setup runs the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void carComparison() throws Exception {
        // as at a fresh start: the screen keeps its last comparison in a static until it finishes
        java.lang.reflect.Field kept = CarInfoCmpActivity.class.getDeclaredField("cmpInfo");
        // setAccessible is needed because the field is not public, and passing null as the target
        // sets the static field.
        kept.setAccessible(true);
        kept.set(null, null);
        reloadSendsAgain(open(CarInfoCmpActivity.class, new Intent().putExtra("ids", "11,12").putExtra("carInfos", new ArrayList<>())),
                "compare_cars");
    }

    @Test
    public void inspectionReports() throws Exception {
        // The city list is answered and the inspection caches are cleared, leaving inspect_report
        // as the request without an answer.
        server.answer("/api/v284/util/city/list_inspect_city", InspectActivityTest.INSPECT_CITIES);
        InspectActivityTest.freshInspectCaches();
        reloadSendsAgain(open(CloudDetectionHistoryActivity.class, new Intent().putExtra("last_class_name", "MineFragment")), "inspect_report");
    }

    /** The browse history's list of cars comes back unreadable (an object where the list belongs). */
    @Test
    public void browseHistory() throws Exception {
        // A browse entry for car 501 is stored first, so that there is a history to request.
        com.brasalor.data.DataLoader.getInstance(RuntimeEnvironment.getApplication()).addBrowseHistory("501");
        server.answer("/api/v284/util/car/view_history_cars", "{}");
        reloadSendsAgain(open(BrowseHistoryActivity.class, new Intent()), "view_history_cars");
    }

    @Test
    public void carList() throws Exception {
        reloadSendsAgain(open(FilterCarListActivity.class, new Intent()), "/car/car_list");
    }

    @Test
    public void messages() throws Exception {
        reloadSendsAgain(open(MessageListActivity.class, new Intent()), "get_msg_record");
    }

    @Test
    public void valuationResult() throws Exception {
        // The stored assess history is forgotten and the signing check answers need_sign 0,
        // leaving newGetBaseEvalPrice as the request that fails.
        FreshDataLoader.forgetAssessHistory();
        server.answer("/app/EvalResult/checkEvalNeedSign", "{\"success\":{\"need_sign\":0}}");
        reloadSendsAgain(open(NewAssessResultActivity.class, NewAssessResultActivityTest.quickAssessIntent()), "newGetBaseEvalPrice");
    }

    @Test
    public void carDetail() throws Exception {
        reloadSendsAgain(open(CarBasicInfoActivity.class, new Intent().putExtra("id", "555")), "CarDetail/getInfo");
    }

    @Test
    public void welfareCoupons() throws Exception {
        reloadSendsAgain(open(CarFriendWelfareActivity.class, new Intent()), "coupon_authorized/list");
    }

    @Test
    public void pricingOrders() throws Exception {
        reloadSendsAgain(open(AccurateHistoryActivity.class, new Intent()), "pricing_order_list");
    }

    @Test
    public void pricingReport() throws Exception {
        reloadSendsAgain(open(AccuratePriceActivity.class, new Intent().putExtra("reportId", "R1")), "generateBaseEvalPriceByReportId");
    }

    @Test
    public void sellCarRecords() throws Exception {
        reloadSendsAgain(open(SellCarHistoryActivity.class, new Intent()), "sale_car_history");
    }

    @Test
    public void accurateRecords() throws Exception {
        historyTab(1, AccurateRecordFragment.class, "evalHistory");
    }

    @Test
    public void carHistoryRecords() throws Exception {
        historyTab(2, CarHistoryFragment.class, "vehicle_history_query_authorized/get_order_list");
    }

    @Test
    public void comparisonSelection() throws Exception {
        // The compared car ids are cached under compare_car_ids before the selection screen opens.
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "compare_car_ids", CarInfoCmpActivityTest.CARS);
        reloadSendsAgain(open(CarInfoCmpSelectActivity.class, new Intent()), "view_history_cars");
    }

    @Test
    public void carImages() throws Exception {
        reloadSendsAgain(open(CarImageActivity.class, new Intent().putExtra("carId", "555")), "get_car_imgs");
    }

    @Test
    public void rankings() throws Exception {
        reloadSendsAgain(open(CarRankActivity.class, new Intent()), "used_car_rank");
    }

    @Test
    public void webPage() throws Exception {
        String url = System.getProperty("app.server") + "/activity/page.html";
        SimpleWebViewActivity activity = open(SimpleWebViewActivity.class, new Intent().putExtra("url", url));
        WebView web = activity.findViewById(R.id.webView);
        // The panel must be absent at first, so its later appearance can only come from the
        // reported error.
        assertTrue("no panel before the page fails", shown(activity.getWindow().getDecorView(), "重新加载").isEmpty());
        // the page fails to load, as the WebView reports it
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client's callbacks are called the way the WebView would call them: a host-lookup
        // error first, then the page finishing.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        tap(reload(activity.getWindow().getDecorView()));
        // Passes when the URL the shadow last saw loaded is the failed page's URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void maintenanceQueries() throws Exception {
        reloadSendsAgain(open(MaintenanceQueryHistoryActivity.class, new Intent()), "maintenance_query_authorized/list");
    }

    @Test
    public void maintenanceQuery() throws Exception {
        // Device registration answers status true, so Eval/order_price is the request left
        // failing.
        server.answer("/api/v284/util/device/register_device", "{\"status\":true}");
        reloadSendsAgain(open(MaintenanceQueryActivity.class, new Intent()), "Eval/order_price");
    }

    @Test
    public void fuelRank() throws Exception {
        // The series levels are answered, so the SUV fuel rank request is the one that fails.
        server.answer("/api/v284/util/series/all_series_level", PriceMaintenanceRankActivityTest.LEVELS);
        reloadSendsAgain(open(OilConsumptionRankActivity.class, new Intent().putExtra("car_type", "SUV")), "fuel_rate_rank");
    }

    @Test
    public void pricingPayment() throws Exception {
        // The extras describe a pricing order: order id P200, price 19.9, the car's JSON params
        // and its model name; the coupon list request is the one retried.
        reloadSendsAgain(open(AccurateDingJiaPayActivity.class, new Intent().putExtra("order_id", "P200").putExtra("price", "19.9")
                .putExtra("params", "{\"type\":\"2\",\"prov\":\"11\",\"city\":\"11\",\"brand\":\"1\",\"series\":\"2\",\"model\":\"3\","
                        + "\"reg_date\":\"2018-05\",\"mile\":\"3.5\",\"color\":\"白色\",\"transfer_times\":\"1\"}")
                .putExtra("modelName", "大众 朗逸 2017款")), "User_authorized/coupon_list");
    }

    @Test
    public void salesRank() throws Exception {
        reloadSendsAgain(open(SellRankActivity.class, new Intent()), "hot_brand_sale_rank");
    }
}
