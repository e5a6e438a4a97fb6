package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.GetCityActivity;
import com.brasalor.data.DataLoader;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** City pages (market trend, OORateActivity): the page's che300:// links pick a city and open the city's car list. */
@RunWith(RobolectricTestRunner.class)
public class CityWebViewActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void fresh() {
        // The app's state is reset and city data loaded before each test, so a name like 苏州
        // resolves to ids, here 125 and province 11.
        FreshAppManager.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void idle() {
        // Runs leftover main-thread work after each test so it does not leak into the next one.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changeLocationPicksACityAndCarListOpensItsCars() throws Exception {
        OORateActivity activity = Robolectric.buildActivity(OORateActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The page must have started loading before links are fed to the client.
        LocalServer.settle(() -> shadowOf(webView).getLastLoadedUrl() != null);

        // True means the client handled the link itself and the web view does not navigate.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "che300://changeLocation"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GetCityActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The result is delivered by hand with only the city name; the ids checked later come from
        // the loaded city data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("city", "苏州"));
        assertEquals("苏州二手车市场趋势", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The chosen city is stored under the key OORateActivity, so other screens keep their own
        // market city.
        assertEquals("苏州", DataLoader.getInstance(activity).getMarketOrHotCity("OORateActivity"));
        String js = shadowOf(webView).getLastLoadedUrl();
        // The last url loaded is a javascript: call carrying the city id and name; only its start
        // is fixed, so further arguments may vary.
        assertTrue(js, js.startsWith("javascript:showOORate('125','苏州',"));

        // The link's path carries brand id 7, the brand's name, series id 77 and the series' name,
        // URL-encoded; the checks below expect the names decoded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "che300://open/native/car_list/7/%E5%A4%A7%E4%BC%97/77/%E9%80%9F%E8%85%BE"));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCarListActivity.class.getName(), list.getComponent().getClassName());
        SubscribeInfo info = (SubscribeInfo) list.getSerializableExtra("subscribeInfo");
        assertEquals("7", info.getBrandId());
        assertEquals("大众", info.getBrandName());
        assertEquals("速腾", info.getSeriesName());
        // City and province do not appear in the link; they come from the city picked above.
        assertEquals("125", info.getCityId());
        assertEquals("11", info.getProvId());
        assertEquals("city_relative_web", list.getStringExtra("flag"));
    }
}
