/*
 * Checks two valuation result pages that load from the local HTML bundle. ProvsPriceActivity and
 * MoreAssessHistoryActivity each receive the same params JSON. Each must point its url field at a
 * file in AppManager's HTML directory. Once the web view client reports the page finished, each
 * must load a javascript: call that passes the car's data to the page. The app manager is reset
 * and external storage read and write permissions are granted before each test.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.util.AppManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Valuation result pages (as AssessResultFragment opens them): other provinces' prices and the deal history, from the HTML bundle. */
@RunWith(RobolectricTestRunner.class)
public class ValuationPagesTest {
    /**
     * Car parameters both pages receive: province and city 11, model 3001, mileage 3.5,
     * registration 2016-03 and type dealer_price.
     */
    private static final String PARAMS = "{\"prov\":\"11\",\"city\":\"11\",\"model\":\"3001\",\"mile\":\"3.5\",\"regDate\":\"2016-03\",\"type\":\"dealer_price\"}";

    @Before
    public void setUp() {
        FreshAppManager.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static WebView shown(BaseWebViewActivity activity, String page) {
        LocalServer.settle(() -> ("file:///" + new File(AppManager.getHtmlDir(), page).getAbsolutePath()).equals(activity.url));
        assertEquals("file:///" + new File(AppManager.getHtmlDir(), page).getAbsolutePath(), activity.url);
        WebView webView = activity.findViewById(R.id.webView);
        // onPageFinished is driven by hand, and the javascript call is checked after it, so it
        // must come after the url check.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        return webView;
    }

    @Test
    public void provincePricesAskThePageForTheCarsPrices() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProvsPriceActivity.class).putExtra("params", PARAMS);
        ProvsPriceActivity activity = Robolectric.buildActivity(ProvsPriceActivity.class, intent).setup().get();
        String js = shadowOf(shown(activity, "province_price.html")).getLastLoadedUrl();
        // The call must name getOtherProvPrices and carry both the model id and DataLoader's
        // current server address.
        assertTrue(js, js.startsWith("javascript:") && js.contains("getOtherProvPrices(")
                && js.contains("\"model\":\"3001\"") && js.contains(DataLoader.CURRENT_SERVER));
    }

    @Test
    public void dealHistoryAsksThePageForTheCarsHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreAssessHistoryActivity.class)
                .putExtra("params", PARAMS).putExtra("result", "{\"eval\":\"9.5\"}");
        MoreAssessHistoryActivity activity = Robolectric.buildActivity(MoreAssessHistoryActivity.class, intent).setup().get();
        String js = shadowOf(shown(activity, "history_car_list.html")).getLastLoadedUrl();
        // The history call must carry both the model id from params and the eval value 9.5 from
        // the result extra.
        assertTrue(js, js.startsWith("javascript:getHistoryCarList(") && js.contains("3001") && js.contains("9.5"));
    }
}
