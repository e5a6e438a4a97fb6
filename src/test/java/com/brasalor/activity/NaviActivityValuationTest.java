/*
 * Opens NaviActivity through its link, switches to the valuation tab and fills its forms through
 * NaviLink.pick, giving each form row the selector it leads to and the intent it returns. The
 * server rule answers the valuation count and the device registration for both tests. City data is
 * loaded before each test, so the picked city name ends up as ids. Quick valuation ends in the
 * result screen with a BaseAssessInfo extra. The VIN path checks support, creates an order and
 * opens payment with the order's id and price.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.ModelInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.NaviLink;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The 估值 tab of NaviActivity, opened through its link: quick valuation, pricing by VIN (accurate pricing: AccurateDingJiaPayActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityValuationTest {
    /**
     * Typed into the VIN field, and expected unchanged as the vin parameter of the order request.
     */
    private static final String VIN = "LSVAU2180N2183294";

    /**
     * Answers shared by both tests, queued when the rule is built and before any test body adds
     * its own.
     */
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/lib/home/total_eval", "{\"count\":1234567,\"rate\":\"30\"}")
            .answer("/api/v284/util/device/register_device", "{\"status\":true}");

    @Before
    public void cities() {
        CityData.load(RuntimeEnvironment.getApplication());
    }

    /**
     * The model picked in both forms; its id 3001 reaches the assessment as model and the order as
     * model_id.
     */
    private static ModelInfo model() {
        ModelInfo model = new ModelInfo();
        model.setId(3001);
        model.setName("2015款 宝马320i");
        return model;
    }

    @Test
    public void quickValuationOpensTheResultForTheChosenCar() throws Exception {
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.quick_assess_tab).performClick();
        // the count of valuations arrives and rolls into the counter
        LocalServer.settle(() -> navi.findViewById(R.id.short_content).getVisibility() == View.VISIBLE);
        // The rate of 30 from the total_eval answer is written into the sentence as 30%.
        assertEquals("为全网30%二手车交易提供估值服务", ((TextView) navi.findViewById(R.id.short_content)).getText().toString());
        NaviLink.pick(navi, navi.findViewById(R.id.select_model_layout), CarSelectorActivity.class, new Intent().putExtra("brandId", 5).putExtra("brandName", "宝马")
                .putExtra("seriesId", 66).putExtra("series_name", "宝马3系").putExtra("modelInfo", model()));
        NaviLink.pick(navi, navi.findViewById(R.id.select_city_layout), GetAllCityActivity.class, new Intent().putExtra("city", "苏州"));
        NaviLink.pick(navi, navi.findViewById(R.id.select_register_layout), DateActivity.class, new Intent().putExtra("date", "2016-03"));
        ((EditText) navi.findViewById(R.id.et_mile)).setText("3.5");
        navi.findViewById(R.id.btn_buy_check).performClick();

        Intent[] result = new Intent[1];
        LocalServer.settle(() -> (result[0] = shadowOf(navi).getNextStartedActivity()) != null);
        assertEquals(NewAssessResultActivity.class.getName(), result[0].getComponent().getClassName());
        BaseAssessInfo info = (BaseAssessInfo) result[0].getSerializableExtra("assessInfo");
        // The city picked as 苏州 reaches the assessment as city 125 and province 11, taken from the
        // city data loaded before the test. Registration date and mileage keep the picked and
        // typed strings.
        assertEquals("125", info.getCity());
        assertEquals("11", info.getProv());
        assertEquals("3001", info.getModel());
        assertEquals("2016-03", info.getRegDate());
        assertEquals("3.5", info.getMile());
    }

    @Test
    public void pricingByVinMakesAnOrderThatGoesToPayment() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/lib/util/Eval/check_vin_support", "{\"status\":true,\"series_name\":\"大众朗逸\",\"series_id\":66,\"brand_id\":5,\"need_engine_no\":false}")
                .answer("/api/inception/order_authorized/vc_history_order_create", "{\"status\":true,\"data\":{\"order_id\":\"H7\",\"vin\":\"" + VIN + "\",\"price\":\"29.9\"}}");
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.quick_assess_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.short_content).getVisibility() == View.VISIBLE);
        ((TabLayout) navi.findViewById(R.id.page_tab)).getTabAt(2).select();
        ((EditText) navi.findViewById(R.id.vin)).setText(VIN);
        TextView hint = navi.findViewById(R.id.hint_vin);
        // Once the typed VIN is checked, the hint shows the series_name from the check_vin_support
        // answer.
        LocalServer.settle(() -> hint.getText().toString().equals("大众朗逸"));
        assertEquals("大众朗逸", hint.getText().toString());
        NaviLink.pick(navi, navi.findViewById(R.id.brand), CarSelectorActivity.class, new Intent().putExtra("brandId", 5)
                .putExtra("seriesId", 66).putExtra("series_name", "大众朗逸").putExtra("modelInfo", model()));
        NaviLink.pick(navi, navi.findViewById(R.id.eval), GetAllCityActivity.class, new Intent().putExtra("city", "苏州"));
        NaviLink.pick(navi, navi.findViewById(R.id.center_frame), DateActivity.class, new Intent().putExtra("date", "2016-03"));
        ((EditText) navi.findViewById(R.id.mileages)).setText("3.5");
        ShadowLooper.idleMainLooper(); // the form reads the mileage as the typing is handled
        navi.findViewById(R.id.submit).performClick();

        String body = server.request("vc_history_order_create").getBody().readUtf8();
        // The same city 125 and model 3001 appear in the order body as city_id and model_id, along
        // with the VIN, date and mileage.
        assertTrue(body, body.contains("vin=" + VIN) && body.contains("model_id=3001") && body.contains("city_id=125")
                && body.contains("reg_date=2016-03") && body.contains("mile_age=3.5"));
        Intent[] pay = new Intent[1];
        LocalServer.settle(() -> (pay[0] = shadowOf(navi).getNextStartedActivity()) != null);
        assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
        // Payment gets order_id and money from the order answer, and a type of 7.
        assertEquals("7", pay[0].getStringExtra("type"));
        assertEquals("H7", pay[0].getStringExtra("order_id"));
        assertEquals("29.9", pay[0].getStringExtra("money"));
    }
}
