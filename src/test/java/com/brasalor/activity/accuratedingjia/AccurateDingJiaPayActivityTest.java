/*
 * Robolectric tests follow an accurate-pricing order from the form to the report. start builds the
 * pay screen with a fixed order and a canned coupon list, checks that the coupon request asks for
 * business type 2, and waits for loading to finish. One test reads the car details and checks that
 * Alipay's unpaid result shows the failure dialog. Another scrolls to the pay rows and taps them.
 * filledPricingForm fills the 估值 tab's form, and the remaining tests send it, with and without the
 * agreement ticked. The full path is: check_pricing, order creation, the pay screen, a coupon
 * payment, and finally AccuratePriceActivity with the same sheet.
 */
package com.brasalor.activity.accuratedingjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.DateActivity;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.data.DataLoader;
import com.brasalor.data.ModelInfo;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Accurate pricing: the form of NaviActivity's 估值 tab makes an order, whose pay screen shows the car; Alipay
 * answers unpaid; a covering coupon pays the order and opens the report.
 */
@RunWith(RobolectricTestRunner.class)
public class AccurateDingJiaPayActivityTest {
    /**
     * The order sheet passed as the params extra; with the city data loaded, the pay screen shows
     * these codes as 南京 and the reg_date as 2018-05上牌.
     */
    private static final String PARAMS = "{\"type\":\"2\",\"prov\":\"11\",\"city\":\"11\",\"brand\":\"1\",\"series\":\"2\",\"model\":\"3\","
            + "\"reg_date\":\"2018-05\",\"mile\":\"3.5\",\"color\":\"白色\",\"transfer_times\":\"1\"}";

    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void setUp() {
        // Data is cleared first, then city data is loaded, then a user is logged in, so every test
        // starts as the same logged-in user.
        FreshDataLoader.reset();
        CityData.load(RuntimeEnvironment.getApplication());
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void runPostedWork() {
        LocalServer.settle(0); // ButterKnife's click debouncer re-enables clicks through a main-looper post
    }

    private AccurateDingJiaPayActivity start(String coupons) throws Exception {
        // The coupon answer has to be in place before the activity is built, because the screen
        // asks for coupons as soon as it starts.
        server.answer("/api/lib/util/User_authorized/coupon_list", "{\"code\":1,\"data\":" + coupons + "}");
        // as the unpaid row of the pricing orders (AccurateHistoryAdapter) starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccurateDingJiaPayActivity.class)
                .putExtra("order_id", "P200").putExtra("price", "19.9").putExtra("params", PARAMS).putExtra("modelName", "大众 朗逸 2017款");
        AccurateDingJiaPayActivity activity = Robolectric.buildActivity(AccurateDingJiaPayActivity.class, intent).setup().get();
        // Waits for the coupon request and checks that it asks for the pricing business type.
        String body = server.request("User_authorized/coupon_list").getBody().readUtf8();
        assertTrue(body, body.contains("business_type=2"));
        // viewSub going GONE marks the end of the coupon load, after which the pay buttons reflect
        // the coupons.
        LocalServer.settle(() -> activity.findViewById(R.id.viewSub).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsTheOrderAndReportsAnUnpaidAlipayPayment() throws Exception {
        // The pay answer carries only a sign; the test expects this to lead to the unpaid-payment
        // dialog.
        server.answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{\"sign\":\"s\"}}");
        AccurateDingJiaPayActivity activity = start("[]");
        assertEquals("大众 朗逸 2017款", ((TextView) activity.findViewById(R.id.car_info)).getText().toString());
        assertEquals("南京", ((TextView) activity.findViewById(R.id.city)).getText().toString());
        assertEquals("2018-05上牌", ((TextView) activity.findViewById(R.id.card_date)).getText().toString());

        activity.findViewById(R.id.tv_pay).performClick();
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        // The request carries the order type 2, the order id from the extra, and pay_type=2, the
        // choice used when the coupon list is empty.
        assertTrue(body, body.contains("order_type=2") && body.contains("order_id=P200") && body.contains("pay_type=2"));
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("支付失败了,支付成功后才能看到报告哦,快去重新支付吧~"));
        assertTrue(ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("支付失败了,支付成功后才能看到报告哦,快去重新支付吧~"));
    }

    /** The pay rows lie below the 320x470 screen; the content scrolls to them and a finger picks one. */
    @Test
    public void theAlipayRowCanBeScrolledToAndTapped() throws Exception {
        AccurateDingJiaPayActivity activity = start("[]");
        // The Alipay and WeChat checkboxes, whose states are compared after each tap.
        CheckBox alipay = activity.findViewById(R.id.ck_alipay), wx = activity.findViewById(R.id.ck_wx);
        scrollToAndTap(activity, "微信");
        // Picking one row unchecks the other, so the two checkboxes act as a single choice.
        assertTrue(wx.isChecked() && !alipay.isChecked());
        scrollToAndTap(activity, "支付宝");
        assertTrue(alipay.isChecked());
        assertFalse(wx.isChecked());
    }

    /** What a person's upward drag does: the scrolling content brings the row with the word onto the screen; then a finger taps it. */
    private static void scrollToAndTap(AccurateDingJiaPayActivity activity, String word) {
        View row = (View) ViewTexts.withText(activity.getWindow().getDecorView(), word).getParent();
        // Asks the scrolling parents to bring the whole row into view at once (immediate is true),
        // so the row is on screen before the touch.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        FingerTap.touch(row);
    }

    /** Taps a condition row of the pricing form and the grade its popup lists at this row. */
    private static void grade(View form, int row, int index) {
        form.findViewById(row).performClick();
        // The grade options are the children of check_group in the popup that the row just opened;
        // the index picks one of them.
        ViewGroup grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.check_group);
        grades.getChildAt(index).performClick();
    }

    /** The 估值 tab's 精准定价 form with every row filled, the agreement not yet ticked. */
    private static View filledPricingForm(NaviActivity navi) {
        // colour and transfer count: their options are the code's hidden (empty) strings, so no tap picks one;
        // the form restores them from what it saved the last time
        java.util.Map<String, String> last = new java.util.HashMap<>();
        // These values are saved under AccurateAssessMap before the tab is opened, so the form has
        // them to restore when it appears.
        last.put("accurateColor", "白色");
        last.put("accurateTimes", "1次");
        DataLoader.getInstance(RuntimeEnvironment.getApplication()).saveMap("AccurateAssessMap", last);
        navi.findViewById(R.id.quick_assess_tab).performClick();
        // the tab shows the count of valuations as it arrives
        LocalServer.settle(() -> navi.findViewById(R.id.short_content).getVisibility() == View.VISIBLE);
        ((TabLayout) navi.findViewById(R.id.page_tab)).getTabAt(1).select();
        // The form is the parent of over_all_content_layout, and the row views below are looked up
        // from it.
        View form = (View) navi.findViewById(R.id.over_all_content_layout).getParent();
        ModelInfo model = new ModelInfo();
        model.setId(3);
        model.setName("大众 朗逸 2017款");
        // Each pick taps a row and supplies the given intent as that picker screen's result: here
        // model 3 in series 2 of brand 1, then the city 苏州, then the date 2018-05.
        NaviLink.pick(navi, form.findViewById(R.id.layout_select_model), CarSelectorActivity.class, new Intent()
                .putExtra("brandId", 1).putExtra("seriesId", 2).putExtra("series_name", "朗逸").putExtra("modelInfo", model));
        NaviLink.pick(navi, form.findViewById(R.id.layout_select_city), GetAllCityActivity.class, new Intent().putExtra("city", "苏州"));
        NaviLink.pick(navi, form.findViewById(R.id.layout_register_date), DateActivity.class, new Intent().putExtra("date", "2018-05"));
        ((EditText) form.findViewById(R.id.edt_miles)).setText("3.5");
        // Grades 0, 1 and 2 of work state, trim and paint come out as level_a, level_b and level_c
        // in the check_pricing sheet.
        grade(form, R.id.layout_work_state, 0);
        grade(form, R.id.layout_trim, 1);
        grade(form, R.id.layout_paint, 2);
        return form;
    }

    @Test
    public void thePricingFormMakesAnOrderThatABalanceCouponPays() throws Exception {
        // The single coupon has type 1 and minus_price 19.9, equal to the order price of 19.9, so
        // it covers the whole order.
        server.answer("/api/lib/home/total_eval", "{\"count\":1234567,\"rate\":\"30\"}")
                .answer("/api/inception/order_authorized/check_pricing", "{\"status\":true,\"data\":{}}")
                .answer("/api/inception/order_authorized/pricing_order_create", "{\"status\":true,\"data\":{\"order_id\":\"P200\",\"price\":\"19.9\"}}")
                .answer("/api/inception/order_authorized/pay", "{\"status\":true,\"data\":{}}")
                .answer("/api/lib/util/User_authorized/coupon_list", "{\"code\":1,\"data\":[{\"coupon_id\":\"C9\",\"name\":\"定价抵用券\","
                        + "\"type\":\"1\",\"minus_price\":\"19.9\",\"end_date\":\"1893427200\",\"business_type\":\"2\"}]}");
        NaviActivity navi = NaviLink.open();
        View form = filledPricingForm(navi);
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        // Once the agreement is ticked, the submit button must be clickable.
        assertTrue(form.findViewById(R.id.btn_submit).isClickable());
        form.findViewById(R.id.btn_submit).performClick();

        // The body is URL-decoded because the sheet is sent as form-encoded JSON; 苏州 is sent as
        // city code 125.
        String sheet = java.net.URLDecoder.decode(server.request("order_authorized/check_pricing").getBody().readUtf8(), "UTF-8");
        assertTrue(sheet, sheet.contains("\"model\":\"3\"") && sheet.contains("\"city\":\"125\"") && sheet.contains("\"transfer_times\":\"1\"")
                && sheet.contains("\"work_state\":\"level_a\"") && sheet.contains("\"interior\":\"level_b\"") && sheet.contains("\"surface\":\"level_c\""));
        server.request("order_authorized/pricing_order_create");
        // A one-element array lets the waiting lambda keep the intent it found.
        Intent[] order = new Intent[1];
        LocalServer.settle(() -> (order[0] = shadowOf(navi).getNextStartedActivity()) != null);
        assertEquals(AccurateDingJiaPayActivity.class.getName(), order[0].getComponent().getClassName());
        assertEquals("P200", order[0].getStringExtra("order_id"));

        AccurateDingJiaPayActivity pay = Robolectric.buildActivity(AccurateDingJiaPayActivity.class, order[0]).setup().get();
        assertEquals("大众 朗逸 2017款", ((TextView) pay.findViewById(R.id.car_info)).getText().toString());
        server.request("User_authorized/coupon_list");
        LocalServer.settle(() -> pay.findViewById(R.id.viewSub).getVisibility() == View.GONE);
        pay.findViewById(R.id.tv_pay).performClick();
        String body = server.request("order_authorized/pay").getBody().readUtf8();
        // pay_type=5 with coupon_id=C9 means the order is paid with the coupon rather than through
        // Alipay.
        assertTrue(body, body.contains("pay_type=5") && body.contains("coupon_id=C9"));
        Intent[] report = new Intent[1];
        LocalServer.settle(() -> (report[0] = shadowOf(pay).getNextStartedActivity()) != null);
        assertEquals(AccuratePriceActivity.class.getName(), report[0].getComponent().getClassName());
        String params = report[0].getStringExtra("params");
        // The report screen gets the same sheet that check_pricing sent: model, city and grades.
        assertTrue(params, params.contains("\"model\":\"3\"") && params.contains("\"city\":\"125\"") && params.contains("\"work_state\":\"level_a\""));
    }

    /** The keyboard's Go on the mileage sends the form as the submit button does: not while the agreement is unticked. */
    @Test
    public void theKeyboardsGoSendsNoFormWithoutTheAgreement() throws Exception {
        server.answer("/api/lib/home/total_eval", "{\"count\":1234567,\"rate\":\"30\"}");
        View form = filledPricingForm(NaviLink.open());
        // Sends the Go action through the field's input connection, as a soft keyboard does.
        form.findViewById(R.id.edt_miles).onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_GO);
        LocalServer.settle(300);
        // The list of recorded paths is the failure message, so a failing run shows which requests
        // were sent.
        assertFalse(server.paths().toString(), server.paths().toString().contains("check_pricing"));
    }
}
