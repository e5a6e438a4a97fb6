/*
 * Opens the pricing report as the pricing orders open it, with a logged-in user and answers for
 * the base valuation, the province prices and the past deals. After the 全国 and 历史成交记录 labels are
 * shown, a tap on each must start ProvsPriceActivity and MoreAssessHistoryActivity in turn. The
 * taps are sent in that order, and each started intent is read straight after its own tap.
 */
package com.brasalor.fragment.accuratedingjia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brasalor.activity.accuratedingjia.AccuratePriceActivity;
import com.brasalor.activity.webview.MoreAssessHistoryActivity;
import com.brasalor.activity.webview.ProvsPriceActivity;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pricing report, opened as the pricing orders open it: the provinces' row opens all provinces, the deals' row all deals. */
@RunWith(RobolectricTestRunner.class)
public class AccuratePriceLinksTest {
    /**
     * Starts with no answers; the test adds them before the activity is built, so its first
     * requests already find them.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void theProvincesAndTheDealsOpenTheirPages() {
        // Drops the DataLoader so that the login below is stored in one made on this test's
        // Application.
        FreshDataLoader.reset();
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        // The base valuation for model 510, the same id as the model_id in the intent's params.
        server.answer("/api/v284/util/eval_authorized/generateBaseEvalPriceByJson", "{\"status\":true,\"data\":{\"prov\":\"11\",\"city\":\"11\","
                + "\"city_name\":\"南京\",\"reg_year\":\"2016\",\"reg_month\":\"5\",\"mile\":\"4.2\",\"interior\":\"优\",\"surface\":\"优\","
                + "\"workState\":\"优\",\"transferTimes\":\"0\",\"b2c_price\":9.8,\"c2b_price\":9.1,"
                + "\"low_b2c_price\":9.5,\"high_b2c_price\":10.1,\"low_c2b_price\":8.8,\"high_c2b_price\":9.4,\"modelInfo\":{\"id\":\"510\",\"name\":\"2016款 速腾\"}}}");
        server.answer("/app/EvalResult/getSameAreaEvalPrices", "{\"success\":{\"prices\":[{\"price\":\"9.30\",\"provName\":\"江苏\"}]}}");
        // Builds a JSON array of six identical deals, with a comma before every entry except the
        // first.
        StringBuilder deals = new StringBuilder("[");
        for (int i = 0; i < 6; i++) deals.append(i == 0 ? "" : ",").append("{\"model_name\":\"2016款 速腾\",\"sold_price\":\"9.5\",\"reg_date\":\"2016-05-01\","
                + "\"mile_age\":\"4.2\",\"update_time\":\"2024-04-10 10:00:00\",\"city_name\":\"南京\"}");
        server.answer("/app/EvalResult/getHistoryCarList", deals.append("]").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccuratePriceActivity.class).putExtra("params", "{\"model_id\":510}");
        AccuratePriceActivity activity = Robolectric.buildActivity(AccuratePriceActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Waits until both rows the taps target are on screen; a label not yet found makes the
        // check throw, which counts as not yet.
        LocalServer.settle(() -> ViewTexts.withText(screen, "全国").isShown() && ViewTexts.withText(screen, "历史成交记录").isShown());

        FingerTap.word(screen, "全国");
        // Each tap starts at most one activity, so the intent is taken before the next tap.
        Intent provinces = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProvsPriceActivity.class.getName(), provinces == null ? null : provinces.getComponent().getClassName());
        FingerTap.word(screen, "历史成交记录");
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAssessHistoryActivity.class.getName(), history == null ? null : history.getComponent().getClassName());
    }
}
