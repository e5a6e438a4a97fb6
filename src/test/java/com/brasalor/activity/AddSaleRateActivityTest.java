/*
 * Drives AddSaleRateActivity in Robolectric against a LocalServer rule that gives canned replies
 * to set paths and records the requests. Each test resets the app, loads the city list and logs a
 * user in, and it does these in that order. The tests then fill the form, either through intent
 * extras in edit mode or through faked picker results in add mode, click submit, and check the
 * posted form fields. They then wait with LocalServer.settle for the asynchronous reply to show as
 * a closed screen or a toast.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalor.data.ModelInfo;
import com.brasalor.data.SaleRateInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ShownToast;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sale-rate tracking: a record is edited (sale_rate_authorized/update) or added (/add) from the form. */
@RunWith(RobolectricTestRunner.class)
public class AddSaleRateActivityTest {
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        // Reset comes first, so the city data and login that follow are not wiped.
        FreshAppManager.reset();
        // City names typed or picked below are turned into numeric ids through this list; without
        // it, the city and prov fields cannot be filled.
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @Test
    public void editingARecordPostsTheUpdateAndClosesWithOk() throws Exception {
        // The reply has to be registered before the click, because the request goes out as soon as
        // submit is clicked.
        server.answer("/api/v284/sale_rate_authorized/update", "{\"status\":true,\"message\":\"修改成功\"}");
        SaleRateInfo info = new SaleRateInfo();
        info.setId(77);
        info.setCityName("南京");
        info.setRegDate("2018-05");
        info.setMileAge("3.5");
        info.setPrePrice("12");
        info.setBrandId(33);
        info.setSeriesId(3301);
        info.setModelId(555);
        info.setModelName("2020款 40 TFSI");
        // Type 1 opens the form in edit mode, which the 确认修改 label checks; the add test leaves the
        // type out and gets 确认添加.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSaleRateActivity.class)
                .putExtra("addSaleRateActivityType", 1).putExtra("saleRateInfo", info);
        AddSaleRateActivity activity = Robolectric.buildActivity(AddSaleRateActivity.class, intent).setup().get();
        assertEquals("2020款 40 TFSI", ((TextView) activity.findViewById(R.id.car_model)).getText().toString());
        assertEquals("确认修改", ((TextView) activity.findViewById(R.id.submit)).getText().toString());

        activity.findViewById(R.id.submit).performClick();
        RecordedRequest request = server.request("sale_rate_authorized/update");
        assertEquals("POST", request.getMethod());
        String body = request.getBody().readUtf8();
        // Each part is checked separately because field order is not fixed: 南京 becomes city and
        // prov 11, and the pre-price "12" is sent as 12.0, so it passes through a decimal number.
        for (String part : new String[]{"id=77", "model=555", "series=3301", "city=11", "prov=11", "mile=3.5", "pre_price=12.0", "tel=" + LoggedInUser.TEL})
            assertTrue(body, body.contains(part));
        // The reply is handled off the click's call stack, so the test polls until the activity
        // finishes before reading the result code.
        LocalServer.settle(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingAfterThePickersPostsTheAddAndShowsTheServerError() throws Exception {
        server.answer("/api/v284/sale_rate_authorized/add", "{\"status\":false,\"error\":\"已添加过该车\"}");
        AddSaleRateActivity activity = Robolectric.buildActivity(AddSaleRateActivity.class).setup().get();
        assertEquals("确认添加", ((TextView) activity.findViewById(R.id.submit)).getText().toString());
        ModelInfo model = new ModelInfo();
        model.setId(555);
        model.setName("2020款 40 TFSI");
        // Picker results are fed straight into onActivityResult with the request codes the
        // activity uses for model, city and date, so no picker screen has to run.
        activity.onActivityResult(5000, Activity.RESULT_OK, new Intent().putExtra("brandId", 33).putExtra("seriesId", 3301).putExtra("modelInfo", model));
        activity.onActivityResult(6000, Activity.RESULT_OK, new Intent().putExtra("city", "苏州"));
        activity.onActivityResult(4000, Activity.RESULT_OK, new Intent().putExtra("date", "2019-03"));
        ((EditText) activity.findViewById(R.id.mileage)).setText("2");
        ((EditText) activity.findViewById(R.id.prePrice)).setText("9.5");
        // Gives any work posted by those results time to run before the fields are read on submit.
        LocalServer.settle(100);

        activity.findViewById(R.id.submit).performClick();
        String body = server.request("sale_rate_authorized/add").getBody().readUtf8();
        // Picking 苏州 yields city=125, showing that the picked name is resolved through the loaded
        // city list.
        assertTrue(body, body.contains("model=555") && body.contains("city=125") && body.contains("reg_date=2019-03") && body.contains("pre_price=9.5"));
        LocalServer.settle(() -> "已添加过该车".equals(ShownToast.text()));
        assertEquals("已添加过该车", ShownToast.text());
        // A status false reply only shows its error text; the screen stays open for a retry.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAModelNothingIsSent() {
        AddSaleRateActivity activity = Robolectric.buildActivity(AddSaleRateActivity.class).setup().get();
        activity.findViewById(R.id.submit).performClick();
        // No server reply is registered, so the empty path list proves the check happens before
        // any request.
        LocalServer.settle(200);
        assertEquals("请选择车型", ShownToast.text());
        assertTrue(server.paths().isEmpty());
    }
}
