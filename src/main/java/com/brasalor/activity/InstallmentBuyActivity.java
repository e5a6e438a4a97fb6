/*
 * Runs an installment-purchase screen: it shows a loan cost estimate, walks the user through a
 * multiple-choice questionnaire sent by the server, and takes a phone number to file a loan
 * application. On create, intent extras choose one of two layouts. Then either the question bank
 * alone, or the bank plus the user's exam status, is fetched, and the reply decides whether the
 * start, quiz, result or retry panel is visible. Picks are stored on the question beans in
 * questionBank, found through the one-based questionIndex, and submitted together; the returned
 * rate times price fills the result panel. Actions that need login open a login screen with a
 * request code, and onActivityResult resumes the apply or submit step.
 */
package com.brasalor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.network.ApiClient;

import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.NetHintView;
import com.brasalor.component.RadioGroup;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.InstallmentBuyAnswerBean;
import com.brasalor.data.InstallmentBuyResultBean;
import com.brasalor.data.InstallmentIsRequestBean;
import com.brasalor.data.QuestionBankResuleBean;
import com.brasalor.util.UiUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class InstallmentBuyActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.icon1)
    ImageButton icon1;

    @BindView(R.id.icon2)
    ImageButton icon2;

    @BindView(R.id.car_name)
    TextView carName;

    @BindView(R.id.price)
    TextView priceView;

    @BindView(R.id.city)
    TextView cityView;

    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.lin_first)
    LinearLayout linFirst;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.lin_loan_year)
    LinearLayout linLoanYear;
    @BindView(R.id.tv_loan_year)
    TextView tvLoanYear;

    @BindView(R.id.tv_month_cost)
    TextView tvMonthCost;

    @BindView(R.id.tv_first_price)
    TextView tvFirstPrice;
    @BindView(R.id.tv_good)
    TextView tvGood;

    @BindView(R.id.head_rl)
    RelativeLayout headerRl;

    @BindView(R.id.ll_net_hint)
    NetHintView netHintView;

    @BindView(R.id.top_visibility)
    View topVisibility;

    @BindView(R.id.tv_percent)
    TextView tvPercent;

    @BindView(R.id.tv_money)
    TextView tvMoney;


    @BindView(R.id.visibility1)
    LinearLayout visibility1;

    @BindView(R.id.visibility_apply)
    TextView visibilityApply;


    @BindView(R.id.bottom_visibility)
    View bottomVisibility;
    @BindView(R.id.text_change)
    TextView textChange;

    @BindView(R.id.change_text1)
    TextView changeText1;
    @BindView(R.id.change_text2)
    LinearLayout changeText2;
    @BindView(R.id.change_text3)
    TextView changeText3;
    @BindView(R.id.tv_request)
    TextView tvRequest;

    @BindView(R.id.content)
    LinearLayout content;

    @BindView(R.id.installment_buy_start)
    LinearLayout installmentBuyStart;//问答开始页面
    @BindView(R.id.tv_start)
    TextView tvStart;

    @BindView(R.id.installment_buy_test)
    LinearLayout installmentBuyTest;//问答页面
    @BindView(R.id.ib_test_title)
    TextView ibTestTitle;//共几题
    @BindView(R.id.ib_test_titlename)
    TextView ibTestTitlename;//问题题目
    @BindView(R.id.ib_test_two_radiogroup)
    RadioGroup ibTestTwoRadiogroup;//两个答案
    @BindView(R.id.ib_rg2_rb1)
    RadioButton ibRg2Rb1;
    @BindView(R.id.ib_rg2_rb2)
    RadioButton ibRg2Rb2;
    @BindView(R.id.ib_test_four_radiogroup)
    RadioGroup ibTestFourRadiogroup;//四个答案
    @BindView(R.id.ib_rg4_rb1)
    RadioButton ibRg4Rb1;
    @BindView(R.id.ib_rg4_rb2)
    RadioButton ibRg4Rb2;
    @BindView(R.id.ib_rg4_rb3)
    RadioButton ibRg4Rb3;
    @BindView(R.id.ib_rg4_rb4)
    RadioButton ibRg4Rb4;
    @BindView(R.id.ib_test_above)
    TextView ibTestAbove;//上一题
    @BindView(R.id.ib_test_next)
    TextView ibTestNext;//下一题，利用setText改变按钮

    @BindView(R.id.installment_buy_result)
    LinearLayout installmentBuyResult;//结果页面
    @BindView(R.id.tv_apply)
    TextView tvApply;//结果界面点击申请
    @BindView(R.id.tv_restart)
    TextView tvRestart;

    @BindView(R.id.bad_network)
    RelativeLayout badNetwork;//无网络
    @BindView(R.id.tv_badmes)
    TextView tv_badmes;
    @BindView(R.id.remark_edit)
    EditText remarkEdit;

    @BindView(R.id.iv_cha)
    ImageView ivCha;

    @BindView(R.id.tv_submit)
    TextView tvCommit;

    /**
     * Holds the picker opened by showPopupPicker. Each opening replaces it, and the cancel and
     * item handlers dismiss whichever picker is current.
     */
    private PopupWindow popupWindow;

    /**
     * Car price from the "price" extra, in units of ten thousand: it is shown with the 万 suffix
     * and multiplied by 10000 in updateCostDisplay. Only layout case 0 reads it, so for the other
     * entries it keeps its default of 0 and every amount derived from it is 0.
     */
    private double price;//报价
    private String city;
    private String carId;

    /**
     * Request codes passed to startLogin and matched in onActivityResult to resume the action that
     * needed login.
     */
    private static final int REQUEST_CODE_APPLY = 10;
    private static final int REQUEST_CODE_SUBMIT_ANSWERS = 11;
    private QuestionBankResuleBean questionBank;//题库
    /**
     * One-based: the current question is always read as get(questionIndex - 1), and
     * isQuestionIndexValid checks it against the list size.
     */
    private int questionIndex = 1;//题号

    private boolean hasSubmittedAnswers;//回答过分期购车评估为true
    /**
     * These two flags stop showApplyDialog and showResultDialog from stacking a second copy of
     * their dialog. Each is set when its dialog is shown and cleared in that dialog's dismiss
     * listener.
     */
    private boolean applyDialogShowing = false;
    private boolean resultDialogShowing = false;


    /**
     * Written inside the zip combiner in loadQuestionAndExamStatus and read in that subscriber's
     * onNext on the main thread.
     */
    private InstallmentIsRequestBean examCheckBean;
    /**
     * Both branches ignore resultCode and check only the login state on return. If the user is
     * still logged out, nothing happens. After a login for applying, the dialog opens and the exam
     * status is fetched again so the panels match the user who is now logged in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_APPLY) {//用户点击申请车贷
            hideKeyboard();
            if(getUserInfo().isLogin()){
                showApplyDialog();
                checkExamStatus();
                return;
            }
        }
        if (requestCode == REQUEST_CODE_SUBMIT_ANSWERS) {
            if(getUserInfo().isLogin()){
                submitAnswers();
                return;
            }
        }
    }
    /**
     * Asks the server whether this user already submitted answers. If so, the result panel shows
     * the stored rate; if not, the start panel shows. Errors are ignored, so the visible panel
     * stays as it was.
     */
    private void checkExamStatus(){
        HashMap<String, String> map = new HashMap();
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "loan_exam/loanExam_authorized/exam_check", map)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(JsonObject response) {
                InstallmentIsRequestBean bean = new Gson().fromJson(response.toString(), InstallmentIsRequestBean.class);
                hasSubmittedAnswers = bean.isHas_submit_answers();
                if (hasSubmittedAnswers) {
                    String loan_rate= bean.getLoan_rate();
                    tvPercent.setText(loan_rate + "%");
                    // Worked example: loan_rate "70" with price 20 gives 20 * (70 / 100) = 14,
                    // which formatMoney2 then formats. The rate string must parse as a double.
                    tvMoney.setText(CommonUtils.formatMoney2(price * (Double.valueOf(loan_rate) / 100)));
                    installmentBuyStart.setVisibility(View.GONE);
                    installmentBuyTest.setVisibility(View.GONE);
                    installmentBuyResult.setVisibility(View.VISIBLE);
                    badNetwork.setVisibility(View.GONE);
                    // Fills in the user's phone and ties the submit button's enabled state to the
                    // number typed.
                    setupRemarkInput();
                }else{
                    installmentBuyStart.setVisibility(View.VISIBLE);
                    installmentBuyTest.setVisibility(View.GONE);
                    installmentBuyResult.setVisibility(View.GONE);
                    badNetwork.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Maps the checked button's text back to an answer id. It compares the text, ignoring case,
     * with each answer's content and stores the first match on the current question. If nothing
     * matches, the earlier pick stays. The next button is then refreshed so it can become
     * clickable.
     */
    private void pickAnswer(String answer) {
        QuestionBankResuleBean.QuestionBean q = questionBank.getQuestion_list().get(questionIndex - 1);
        ArrayList<QuestionBankResuleBean.AnswerBean> list = q.getAnswers();
        for (int i = 0; i < list.size(); i++) {
            QuestionBankResuleBean.AnswerBean test = list.get(i);
            if (test.getAnswer_content() != null && test.getAnswer_content().equalsIgnoreCase(answer)) {
                q.setPickedAnswerId(test.getAnswer_id());
                break;
            }
        }
        updateNextButton();
    }

    /**
     * Returns false once questionIndex is past the end, so the list is never indexed out of range
     * here.
     */
    private boolean isAnswerPicked() {
        if (!isQuestionIndexValid()) {
            return false;
        }
        QuestionBankResuleBean.QuestionBean q = questionBank.getQuestion_list().get(questionIndex - 1);
        return !CommonUtils.isEmptyString(q.getPickedAnswerId());
    }

    /**
     * True while questionIndex is not greater than the number of questions.
     */
    private boolean isQuestionIndexValid() {
        return !(questionIndex > questionBank.getQuestion_list().size());
    }

    /**
     * The next button's label is also its action: onClick compares the text with three string
     * resources to decide what to do, so any label set here must stay one of those three. On the
     * last question it reads "check now" when logged in and "check after login" otherwise; earlier
     * questions read "next". In every case the button is clickable and highlighted only once the
     * current question has a pick.
     */
    private void updateNextButton() {
        if (questionIndex == 1) {
            ibTestAbove.setVisibility(View.GONE);
        } else if (questionIndex > 1) {
            ibTestAbove.setVisibility(View.VISIBLE);
        }
        // The previous button's visibility is set before this check, so it still updates when the
        // index is out of range.
        if (!isQuestionIndexValid()) return;
        if (questionIndex == questionBank.getQuestion_list().size()) {
            ibTestNext.setVisibility(View.VISIBLE);
            if (isLoggedIn()) {
                ibTestNext.setText(getResources().getString(R.string.question_check_now));
                if (isAnswerPicked()) {
                    ibTestNext.setClickable(true);
                    ibTestNext.setTextColor(getResources().getColor(R.color.yellow_ff9702));
                } else {
                    ibTestNext.setClickable(false);
                    ibTestNext.setTextColor(getResources().getColor(R.color.text4));
                }
            } else {//没有登陆界面
                ibTestNext.setText(getResources().getString(R.string.question_check_after_Login));
                if (isAnswerPicked()) {
                    ibTestNext.setClickable(true);
                    ibTestNext.setTextColor(getResources().getColor(R.color.yellow_ff9702));
                } else {
                    ibTestNext.setClickable(false);
                    ibTestNext.setTextColor(getResources().getColor(R.color.text4));
                }
            }
        } else {//当前是第一题或是中间的题
            ibTestNext.setText(getResources().getString(R.string.question_next));
            if (isAnswerPicked()) {
                ibTestNext.setClickable(true);
                ibTestNext.setTextColor(getResources().getColor(R.color.yellow_ff9702));
            } else {
                ibTestNext.setClickable(false);
                ibTestNext.setTextColor(getResources().getColor(R.color.text4));
            }
        }
    }

    /**
     * Goes back to question one and drops the bank, so the new download replaces every stored
     * pick. When the bank arrives, loadQuestionBank shows the start panel again.
     */
    private void restartExam() {
        questionIndex = 1;
        installmentBuyStart.setVisibility(View.VISIBLE);
        installmentBuyTest.setVisibility(View.GONE);
        installmentBuyResult.setVisibility(View.GONE);
        badNetwork.setVisibility(View.GONE);
        questionBank = null;
        loadQuestionBank();
    }

    /**
     * Sends the ids from getAnswerIds as one "answers" form field. It returns silently when no
     * bank is loaded, for example after restartExam while the reload is still pending. The reply's
     * scores value is used as a percentage rate in the same way as in checkExamStatus.
     */
    private void submitAnswers() {
        HashMap<String, String> map = new HashMap();
        QuestionBankResuleBean temp = questionBank;
        if (temp == null) return;
        map.put("answers", temp.getAnswerIds());
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "loan_exam/loanExam_authorized/submit_answers", map)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure only a toast appears, and the quiz panel stays open so the user can
                // press the button again.
                Toast.makeText(InstallmentBuyActivity.this, getString(R.string.network_error_new), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(JsonObject response) {
                InstallmentBuyAnswerBean bean = (InstallmentBuyAnswerBean) new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<InstallmentBuyAnswerBean>() {
                }.getType());
                String loan_rate = bean.getScores();
                tvPercent.setText(loan_rate + "%");
                tvMoney.setText(CommonUtils.formatMoney2(price * (Double.valueOf(loan_rate) / 100)));
                installmentBuyStart.setVisibility(View.GONE);
                installmentBuyTest.setVisibility(View.GONE);
                installmentBuyResult.setVisibility(View.VISIBLE);
                badNetwork.setVisibility(View.GONE);
                setupRemarkInput();
            }
        });
    }

    /**
     * Switches to the quiz panel and shows the question at questionIndex. Two answers use the
     * two-button group. Three or four answers use the four-button group; for three, the fourth
     * button is made INVISIBLE, so it keeps its space. For any other count the buttons keep their
     * earlier text.
     */
    private void showCurrentQuestion() {
        if (questionBank == null) {
            return;
        }
        if (!isQuestionIndexValid()) return;
        QuestionBankResuleBean.QuestionBean question = questionBank.getQuestion_list().get(questionIndex - 1);
        installmentBuyStart.setVisibility(View.GONE);
        installmentBuyTest.setVisibility(View.VISIBLE);
        installmentBuyResult.setVisibility(View.GONE);
        badNetwork.setVisibility(View.GONE);
        // The header shows the total count, for example "共5题" for five questions, and the title is
        // numbered from questionIndex, for example "2.<question name>".
        ibTestTitle.setText("共" + questionBank.getQuestion_list().size() + "题");
        ibTestTitlename.setText(questionIndex + "." + question.getQuestion_name());
        ArrayList<QuestionBankResuleBean.AnswerBean> answers = question.getAnswers();
        int rbCount = answers.size();
        if (rbCount == 2) {
            ibTestTwoRadiogroup.setVisibility(View.VISIBLE);
            ibTestFourRadiogroup.setVisibility(View.GONE);
            ibRg2Rb1.setText(answers.get(0).getAnswer_content());
            ibRg2Rb2.setText(answers.get(1).getAnswer_content());
        } else if (rbCount == 3) {
            ibTestTwoRadiogroup.setVisibility(View.GONE);
            ibTestFourRadiogroup.setVisibility(View.VISIBLE);
            ibRg4Rb4.setVisibility(View.INVISIBLE);
            ibRg4Rb1.setText(answers.get(0).getAnswer_content());
            ibRg4Rb2.setText(answers.get(1).getAnswer_content());
            ibRg4Rb3.setText(answers.get(2).getAnswer_content());
        } else if (rbCount == 4) {
            ibTestTwoRadiogroup.setVisibility(View.GONE);
            ibTestFourRadiogroup.setVisibility(View.VISIBLE);
            ibRg4Rb4.setVisibility(View.VISIBLE);
            ibRg4Rb1.setText(answers.get(0).getAnswer_content());
            ibRg4Rb2.setText(answers.get(1).getAnswer_content());
            ibRg4Rb3.setText(answers.get(2).getAnswer_content());
            ibRg4Rb4.setText(answers.get(3).getAnswer_content());
        }
        // Restoring comes before updateNextButton so the button's state matches the stored pick.
        restoreAnswerChecked(rbCount, question);
        updateNextButton();
    }

    /**
     * The two groups are reused for every question, so all checks are cleared first; without that,
     * the previous question's choice would still show. Then the button at the same position as the
     * stored pick id is checked, and the loop stops at the first match. If there is no stored
     * pick, nothing gets checked.
     */
    private void restoreAnswerChecked(int rbCount, QuestionBankResuleBean.QuestionBean question) {
        if (rbCount == 2) {
            ibTestTwoRadiogroup.clearCheck();
            ibRg2Rb1.setChecked(false);
            ibRg2Rb2.setChecked(false);
            ArrayList<QuestionBankResuleBean.AnswerBean> list = question.getAnswers();
            for (int i = 0; i < list.size(); i++) {
                QuestionBankResuleBean.AnswerBean temp = list.get(i);
                if (temp.getAnswer_id().equalsIgnoreCase(question.getPickedAnswerId())) {
                    if (i == 0) {
                        ibRg2Rb1.setChecked(true);
                        return;
                    } else if (i == 1) {
                        ibRg2Rb2.setChecked(true);
                        return;
                    }
                }
            }
        } else if (rbCount == 3 || rbCount == 4) {//三个答案也是四个组件
            ibTestFourRadiogroup.clearCheck();
            ibRg4Rb1.setChecked(false);
            ibRg4Rb2.setChecked(false);
            ibRg4Rb3.setChecked(false);
            ibRg4Rb4.setChecked(false);
            ArrayList<QuestionBankResuleBean.AnswerBean> list = question.getAnswers();
            for (int i = 0; i < list.size(); i++) {
                QuestionBankResuleBean.AnswerBean temp = list.get(i);
                if (temp.getAnswer_id().equalsIgnoreCase(question.getPickedAnswerId())) {
                    if (i == 0) {
                        ibRg4Rb1.setChecked(true);
                        return;
                    } else if (i == 1) {
                        ibRg4Rb2.setChecked(true);
                        return;
                    } else if (i == 2) {
                        ibRg4Rb3.setChecked(true);
                        return;
                    } else if (i == 3) {
                        ibRg4Rb4.setChecked(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Logged-in users also need their exam status, so both requests go out together; guests only
     * need the question bank. The retry layout also calls this.
     */
    private void loadData() {
        if (isLoggedIn()) {
            loadQuestionAndExamStatus();
        } else {
            loadQuestionBank();
        }
    }

    /**
     * Shows the loading hint and fetches the question list. A non-empty list shows the start
     * panel. An empty list shows the retry panel with the same message as a network failure, so
     * the user can reload.
     */
    private void loadQuestionBank() {
        netHintView.showLoading();
        HashMap<String, String> map = new HashMap();
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "loan_exam/loanExam/question_bank", map)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                netHintView.setVisibility(View.GONE);
                showLoadError();
            }

            @Override
            public void onNext(JsonObject response) {
                questionBank = (QuestionBankResuleBean) new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<QuestionBankResuleBean>() {
                }.getType());
                // A parsed bank with zero questions is treated like a failed load, because the
                // quiz would have nothing to show.
                if (questionBank.getQuestion_list().size() > 0) {
                    installmentBuyStart.setVisibility(View.VISIBLE);
                    installmentBuyTest.setVisibility(View.GONE);
                    installmentBuyResult.setVisibility(View.GONE);
                    badNetwork.setVisibility(View.GONE);
                } else {
                    installmentBuyStart.setVisibility(View.GONE);
                    installmentBuyTest.setVisibility(View.GONE);
                    installmentBuyResult.setVisibility(View.GONE);
                    badNetwork.setVisibility(View.VISIBLE);
                    // The reload label is hidden. The whole badNetwork layout is what gets
                    // clicked, and its click calls loadData.
                    reload.setVisibility(View.GONE);
                    tv_badmes.setText("当前网络不太好，点击刷新");
                }
                netHintView.setVisibility(View.GONE);
            }
        });
    }

    private void loadQuestionAndExamStatus() {
        netHintView.showLoading();
        // Both requests are combined, and their results are handed over through the fields. The
        // returned "" only marks completion. A parse failure is passed on as an error, which shows
        // the retry view.
        Observable.zip(
                ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "loan_exam/loanExam/question_bank", new HashMap<>()),
                ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "loan_exam/loanExam_authorized/exam_check", new HashMap<>()),
                new rx.functions.Func2<JsonObject, JsonObject, Object>() {
                    @Override
                    public Object call(JsonObject response1, JsonObject response2) {
                        try {
                            questionBank = (QuestionBankResuleBean) new Gson().fromJson(response1, new com.google.gson.reflect.TypeToken<QuestionBankResuleBean>() {
                            }.getType());
                            examCheckBean = (InstallmentIsRequestBean) new Gson().fromJson(response2.toString(), new com.google.gson.reflect.TypeToken<InstallmentIsRequestBean>() {
                            }.getType());
                        } catch (Exception e) {
                            // Wrapping the exception lets it end the zipped stream, so it reaches
                            // onError below.
                            throw new RuntimeException(e);
                        }
                        return "";
                    }
                }
        )
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                netHintView.setVisibility(View.GONE);
                showLoadError();
            }

            @Override
            public void onNext(Object response) {
                netHintView.setVisibility(View.GONE);
                // A past submission takes priority: the result panel shows even when a quiz is
                // available. If there is no submission and the list is empty, no panel is changed,
                // and whatever was visible before stays.
                if (examCheckBean != null) {
                    hasSubmittedAnswers = examCheckBean.isHas_submit_answers();
                    if (hasSubmittedAnswers) {
                        String loan_rate=examCheckBean.getLoan_rate();
                        tvPercent.setText(loan_rate + "%");
                        // Same rate-times-price sum as in checkExamStatus, for example rate "50"
                        // with price 30 gives 15.
                        tvMoney.setText(CommonUtils.formatMoney2(price * (Double.valueOf(loan_rate) / 100)));
                        installmentBuyStart.setVisibility(View.GONE);
                        installmentBuyTest.setVisibility(View.GONE);
                        installmentBuyResult.setVisibility(View.VISIBLE);
                        badNetwork.setVisibility(View.GONE);
                        setupRemarkInput();
                    } else if (questionBank.getQuestion_list().size() > 0) {
                        installmentBuyStart.setVisibility(View.VISIBLE);
                        installmentBuyTest.setVisibility(View.GONE);
                        installmentBuyResult.setVisibility(View.GONE);
                        badNetwork.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Failure view shared by both loaders. It hides every panel and shows the retry layout, whose
     * click calls loadData again.
     */
    private void showLoadError() {
        installmentBuyStart.setVisibility(View.GONE);
        installmentBuyTest.setVisibility(View.GONE);
        installmentBuyResult.setVisibility(View.GONE);
        badNetwork.setVisibility(View.VISIBLE);
        reload.setVisibility(View.GONE);
        tv_badmes.setText("当前网络不太好，点击刷新");
    }


    /**
     * Connects both answer groups to pickAnswer, then sets up the layout from the caller's intent
     * extras.
     */
    private void initViews() {
        icon1.setImageResource(R.drawable.left_arrow);
        icon2.setImageResource(R.drawable.nav_phone_black);
        ibTestTwoRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This group has no check on the id. An id that matches neither button passes an
                // empty string to pickAnswer, which keeps the earlier pick unless some answer's
                // content is empty.
                String answer = "";
                if (checkedId == ibRg2Rb1.getId()) {
                    answer = ibRg2Rb1.getText().toString();
                } else if (checkedId == ibRg2Rb2.getId()) {
                    answer = ibRg2Rb2.getText().toString();
                }
                pickAnswer(answer);
            }
        });
        ibTestFourRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                            @Override
                                                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                                String answer = "";
                                                                // Ids that are not positive are ignored, so
                                                                // pickAnswer runs only for a real button id.
                                                                if (checkedId > 0) {
                                                                    if (checkedId == ibRg4Rb1.getId()) {
                                                                        answer = ibRg4Rb1.getText().toString();
                                                                    } else if (checkedId == ibRg4Rb2.getId()) {
                                                                        answer = ibRg4Rb2.getText().toString();
                                                                    } else if (checkedId == ibRg4Rb3.getId()) {
                                                                        answer = ibRg4Rb3.getText().toString();
                                                                    } else if (checkedId == ibRg4Rb4.getId()) {
                                                                        answer = ibRg4Rb4.getText().toString();
                                                                    }
                                                                    pickAnswer(answer);
                                                                }
                                                            }
                                                        }
        );
        Intent intent = getIntent();
        String LFlag = intent.getStringExtra("last_class_name");
        city = intent.getStringExtra("city");
        // Turns the caller's name into a layout code. 0 is the car-detail layout with a price and
        // a cost calculator; 1 and 2 are the general layout. Any other name leaves -1, and the
        // second switch makes no changes.
        int lastFlag = -1;
        switch (LFlag) {
            case "CarBasicInfoActivity":
                lastFlag = 0;
                break;
            case "HomeFragment":
                lastFlag = 1;
                break;
            case "AssessResultActivity":
                lastFlag = 2;
                break;
            default:
                break;
        }
        switch (lastFlag) {
            case 0:
                title.setText(getResources().getString(R.string.installmentbuy));
                content.setVisibility(View.VISIBLE);
                topVisibility.setVisibility(View.GONE);
                bottomVisibility.setVisibility(View.GONE);

                visibility1.setVisibility(View.VISIBLE);
                visibilityApply.setVisibility(View.GONE);

                textChange.setText("在线评估下款额度");
                changeText1.setVisibility(View.VISIBLE);
                changeText2.setVisibility(View.VISIBLE);
                changeText3.setText("*提高贷款额度或贷款审批通过率，可咨询易行金融顾问");


                carName.setText(intent.getStringExtra("carName"));

                // Missing or non-positive price closes the screen, since the cost calculator below
                // cannot work without a price.
                price = intent.getDoubleExtra("price",0);
                if(price<=0){
                    finish();
                }
                priceView.setText(price+"万");
                cityView.setText(city);

                carId = intent.getStringExtra("carId");

                // Defaults of 30% down and 3 years. These match the check in updateCostDisplay
                // that shows the tvGood label, so that label is visible on first display.
                tvFirst.setText("30%");
                tvLoanYear.setText("3年");
                updateCostDisplay();
                String brandName = intent.getStringExtra("brandName");
                String carSeries = intent.getStringExtra("carSeries");
                String carLevel = intent.getStringExtra("carLevel");
                String carPrice = intent.getStringExtra("carPrice");
                // The flag extra decides which entry point the analytics event records. Other flag
                // values send no event.
                String flag = intent.getStringExtra("flag");
                if (flag.equals("carBasicInfoActivity")) {
                    AnalyticsReporter.getInstance().viewInstallmentPlan(brandName, carLevel, carSeries, carPrice, city,
                            "底部贷款买车按钮");
                } else if (flag.equals("carBaseInfoFragment")) {
                    AnalyticsReporter.getInstance().viewInstallmentPlan(brandName, carLevel, carSeries, carPrice, city,
                            "易行速贷功能条入口");
                }
                break;
            // Home and assessment callers share the general layout, which has no car, price or
            // cost calculator, and the apply action is visible directly.
            case 1:
            case 2:
                title.setText("分期购车");

                content.setVisibility(View.GONE);
                topVisibility.setVisibility(View.VISIBLE);
                bottomVisibility.setVisibility(View.VISIBLE);

                visibility1.setVisibility(View.GONE);
                visibilityApply.setVisibility(View.VISIBLE);

                textChange.setText("在线评估审批通过率");
                changeText1.setVisibility(View.GONE);
                changeText2.setVisibility(View.GONE);
                changeText3.setText("*提高贷款审批通过率，可咨询易行金融顾问");
                break;
            default:
                break;
        }

    }

    /**
     * When logged in, it fills in the user's phone and shows the clear icon. The watcher keeps the
     * submit button enabled and orange only while the trimmed text is a valid phone number;
     * otherwise the button is grey and not clickable. The clear icon empties the field, which
     * triggers the watcher.
     */
    public void setupRemarkInput() {
        if (getUserInfo().isLogin()) {
            String remark = getUserInfo().getPhone();
            remarkEdit.setText(remark);
            ivCha.setVisibility(View.VISIBLE);
        }
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is shown only while there is text to clear.
                if (editable.length() > 0) {
                    ivCha.setVisibility(View.VISIBLE);
                } else if (editable.length() == 0) {
                    ivCha.setVisibility(View.GONE);
                }
                String phonenum = remarkEdit.getText().toString().trim();
                // Two separate checks: an empty or badly formed number greys the button, and a
                // valid one turns it back on, so the button follows each edit.
                if (CommonUtils.isEmptyString(phonenum) || !CommonUtils.isPhoneNumber(phonenum)) {
                    tvCommit.setBackgroundColor(getResources().getColor(R.color.text4));
                    tvCommit.setClickable(false);
                }
                if (CommonUtils.isPhoneNumber(phonenum)) {
                    tvCommit.setClickable(true);
                    tvCommit.setBackgroundColor(getResources().getColor(R.color.orange));
                }
            }
        });
        ivCha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remarkEdit.setText("");
            }
        });
    }

    /**
     * Worked example with price 20 (万), 30% down and 3 years. firstPrice = 20 * 30 / 100 = 6,
     * shown as "首付：6万". loanPrice = (20 - 6) * 10000 = 140000 元. month = 36. The rate is 0.06
     * because the down payment is not 0. 140000 * 1.06 / 36 = 4122.22; adding 0.5 and casting to
     * int rounds this to 4122, shown as "月供：4122元".
     */
    private void updateCostDisplay() {
        if ("30%".equals(tvFirst.getText().toString()) && "3年".equals(tvLoanYear.getText().toString())) {
            tvGood.setVisibility(View.VISIBLE);
        } else {
            tvGood.setVisibility(View.GONE);
        }
        // Both numbers are parsed from the labels the pickers wrote, so picker items must keep the
        // "<n>%" and "<n>年" forms or parseInt will throw.
        int firstPercent = Integer.parseInt(tvFirst.getText().toString().replace("%", ""));
        double firstPrice = price * firstPercent / 100;
        tvFirstPrice.setText("首付：" + CommonUtils.formatMoneyTrim(firstPrice) + "万");
//        汽车的贷款额（主要部分）=（汽车的车标价格-首付款）*（1+贷款利息）
        double loanPrice = (price - firstPrice) * 10000;
        int month = Integer.parseInt(tvLoanYear.getText().toString().replace("年", "")) * 12;
        tvMonthCost.setText("月供：" + (int) (loanPrice * (1 + getInstallmentRate(firstPercent)) / month + 0.5) + "元");
    }

    /**
     * peekDecorView returns null before the window has a decor view, and in that case nothing is
     * done. Otherwise the keyboard is hidden on the UI thread.
     */
    private void hideKeyboard() {
        final View view = getWindow().peekDecorView();
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiUtils.hideKeyboard(view);
                }
            });
        }
    }

    /**
     * A flat interest fraction applied once to the whole loan in updateCostDisplay: 0.08 with no
     * down payment and 0.06 for any other down payment. For example, 0% down on 200000 adds 16000.
     */
    private float getInstallmentRate(int firstPercent) {
        if (firstPercent == 0) {
            return 0.08f;
        } else {
            return 0.06f;
        }
    }


    /**
     * ButterKnife binds this dispatcher to every id listed, and each case handles one control.
     */
    @Override
    @OnClick({R.id.icon1, R.id.icon2, R.id.lin_first, R.id.lin_loan_year, R.id.tv_apply, R.id.tv_restart,
            R.id.tv_submit, R.id.tv_request, R.id.tv_start, R.id.ib_test_above, R.id.ib_test_next, R.id.visibility_apply, R.id.bad_network})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bad_network:
                loadData();
                break;
            case R.id.icon1:
                finish();
                break;
            case R.id.icon2:
                // Asks for confirmation, then opens the dialer with the number filled in. If no
                // dialer activity can be started, a toast is shown instead.
                MessageDialogBuilder builder = new MessageDialogBuilder(this)
                        .setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", DataLoader.getTel()))
                        .setTitle("咨询易行金融顾问")
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DataLoader.getTel()));
                                try {
                                    startActivity(intent1);
                                } catch (Exception e) {
                                    Toast.makeText(InstallmentBuyActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                builder.create().show();
                break;
            case R.id.lin_first:
                // The picker writes the chosen label into tvFirst and then calls
                // updateCostDisplay, so the monthly cost follows the choice.
                showPopupPicker(getResources().getString(R.string.loan_first), Arrays.asList(new String[]{"0%", "30%", "40%", "50%"}), tvFirst);
                break;
            case R.id.lin_loan_year:
                showPopupPicker(getResources().getString(R.string.loan_year), Arrays.asList(new String[]{"1年", "2年", "3年"}), tvLoanYear);
                break;
            // A logged-out user goes to login with REQUEST_CODE_APPLY, and onActivityResult opens
            // the apply dialog when they come back logged in.
            case R.id.tv_apply:
                if(getUserInfo().isLogin()){
                    showApplyDialog();
                    return;
                }
                startLogin(REQUEST_CODE_APPLY);
                AnalyticsReporter.getInstance().userLogin("分期购车方案页面马上申请登录");
                break;
            case R.id.tv_request:
                MessageDialogBuilder message = new MessageDialogBuilder(this)
                        .setMessage(MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", DataLoader.getTel()))
                        .setTitle("咨询易行金融顾问")
                        .setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DataLoader.getTel()));
                                try {
                                    startActivity(intent1);
                                } catch (Exception e) {
                                    Toast.makeText(InstallmentBuyActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                message.create().show();
                break;
            case R.id.tv_start:
                AnalyticsReporter.getInstance().performLoanEvaluation("开始评估");
                showCurrentQuestion();
                break;
            // The action depends on the label updateNextButton wrote. While no answer is picked,
            // the button is set not clickable, so this case runs only after a pick.
            case R.id.ib_test_next:
                String s = ibTestNext.getText().toString();
                if (s.equalsIgnoreCase(getResources().getString(R.string.question_check_after_Login))) {
                    startLogin(REQUEST_CODE_SUBMIT_ANSWERS);
                    String ly = getIntent().getStringExtra("last_class_name");
                    if ("CarBasicInfoActivity".equals(ly)) {
                        AnalyticsReporter.getInstance().userLogin("分期购车方案评估时登录");
                    } else {
                        AnalyticsReporter.getInstance().userLogin("分期购车页面评估时登录");
                    }
                } else if (s.equalsIgnoreCase(getResources().getString(R.string.question_check_now))) {
                    AnalyticsReporter.getInstance().performLoanEvaluation("评估完成");
                    submitAnswers();
                } else if (s.equalsIgnoreCase(getResources().getString(R.string.question_next))) {
                    // Goes to the next question. updateNextButton has already checked that this is
                    // not the last one, because the last question never shows the "next" label.
                    questionIndex++;
                    showCurrentQuestion();
                }
                break;
            case R.id.ib_test_above:
                // Goes back one question and shows it with its stored pick checked.
                if (questionIndex > 0) {
                    questionIndex--;
                    showCurrentQuestion();
                }
                break;
            case R.id.tv_submit:
                AnalyticsReporter.getInstance().submitLoanApplication("开始申请");
                // On the result panel the number is sent directly, without the apply dialog. The
                // watcher in setupRemarkInput enables this button only for valid numbers.
                if (!CommonUtils.isEmptyString(remarkEdit.getText().toString())) {
                    submitApplication(remarkEdit.getText().toString());
                }
                break;
            case R.id.tv_restart:
                restartExam();
                break;
            case R.id.visibility_apply:
                if(getUserInfo().isLogin()){
                    showApplyDialog();
                    AnalyticsReporter.getInstance().submitLoanApplication("开始申请");

                }else{
                    startLogin(REQUEST_CODE_APPLY);
                    AnalyticsReporter.getInstance().userLogin("分期购车页面直接申请登录");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views must be bound before initViews reads them, and loadData comes last because its
     * callbacks update those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installment_buy);
        ButterKnife.bind(this);
        initViews();
        loadData();
    }

    /**
     * Builds a full-screen, focusable popup that lists the items and marks the one equal to the
     * target's current text. Choosing an item writes it to the target, recomputes the costs and
     * closes the popup. Cancel or a touch outside also closes it.
     */
    private void showPopupPicker(String title, final List<String> items, final TextView target) {
        View pop = LayoutInflater.from(this).inflate(R.layout.pop_down, null);
        pop.setFocusable(true);
        pop.setFocusableInTouchMode(true);
        pop.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ((TextView) pop.findViewById(R.id.title)).setText(title);
        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView lv = pop.findViewById(R.id.list_view);
        lv.setAdapter(new BaseListAdapter<String>(this, items, R.layout.installment_buy_pop_item) {
            @Override
            public void convert(ViewHolder holder, String item) {
                ImageView image = (ImageView) holder.getView(R.id.image);
                TextView tvCarType = (TextView) holder.getView(R.id.tv_car_type);
                if (target.getText().toString().equals(item)) {
                    image.setVisibility(View.VISIBLE);
                    tvCarType.setTextColor(0xFFFF6600);
                } else {
                    image.setVisibility(View.INVISIBLE);
                    tvCarType.setTextColor(0xFF333333);
                }
                tvCarType.setText(item);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                target.setText(items.get(position));
                updateCostDisplay();
                popupWindow.dismiss();
            }
        });
        // Anchored to the header only to get a window for the popup; gravity BOTTOM with zero
        // offsets places it at the bottom of the screen.
        popupWindow.showAtLocation(headerRl, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Posts the application. The city is sent as the id from Data.getCityID, the phone number
     * fills both the tel and name fields, and the source is fixed. The car id is sent when present
     * and "0" when not, which covers the general layouts that never set carId.
     */
    private void submitApplication(String phoneNum) {
        netHintView.showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("city", Data.getCityID(city) + "");
        map.put("customer_tel", phoneNum);
        map.put("customer_name", phoneNum);
        map.put("source", "android_loan");

        if (CommonUtils.hasValue(carId)) {
            map.put("car_id", carId);
        } else {
            map.put("car_id", "0");
        }

        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "loan_authorized/add_consumption", map)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showResultDialog(R.layout.dialog_appointment_net_fail, getString(R.string.network_error_new));
                netHintView.setVisibility(View.GONE);
            }

            @Override
            public void onNext(JsonObject response) {
                netHintView.setVisibility(View.GONE);
                InstallmentBuyResultBean bean = new Gson().fromJson(response.toString(), InstallmentBuyResultBean.class);
                // A false status is treated as a repeat application and shown as such.
                if (bean.isStatus()) {
                    showResultDialog(R.layout.dialog_appointment_success, "申请成功");
                    AnalyticsReporter.getInstance().submitLoanApplication("申请成功");
                } else {
                    if (!bean.isStatus()) {
                        showResultDialog(R.layout.dialog_appointment_fail, "您已申请过了");
                        AnalyticsReporter.getInstance().submitLoanApplication("重复申请");

                    }
                }
            }
        });
    }

    /**
     * Does nothing while the activity is finishing or while another result dialog is open. The
     * inflated layout's lin_make_appointment label decides the follow-up: if it reads "点击重试", the
     * apply dialog reopens before this dialog closes; any other label only closes it.
     */
    public void showResultDialog(final int layoutId, String content) {
        if(isFinishing()){
            return;
        }

        if(resultDialogShowing){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(layoutId, null);
        final TextView doWhat = view.findViewById(R.id.lin_make_appointment);
        TextView textView = view.findViewById(R.id.tv_result);
        textView.setText(content);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultDialogShowing = false;
            }
        });
        // Set after show, and cleared by the dismiss listener registered just above.
        resultDialogShowing = true;

        doWhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doWhat.getText().toString().equals("点击重试")) {
                    showApplyDialog();
                }
                dialog.dismiss();
            }
        });
    }
    /**
     * Opens a dialog that asks for a phone number, filled in when logged in. The submit button
     * checks that the number is not empty and is well formed, and shows any problem inline without
     * closing. A valid number closes the dialog and calls submitApplication. The later button
     * records a cancel event, closes the dialog and hides the keyboard.
     */
    public void showApplyDialog() {
        if(applyDialogShowing){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialog_make_appointment, null);
        final TextView tvLater = view.findViewById(R.id.write_later);
        final TextView tvCompleted = view.findViewById(R.id.remark_completed);
        final EditText etRemarkEdit = view.findViewById(R.id.remark_edit);
        final TextView tvWorning = view.findViewById(R.id.edit_worning);
        final ImageView iv_cha = view.findViewById(R.id.iv_cha);

        final TextView t = view.findViewById(R.id.title);
        t.setText("申请购车贷款");
        tvCompleted.setText("马上申请");

        builder.setView(view);
        if (getUserInfo().isLogin()) {
            etRemarkEdit.setText(getUserInfo().getPhone());
            iv_cha.setVisibility(View.VISIBLE);
        }

        final AlertDialog dialog = builder.create();
        dialog.show();
        // Set right after show, so a second tap or the onActivityResult path cannot open another
        // copy.
        applyDialogShowing = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                applyDialogShowing = false;
            }
        });
        etRemarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit hides the earlier warning until the next submit check.
                tvWorning.setVisibility(View.GONE);
                if (editable.length() > 0) {
                    iv_cha.setVisibility(View.VISIBLE);
                } else if (editable.length() == 0) {
                    iv_cha.setVisibility(View.GONE);
                }
            }
        });
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etRemarkEdit.setText("");
            }
        });
        tvCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = etRemarkEdit.getText().toString().trim();
                if (CommonUtils.isEmptyString(phoneNum)) {
                    tvWorning.setVisibility(View.VISIBLE);
                    tvWorning.setText("手机号码不能为空");
                    return;
                }
                if (!CommonUtils.isPhoneNumber(phoneNum)) {
                    tvWorning.setVisibility(View.VISIBLE);
                    tvWorning.setText("手机号码格式不正确");
                    return;
                }
                // This check always passes at this point, because the check before it returns on
                // an invalid number.
                if (CommonUtils.isPhoneNumber(phoneNum)) {
                    dialog.dismiss();
                    submitApplication(phoneNum);
                }
            }
        });
        tvWorning.setVisibility(View.GONE);
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.getInstance().submitLoanApplication("取消申请");
                dialog.dismiss();
                hideKeyboard();
            }
        });
    }
}
