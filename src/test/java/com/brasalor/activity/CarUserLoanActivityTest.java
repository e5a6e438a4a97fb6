package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;

import java.net.URLEncoder;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J48: loan cities, the channels of the chosen city, and the application sent with name, phone and channels. */
@RunWith(RobolectricTestRunner.class)
public class CarUserLoanActivityTest {
    private static final String LOAN_CITIES = "{\"initial\":[\"J\"],\"provinces\":{\"J\":[{\"prov_id\":10,\"city_list\":["
            + "{\"city_id\":100,\"city_name\":\"南京\",\"initial\":\"N\"}]}]}}";
    private static final String CHANNELS = "[{\"alias_name\":\"平安银行\",\"choose_times\":\"12\",\"channel_desc\":\"低息\",\"channel_name\":\"pingan\"},"
            + "{\"alias_name\":\"招商银行\",\"choose_times\":\"3\",\"channel_desc\":\"快\",\"channel_name\":\"cmb\"}]";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sendsTheApplicationForTheChosenCityAndChannels() throws Exception {
        server.answer("/api/lib/util/city/list_loan_city", LOAN_CITIES)
                .answer("/api/v284/loan_channel/find_by_city", CHANNELS)
                .answer("/api/v284/loan/add", "{\"status\":true,\"message\":\"申请成功\"}");
        CarUserLoanActivity activity = Robolectric.buildActivity(CarUserLoanActivity.class,
                new android.content.Intent().putExtra("cityName", "南京").putExtra("source", "test_source")).setup().get();

        RecordedRequest channels = server.request("loan_channel/find_by_city");
        assertTrue(channels.getBody().readUtf8().contains("city=100"));
        LocalServer.settle(300);
        assertEquals("南京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_channel)).getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.et_name)).setText(" 张三 ");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13912345678");
        activity.findViewById(R.id.tv_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();
        LocalServer.settle(100);

        String body = server.request("/api/v284/loan/add").getBody().readUtf8();
        assertTrue(body, body.contains("city=100"));
        assertTrue(body, body.contains("contact_tel=13912345678"));
        assertTrue(body, body.contains("customer_name=" + URLEncoder.encode("张三", "UTF-8")));
        assertTrue(body, body.contains("source=test_source"));
        assertTrue(body, body.contains("loan_channels=" + URLEncoder.encode("pingan,cmb", "UTF-8")));
        LocalServer.settle(300);
        assertEquals("申请成功", ShownToast.text());
    }
}
