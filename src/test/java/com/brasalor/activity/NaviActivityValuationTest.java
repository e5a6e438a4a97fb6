package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.ModelInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 估值 tab of NaviActivity, opened through its link: J33 quick valuation, J35 accurate pricing, J37 pricing by VIN. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityValuationTest {
    @Rule
    public LocalServer server = new LocalServer()
            .answer("/api/lib/home/total_eval", "{\"count\":1234567,\"rate\":\"30\"}")
            .answer("/api/v284/util/device/register_device", "{\"status\":true}");

    @Before
    public void cities() {
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void quickValuationOpensTheResultForTheChosenCar() throws Exception {
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.quick_assess_tab).performClick();
        // the count of valuations arrives and rolls into the counter
        LocalServer.settle(() -> navi.findViewById(R.id.short_content).getVisibility() == View.VISIBLE);
        assertEquals("为全网30%二手车交易提供估值服务", ((TextView) navi.findViewById(R.id.short_content)).getText().toString());
        ModelInfo model = new ModelInfo();
        model.setId(3001);
        model.setName("2015款 宝马320i");
        model.setMinRegYear(2015);
        model.setMaxRegYear(2016);
        NaviLink.pick(navi, navi.findViewById(R.id.select_model_layout), CarSelectorActivity.class, new Intent().putExtra("brandId", 5).putExtra("brandName", "宝马")
                .putExtra("seriesId", 66).putExtra("series_name", "宝马3系").putExtra("modelInfo", model));
        NaviLink.pick(navi, navi.findViewById(R.id.select_city_layout), GetAllCityActivity.class, new Intent().putExtra("city", "苏州"));
        NaviLink.pick(navi, navi.findViewById(R.id.select_register_layout), DateActivity.class, new Intent().putExtra("date", "2016-03"));
        ((EditText) navi.findViewById(R.id.et_mile)).setText("3.5");
        navi.findViewById(R.id.btn_buy_check).performClick();

        Intent[] result = new Intent[1];
        LocalServer.settle(() -> (result[0] = shadowOf(navi).getNextStartedActivity()) != null);
        assertEquals(NewAssessResultActivity.class.getName(), result[0].getComponent().getClassName());
        BaseAssessInfo info = (BaseAssessInfo) result[0].getSerializableExtra("assessInfo");
        assertEquals("125", info.getCity());
        assertEquals("11", info.getProv());
        assertEquals("3001", info.getModel());
        assertEquals("2016-03", info.getRegDate());
        assertEquals("3.5", info.getMile());
    }
}
