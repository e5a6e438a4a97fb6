package com.brasalor.activity.accuratedingjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brasalor.activity.webview.SimpleWebViewActivity;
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

/** J35 pricing report: its 新车价格 row opens the series' floor-price page for the report's city. */
@RunWith(RobolectricTestRunner.class)
public class AccuratePriceNewCarRowTest {
    private static final String REPORT = "{\"status\":true,\"data\":{\"prov\":\"11\",\"city\":\"125\",\"city_name\":\"苏州\","
            + "\"reg_year\":\"2016\",\"reg_month\":\"5\",\"mile\":\"4\",\"color\":\"白色\",\"interior\":\"优\",\"surface\":\"良\","
            + "\"workState\":\"优\",\"transferTimes\":\"0\",\"b2c_price\":12.5,\"c2b_price\":11.0,\"low_b2c_price\":12.0,"
            + "\"high_b2c_price\":13.0,\"low_c2b_price\":10.5,\"high_c2b_price\":11.5,"
            + "\"new_car_price_label\":{\"click_able\":1,\"label_one\":\"指导价\",\"label_one_price\":\"25.0万\"},"
            + "\"modelInfo\":{\"id\":\"3001\",\"bid\":\"7\",\"sid\":\"66\",\"name\":\"2015款 宝马3系 320i\",\"sname\":\"宝马3系\",\"year\":\"2015\"}}}";

    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/util/eval_authorized/generateBaseEvalPriceByJson", REPORT);

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
    }

    @Test
    public void theNewCarPriceRowOpensTheFloorPricePageForTheReportsCity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccuratePriceActivity.class).putExtra("params", "{\"model_id\":3001}");
        AccuratePriceActivity activity = Robolectric.buildActivity(AccuratePriceActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        LocalServer.settle(() -> ViewTexts.withText(decor, "新车价格") != null);

        ((View) ViewTexts.withText(decor, "新车价格").getParent()).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertTrue(url, url.contains("series=66&") && url.contains("&city_name=苏州&"));
    }
}
