/*
 * Tests the loan application from the loan link to the sent form. The city saved as
 * HomeLeftTopCityName is matched against the loan city list to get id 11, and that city's channels
 * are loaded into lv_channel. Submitting the name and phone opens a confirm dialog whose ok button
 * sends loan/add. The test checks the form fields of that request and the toast carrying the
 * server's message.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasalor.data.DataLoader;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;
import com.brasalor.util.CommonUtils;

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

/** Loan cities, the channels of the chosen city, and the application sent with name, phone and channels. */
@RunWith(RobolectricTestRunner.class)
public class CarUserLoanActivityTest {
    /**
     * One province with one city, 南京 with city_id 11, which is the id the channel and application
     * requests must send.
     */
    private static final String LOAN_CITIES = "{\"initial\":[\"J\"],\"provinces\":{\"J\":[{\"prov_id\":11,\"city_list\":["
            + "{\"city_id\":11,\"city_name\":\"南京\",\"initial\":\"N\"}]}]}}";
    /**
     * Two channels, whose channel_name values are expected to be sent together as "pingan,cmb".
     */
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
        // the loan link opens it from the home page, whose city it takes
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).save(RuntimeEnvironment.getApplication(), "HomeLeftTopCityName", "南京");
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CommonUtils.openLink("che300://open/native/loan", page, "", false);
        CarUserLoanActivity activity = Robolectric.buildActivity(CarUserLoanActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        RecordedRequest channels = server.request("loan_channel/find_by_city");
        assertTrue(channels.getBody().readUtf8().contains("city=11"));
        LocalServer.settle(() -> ((ListView) activity.findViewById(R.id.lv_channel)).getAdapter().getCount() == 2);
        assertEquals("南京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_channel)).getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.et_name)).setText(" 张三 ");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13912345678");
        activity.findViewById(R.id.tv_submit).performClick();
        // Submitting only opens the confirm dialog; the application is sent after its ok is
        // clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok).performClick();

        String body = server.request("/api/v284/loan/add").getBody().readUtf8();
        assertTrue(body, body.contains("city=11"));
        assertTrue(body, body.contains("contact_tel=13912345678"));
        assertTrue(body, body.contains("customer_name=" + URLEncoder.encode("张三", "UTF-8")));
        assertTrue(body, body.contains("source=android_loan"));
        // Both channels are sent comma-joined and URL-encoded, so the comma appears as %2C.
        assertTrue(body, body.contains("loan_channels=" + URLEncoder.encode("pingan,cmb", "UTF-8")));
        // The toast shows the answer's message field.
        LocalServer.settle(() -> "申请成功".equals(ShownToast.text()));
        assertEquals("申请成功", ShownToast.text());
    }
}
