/*
 * Lets a user enter a 17-character VIN, checks with the server that the VIN is supported, then
 * creates a paid maintenance-query order and opens the payment screen. The VIN can come from a
 * custom on-screen keyboard, photo scanning, the clipboard on resume, or an intent extra. Every
 * change to it passes through VinInputWatcher, which regroups the text with spaces. Once 17
 * characters are present, the watcher posts a support check and records the accepted VIN in
 * verifiedVin. The submit handler and updateSubmitState compare verifiedVin with the current text.
 * Submitting then goes through login, device registration and order creation in that order, while
 * loadOrderPrice decides whether the form is shown at all.
 */
package com.brasalor.activity;

import app.extensions.ToastKt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.net.Http;
import app.network.ApiClient;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasalor.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.component.NetHintView;
import com.brasalor.data.BaseJson;
import com.brasalor.data.DataLoader;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.MaintenanceTopBannerInfo;
import com.brasalor.data.MtncOrder;
import com.brasalor.data.TwoInfo;
import com.brasalor.data.VinInfo;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.CallbackHolder;
import com.brasalor.util.VinClipboardHelper;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.KeyboardPanel;
import com.brasalor.util.ThreadUtils;

import rx.Subscriber;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MaintenanceQueryActivity extends BaseActivity {

    @BindView(R.id.et_vin)
    EditText etVin;
    @BindView(R.id.et_engine)
    EditText engine;
    @BindView(R.id.ll_engine)
    RelativeLayout llEngine;
    @BindView(R.id.query_submit)
    TextView querySubmit;
    @BindView(R.id.append_text)
    TextView appendText;
    @BindView(R.id.ll_kb)
    LinearLayout llKb;
    @BindView(R.id.keyboard_view)
    KeyboardView keyboardView;
    @BindView(R.id.tv_kb_done)
    TextView tvKbDone;
    @BindView(R.id.lin_check)
    LinearLayout linCheck;
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    @BindView(R.id.vin_del)
    ImageView vinDel;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.netHintView)
    NetHintView netHintView;

    @BindView(R.id.iv_head)
    ImageView ivHead;

    @BindView(R.id.scroll)
    ScrollView scroll;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.iv_vin)
    ImageView iv_vin;
    @BindView(R.id.tv_vin)
    TextView tv_vin;

    /** 标志已校验的vin，vin的值*/
    private String verifiedVin = "-1";
    /**
     * Holds the series name from the most recent successful support check in its main field, and
     * the tip text and submit checks read it from there.
     */
    private TwoInfo vehicleInfo = new TwoInfo();
    /**
     * Created in initVinInput; the focus listener, onBackPressed and onPause use it to decide
     * whether the custom keyboard is shown.
     */
    private KeyboardPanel keyboardHelper;

    @BindView(R.id.rl_vin)
    RelativeLayout rlVin;
    @BindView(R.id.icon_1)
    ImageButton icon1;
    @BindView(R.id.icon_2)
    TextView icon2;

    @Override
    @OnClick({R.id.icon_1, R.id.icon_2, R.id.vin_del, R.id.query_submit, R.id.tv_agreement, R.id.et_vin, R.id.tv_kb_done, R.id.ll_empty, R.id.lin_check, R.id.reload, R.id.help_stub, R.id.question_stub, R.id.iv_vin, R.id.tv_vin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_stub:
            case R.id.help_stub:
                // Opens a help page built from the server base URL, telling the user where to find
                // the VIN.
                CommonUtils.openLink(DataLoader.getServerURL() + "/h5pages/H5pages/where_vin", this, "车架号在哪找", false);
                break;
            case R.id.et_vin:
            case R.id.tv_vin:
                etVin.requestFocus();
                break;
            case R.id.vin_del:
                etVin.setText("");
                break;

            case R.id.icon1:
                finish();
                break;
            case R.id.icon2:
                // A user who is not logged in is sent to login with request code 1, and
                // onActivityResult then opens the history screen once login returns RESULT_OK.
                if (!isLoggedIn()) {
                    requireLogin(1);
                } else {
                    Intent history = new Intent();
                    history.setClass(this, MaintenanceQueryHistoryActivity.class);
                    startActivity(history);
                }

                break;

            case R.id.iv_vin:
                // Shows a hint while recognition runs and hides it on either outcome; setting the
                // recognised VIN as text goes through VinInputWatcher, which formats it and starts
                // the support check.
                CallbackHolder.scanVin(this, new CallbackHolder.VinScanCallback() {
                    @Override
                    public void start() {
                        netHintView.showHint("正在识别，请稍后");
                    };
                    @Override
                    public void onRecognized(VinInfo vinInfo) {
                        etVin.setText(vinInfo.getVin());
                        netHintView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        netHintView.setVisibility(View.GONE);
                        ToastKt.showToastShort(MaintenanceQueryActivity.this, errorMessage);
                    }
                });
                break;
            case R.id.lin_check:
                // Flipping the checkbox fires the listener added in initCheckbox, which recomputes
                // the submit button state.
                if (checkbox.isChecked()) {
                    checkbox.setChecked(false);
                } else {
                    checkbox.setChecked(true);
                }
                break;
            case R.id.reload:
                // Retries the price request after it has failed.
                loadOrderPrice();
                break;
            case R.id.query_submit:
                // Passes only when verifiedVin equals the typed text with spaces removed, for
                // example "ABCD EFGH JKLM NPRST" compared as "ABCDEFGHJKLMNPRST"; while a check is
                // pending or has failed, verifiedVin holds "-1".
                String tempVin = verifiedVin;
                if (!tempVin.equals(etVin.getText().toString().replace(" ", ""))) {
                    showLongToast("请输入车架号");
                    return;
                }
                // The engine number is required only when the last support check asked for it and
                // made the engine row visible.
                if (llEngine.getVisibility() == View.VISIBLE && CommonUtils.isEmptyString(engine.getText().toString())) {
                    showLongToast("请输入发动机号");
                    return;
                }
                if (!checkbox.isChecked()) {
                    showAlert("请同意用户协议", this);
                    return;
                }
                // The click is reported only after all three input checks pass, and before login
                // is checked.
                AnalyticsReporter.getInstance().clickMaintenanceQueryButton();
                // With request code 2, onActivityResult continues with registerDevice after a
                // successful login, so the user does not have to tap submit again.
                if (!isLoggedIn()) {
                    requireLogin(2);
                } else { // 已登录
                    registerDevice();
                }

                break;
            case R.id.tv_agreement:
                CommonUtils.openLink(DataLoader.server("https://www.vehicle-service.example/activity/privacy_agreement.html"), this, "用户协议", false);
                break;

            // Clearing focus fires etVin's focus listener, which hides the custom keyboard.
            case R.id.ll_empty:
                etVin.clearFocus();
                break;
            case R.id.tv_kb_done:
                etVin.clearFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Keeps etVin in grouped upper-case form and drives the VIN support check; only
     * afterTextChanged does any work.
     */
    private class VinInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text that has spaces in the wrong places or any lower-case letter is rewritten.
            // Because setText re-enters this watcher, the second pass sees valid upper-case text
            // and takes the else branch, so the check runs only once per edit.
            if (s.toString().length() > 0 && (!isVinFormatValid(s.toString()) || CommonUtils.hasLowerCase(s.toString()))) {

                // Example: typing "abcde" becomes "ABCDE", which formatVin turns into "ABCD E".
                String temp = formatVin(s.toString().toUpperCase());

                // The cursor position is read before setText, because replacing the text moves the
                // cursor.
                int oldSelectionIdx = etVin.getSelectionStart();
                etVin.setText(temp);
                // 光标紧挨新插入的分隔空格或已超出文本长度时定位到末尾，否则恢复原位置
                if (temp.length() == 6 && oldSelectionIdx == 5
                        || temp.length() == 11 && oldSelectionIdx == 10
                        || temp.length() == 16 && oldSelectionIdx == 15) {
                    // Example: with "ABCD" shown, typing "E" leaves the cursor at 5; the new text
                    // "ABCD E" has length 6, so the cursor goes to 6 and lands after the E rather
                    // than before the inserted space.
                    etVin.setSelection(temp.length());
                } else if (oldSelectionIdx >= temp.length()) {
                    // Keeps the restored cursor inside the shorter text, since
                    // EditText.setSelection rejects an index past the end.
                    etVin.setSelection(temp.length());
                } else {
                    etVin.setSelection(oldSelectionIdx);
                }

            } else {
                // Length checks use the spaces-stripped VIN, while the delete icon below depends
                // only on whether any text is present.
                String tmpVin = s.toString().replaceAll(" ", "");
                if (s.length() == 0) {
                    vinDel.setVisibility(View.GONE);
                } else {
                    vinDel.setVisibility(View.VISIBLE);
                }
                // Each pass that yields exactly 17 characters sends a new support request, so
                // repeated edits can leave several requests in flight at once.
                if (tmpVin.length() == 17) {
                    tvTip.setText("正在查询中，请稍后...");
                    tvTip.setTextColor(0xff666666);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("vin", tmpVin);
                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread, so the callbacks can update views directly.
                    ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/lib/util/Eval/check_vin_support", params)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<JsonObject>() {
                                @Override
                                public void onNext(JsonObject jo) {
                                    if (jo.getAsJsonPrimitive("status").getAsBoolean()) {
                                        vehicleInfo.setMain(jo.getAsJsonPrimitive("series_name").getAsString());

                                        // The reply may arrive after the user has changed the
                                        // text, so the VIN is marked verified only if it still
                                        // matches the current text, ignoring case.
                                        String currentVin = etVin.getText().toString();
                                        currentVin = currentVin.replaceAll(" ", "");
                                        if (tmpVin.equalsIgnoreCase(currentVin)) {
                                            verifiedVin = tmpVin;
                                            tvTip.setText(vehicleInfo.getMain());
                                            tvTip.setTextColor(0xff666666);
                                            line.setBackgroundColor(0xffe5e5e5);
                                            updateSubmitState();
                                        }
                                        // When the series needs an engine number, the engine row
                                        // is shown and the tip text is replaced with the series
                                        // name plus a request for that number.
                                        if (jo.getAsJsonPrimitive("need_engine_no").getAsBoolean()) {
                                            llEngine.setVisibility(View.VISIBLE);
                                            tvTip.setText(vehicleInfo.getMain() + " 该车系需要补充发动机号");
                                            tvTip.setTextColor(0xff666666);
                                            line.setBackgroundColor(0xffe5e5e5);
                                        } else {
                                            llEngine.setVisibility(View.GONE);
                                        }


                                    } else if (tmpVin.equalsIgnoreCase(etVin.getText().toString().replaceAll(" ", ""))) {
                                        tvTip.setText(jo.getAsJsonPrimitive("error").getAsString());
                                        tvTip.setTextColor(0xffff2500);
                                        line.setBackgroundColor(0xffff2500);
                                        verifiedVin = "-1";
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a network failure, an alert shows a resource string and
                                    // the tip keeps its "checking" text.
                                    showAlert(getResources().getString(2131624172), MaintenanceQueryActivity.this);
                                }

                                @Override
                                public void onCompleted() {
                                }
                            });

                } else {

                    // Any length other than 17 clears verification. For example, 10 characters
                    // shows "已输入10位，还差7位", and updateSubmitState then disables the button.
                    verifiedVin = "-1";
                    tvTip.setText("已输入" + tmpVin.length() + "位，还差" + (17 - tmpVin.length()) + "位");
                    tvTip.setTextColor(0xff666666);
                    line.setBackgroundColor(0xffe5e5e5);

                    updateSubmitState();
                }
            }

        }
    }

    /**
     * 格式化vin号
     */
    public static String formatVin(String vin) {

        // Returns an empty string for null, so callers can pass a missing value without checking
        // it first.
        if (vin == null) {
            return "";
        }

        // Spaces are removed first, which makes formatting already-formatted text repeatable:
        // "ABCD EFGH" becomes "ABCDEFGH" and then "ABCD EFGH" again.
        vin = vin.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < vin.length(); i++) {
            // A space goes before stripped indices 4, 8 and 12, which puts spaces at output
            // positions 4, 9 and 14, the positions isVinFormatValid checks. A 17-character VIN
            // becomes 20 characters in groups of 4, 4, 4 and 5.
            if (i == 4 || i == 8 || i == 12) {
                sb.append(" ");
            }
            sb.append(vin.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Checks only that spaces sit at positions 4, 9 and 14 wherever the string is long enough, not
     * which characters are present. "ABCDE" fails because position 4 holds 'E', while any
     * non-empty string of 4 or fewer characters passes.
     */
    public static boolean isVinFormatValid(String vin) {
        if (CommonUtils.isEmptyString(vin))
            return false;
        int length = vin.length();
        if (length > 4) {
            if (vin.charAt(4) != ' ') return false;
        }
        if (length > 9) {
            if (vin.charAt(9) != ' ') return false;
        }
        if (length > 14) {
            if (vin.charAt(14) != ' ') return false;
        }
        return true;
    }

    /**
     * Restyles the submit button and sets whether it is clickable, based on the same conditions
     * the submit handler checks: agreement ticked, the current VIN verified, and an engine number
     * given when the engine row is visible.
     */
    private void updateSubmitState() {
        if (checkbox.isChecked()
                && (verifiedVin.equals(etVin.getText()
                .toString().replace(" ", "")))
                && vehicleInfo != null
                && (llEngine.getVisibility() == View.GONE || CommonUtils.hasValue(engine.getText().toString()))
                ) {
            UiUtils.setListBackground(querySubmit);
            querySubmit.setClickable(true);
        } else {
            UiUtils.setCardBackground(querySubmit);
            querySubmit.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // picks it up.
        setTheme(android.R.style.Theme_Black_NoTitleBar);

        setContentView(2131427394);
        ButterKnife.bind(this);
        // 初始化车架号输入控件
        initVinInput();
        loadBanner();
        loadOrderPrice();
        initCheckbox();


    }

    /**
     * Fetches banners with caching enabled; only the first entry is used, for the header image and
     * the example-report link.
     */
    private void loadBanner() {

        Http.RequestBuilder request = Http.builder(this);
        request.enableCache();
        request.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        request.url("api/lib/util/Eval/getMtncBanner");
        request.execute(new Http.ResultCallback<JsonArrayInfo<MaintenanceTopBannerInfo>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<MaintenanceTopBannerInfo> info) {
                        if (Http.isSuccess(info)) {
                            ArrayList<MaintenanceTopBannerInfo> data = info.getData();
                            // A failed or empty response leaves the header image and its click
                            // behaviour unchanged.
                            if (data != null && data.size() > 0) {
                                ImageLoader.DisplayOptions.DisplayOptionsBuilder optionsBuilder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                                optionsBuilder.setPlaceholder(2131165815);
                                optionsBuilder.setError(2131165815);
                                optionsBuilder.setCacheInMemory(true);
                                optionsBuilder.setCacheOnDisk(true);
                                ImageLoader.DisplayOptions options = optionsBuilder.build();
                                ImageLoader.loadWithOptions(data.get(0).getImage_url(), ivHead, options);
                                ivHead.setOnClickListener(v -> CommonUtils.openLink(data.get(0).getExample_report(), MaintenanceQueryActivity.this, "维修保养样例", false));
                            }
                        }
                    }
                });

    }

    /**
     * The box is ticked before the listener is attached, so this initial check does not trigger
     * updateSubmitState.
     */
    private void initCheckbox() {
        checkbox.setChecked(true);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });

        // Builds the promotional line with the amount styled by UiUtils.buildStyledText, placed
        // between two plain text parts.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("一次查询=成功避免");
        ssb.append(UiUtils.buildStyledText("25万元", 0xffff6600, 20));
        ssb.append("的损失");
        appendText.setText(ssb);
    }

    /**
     * Hides the form and shows a loading state until the price request answers. The form becomes
     * visible only when the status is true; a false status leaves it hidden and shows the server's
     * error.
     */
    private void loadOrderPrice() {
        scroll.setVisibility(View.GONE);
        netHintView.showLoading();
        Map<String, String> params = new HashMap<String, String>();
        // Order type "3" is the same value createOrder later passes to the payment screen as
        // "type".
        params.put("order_type", "3");
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/lib/util/Eval/order_price", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jo) {
                        netHintView.setVisibility(View.GONE);
                        if (jo.getAsJsonPrimitive("status").getAsBoolean()) {
                            scroll.setVisibility(View.VISIBLE);
                        } else {
                            showAlert(jo.getAsJsonPrimitive("error").getAsString(), MaintenanceQueryActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure switches the hint view back to content, where the
                        // reload view lets the user call this method again.
                        netHintView.showContent();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /** 初始化车架号输入控件 */
    private void initVinInput() {
        // Only VIN text changes go through VinInputWatcher; engine text changes only re-evaluate
        // the submit button.
        etVin.addTextChangedListener(new VinInputWatcher());
        engine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        // 创建KeyboardPanel，用于显示自定义键盘
        keyboardHelper = new KeyboardPanel(2131820549, llKb, this, etVin);
        // 设置使其可以获取焦点
        etVin.setFocusableInTouchMode(true);
        // Stops the system soft keyboard from appearing for etVin so that only the custom panel is
        // used. Old API levels get TYPE_NULL; newer ones hide the soft input and call
        // setShowSoftInputOnFocus(false) by reflection.
        if (Build.VERSION.SDK_INT <= 10) {
            etVin.setInputType(InputType.TYPE_NULL);
        } else {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;

                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);

                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(etVin, false);
            } catch (Exception e) {
                // If the reflective call fails, the exception is printed and the rest of the setup
                // still runs.
                e.printStackTrace();
            }
        }

        // A VIN passed in the intent is upper-cased and grouped; setting it runs the watcher, so a
        // 17-character extra starts a support check right away.
        String vin = getIntent().getStringExtra("vin");
        if (!TextUtils.isEmpty(vin)) {

            etVin.setText(formatVin(vin.toUpperCase()));
        }

        // The custom keyboard follows etVin focus, which is why clearing focus elsewhere in the
        // activity is how the panel gets closed.
        etVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboardHelper.show();
                    // 隐藏发动机号输入框的软键盘
                    UiUtils.hideKeyboard(engine);
                } else {
                    keyboardHelper.hide();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the custom keyboard is open, the first back press only closes it, and a later
        // press finishes the activity.
        if (keyboardHelper.isShowing()) {
            etVin.clearFocus();
            return;
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results continue. Request code 1 comes from the history button and
        // request code 2 comes from submit.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Intent history = new Intent();
        switch (requestCode) {
            case 1:
                history.setClass(this, MaintenanceQueryHistoryActivity.class);
                startActivity(history);
                break;
            case 2:
                registerDevice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing focus hides the custom keyboard whenever the activity is paused.
        etVin.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate; any text it puts into etVin
        // goes through the same formatting and support check as typing.
        VinClipboardHelper.fillVinFromClipboard(etVin, this);

    }

    /**
     * Goes straight to order creation when the stored flag "isRegisterDeviceId" is the string
     * "true". Otherwise it registers the device on a background thread and creates the order on
     * the UI thread only if registration succeeded.
     */
    private void registerDevice() {
        if ("true".equals(dataLoader.load(this, "isRegisterDeviceId", "false"))) {
            createOrder();
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final boolean res = dataLoader.logDevice();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (res) {
                            createOrder();
                        } else {
                            showLongToast("网络开小差了，请检查网络！");
                        }

                    }
                });

            }
        });
    }

    public void createOrder() {
        // 创建订单，向支付页面传递车架号和支付类型
        netHintView.showLoading();
        Map<String, String> params = new HashMap<String, String>();
        // The VIN is read from the field with spaces removed; by this point the submit checks have
        // made sure it equals verifiedVin.
        params.put("vin", etVin.getText().toString().replace(" ", ""));
        // engine_no is sent only when the engine field has text.
        if (CommonUtils.hasValue(engine.getText().toString())) {
            params.put("engine_no", engine.getText().toString());
        }
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/mtnc_order_create", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject jo) {
                        netHintView.setVisibility(View.GONE);
                        BaseJson bj = CommonUtils.parseBaseJson(jo.toString());
                        if (bj.isStatus()) {
                            // On success, the order's data is parsed into MtncOrder, whose id,
                            // price and VIN are passed to the payment screen.
                            MtncOrder mo = new Gson().fromJson(bj.getData(), MtncOrder.class);
                            Intent payIntent = new Intent(MaintenanceQueryActivity.this, PayActivity.class);
                            payIntent.putExtra("vin", etVin.getText().toString());
                            payIntent.putExtra("type", "3");
                            payIntent.putExtra("order_id", mo.getOrder_id());
                            payIntent.putExtra("money", mo.getPrice());
                            // Because putExtra with an existing key replaces the earlier value,
                            // the payment screen receives the server-returned VIN under "vin".
                            payIntent.putExtra("vin", mo.getVin());
                            startActivity(payIntent);
                        } else {
                            final String msg = bj.getMsg();
                            MessageDialogBuilder builder = new MessageDialogBuilder(MaintenanceQueryActivity.this);
                            builder.setMessage(msg);
                            builder.hideButtons();
                            builder.setPositiveText("我知道了");
                            builder.setPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog's button opens the history screen only when the
                                    // failure response has data whose redirect_to is "order_list";
                                    // in every other case it just closes the dialog.
                                    if (bj.getData()!=null&&!"null".equals(bj.getData())) {
                                        if ("order_list".equals(jo.getAsJsonObject("data").getAsJsonPrimitive("redirect_to").getAsString())) {
                                            Intent intent = new Intent(MaintenanceQueryActivity.this, MaintenanceQueryHistoryActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                            builder.create().show();

                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        netHintView.setVisibility(View.GONE);
                        showAlert(getResources().getString(2131624172), MaintenanceQueryActivity.this);
                    }
                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Does nothing when the activity is null or finishing, so no dialog is shown for a screen that
     * is going away; otherwise it shows the message with a single acknowledge button.
     */
    public static void showAlert(String content, Activity context) {
        if (context == null || context.isFinishing())
            return;
        MessageDialogBuilder builder = new MessageDialogBuilder(context);
        builder.setMessage(content);
        builder.hideButtons();
        builder.setPositiveText("我知道了");
        builder.create().show();


    }
}
