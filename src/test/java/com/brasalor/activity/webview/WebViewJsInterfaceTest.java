/*
 * Tests the baseJavascript bridge of SimpleWebViewActivity against a page on the local server.
 * Values saved through saveCache are read back by a second activity through shared preferences.
 * getAppInfo returns fixed values per key and an empty string otherwise, and generateKey signs
 * params through Crypt. changeTitle and close act on the screen, and a cancelled share shows a
 * toast and calls the page back. App-scheme links are taken over by the web view client to open
 * native screens. The main looper is idled after each test so posted work does not spill into the
 * next.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.GetCityActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.tz.crypt.Crypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The baseJavascript bridge an H5 page in SimpleWebViewActivity calls, and the links its web view client takes over. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsInterfaceTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshLoader() {
        FreshDataLoader.reset();
    }

    @After
    public void idle() {
        // Drains work the bridge posted to the main thread, so it runs within this test rather
        // than the next.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call builds a new, fully set up activity, so two calls give two separate pages.
     */
    private static SimpleWebViewActivity openPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", System.getProperty("app.server") + "/h5pages/H5pages/page");
        return Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(SimpleWebViewActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static WebViewJsInterface bridge(SimpleWebViewActivity activity) {
        // The cast fails if the object under baseJavascript is not a WebViewJsInterface.
        return (WebViewJsInterface) shadowOf(webView(activity)).getJavascriptInterface("baseJavascript");
    }

    @Test
    public void aValueOnePageSavesIsReadBackByTheNext() {
        // The write may land on a later main-thread turn, hence the idle before the preferences
        // file is read directly.
        bridge(openPage()).saveCache("car_draft", "{\"series\":\"3301\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("{\"series\":\"3301\"}", RuntimeEnvironment.getApplication()
                .getSharedPreferences("car300_h5_cache_file", Context.MODE_PRIVATE).getString("car_draft", null));
        // A second page reads the value back, so the cache is shared through preferences rather
        // than held per bridge; a key never saved gives null.
        WebViewJsInterface next = bridge(openPage());
        assertEquals("{\"series\":\"3301\"}", next.getCache("car_draft"));
        assertNull(next.getCache("never_saved"));
    }

    @Test
    public void appInfoGivesTheAppsFixedValues() {
        WebViewJsInterface bridge = bridge(openPage());
        assertEquals("android_newcar", bridge.getAppInfo("APP_TYPE"));
        assertEquals("2.9.0", bridge.getAppInfo("VERSION"));
        assertEquals("321", bridge.getAppInfo("PRD_VERSION"));
        assertEquals("2.8.4", bridge.getAppInfo("API_VERSION"));
        // A key outside the four named ones yields an empty string, not null.
        assertEquals("", bridge.getAppInfo("OTHER"));
    }

    @Test
    public void generateKeySignsThePageParamsThroughCrypt() {
        // The expected value is computed with Crypt itself, so the test checks which text gets
        // signed, not the signing.
        SimpleWebViewActivity activity = openPage();
        // RequestSigner: values in key order, then the secret mapped from api_request_key; Crypt signs that text
        assertEquals(Crypt.getEncryptText(activity, "ISgcOz8xUc1Z9ByPynlDf"),
                bridge(activity).generateKey("{\"b\":\"1\",\"api_request_key\":\"ISgcOz8xUc\"}"));
    }

    @Test
    public void changeTitleShowsItAndCloseEndsThePage() {
        SimpleWebViewActivity activity = openPage();
        bridge(activity).changeTitle("车辆详情");
        // The title is read only after the main looper has run the change.
        ShadowLooper.idleMainLooper();
        assertEquals("车辆详情", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        bridge(activity).close();
        // close must finish the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledShareToastsAndCallsThePageBackWithFalse() {
        SimpleWebViewActivity activity = openPage();
        // The share does not complete here, so it reports cancelled: the toast reads 分享取消了 and the
        // page callback receives false.
        bridge(activity).invokeShare("{\"url\":\"http://127.0.0.1/s\",\"title\":\"好车\",\"imgUrl\":\"\","
                + "\"shareText\":\"看看\",\"callback\":\"app.onShared\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("分享取消了", ShadowToast.getTextOfLatestToast());
        String last = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(last, last.startsWith("javascript:") && last.endsWith("('app\\u002eonShared',false)"));
    }

    @Test
    public void appLinksInThePageOpenNativeScreens() {
        SimpleWebViewActivity activity = openPage();
        WebView webView = webView(activity);
        // shouldOverrideUrlLoading returns true for app links, so the web view does not load them
        // itself, and the homepage route opens NaviActivity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "che300://open/native/homepage"));
        assertEquals(NaviActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // changeLocation opens GetCityActivity for a result, request code 6000, so the chosen city
        // returns to this activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "che300://changeLocation"));
        org.robolectric.shadows.ShadowActivity.IntentForResult city = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GetCityActivity.class.getName(), city.intent.getComponent().getClassName());
        assertEquals(6000, city.requestCode);
    }
}
