/*
 * Exercises the series new-car price page as the home tab opens it. A plain activity hands a
 * series intent to NewCarFloorPriceNavigator, and the intent it starts is captured and used to
 * build SimpleWebViewActivity. The tests then call the page's baseJavascript bridge directly. They
 * cover the series history the bridge records and the home fragment's history tab reading it back
 * from the local server, login gating through needLogin, the user info JSON, and route links
 * opening native screens.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.NewCarFloorPriceNavigator;

import com.brasalor.R;
import com.brasalor.activity.LoginActivity;
import com.brasalor.fragment.HomeFragment2;
import com.brasalor.testing.FragmentHost;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;
import com.google.android.material.tabs.TabLayout;
import com.privetor.newcar.module.new_car.NewCarListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Series new-car price page: the H5 page in SimpleWebViewActivity and the bridges it calls. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPricePageBridgesTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    /** The series page as HomeFragment2 opens it (through NewCarFloorPriceNavigator). */
    private SimpleWebViewActivity openSeriesPage() {
        // A bare AppCompatActivity serves as the caller, so the intent the navigator starts can be
        // read back from its shadow.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Series 3301 with its name, plus the caller class and tracking label extras.
        Intent data = new Intent().putExtra("series", "3301").putExtra("series_name", "奥迪A4L")
                .putExtra("last_class_name", "HomeFragment").putExtra("trackValue", "首页品牌选择器");
        NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(home, data);
        // Takes the intent the navigator started, which carries the page url, so the web activity
        // is built from the same intent the app would start.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
    }

    private static WebViewJsInterface bridge(SimpleWebViewActivity activity) {
        WebView webView = activity.findViewById(R.id.webView);
        // The cast fails the test if the object registered under baseJavascript is not a
        // WebViewJsInterface.
        return (WebViewJsInterface) shadowOf(webView).getJavascriptInterface("baseJavascript");
    }

    @Test
    public void pageOpensForTheSeriesAndItsHistoryCallShowsOnTheHomeTab() throws Exception {
        SimpleWebViewActivity activity = openSeriesPage();
        String url = activity.getIntent().getStringExtra("url");
        // The URL must begin with the server base, the H5 path and series=3301 as the first query
        // parameter; further parameters follow the &.
        assertTrue(url, url.startsWith(System.getProperty("app.server") + "/h5pages/H5pages/newCarFloorPrice?series=3301&"));

        // Records series 3301 and its name in the new-car history through the bridge, as the page
        // itself would.
        bridge(activity).updateNewCarHistory("3301", "奥迪A4L");
        // The answer is set before the fragment is hosted, so the pic_price request the fragment
        // sends is served this reply.
        server.answer("/api/v284/util/series/pic_price", "{\"code\":1,\"msg\":\"\",\"data\":{\"list\":[{\"series_id\":\"3301\","
                + "\"series_name\":\"奥迪A4L\",\"series_img\":\"\",\"price_range_text\":\"25.8-36.4万\"}]}}");
        HomeFragment2 home = FragmentHost.host(new HomeFragment2());
        // settle keeps running until the condition holds; here, until a second tab, the history
        // tab, sits beside the first.
        LocalServer.settle(() -> ((TabLayout) home.getView().findViewById(R.id.tab_layout)).getTabCount() == 2);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("浏览历史", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // The request body must name series 3301, showing that the history saved through the
        // bridge is what the tab asks the server for.
        String body = server.request("util/series/pic_price").getBody().readUtf8();
        assertTrue(body, body.contains("series_id=3301"));
        LocalServer.settle(() -> ((RecyclerView) home.getView().findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);
        RecyclerView list = home.getView().findViewById(R.id.rv_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is created and bound by hand, so its texts can be read without laying out the
        // list.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 0);
        assertTrue(ViewTexts.texts(row.itemView).toString(), ViewTexts.texts(row.itemView).contains("25.8-36.4万"));
    }

    @Test
    public void needLoginOpensLoginWhenLoggedOutAndCallsBackWhenLoggedIn() {
        SimpleWebViewActivity activity = openSeriesPage();
        bridge(activity).needLogin("{\"callBack\":\"afterLogin\"}");
        // needLogin may start the login screen on a later main-thread turn, so the test waits for
        // a started activity before taking it.
        LocalServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // With a user logged in, the same call must not open login; it calls back the page
        // function named in callBack.
        LoggedInUser.logIn(activity);
        bridge(activity).needLogin("{\"callBack\":\"afterLogin\"}");
        // The callback runs as a javascript: URL loaded into the web view, so the last loaded URL
        // shows whether it ran.
        LocalServer.settle(() -> "javascript:afterLogin()".equals(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl()));
        assertEquals("javascript:afterLogin()", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void getUserinfoGivesTheLoggedInUser() throws Exception {
        SimpleWebViewActivity activity = openSeriesPage();
        LoggedInUser.logIn(activity);
        JSONObject info = new JSONObject(bridge(activity).getUserinfo());
        // The tel and user_id fields come from the session that LoggedInUser set up.
        assertEquals(LoggedInUser.TEL, info.getString("tel"));
        assertEquals("1", info.getString("user_id"));
    }

    @Test
    public void jumpWithRouteOpensTheNativeScreen() {
        SimpleWebViewActivity activity = openSeriesPage();
        // The route arrives URL-encoded; the bridge must decode it before it can match the link to
        // a native screen, here the new-car list.
        bridge(activity).jumpWithRoute("exampleapp%3A%2F%2Fopen%2Fnative%2Flowest_price_new_car");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCarListActivity.class.getName(), next.getComponent().getClassName());
    }
}
