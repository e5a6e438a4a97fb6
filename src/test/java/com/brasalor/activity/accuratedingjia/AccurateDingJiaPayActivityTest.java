package com.brasalor.activity.accuratedingjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J35 paying a pricing order: the order's car is shown, Alipay answers unpaid, a covering coupon opens the report. */
@RunWith(RobolectricTestRunner.class)
public class AccurateDingJiaPayActivityTest {
    private static final String PARAMS = "{\"type\":\"2\",\"prov\":\"10\",\"city\":\"100\",\"brand\":\"1\",\"series\":\"2\",\"model\":\"3\","
            + "\"reg_date\":\"2018-05\",\"mile\":\"3.5\",\"color\":\"白色\",\"transfer_times\":\"1\"}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void runPostedWork() {
        LocalServer.settle(0); // ButterKnife's click debouncer re-enables clicks through a main-looper post
    }

    private AccurateDingJiaPayActivity start(String coupons) throws Exception {
        server.answer("/api/lib/util/User_authorized/coupon_list", "{\"code\":1,\"data\":" + coupons + "}");
        // as the unpaid row of the pricing orders (AccurateHistoryAdapter) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccurateDingJiaPayActivity.class)
                .putExtra("order_id", "P200").putExtra("price", "19.9").putExtra("params", PARAMS).putExtra("modelName", "大众 朗逸 2017款");
        AccurateDingJiaPayActivity activity = Robolectric.buildActivity(AccurateDingJiaPayActivity.class, intent).setup().get();
        String body = server.request("User_authorized/coupon_list").getBody().readUtf8();
        assertTrue(body, body.contains("business_type=2"));
        LocalServer.settle(300);
        return activity;
    }

    @Test
    public void showsTheOrderAndReportsAnUnpaidAlipayPayment() throws Exception {
        server.answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{\"sign\":\"s\"}}");
        AccurateDingJiaPayActivity activity = start("[]");
        assertEquals("大众 朗逸 2017款", ((TextView) activity.findViewById(R.id.car_info)).getText().toString());
        assertEquals("南京", ((TextView) activity.findViewById(R.id.city)).getText().toString());
        assertEquals("2018-05上牌", ((TextView) activity.findViewById(R.id.card_date)).getText().toString());

        activity.findViewById(R.id.tv_pay).performClick();
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        assertTrue(body, body.contains("order_type=2") && body.contains("order_id=P200") && body.contains("pay_type=2"));
        LocalServer.settle(300);
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("支付失败了,支付成功后才能看到报告哦,快去重新支付吧~"));
    }

    @Test
    public void aBalanceCouponPaysTheOrderAndOpensTheReport() throws Exception {
        server.answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{}}");
        // the conditions the pricing form (AccuratePriceFragment2) saved when the order was made
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("accurateBrandId", "1");
        form.put("accurateSeriesId", "2");
        form.put("accurateModelId", "3");
        form.put("accurateModelName", "大众 朗逸 2017款");
        form.put("accurateCity", "南京");
        form.put("accurateRegisterDate", "2018-05");
        form.put("accurateMilesStr", "3.5");
        form.put("accurateColor", "白色");
        form.put("accurateWork", "优");
        form.put("accurateTrim", "良");
        form.put("accuratePaint", "中");
        com.brasalor.data.DataLoader.getInstance(RuntimeEnvironment.getApplication()).saveMap("AccurateAssessMap", form);
        AccurateDingJiaPayActivity activity = start("[{\"coupon_id\":\"C9\",\"name\":\"定价抵用券\",\"type\":\"1\",\"minus_price\":\"19.9\",\"end_date\":\"1893427200\",\"business_type\":\"2\"}]");

        activity.findViewById(R.id.tv_pay).performClick();
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        assertTrue(body, body.contains("pay_type=5") && body.contains("coupon_id=C9"));
        LocalServer.settle(300);
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccuratePriceActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("params"), report.getStringExtra("params").contains("\"model\":\"3\"")
                && report.getStringExtra("params").contains("\"city\":\"100\"") && report.getStringExtra("params").contains("\"work_state\":\"level_a\""));
    }
}
