/*
 * Drives the pricing report screen in two ways, both against a local server whose responses are
 * canned per request path. First it opens the screen with a model id, waits for the 新车价格 row and
 * checks that tapping it starts a web view whose url carries the report's series and city. Then it
 * opens the screen with a report id and position taken from a canned history file. It checks that
 * each expected price and grade text is shown and can be scrolled on screen, and that 卖车 starts
 * the sell screen with that report's car.
 */
package com.brasalor.activity.accuratedingjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.brasalor.activity.SellCarActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.data.SellCarInfo;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ViewTexts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Pricing report: its 新车价格 row opens the series' floor-price page for the report's city; opened from a valuation
 * record with the stand-in's own report, it shows its prices and grades and its 卖车 opens selling that car.
 */
@RunWith(RobolectricTestRunner.class)
public class AccuratePriceNewCarRowTest {
    /**
     * Canned report for the model-id path; the first test depends only on modelInfo.sid (66),
     * city_name and new_car_price_label.click_able being 1, which makes the row tappable.
     */
    private static final String REPORT = "{\"status\":true,\"data\":{\"prov\":\"11\",\"city\":\"125\",\"city_name\":\"苏州\","
            + "\"reg_year\":\"2016\",\"reg_month\":\"5\",\"mile\":\"4\",\"color\":\"白色\",\"interior\":\"优\",\"surface\":\"良\","
            + "\"workState\":\"优\",\"transferTimes\":\"0\",\"b2c_price\":12.5,\"c2b_price\":11.0,\"low_b2c_price\":12.0,"
            + "\"high_b2c_price\":13.0,\"low_c2b_price\":10.5,\"high_c2b_price\":11.5,"
            + "\"new_car_price_label\":{\"click_able\":1,\"label_one\":\"指导价\",\"label_one_price\":\"25.0万\"},"
            + "\"modelInfo\":{\"id\":\"3001\",\"bid\":\"7\",\"sid\":\"66\",\"name\":\"2015款 宝马3系 320i\",\"sname\":\"宝马3系\",\"year\":\"2015\"}}}";

    /**
     * Registered before each test, so both tests have the ByJson answer; the second test adds the
     * ByReportId answer on top of it.
     */
    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/util/eval_authorized/generateBaseEvalPriceByJson", REPORT);

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    @Test
    public void theNewCarPriceRowOpensTheFloorPricePageForTheReportsCity() {
        // model_id 3001 matches modelInfo.id in REPORT, so the screen asks for and gets that
        // model's report.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccuratePriceActivity.class).putExtra("params", "{\"model_id\":3001}");
        AccuratePriceActivity activity = Robolectric.buildActivity(AccuratePriceActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        // The row's text only exists after the server reply is handled, so the test waits for it
        // before looking it up again.
        LocalServer.settle(() -> ViewTexts.withText(decor, "新车价格") != null);

        ((View) ViewTexts.withText(decor, "新车价格").getParent()).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        // Both pieces are bounded by separators, so series=660 or a longer city name would not
        // pass.
        assertTrue(url, url.contains("series=66&") && url.contains("&city_name=苏州&"));
    }

    @Test
    public void aRecordsReportShowsItsPricesAndGradesAndSellsTheCar() throws Exception {
        // Must be answered before the activity is built, because the screen asks for the report as
        // soon as it is set up.
        server.answer("/api/v284/util/eval_authorized/generateBaseEvalPriceByReportId", standIn("api/v284/util/eval_authorized/generateBaseEvalPriceByReportId.json"));
        // as AccurateRecordAdapter opens it: the evalHistory row's report_id and the row's position
        String reportId = new org.json.JSONObject(standIn("api/v284/util/Eval_authorized/evalHistory.json")).getJSONArray("data").getJSONObject(0).getString("report_id");
        // The cast picks Intent's Serializable overload, so position travels as an Integer object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccuratePriceActivity.class).putExtra("reportId", reportId).putExtra("position", (Integer) 0);
        AccuratePriceActivity activity = Robolectric.buildActivity(AccuratePriceActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        // 9.10万元 is the first price to appear; waiting on it ensures the whole report has been
        // rendered before the loop checks it.
        LocalServer.settle(() -> ViewTexts.withText(decor, "9.10万元") != null);

        // Prices and grade texts expected from the canned ByReportId file; each must exist, be
        // shown and come on screen once scrolled to.
        for (String shown : new String[]{"9.10万元", "9.80万元", "8.80-9.40万元", "9.50-10.10万元", "良，漆面有轻微划痕", "良，内饰有正常使用痕迹", "良，发动机变速箱工作正常"}) {
            View text = ViewTexts.withText(decor, shown);
            assertTrue(shown + " in " + ViewTexts.texts(decor), text != null && text.isShown());
            text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true);   // the report scrolls to it
            // Scrolling is applied on a later pass, so the test waits until the text has a visible
            // rectangle before asserting it.
            LocalServer.settle(() -> text.getGlobalVisibleRect(new Rect()));
            assertTrue(shown + " on screen", text.getGlobalVisibleRect(new Rect()));
        }
        FingerTap.touch(ViewTexts.withText(decor, "卖车"));
        Intent sell = shadowOf(activity).getNextStartedActivity();
        // Compares against null instead of dereferencing, so a missing start fails as an assertion
        // and not a NullPointerException.
        assertEquals(SellCarActivity.class.getName(), sell == null ? null : sell.getComponent().getClassName());
        SellCarInfo car = (SellCarInfo) sell.getSerializableExtra("sellCarInfo");
        // Brand 5 and model 510 come from the canned report file, not from REPORT, which proves
        // the report-id answer was the one used.
        assertEquals(5, car.getBrandId());
        assertEquals(510, car.getModelId());
    }

    /**
     * Reads a file under stubs/server/data, relative to the working directory, as UTF-8; a missing
     * file throws and fails the test.
     */
    static String standIn(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data", path)), StandardCharsets.UTF_8);
    }
}
