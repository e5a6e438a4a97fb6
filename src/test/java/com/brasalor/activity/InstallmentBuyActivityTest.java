/*
 * Tests InstallmentBuyActivity under Robolectric against a LocalServer that answers the loan exam
 * and loan application endpoints with canned JSON. Each test launches the activity with extras as
 * if opened from a car detail page or from home. It waits for the background replies with
 * LocalServer.settle, then clicks through the start view, the two-question quiz and the result
 * view. Along the way it checks texts, visibilities and the form bodies the server recorded.
 * Before each test, shared loader state is reset and city data is loaded. After each test, the
 * main looper is drained.
 */
package com.brasalor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brasalor.testing.CityData;
import com.brasalor.testing.FreshDataLoader;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.LoggedInUser;
import com.brasalor.testing.ViewTexts;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Installment purchase — question bank, the quiz, submit_answers' rate, the loan application; login gate; load error. */
@RunWith(RobolectricTestRunner.class)
public class InstallmentBuyActivityTest {
    /**
     * Two questions whose answer ids are what the activity submits for the picked radio buttons,
     * so the second answer of the first question sends 12 and the third of the second sends 23.
     */
    private static final String BANK = "{\"question_list\":["
            + "{\"question_name\":\"有无房产\",\"answers\":[{\"answer_id\":\"11\",\"answer_content\":\"有\"},{\"answer_id\":\"12\",\"answer_content\":\"无\"}]},"
            + "{\"question_name\":\"月收入\",\"answers\":[{\"answer_id\":\"21\",\"answer_content\":\"3千以下\"},{\"answer_id\":\"22\",\"answer_content\":\"3千-5千\"},"
            + "{\"answer_id\":\"23\",\"answer_content\":\"5千-1万\"},{\"answer_id\":\"24\",\"answer_content\":\"1万以上\"}]}]}";

    /**
     * Fresh mock server for each test: answer maps a path to a canned body, and request returns
     * the recorded request matching a method and a path fragment.
     */
    @Rule
    public LocalServer server = new LocalServer();

    @Before
    public void freshApp() {
        FreshDataLoader.reset();
        // Loaded city data lets the activity turn the 南京 extra into the code that the application
        // body carries as city=11.
        CityData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void idle() {
        // Runs main-looper tasks still queued when a test ends, so none run during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick runs the listener at once; idling the main looper then lets posted UI updates,
     * such as the next question or the result view, land before the assertions.
     */
    private static void click(InstallmentBuyActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(InstallmentBuyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Launch extras as if opened from a car detail page: car name, price 10.0, car id 123, city 南京
     * and the calling class.
     */
    private static Intent fromCarDetail() {
        return new Intent().putExtra("source", "android_basic_info").putExtra("carName", "宝马3系").putExtra("price", 10.0)
                .putExtra("city", "南京").putExtra("carId", "123").putExtra("flag", "carBasicInfoActivity")
                .putExtra("last_class_name", "CarBasicInfoActivity");
    }

    /**
     * Launch extras as if opened from home: only source, city and calling class, with no car name,
     * id or price.
     */
    private static Intent fromHome() {
        return new Intent().putExtra("source", "android_loan").putExtra("city", "南京").putExtra("last_class_name", "HomeFragment");
    }

    @Test
    public void answersTheQuizAndAppliesForTheLoan() throws Exception {
        // Logged in first, so the last quiz button reads 立即查看 and submits instead of sending the
        // user to log in.
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/loan_exam/loanExam/question_bank", BANK)
                .answer("/api/v284/loan_exam/loanExam_authorized/exam_check", "{\"has_submit_answers\":false}")
                .answer("/api/v284/loan_exam/loanExam_authorized/submit_answers", "{\"scores\":\"80\",\"questionVersion\":\"1\"}")
                .answer("/api/v284/loan_authorized/add_consumption", "{\"status\":true}");
        InstallmentBuyActivity activity = Robolectric.buildActivity(InstallmentBuyActivity.class, fromCarDetail()).setup().get();
        assertEquals("宝马3系", text(activity, R.id.car_name));
        assertEquals("月供：2061元", text(activity, R.id.tv_month_cost));   // 10万, 30% down, 3 years
        // The exam check and the question bank are both requested on creation; fetching them
        // proves each went out as a POST.
        server.request("POST", "loan_exam/loanExam_authorized/exam_check");
        server.request("POST", "loan_exam/loanExam/question_bank");
        // The net hint turning GONE marks the question bank as loaded.
        LocalServer.settle(() -> activity.findViewById(R.id.ll_net_hint).getVisibility() == View.GONE);
        // With has_submit_answers false, the start view is shown rather than the result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.installment_buy_start).getVisibility());

        click(activity, R.id.tv_start);
        assertEquals("1.有无房产", text(activity, R.id.ib_test_titlename));
        ((RadioButton) activity.findViewById(R.id.ib_rg2_rb2)).setChecked(true);
        // Not the last question yet, so the button reads 下一题.
        assertEquals("下一题", text(activity, R.id.ib_test_next));
        click(activity, R.id.ib_test_next);
        assertEquals("2.月收入", text(activity, R.id.ib_test_titlename));
        ((RadioButton) activity.findViewById(R.id.ib_rg4_rb3)).setChecked(true);
        // On the last question, for a logged-in user, the button reads 立即查看.
        assertEquals("立即查看", text(activity, R.id.ib_test_next));
        click(activity, R.id.ib_test_next);

        // The picks are sent as answer ids joined by a comma, URL-encoded as %2C: 无 is 12 and
        // 5千-1万 is 23, giving answers=12%2C23.
        String answers = server.request("loanExam_authorized/submit_answers").getBody().readUtf8();
        assertTrue(answers, answers.contains("answers=12%2C23"));
        assertTrue(answers, answers.contains("tel=" + LoggedInUser.TEL));
        // Waits for the submit_answers reply; its scores value 80 becomes the 80% rate.
        LocalServer.settle(() -> "80%".equals(text(activity, R.id.tv_percent)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.installment_buy_result).getVisibility());
        assertEquals("80%", text(activity, R.id.tv_percent));
        // 8.00 is 80% of the price extra 10.0, shown with two decimals.
        assertEquals("8.00", text(activity, R.id.tv_money));
        // The phone field is prefilled with the logged-in user's phone.
        assertEquals(LoggedInUser.TEL, text(activity, R.id.remark_edit));

        click(activity, R.id.tv_submit);
        RecordedRequest apply = server.request("POST", "loan_authorized/add_consumption");
        String body = apply.getBody().readUtf8();
        // The application carries 南京 as code 11, car id 123 from the extras and the user's phone.
        // Its source is android_loan, not the android_basic_info launch source.
        assertTrue(body, body.contains("city=11"));
        assertTrue(body, body.contains("car_id=123"));
        assertTrue(body, body.contains("customer_tel=" + LoggedInUser.TEL));
        assertTrue(body, body.contains("source=android_loan"));
        // The success dialog appears only after the add_consumption reply is handled;
        // getLatestDialog returns the most recently shown dialog.
        LocalServer.settle(() -> ViewTexts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("申请成功"));
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(ViewTexts.texts(result.getWindow().getDecorView()).contains("申请成功"));
    }

    /**
     * A user who already submitted skips the quiz: exam_check's loan_rate 60 shows as 60% and
     * 6.00, which is 60% of the price 10.0, and the start view stays hidden.
     */
    @Test
    public void aUserWhoAnsweredBeforeSeesTheResultAtOnce() throws Exception {
        LoggedInUser.logIn(RuntimeEnvironment.getApplication());
        server.answer("/api/v284/loan_exam/loanExam/question_bank", BANK)
                .answer("/api/v284/loan_exam/loanExam_authorized/exam_check", "{\"has_submit_answers\":true,\"loan_rate\":\"60\"}");
        InstallmentBuyActivity activity = Robolectric.buildActivity(InstallmentBuyActivity.class, fromCarDetail()).setup().get();
        server.request("loan_exam/loanExam_authorized/exam_check");
        LocalServer.settle(() -> "60%".equals(text(activity, R.id.tv_percent)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.installment_buy_result).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.installment_buy_start).getVisibility());
        assertEquals("60%", text(activity, R.id.tv_percent));
        assertEquals("6.00", text(activity, R.id.tv_money));
    }

    /**
     * A guest answers both questions, but the last button reads 登录后查看, opens LoginActivity, and
     * sends no submit_answers request.
     */
    @Test
    public void aGuestIsSentToLoginOnTheLastQuestion() throws Exception {
        server.answer("/api/v284/loan_exam/loanExam/question_bank", BANK);
        InstallmentBuyActivity activity = Robolectric.buildActivity(InstallmentBuyActivity.class, fromHome()).setup().get();
        server.request("loan_exam/loanExam/question_bank");
        LocalServer.settle(() -> activity.findViewById(R.id.ll_net_hint).getVisibility() == View.GONE);
        // Opened from home with no car extras, the title reads 分期购车.
        assertEquals("分期购车", text(activity, R.id.title));

        click(activity, R.id.tv_start);
        ((RadioButton) activity.findViewById(R.id.ib_rg2_rb1)).setChecked(true);
        click(activity, R.id.ib_test_next);
        ((RadioButton) activity.findViewById(R.id.ib_rg4_rb1)).setChecked(true);
        assertEquals("登录后查看", text(activity, R.id.ib_test_next));
        click(activity, R.id.ib_test_next);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // paths lists every path the server received; none may be the answer submission.
        assertTrue(server.paths().toString(), server.paths().stream().noneMatch(p -> p.contains("submit_answers")));
    }

    /**
     * With no canned answer for the question bank and no login, loading ends in the retry view and
     * the start view stays hidden.
     */
    @Test
    public void aFailedQuestionBankShowsTheRetryView() throws Exception {
        InstallmentBuyActivity activity = Robolectric.buildActivity(InstallmentBuyActivity.class, fromHome()).setup().get();
        server.request("loan_exam/loanExam/question_bank");
        LocalServer.settle(() -> "当前网络不太好，点击刷新".equals(text(activity, R.id.tv_badmes)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bad_network).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.installment_buy_start).getVisibility());
        assertEquals("当前网络不太好，点击刷新", text(activity, R.id.tv_badmes));
    }
}
