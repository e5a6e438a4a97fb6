/*
 * Lets a car owner apply for a loan: the user picks a city, sees the loan channels offered there,
 * enters a name and phone number, and submits the checked channels. onCreate wires the views and
 * starts LoanCityTask. Its result reaches handler8, which picks the starting city and calls
 * loadLoanList; that result fills loanList, checks every channel and refreshes the submit button.
 * Each network call runs off the main thread and reports back to handler8 by message code, and the
 * handler dismisses the shared loadingDialog on every message. Submitting goes through a
 * confirmation dialog that posts code 5, and changing city goes through LimitedCityTask,
 * LimitedCityActivity and onActivityResult.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.adapter.LoanListAdapter;
import com.brasalor.application.BaseApplication;
import com.brasalor.application.Car300Application;
import com.brasalor.component.BaseInputWatcher;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.LoanInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarUserLoanActivity extends BaseActivity {

    private TextView cityText;
    private EditText nameEdit;
    private EditText phoneEdit;
    private ListView channelList;
    private TextView nameHint;
    private TextView phoneHint;
    private LinearLayout guideLayout;
    private BaseApplication app;
    private TextView submitButton;
    /**
     * City list from the latest LimitedCityTask, handed to LimitedCityActivity as a Serializable
     * extra.
     */
    private List<CityInfo> limitedCities;
    /**
     * Enabled cities from LoanCityTask, used only to check whether the starting city is offered.
     */
    private List<CityInfo> cities;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, and its check
     * flags drive both the submit state and the submitted channel names.
     */
    private ArrayList<LoanInfo> loanList = new ArrayList<>();
    private LoanListAdapter adapter;
    /**
     * Value of the "source" intent extra, sent unchanged with the loan request; it is null when
     * the caller did not supply the extra.
     */
    private String source;

    /**
     * Created on the main thread and receives every worker result by what code: 0 shows a message
     * dialog, 1 a toast, 3 a loaded channel list, 4 a failed load, 5 starts submission, 6 the
     * starting-city list, 30 the city-picker list and 40 a bare submit-state refresh.
     */
    private Handler handler8 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish are dropped, so no dialog is shown on a closing
            // window.
            if (isFinishing()) {
                return;
            }
            // Dismissed for every code, including 5, where sendRequest immediately shows it again
            // with a new message.
            loadingDialog.dismiss();
            int what = msg.what;
            switch (what) {
                case 0:
                    MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(CarUserLoanActivity.this);
                    dialogBuilder.setMessage((String) msg.obj);
                    dialogBuilder.setPositiveText("我知道了");
                    dialogBuilder.hideButtons();
                    dialogBuilder.create().show();
                    break;
                case 1:
                    showLongToast((String) msg.obj);
                    break;
                case 3:
                    // Copying into loanList keeps the one list instance the adapter reads;
                    // setupAdapter must run before checkAllChannels, which calls
                    // notifyDataSetChanged on the adapter it creates.
                    loanList.clear();
                    loanList.addAll((ArrayList<LoanInfo>) msg.obj);
                    setupAdapter();
                    checkAllChannels();
                    updateSubmitState();
                    break;
                case 4:
                    showLongToast((String) msg.obj);
                    // Channels from the previous city are removed so they cannot be submitted; the
                    // adapter is still null if no list has loaded yet.
                    loanList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    updateSubmitState();
                    break;
                case 5:
                    sendRequest();
                    break;
                case 40:
                    updateSubmitState();
                    break;
                case 6:
                    cities = (List<CityInfo>)msg.obj;
                    // The "cityName" extra, when present, wins over the city that getLoanCity
                    // returns for the calling class.
                    String cityName = dataLoader.getLoanCity(getIntent().getStringExtra("last_class_name"));
                    if (CommonUtils.hasValue(getIntent().getStringExtra("cityName"))) {
                        cityName = getIntent().getStringExtra("cityName");
                    }

                    // With no city at all, the list is still loaded, using the city ID of empty
                    // text.
                    if (CommonUtils.isEmptyString(cityName)) {
                        cityText.setText("");
                        loadLoanList();
                        break;
                    }

                    // Exact, case-sensitive match against the enabled city names.
                    boolean found =false;
                    for(CityInfo info:cities){
                        if(cityName.equals(info.getCityName())){
                            found=true;
                            break;
                        }
                    }

                    // For example, a cityName found in the enabled list is shown and its channels
                    // load; if it is not found and cityText already holds a city, nothing reloads
                    // and the current choice stays, while an empty cityText triggers a load for no
                    // city.
                    if (found){
                        cityText.setText(cityName);
                        loadLoanList();
                    }else{
                        if(CommonUtils.isEmptyString(cityText.getText().toString())){
                            cityText.setText("");
                            loadLoanList();
                        }
                    }
                    break;
                case 30:
                    limitedCities = (List<CityInfo>)msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(CarUserLoanActivity.this,LimitedCityActivity.class);
                    intent.putExtra("limitedCities", (Serializable) limitedCities);
                    startActivityForResult(intent,6000);
                    //将获取到的城市列表转递给下个界面
                    break;
            }
        }
    };

    /**
     * 加载贷款列表数据
     */
    private void loadLoanList() {
        // Shows the dialog that handler8 dismisses on code 3 or 4. The city ID is read from
        // cityText on the worker thread when it runs, so the city text must be set before this
        // call.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

                RestResult result = dataLoader.getLoanList(Data.getCityID(cityText.getText().toString()));
                if (result.isSuccess()) {
                    handler8.obtainMessage(3, result.getData()).sendToTarget();
                } else {
                    handler8.obtainMessage(4, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    private void sendRequest() {
        // Reached only from handler8 code 5 after the confirmation dialog. The form uses the
        // current field values: the city ID from the city text, the phone as typed, the trimmed
        // name, the source extra and the comma-joined checked channel names. Success is reported
        // through code 1 as a toast and failure through code 0 as a dialog, and both outcomes are
        // logged to AnalyticsReporter with buildAppliedChannelTitle.
        loadingDialog.setMessage("提交中");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("city", "" + Data.getCityID(cityText.getText().toString()));
                params.put("contact_tel", phoneEdit.getText().toString());
                params.put("customer_name", nameEdit.getText().toString().trim());
                params.put("source", source);
                params.put("loan_channels", getCheckedChannelNames());
                RestResult result = dataLoader.addLoan(params);
                if (result.isSuccess()) {
                    AnalyticsReporter.getInstance().submitOwnerLoanApplication(buildAppliedChannelTitle(),"申请成功");
                    handler8.obtainMessage(1, result.getMessage()).sendToTarget();
                } else {
                    AnalyticsReporter.getInstance().submitOwnerLoanApplication(buildAppliedChannelTitle(),"申请失败");
                    handler8.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    public void initPhoneWatcher() {
        // Toggles the placeholder hint and the clear icon according to whether the phone field has
        // text; super.afterTextChanged runs first so the BaseInputWatcher built on handler8 keeps
        // its own handling. Tapping the icon empties the field, which fires the watcher again and
        // restores the hint.
        final ImageView clearButton = (ImageView) findViewById(R.id.iv_phone_delete);
        phoneEdit.addTextChangedListener(new BaseInputWatcher(handler8) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (s.length() > 0) {
                    phoneHint.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                } else if (s.length() == 0) {
                    phoneHint.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
    }

    public void initNameWatcher() {
        // Same hint and clear-icon toggling for the name field, but with a plain TextWatcher, so
        // name edits never re-run updateSubmitState; the name is not part of the submit check.
        final ImageView clearButton = (ImageView) findViewById(R.id.iv_name_delete);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {

                    nameHint.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);

                } else if (s.length() == 0) {

                    nameHint.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the city chosen in LimitedCityActivity, which handler8 code 30 starts with
        // request code 6000. A missing "city" extra keeps the old city and asks the user to choose
        // again; otherwise the new text re-runs updateSubmitState through the city watcher, and
        // channels reload for that city.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 6000) {
            String cityName = data.getStringExtra("city");
            if (cityName == null) {
                showLongToast("城市加载失败，请您重新选择城市");
                return;
            }
            cityText.setText(cityName);
            loadLoanList();
        }
    }

    @Override
    public void onClick(View v) {
        // The title-bar ids icon1 and icon2 share the actions of the layout ids iv_back and
        // iv_call.
        switch (v.getId()) {
            case R.id.rl_guide:

                String title = "贷款指南";
                String url = "che300://open/webv/loan_guide.html";
                CommonUtils.openLink(url, this, title, false ,"");
                break;
            // The button is clickable only after updateSubmitState enables it; confirming posts
            // code 5 rather than calling sendRequest directly, so the submission starts from
            // handler8.
            case R.id.tv_submit://提交
                MessageDialogBuilder builder = new MessageDialogBuilder(this);
                builder.setMessage("您正在提交贷款申请，是否继续？");
                builder.setTitle("确认提交");
                builder.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler8.sendEmptyMessage(5);
                    }
                });
                builder.create().show();
                break;
            case R.id.icon1:
            case R.id.iv_back:
                finish();
                break;
            case R.id.icon2:
            case R.id.iv_call:
                UiUtils.showCallDialog(this);
                break;
            case R.id.rl_city_item:
                // The loading dialog shown here is dismissed when LimitedCityTask's code 30 or
                // code 0 reaches handler8.
                loadingDialog.setMessage("加载城市中");
                loadingDialog.show();
                ThreadUtils.execute(new LimitedCityTask());
                break;
            case R.id.rl_name:
                UiUtils.showKeyboard(nameEdit);
                break;
            case R.id.rl_phone:
                UiUtils.showKeyboard(phoneEdit);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_car_user_loan);
        setupTitleBarWithRight("车主贷款", R.drawable.return_btn, R.drawable.icon_phone_button);
        channelList = (ListView) findViewById(R.id.lv_channel);
        app = (Car300Application) getApplication();
        cityText = (TextView) findViewById(R.id.tv_city);

        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        guideLayout = (LinearLayout) findViewById(R.id.rl_guide);
        guideLayout.setOnClickListener(this);
        phoneHint = (TextView) findViewById(R.id.tv_phone_hint);
        nameHint = (TextView) findViewById(R.id.tv_name_hint);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        // Submit stays unclickable until a valid phone, a city and a checked channel are all
        // present.
        submitButton.setClickable(false);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_call).setOnClickListener(this);
        findViewById(R.id.rl_city_item).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);

        initNameWatcher();
        initPhoneWatcher();
        setupCityWatcher();

        // A logged-in user's username goes into the phone field; updateSubmitState accepts it only
        // if it passes isPhoneNumber.
        if (app.isLoggedIn()) {
            String phone = app.getUsername();
            phoneEdit.setText(phone);
        }

        source = this.getIntent().getStringExtra("source");
        // loadingDialog is created here, so any click or handler message that uses it depends on
        // onCreate having run; LoanCityTask's result dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中");
        loadingDialog.show();
        //拿到城市
        ThreadUtils.execute(new LoanCityTask());
    }

    public void updateSubmitState() {
        // Enables submit only when all three conditions hold: the phone passes isPhoneNumber, the
        // city text is non-empty and at least one channel is checked. Called from the city
        // watcher, the adapter's check callback and every list load or failure; colour and
        // clickability change together in both branches.
        if (CommonUtils.isPhoneNumber(phoneEdit.getText().toString()) && CommonUtils.hasValue(cityText.getText().toString())
                && hasCheckedChannel()) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.theme_blue));
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
            submitButton.setClickable(false);
        }
    }

    private boolean hasCheckedChannel() {
        // Returns false for an empty loanList, so a city with no channels keeps submit disabled.
        for (int i = 0; i < loanList.size(); ++i) {
            if (loanList.get(i).isCheck()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 收集所有选中的贷款渠道
     */
    private String getCheckedChannelNames() {
        // Joins the channel names of checked items with commas and no trailing separator: checking
        // A and C out of A, B, C gives "A,C", and checking none gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < loanList.size(); ++i) {
            LoanInfo loan = loanList.get(i);
            if (loan.isCheck()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(loan.getChannel_name());
            }
        }
        return builder.toString();
    }

    private String getCheckedNames() {
        // Same join as getCheckedChannelNames, but built from getName instead of getChannel_name.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < loanList.size(); ++i) {
            LoanInfo loan = loanList.get(i);
            if (loan.isCheck()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(loan.getName());
            }
        }
        return builder.toString();
    }

    public String buildAppliedChannelTitle() {
        // Tells single from multiple selection by a comma in the joined channel names: with two
        // checked channels "A,B" the result is "双选", and with one checked channel whose getName is
        // X it is "单选X".
        if(getCheckedChannelNames().contains(",")){
            return "双选";
        }
        else{
            return "单选" + getCheckedNames();
        }
    }

    public void checkAllChannels() {
        // Every freshly loaded channel starts checked, so submit becomes available as soon as the
        // phone and city are valid; adapter must already be set by setupAdapter.
        for (int i = 0; i < loanList.size(); ++i) {
            LoanInfo loan = loanList.get(i);
            loan.setCheck(true);
        }
        adapter.notifyDataSetChanged();
    }

    public void setupAdapter() {
        // A new adapter is made for each load over the same loanList. The check callback re-runs
        // updateSubmitState whenever the user toggles a channel, and an item click shows that
        // channel's getDesc text in a dialog with no buttons.
        adapter = new LoanListAdapter(this, loanList);
        channelList.setAdapter(adapter);
        adapter.setCheckCallback(new LoanListAdapter.AllCheckedCallback() {
            @Override
            public void setChecked(boolean checked) {
                updateSubmitState();
            }
        });
        adapter.setItemClickListener(new LoanListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (loanList.get(position) != null) {
                    View view = getLayoutInflater().inflate(R.layout.dialog_detachable_loan_list, null);
                    TextView tv_message = (TextView) view.findViewById(R.id.tv_desc);
                    tv_message.setText(loanList.get(position).getDesc());
                    MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(CarUserLoanActivity.this);
                    dialogBuilder.setContent(view);
                    dialogBuilder.setTitle("贷款平台介绍");
                    dialogBuilder.hideButtons();
                    dialogBuilder.setPositiveText("我知道了");
                    dialogBuilder.create().show();
                }
            }
        });
    }

    public void setupCityWatcher() {
        // Re-runs updateSubmitState on every city text change, so setText in handler8 and in
        // onActivityResult refreshes the button.
        cityText.addTextChangedListener(new TextWatcher() {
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
    }

    class LoanCityTask implements Runnable {
        @Override
        public void run() {
            // Fetches the enabled city list once at start; success goes to code 6 to resolve the
            // starting city, and failure goes to code 0 as a dialog.
            RestResult result = dataLoader.getLoanEnabledCityList();
            if (result.isSuccess()) {
                handler8.obtainMessage(6, result.getData()).sendToTarget();
            } else {
                handler8.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }

    //限城
    class LimitedCityTask implements Runnable {
        @Override
        public void run() {
            // Same request as LoanCityTask, but success posts code 30, so the list opens the city
            // picker instead of resolving the starting city.
            RestResult result = dataLoader.getLoanEnabledCityList();
            if (result.isSuccess()) {
                handler8.obtainMessage(30, result.getData()).sendToTarget();
            } else {
                handler8.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }
}
