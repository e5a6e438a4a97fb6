/*
 * Opens the report web page in SimpleWebViewActivity and takes the object registered on its web
 * view as hisReportJavascript. Each test calls gotoAction with an action label and one car JSON,
 * then checks which screen is started and the car data it carries. 我要卖车 leads to selling, 我要买车 to
 * the filtered car list and 抵押贷款 to the loan form.
 */
package com.brasalor.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brasalor.R;
import com.brasalor.activity.CarUserLoanActivity;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.SellCarActivity;
import com.brasalor.data.SellCarInfo;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Report page: hisReportJavascript.gotoAction sends the reported car on to selling, buying or a loan. */
@RunWith(RobolectricTestRunner.class)
public class CarReportJsBridgeTest {
    /**
     * One car shared by all tests; ids are strings in the JSON, but the sell test reads modelID,
     * cityID and minRegYear back as ints.
     */
    private static final String CAR = "{\"brandID\":\"7\",\"brandName\":\"大众\",\"seriesID\":\"77\",\"seriesName\":\"速腾\","
            + "\"modelID\":\"7001\",\"modelName\":\"2014款 1.4T\",\"provID\":\"11\",\"cityID\":\"11\",\"cityName\":\"南京\","
            + "\"registerDate\":\"2015-06\",\"miles\":\"6\",\"minRegYear\":\"2013\",\"maxRegYear\":\"2015\"}";

    @Rule
    public LocalServer server = new LocalServer();

    private SimpleWebViewActivity report;
    private CarReportJsBridge bridge;

    @Before
    public void openReport() {
        FreshDataLoader.reset();
        // The app.server system property supplies the local server's address; the report path is
        // what makes the page register this bridge.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("url", System.getProperty("app.server") + "/report/vh?order=1");
        report = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        WebView webView = report.findViewById(R.id.webView);
        // The cast fails the setup if the object under that name is of another type.
        bridge = (CarReportJsBridge) shadowOf(webView).getJavascriptInterface("hisReportJavascript");
    }

    @Test
    public void sellOpensSellCarWithTheReportedCar() {
        // The bridge is called directly from Java, so no JavaScript runs; the action label alone
        // picks where the car goes.
        bridge.gotoAction("我要卖车", CAR);
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(SellCarActivity.class.getName(), next.getComponent().getClassName());
        SellCarInfo info = (SellCarInfo) next.getSerializableExtra("sellCarInfo");
        assertEquals(7001, info.getModelId());
        assertEquals(11, info.getCityId());
        assertEquals(2013, info.getMinRegYear());
        assertEquals("2015-06", info.getRegDate());
        // The eval extra must be true; the default false makes a missing extra fail.
        assertEquals(true, next.getBooleanExtra("eval", false));
    }

    @Test
    public void buyOpensTheCarListForTheSeriesAndCity() {
        // For buying, ids stay strings in SubscribeInfo, and the list is tagged with the
        // carHisReport flag.
        bridge.gotoAction("我要买车", CAR);
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(FilterCarListActivity.class.getName(), next.getComponent().getClassName());
        SubscribeInfo info = (SubscribeInfo) next.getSerializableExtra("subscribeInfo");
        assertEquals("77", info.getSeriesId());
        assertEquals("速腾", info.getSeriesName());
        assertEquals("11", info.getCityId());
        // provID and cityID are both 11 in CAR, so this pair does not tell the two fields apart.
        assertEquals("11", info.getProvId());
        assertEquals("carHisReport", next.getStringExtra("flag"));
    }

    @Test
    public void loanOpensTheLoanFormForTheCity() {
        // Only the city name and a fixed source tag reach the loan form; no car ids are checked.
        bridge.gotoAction("抵押贷款", CAR);
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(CarUserLoanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("android_vh_his", next.getStringExtra("source"));
        assertEquals("南京", next.getStringExtra("cityName"));
    }
}
