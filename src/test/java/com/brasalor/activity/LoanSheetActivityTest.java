/*
 * Tests LoanSheetActivity; its form drafts are static and are cleared before each test. One test
 * fills every field with setText, picks options from the dialog lists, and submits. It checks the
 * loan/add body, then checks that dismissing the success notice finishes the activity. The other
 * test touches each picker row to open its dialog, scrolls to submit, and gets the 请输入姓名 toast for
 * an empty form.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.testing.FingerTap;
import com.brasalor.testing.FreshAppManager;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.ShownToast;
import com.brasalor.testing.ViewTexts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Owner loan form: the filled form and the option pickers are sent to loan/add and the success notice shown. */
@RunWith(RobolectricTestRunner.class)
public class LoanSheetActivityTest {
    @Rule
    public LocalServer server = new LocalServer().answer("/api/v284/loan/add", "{\"status\":true,\"message\":\"\"}");

    @Before
    public void setUp() {
        FreshAppManager.reset();
        LoanSheetActivity.clearSavedForm();   // the form's drafts are static: no other test's form
    }

    private static void type(LoanSheetActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicking a picker row opens a dialog whose city_listview holds the options; the item click
     * at position picks one, with the values sent noted beside each call.
     */
    private static void pick(LoanSheetActivity activity, int layout, int position) {
        activity.findViewById(layout).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.city_listview);
        shadowOf(options).performItemClick(position);
    }

    @Test
    public void theFilledFormIsSentAndTheSuccessNoticeShown() throws Exception {
        // Model, brand and city extras go out as model=555, brand=33 and city=11; the model name
        // fills the car model row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanSheetActivity.class)
                .putExtra("modelId", 555).putExtra("modelName", "2020款 40 TFSI").putExtra("brandId", 33).putExtra("seriesId", 3301)
                .putExtra("channel", "bank").putExtra("cityCode", 11);
        LoanSheetActivity activity = Robolectric.buildActivity(LoanSheetActivity.class, intent).setup().get();
        assertEquals("2020款 40 TFSI", ((TextView) activity.findViewById(R.id.tv_select_carmodel)).getText().toString());
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_age, "30");
        type(activity, R.id.et_phone, "13912345678");
        type(activity, R.id.et_id_card, "32010219900101123X");
        type(activity, R.id.et_work_years, "3");
        type(activity, R.id.et_work_months, "5");
        type(activity, R.id.et_monthly_income, "8000");
        pick(activity, R.id.layout_salary_form, 1);        // 转账工资 = 2
        pick(activity, R.id.layout_fund_status, 0);        // 是 = 1
        pick(activity, R.id.layout_social_status, 1);      // 否 = 2
        pick(activity, R.id.layout_mortgage_status, 1);    // 已抵押 = 3
        type(activity, R.id.et_loan_amount, "50000");
        type(activity, R.id.et_loan_term, "24");
        assertEquals("转账工资", ((TextView) activity.findViewById(R.id.tv_salary_form)).getText().toString());
        // Lets posted UI work finish before submitting.
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.tv_submit).performClick();
        String body = server.request("loan/add").getBody().readUtf8();
        // work_license=41 is the work time in months: 3 years and 5 months is 3 × 12 + 5.
        // source=android_loan is sent though no source extra was given.
        for (String part : new String[]{"city=11", "contact_tel=13912345678", "model=555", "brand=33", "source=android_loan", "loan_channels=bank",
                "money=50000", "month=24", "salary_pay_form=2", "is_fund=1", "is_security=2", "car_type=3", "work_license=41", "c_id=32010219900101123X"})
            assertTrue(part + " in " + body, body.contains(part));
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已成功提交贷款申请，请等待客服致电。"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(ViewTexts.texts(notice.getWindow().getDecorView()).contains("您已成功提交贷款申请，请等待客服致电。"));
        // Dismissing the notice finishes the activity once the looper has run.
        notice.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePickerRowsShowTheirLabelsAndTheFormScrollsToSubmit() throws Exception {
        // no caller in the app: the extras its code reads (channel, cityCode)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanSheetActivity.class).putExtra("channel", "pingan").putExtra("cityCode", 11);
        LoanSheetActivity activity = Robolectric.buildActivity(LoanSheetActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        String[][] rows = {{"工资发放形式", "请选择工资发放形式"}, {"是否连续半年缴纳公积金", "请选择是否连续半年缴纳公积金"},
                {"是否连续半年缴纳社保", "请选择是否连续半年缴纳社保"}, {"车产抵押状况", "请选择车产抵押状况"}};
        for (String[] row : rows) {
            View label = ViewTexts.withText(root, row[0]);
            assertNotNull(row[0] + " in " + ViewTexts.texts(root), label);
            // Scrolls the row onto the screen before the touch, so the touch lands on it.
            label.requestRectangleOnScreen(new android.graphics.Rect(0, 0, label.getWidth(), label.getHeight()), true);
            FingerTap.touch(label);
            Dialog picker = ShadowDialog.getLatestDialog();
            // Each row's dialog must be showing and carry that row's prompt.
            assertTrue(row[1], picker.isShowing() && ViewTexts.texts(picker.getWindow().getDecorView()).contains(row[1]));
            picker.dismiss();
        }
        assertNotNull(ViewTexts.texts(root).toString(), ViewTexts.withText(root, "名下车产"));

        View submit = ViewTexts.withText(root, "提交");
        View form = submit;
        while (form != null && !(form instanceof ScrollView)) form = form.getParent() instanceof View ? (View) form.getParent() : null;
        assertNotNull("the form scrolls", form);
        form.scrollTo(0, ((ScrollView) form).getChildAt(0).getHeight());   // scrolled to the end of the form
        // The form holds only the channel and city code, so the submit stops at the first missing
        // field, the name.
        FingerTap.touch(submit);
        assertEquals("请输入姓名", ShownToast.text());
    }
}
