/*
 * Robolectric tests that drive the welfare coupon screen against a LocalServer rule. Each test
 * scripts server answers first and then builds the activity. It checks the request the activity
 * sent and uses LocalServer.settle to wait for the views to react. One test lists a coupon and
 * follows its row into CordovaWebViewActivity, where the detail URL gains the coupon's user_tel
 * and a device id. The other opens the welfare link through CommonUtils.openLink and checks that
 * the loaded page serves the coupons and sits below the title row.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.R;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.util.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.cordova.engine.SystemWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Car-friend welfare (HomeMineFragment "车友福利"): the coupon list (CouponLoader), a coupon's page (the empty state: EmptyStripsShowTest);
 * the welfare link (native:car_owner_benefit): its page lists the coupons under the title row. */
@RunWith(RobolectricTestRunner.class)
public class CarFriendWelfareActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server and
     * no answers are carried over from an earlier test.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void logIn() {
        // Resets FreshDataLoader before the login, so each test logs in on top of the same
        // starting state.
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the activity through setup, then reads the list request the server recorded, whose
     * body must ask for page 1 for the logged-in phone. Answers must be scripted before calling
     * this.
     */
    private CarFriendWelfareActivity start() throws Exception {
        CarFriendWelfareActivity activity = Robolectric.buildActivity(CarFriendWelfareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarFriendWelfareActivity.class)).setup().get();
        String body = server.request("/api/v284/coupon_authorized/list").getBody().readUtf8();
        assertTrue(body, body.contains("page=1") && body.contains("tel=" + LoggedInUser.TEL));
        // Returns only once net_hint_view is gone, so the list adapter has been filled before the
        // caller reads its rows.
        LocalServer.settle(() -> activity.findViewById(R.id.net_hint_view).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsTheCouponsAndOpensOnesPage() throws Exception {
        // One coupon whose value is "20"; the row is expected to show it with 元 appended.
        server.answer("/api/v284/coupon_authorized/list", "{\"total_rows\":\"1\",\"page_size\":\"10\",\"data\":[{\"coupon_title\":\"洗车券\","
                + "\"code\":\"X1\",\"value\":\"20\",\"take_time\":\"2024-01-01\",\"expire_time\":\"2024-12-31\",\"user_tel\":\"13800000000\","
                + "\"detail_url\":\"https://www.carvalue.example/coupons/coupons?id=5\"}]}");
        CarFriendWelfareActivity activity = start();

        ListView list = activity.findViewById(R.id.dataListView);
        // Passing a null convertView makes the adapter inflate a fresh row, so the row is checked
        // without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("洗车券", ((TextView) row.findViewById(R.id.coupon_title)).getText().toString());
        assertEquals("20元", ((TextView) row.findViewById(R.id.coupon_value)).getText().toString());

        // The row click must start CordovaWebViewActivity. The URL keeps the detail_url's own
        // query and appends tel and device_id, so only the fixed prefix is compared.
        list.performItemClick(row, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CordovaWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url")
                .startsWith("https://www.carvalue.example/coupons/coupons?id=5&tel=13800000000&device_id="));
        // Builds the started intent to check that the coupon page shows the 福利详情 title and does
        // not finish itself.
        CordovaWebViewActivity coupon = Robolectric.buildActivity(CordovaWebViewActivity.class, page).setup().get();
        assertTrue(ViewTexts.texts(coupon.getWindow().getDecorView()).contains("福利详情"));
        assertTrue("the coupon's page stays open", !coupon.isFinishing());
    }

    @Test
    public void theWelfareLinkShowsThePageOfTheCouponsUnderTheTitleRow() throws Exception {
        // Serves the HTML read from stubs/server/data/coupons/coupons.html, resolved against the
        // test's working directory, for the coupons path.
        server.answer("/coupons/coupons", new String(Files.readAllBytes(Paths.get("stubs/server/data/coupons/coupons.html")), StandardCharsets.UTF_8));
        // A bare AppCompatActivity gives openLink a context to start from; its next started intent
        // is then built as the welfare screen.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink("che300://open/native/car_owner_benefit", page, "", false);
        CordovaWebViewActivity welfare = Robolectric.buildActivity(CordovaWebViewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        SystemWebView web = welfare.findViewById(R.id.cordovaWebView);
        // Waits until the web view has been asked to load a URL on the coupons path that carries a
        // query.
        LocalServer.settle(() -> shadowOf(web).getLastLoadedUrl().contains("/coupons/coupons?"));

        // Fetches the loaded URL directly over HTTP, because the page body is not rendered here.
        // The body must name all three coupons and both coupon links.
        HttpURLConnection answer = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, answer.getResponseCode());
        String body = new String(answer.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (String coupon : new String[] {"洗车券", "保养券", "加油券", "/h5pages/coupon/X1", "/h5pages/coupon/X3"}) {
            assertTrue(coupon, body.contains(coupon));
        }
        // the title row first, the page in the room left (a frame lays the screen out)
        LocalServer.settle(() -> web.getMeasuredHeight() > 0);
        ViewGroup screen = (ViewGroup) web.getParent();
        assertTrue(ViewTexts.withText(welfare.getWindow().getDecorView(), "福利详情").isShown());
        View titleRow = welfare.findViewById(R.id.title);
        while (titleRow.getParent() != screen) titleRow = (View) titleRow.getParent();
        assertTrue("the title row above the page", screen.indexOfChild(titleRow) < screen.indexOfChild(web));
        // Taking more than half the parent's height is what counts as filling the room left under
        // the title row.
        assertTrue("the page fills the room left", web.getMeasuredHeight() > screen.getHeight() / 2);
        BlankControlsShowTest.titleIcon(welfare, R.id.back);
    }
}
