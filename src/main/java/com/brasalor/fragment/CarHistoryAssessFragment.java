/*
 * Lets the user fill in a vehicle-history pricing request (VIN, optional engine number, car model,
 * city, registration date and mileage) and then creates a paid order for it. Each VIN edit goes
 * through VinTextWatcher, which checks 17-character VINs with the server and stores the result in
 * verifiedVin and vehicleInfo. The car, date and city pickers are opened with
 * startActivityForResult, and onActivityResult copies their answers into fields. updateSubmitState
 * only restyles the submit button. submitQuery checks every field again in a fixed order, saves
 * the choices and then either calls createOrder or asks for login, with login coming back as
 * request 1000.
 */
package com.brasalor.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.extensions.ToastKt;
import app.network.ApiClient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalor.R;
import androidx.fragment.app.FragmentActivity;

import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.DateActivity;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.PayActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.component.DecimalInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SearchActionListener;
import com.brasalor.data.BaseJson;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.MtncOrder;
import com.brasalor.data.TwoInfo;
import com.brasalor.data.VinInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CallbackHolder;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.KeyboardPanel;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;
import com.brasalor.util.VinClipboardHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CarHistoryAssessFragment extends BaseFragment2 {
    private TextView registerDateText = null;
    private TextView modelText = null;
    private TextView cityText = null;
    private EditText mileageInput = null;
    EditText vinInput;
    ImageView clearVinButton;
    TextView vinHintText;
    EditText engineNoInput;
    CheckBox agreementCheckBox;
    View hintDivider;
    RelativeLayout engineNoLayout;
    LinearLayout contentLayout;
    private Button submitButton = null;
    /**
     * Brand, series and model ids come from the car selector result (request 5000); a modelId of 0
     * means no model has been chosen yet.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;
    private String modelName = "";
    /**
     * Registration-year bounds of the chosen model; they are passed to the date picker only when
     * both look usable.
     */
    private int minRegYear = 0;
    private int maxRegYear = 0;
    private String city = "";
    /**
     * Holds the date string returned by the date picker; an empty string means not chosen, and
     * clearRegisterDate resets it when the model changes.
     */
    private String registerDate = "";
    /**
     * Trimmed mileage text as cached by the last updateSubmitState call; submitQuery and
     * createOrder read this field, not the input box.
     */
    private String mileage = "";
    /**
     * "-1" can never equal a 17-character VIN, so it means that no VIN is verified. Every
     * comparison strips spaces from the input first.
     */
    private String verifiedVin = "-1"; //已验证的VIN
    /**
     * Filled from the VIN check reply: main is the series name, attach is the series id as a
     * string and other is the brand id as a string. Series matching compares attach with
     * String.valueOf(seriesId).
     */
    private TwoInfo vehicleInfo = new TwoInfo();
    /**
     * Series name from the car selector; the mismatch dialog puts it into its message.
     */
    private String seriesName;
    /**
     * Custom on-screen keyboard used for the VIN field in place of the system keyboard.
     */
    private KeyboardPanel keyboardHelper;

    /**
     * The handler is given to the mileage field's listeners in initViews. It returns early once
     * the fragment is detached, because every branch touches views or the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                // Starts the same checked submission as tapping the submit button.
                case 41:
                    submitQuery();
                    break;
                // Hides the loading dialog and shows msg.obj, which must be a String, as a toast.
                case 5:
                    loadingDialog.dismiss();
                    String info = (String) msg.obj;
                    showToast(info);
                    break;
                // Re-reads the mileage field and restyles the submit button.
                case 40:
                    updateSubmitState();
                    break;
                // Takes back what was just typed (arg2 characters at arg1). For example, "12.345"
                // becomes "12.34" with the cursor at 5. msg.obj must be a non-empty String, or
                // substring throws.
                case 60:
                    String text = (String) msg.obj;
                    UiUtils.dropTyped(mileageInput, text, msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    /**
     * Only logs creation; views and listeners are set up later in initViews.
     */
    public CarHistoryAssessFragment() {
        Log.i("CarHistoryAssess", "create CarHistoryAssessFragment");
    }

    /**
     * One click handler for every view that initViews registers with this fragment, dispatched on
     * the view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_vin_button:
                vinInput.setText("");
                break;
            // Clearing focus fires the VIN focus listener, and that listener hides the custom
            // keyboard.
            case R.id.clear_focus:
                vinInput.clearFocus();
                break;
            case R.id.hide_keyboard: {
                vinInput.clearFocus();
                break;
            }
            case R.id.where:
            case R.id.where_text:
                CommonUtils.openLink(DataLoader.getServerURL() + "/h5pages/H5pages/where_vin", getContext(), "车架号在哪找", false);
                break;
            case R.id.agreement: { //查看定价协议
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("url",DataLoader.server("https://www.pricing.example/activity/history_pricing_agreement.html"));
                startActivity(intent);
                break;
            }
            case R.id.text_agreement: {
                // Tapping the label flips the checkbox. This path does not call updateSubmitState.
                if (agreementCheckBox.isChecked()) {
                    agreementCheckBox.setChecked(false);
                } else {
                    agreementCheckBox.setChecked(true);
                }
                break;
            }
            case R.id.scanButton: {
                CallbackHolder.scan(getActivity(), new CallbackHolder.VinScanCallback() {
                    @Override
                    public void onSuccess(VinInfo vinInfo) {
                        vinInput.setText(vinInfo.getVin());
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void start() {
                        loadingDialog.setMessage("正在识别，请稍后");
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(String error) {
                        loadingDialog.dismiss();
                        ToastKt.showToastShort(getActivity(), error);
                    }
                });
                break;
            }
            // Opening the car selector needs a VIN that is already verified. The length test
            // counts raw characters including spaces, while the verified test compares the input
            // with spaces removed. The selector gets the brand and series from the VIN check, so
            // its choices start from that series.
            case R.id.brand: {
                if (vinInput.getText().toString().length() < 17) {
                    showToast("请输入车架号");
                    return;
                }
                if (!verifiedVin.equals(vinInput.getText().toString().replace(" ", ""))) {
                    UiUtils.shake(vinHintText);
                    return;
                }
                Intent intent = new Intent();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("brand", vehicleInfo.getOther());
                map.put("series", vehicleInfo.getAttach());
                map.put("series_name", vehicleInfo.getMain());
                intent.putExtra("CarSearchMap", map);
                intent.setClass(getActivity(), CarSelectorActivity.class);
                intent.putExtra("category", "assess");
                intent.putExtra("carSelectLevel", 3);
                startActivityForResult(intent, 5000);
                break;
            }
            // The date picker needs a model and a VIN first, and it opens only if the selected
            // series equals the series the VIN check returned.
            case R.id.center_frame: {
                FragmentActivity activity = getActivity();
                if (modelText.getText() == null || modelText.getText().length() == 0) {
                    showToast("请先选择车型");
                    return;
                }
                if (vinInput.getText().toString().length() < 17) {
                    showToast("请输入车架号");
                    return;
                }

                if (!String.valueOf(seriesId).equals(vehicleInfo.getAttach())) {
                    showVinMismatchDialog();
                    break;
                }

                Intent intent = new Intent(activity, DateActivity.class);
                // Bounds are sent only when minRegYear is positive and not above maxRegYear. For
                // example, 2015 and 2018 are passed, while 0 and 0 leave the picker with its own
                // range.
                if (minRegYear > 0 & maxRegYear >= minRegYear) {
                    intent.putExtra("minRegYear", minRegYear);
                    intent.putExtra("maxRegYear", maxRegYear);
                }

                intent.putExtra("title", "选择上牌时间");
                startActivityForResult(intent, 4000);
                break;
            }
            case R.id.eval: {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;
            }
            case R.id.submit: {
                submitQuery();
                break;
            }
            case R.id.scrollView:
                UiUtils.setCardBackground(mileageInput);
                break;
            // Taps on the VIN field or its keyboard toggle open the custom panel unless it is
            // already showing.
            case R.id.virtual_key_board:
            case R.id.vin:
                if (!keyboardHelper.isShowing()) {
                    keyboardHelper.show();
                }
                break;
        }
    }

    /**
     * Wires the VIN and engine-number watchers, builds the custom keyboard over contentLayout, and
     * stops the system keyboard from appearing for the VIN field. It must run after initViews has
     * looked up these views.
     */
    private void initListeners() {
        vinInput.addTextChangedListener(new VinTextWatcher());
        engineNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing an engine number can complete the form, so the submit button is restyled
                // on every change.
                updateSubmitState();
            }
        });
        keyboardHelper = new KeyboardPanel(2131820549, contentLayout, getActivity(), vinInput);

        vinInput.setFocusableInTouchMode(true);
        // On API 10 and lower, the VIN field takes no system input type at all. On newer versions
        // the window keeps the soft keyboard hidden.
        if (Build.VERSION.SDK_INT <= 10) {
            vinInput.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                //高于、等于API11的版本
                Class<EditText> et = EditText.class;
                Method method;
                // The method is looked up by reflection and called with false, so focusing the VIN
                // field does not raise the system keyboard. If the lookup or call fails, the stack
                // trace is printed and the field keeps its default behavior.
                method = et.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(vinInput, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Focus is what drives the custom keyboard. Gaining focus shows it and hides the system
        // keyboard opened for the engine-number field, and losing focus hides it.
        vinInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    keyboardHelper.show();
                    UiUtils.hideKeyboard(engineNoInput);
                } else {
                    keyboardHelper.hide();
                }
            }
        });
    }

    /**
     * Cancelled results are ignored. Request codes: 6000 is the city, 1000 is a return from login,
     * 4000 is the date and 5000 is the car selector.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6000: {
                // A missing city extra leaves the current city unchanged.
                String cityName = data.getStringExtra("city");
                if (cityName == null) {
                    return;
                }
                city = cityName;
                cityText.setText(city);
                updateSubmitState();
                break;
            }
            case 1000:
                // After a successful login, the order is created straight away with the values
                // that submitQuery already checked and saved.
                createOrder();
                break;
            case 4000: {
                registerDate = data.getStringExtra("date");
                registerDateText.setText(registerDate);
                updateSubmitState();
                break;
            }
            case 5000: {
                // The ids and year bounds are stored before the series check below. On a mismatch,
                // the model text is not updated and the date is not cleared, but submitQuery still
                // blocks on the same check.
                brandId = data.getIntExtra("brandId", 0);
                seriesId = data.getIntExtra("seriesId", 0);
                data.getStringExtra("brandName");
                seriesName = data.getStringExtra("series_name");
                ModelInfo model = (ModelInfo) data.getSerializableExtra("modelInfo");
                if (model == null) {
                    return;
                }
                modelId = model.getId();
                modelName = model.getName();
                minRegYear = model.getMinRegYear();
                maxRegYear = model.getMaxRegYear();
                if (!String.valueOf(seriesId).equals(vehicleInfo.getAttach())) {
                    showVinMismatchDialog();
                    break;
                }
                modelText.setText(modelName);
                AnalyticsReporter.getInstance().trackUserValuationRecord("车史定价", seriesName);
                // A new model can have different year bounds, so any chosen date is cleared and
                // must be picked again.
                clearRegisterDate();
                updateSubmitState();
                break;
            }
        }
    }

    @Override
    protected void showToast(String info) {
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    private void clearRegisterDate() {
        registerDateText.setText("");
        registerDate = "";
    }

    /**
     * Restyles the button as inactive while any condition fails, otherwise as active; the button
     * stays clickable either way. Because && binds tighter than ||, the last condition reads as:
     * the engine-number row is visible and its field is empty. The mileage text is refreshed into
     * the mileage field here.
     */
    private void updateSubmitState() {
        mileage = mileageInput.getText().toString().trim();

        if (modelId == 0 || !CommonUtils.hasValue(city)
                || registerDate.isEmpty() || TextUtils.isEmpty(mileage)
                || !agreementCheckBox.isChecked()
                || !verifiedVin.equals(vinInput.getText().toString().replace(" ", ""))
                || engineNoLayout.getVisibility() == View.VISIBLE
                && CommonUtils.isEmptyString(engineNoInput.getText().toString())) {

            UiUtils.setCardBackground(submitButton);

        } else {
            UiUtils.setListBackground(submitButton);
        }
    }

    /**
     * Saves the current choices as strings through dataLoader under one key. milesStr is the raw
     * mileage text, not the parsed number.
     */
    private void saveConditions() {
        Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("brandId", String.valueOf(brandId));
        conditionMap.put("seriesId", String.valueOf(seriesId));
        conditionMap.put("modelId", String.valueOf(modelId));
        conditionMap.put("modelName", modelName);
        conditionMap.put("minRegYear", String.valueOf(minRegYear));
        conditionMap.put("maxRegYear", String.valueOf(maxRegYear));
        conditionMap.put("city", city);
        conditionMap.put("registerDate", registerDate);
        conditionMap.put("milesStr", mileage);
        dataLoader.saveMap("HistoryAssessConditionMap", conditionMap);
    }

    /**
     * 创建查询订单
     */
    private void createOrder() {
        // Shows a loading dialog, posts the order form on an IO thread and handles the reply on
        // the main thread, where the dialog is dismissed on both success and error.
        AnalyticsReporter.getInstance().clickCarHistoryStartPricing("车史定价页");
        loadingDialog.setMessage("创建订单...");
        loadingDialog.show();
        int mCityId = Data.getCityID(city);
        float mileages = CommonUtils.parseFloatOrMax(mileage);
        Map<String, String> vcHistoryOrderMap = new HashMap<String, String>();
        // The VIN is sent without the display spaces. The engine number is sent only when the user
        // typed one.
        vcHistoryOrderMap.put("vin", vinInput.getText().toString().replace(" ", ""));
        if (CommonUtils.hasValue(engineNoInput.getText().toString())){
            vcHistoryOrderMap.put("engine_no", engineNoInput.getText().toString());
        }
        vcHistoryOrderMap.put("brand_id", "" + brandId);
        vcHistoryOrderMap.put("series_id", "" + seriesId);
        vcHistoryOrderMap.put("model_id", "" + modelId);
        vcHistoryOrderMap.put("city_id", "" + mCityId);
        vcHistoryOrderMap.put("reg_date", registerDate);
        // Mileage is sent as the parsed float's string, so "3" is sent as "3.0" and "12.5" stays
        // "12.5".
        vcHistoryOrderMap.put("mile_age", String.valueOf(mileages));
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/vc_history_order_create", vcHistoryOrderMap)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        showToast(getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        loadingDialog.dismiss();
                        BaseJson baseJson = CommonUtils.parseBaseJson(apiResponse.toString());
                        // On a true status, the data part is read as an order and its id, price
                        // and VIN go to the payment screen; otherwise the server message is shown
                        // as a toast.
                        if (baseJson.isStatus()) {
                            MtncOrder order = new Gson().fromJson(baseJson.getData(), MtncOrder.class);
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            intent.putExtra("type", "7");
                            intent.putExtra("order_id", order.getOrder_id());
                            intent.putExtra("money", order.getPrice());
                            intent.putExtra("vin", order.getVin());
                            startActivity(intent);
                        } else {
                            showToast(baseJson.getMsg());
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported, usually with a toast
     * and a shake of the field at fault. The order is: VIN length, VIN verified, series match,
     * engine number if its row is visible, model, city, date, mileage present, agreement. The city
     * is saved as soon as these pass, before the mileage range check.
     */
    private void submitQuery() {
        if (vinInput.getText().toString().length() < 17) {
            showToast("请输入车架号");
            return;
        }
        if (!verifiedVin.equals(vinInput.getText().toString().replace(" ", ""))) {
            UiUtils.shake(vinHintText);
            return;
        }
        if (!String.valueOf(seriesId).equals(vehicleInfo.getAttach())) {
            showVinMismatchDialog();
            return;
        }
        if (engineNoLayout.getVisibility() == View.VISIBLE && CommonUtils.isEmptyString(engineNoInput.getText().toString())) {
            showToast("请输入发动机号");
            UiUtils.shake(engineNoLayout);
            return;
        }
        if (modelId == 0) {
            showToast("请选择车型");
            UiUtils.shake(modelText);
            return;
        }
        if (!CommonUtils.hasValue(city)) {
            showToast("请选择城市");
            UiUtils.shake(cityText);
            return;
        }
        if (registerDate.isEmpty()) {
            showToast("请填写上牌时间");
            UiUtils.shake(registerDateText);
            return;
        }
        if (TextUtils.isEmpty(mileage)) {
            showToast("请填写行驶里程");
            UiUtils.shake(mileageInput);
            return;
        }
        if (!agreementCheckBox.isChecked()) {
            showToast("请同意用户协议");
            UiUtils.shake(rootView.findViewById(R.id.text_agreement));
            return;
        }
        dataLoader.saveCity("AssessFragmentCity", city);
        //提交
        float mileages = CommonUtils.parseFloatOrMax(mileage);
        // Valid mileage is above 0, below 100 and does not end with a dot. For example, "12.5"
        // passes, while "0", "100" and "3." are all rejected.
        if (mileages <= 0 || mileages >= 100 || mileage.endsWith(".")) {
            showToast(getString(R.string.over_miles_tip));
            UiUtils.shake(mileageInput);
            return;
        }

        // The conditions are saved before the login branch, so they are stored even when login is
        // still needed. A login that comes back through request 1000 then goes on to createOrder.
        saveConditions();
        if (isLoggedIn()) {
            createOrder();
        } else {
            requireLogin(1000);
        }
    }

    /**
     * Sets the starting city from dataLoader and shows it. It runs at the end of initViews.
     */
    private void loadDefaultCity() {
        city = dataLoader.getInitCity();
        Log.d("QuickAssessFragment", "估值城市 = " + city);
        cityText.setText(city);
    }

    /**
     * Non-cancelable dialog telling the user that the VIN does not match the chosen series. Its
     * positive button opens the dialer with the support number, and a toast is shown if no
     * activity can handle the dial intent.
     */
    private void showVinMismatchDialog() {
        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(getActivity());
        dialogBuilder.setMessage(Html.fromHtml("您输入的车架号与所选车系" + seriesName + "不匹配，无法定价。如相关信息无误，请致电反馈。"));
        dialogBuilder.setTitle("提示");
        dialogBuilder.setPositiveText("立即反馈");
        dialogBuilder.setNegativeText("我知道了");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DataLoader.getTel()));
                try {
                    getActivity().startActivity(dialIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialogBuilder.create().show();
    }

    @Override
    public void loadData() {
        loadHistoryBanner();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public View onCreateContentView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState) {
        return mInflater.inflate(R.layout.car_history_assess, mContainer, false);
    }

    /**
     * While the custom keyboard is showing, back only hides it and the event is consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (keyboardHelper != null && keyboardHelper.isShowing()) {
            keyboardHelper.hide();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Fills the VIN field from the clipboard through VinClipboardHelper; keyboardHelper is not
     * used here.
     */
    public void hideKeyboard() {
        VinClipboardHelper.fillVinFromClipboard(vinInput, getActivity());
    }

    /**
     * Looks up the views, registers this fragment as the click handler, attaches the mileage
     * listeners that share the handler, then calls initListeners and loads the default city. The
     * agreement box starts checked.
     */
    @Override
    public void initViews() {
        NaviActivity activity = getHostActivity();
        loadingDialog = new LoadingDialog(activity);
        cityText = (TextView) rootView.findViewById(2131231723);
        modelText = (TextView) rootView.findViewById(2131231724);
        registerDateText = (TextView) rootView.findViewById(2131231997);
        registerDateText.setText(registerDate);
        registerDateText.setInputType(InputType.TYPE_NULL);

        mileageInput = (EditText) rootView.findViewById(R.id.mileages);
        mileageInput.setOnEditorActionListener(new SearchActionListener(handler));
        mileageInput.addTextChangedListener(new DecimalInputWatcher(handler));
        mileageInput.setOnFocusChangeListener(new HintSwapFocusListener());

        vinInput = (EditText) rootView.findViewById(R.id.vin);
        vinInput.setOnClickListener(this);

        clearVinButton = (ImageView) rootView.findViewById(R.id.clear_vin_button);
        clearVinButton.setOnClickListener(this);
        vinHintText = (TextView) rootView.findViewById(R.id.hint_vin);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        agreementCheckBox.setChecked(true);
        hintDivider = rootView.findViewById(R.id.line);

        engineNoInput = (EditText) rootView.findViewById(R.id.engine_no);
        engineNoLayout = (RelativeLayout) rootView.findViewById(R.id.engine_no_layout);

        // This layout comes from the host activity, not from rootView. The clear-focus view and
        // the custom keyboard container are found there.
        contentLayout = (LinearLayout) getHostActivity().findViewById(R.id.content);

        contentLayout.findViewById(R.id.clear_focus).setOnClickListener(this);
        rootView.findViewById(R.id.hide_keyboard).setOnClickListener(this);
        rootView.findViewById(R.id.where).setOnClickListener(this);
        rootView.findViewById(R.id.where_text).setOnClickListener(this);
        rootView.findViewById(R.id.agreement).setOnClickListener(this);
        rootView.findViewById(R.id.text_agreement).setOnClickListener(this);
        rootView.findViewById(R.id.scanButton).setOnClickListener(this);
        rootView.findViewById(R.id.brand).setOnClickListener(this);
        rootView.findViewById(R.id.eval).setOnClickListener(this);
        rootView.findViewById(R.id.center_frame).setOnClickListener(this);
        rootView.findViewById(R.id.scrollView).setOnClickListener(this);
        rootView.findViewById(R.id.virtual_key_board).setOnClickListener(this);

        submitButton = (Button) rootView.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        initListeners();

        // Location is requested from dataLoader only when location services are on.
        if (CommonUtils.isLocationEnabled(getActivity())) {
            dataLoader.setBaiduLocation(getActivity());
        }

        loadDefaultCity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus on pause hides the custom keyboard through the focus listener.
        vinInput.clearFocus();
    }

    /**
     * Fetches banner data and shows the image of the first array element, which must contain
     * image_url and example_report. Load errors are ignored, so the banner keeps whatever it
     * showed before.
     */
    public void loadHistoryBanner(){
        ApiClient.getInfo(true,ApiClient.TYPE_NEWCAR, "util/Eval/getVehicleHistoryBanner",new HashMap<String, String>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonArray infoResponse) {
                        final JsonObject info = infoResponse.get(0).getAsJsonObject();
                        final String image_url = info.get("image_url").getAsString();
                        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                        builder.setError(R.drawable.loading);
                        builder.setPlaceholder(R.drawable.loading);
                        ImageLoader.DisplayOptions displayOptions = builder.build();
                        ImageView historyBannerIv = (ImageView) rootView.findViewById(R.id.historyBannerIv);
                        historyBannerIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the banner opens the sample report link from the same
                                // reply.
                                CommonUtils.openLink(info.get("example_report").getAsString(), getActivity(), "车史定价样例", false);
                            }
                        });
                        ImageLoader.loadWithOptions(image_url, historyBannerIv, displayOptions);
                    }
                });
    }

    /**
     * Normalizes each VIN edit and keeps the hint line and verifiedVin in step with the field. A
     * 17-character VIN that differs from verifiedVin is sent to the server for checking.
     */
    private class VinTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String vin = editable.toString();
            // Any non-empty text in the wrong layout, or with lowercase letters, is uppercased and
            // reformatted. setText then fires this watcher again, and that nested call runs the
            // checks below on the new text.
            if (vin.length() > 0 && (!MaintenanceQueryActivity.isVinFormatValid(vin) || CommonUtils.hasLowerCase(vin))) {
                vin = MaintenanceQueryActivity.formatVin(vin.toUpperCase());
                int lastPosition = vinInput.getSelectionStart();

                vinInput.setText(vin);
                // If formatting lengthened the text to 6, 11 or 16 with the cursor one place
                // before the end, or the old cursor would now be past the end, the cursor moves to
                // the end. Otherwise it stays where it was.
                if ((vin.length() == 6 && lastPosition == 5) || (vin.length() == 11 && lastPosition == 10) || (vin.length() == 16 && lastPosition == 15) || lastPosition >= vin.length()) {
                    vinInput.setSelection(vin.length());
                } else {
                    vinInput.setSelection(lastPosition);
                }
                return;
            }

            vin = vin.replaceAll(" ", "");

            if (editable.length() == 0) {
                clearVinButton.setVisibility(View.GONE);
            } else {
                clearVinButton.setVisibility(View.VISIBLE);
            }

            // A VIN that is already verified is not sent again, so retyping the same VIN does not
            // repeat the request.
            if (vin.length() == 17 && !vin.equals(verifiedVin)) {
                vinHintText.setText("正在查询中，请稍后...");
                vinHintText.setTextColor(0xff666666);
                Map<String, String> map = new HashMap<String, String>();
                map.put("vin", vin);
                // The VIN sent to the server is kept so the reply can be matched against the
                // field's current text.
                final String finalVin = vin;
                ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/lib/util/Eval/check_vin_support", map)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<JsonObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                showToast(getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onNext(JsonObject data) {
                                JsonObject json = data;
                                if (json.getAsJsonPrimitive("status").getAsBoolean()) {
                                    if (!finalVin.equalsIgnoreCase(vinInput.getText().toString().replaceAll(" ", ""))) {
                                        return;
                                    }
                                    vehicleInfo.setMain(json.getAsJsonPrimitive("series_name").getAsString());
                                    vehicleInfo.setAttach("" + json.getAsJsonPrimitive("series_id").getAsInt());
                                    vehicleInfo.setOther("" + json.getAsJsonPrimitive("brand_id").getAsInt());

                                    // The reply can arrive after the user has edited the field.
                                    // The VIN only counts as verified if the field, without spaces
                                    // and ignoring case, still equals the VIN that was sent.
                                    // A stale reply is dropped before vehicleInfo and the
                                    // engine-number row are touched.
                                    if (finalVin.equalsIgnoreCase(vinInput.getText().toString().replaceAll(" ", ""))) {
                                        verifiedVin = finalVin;
                                        vinHintText.setText(vehicleInfo.getMain());
                                        vinHintText.setTextColor(0xff666666);
                                        hintDivider.setBackgroundColor(0xffe5e5e5);
                                        updateSubmitState();
                                    }

                                    // The engine-number row follows the server's flag. When it is
                                    // shown, the hint gets an extra note appended after the series
                                    // name.
                                    boolean needEngineNo = json.getAsJsonPrimitive("need_engine_no").getAsBoolean();
                                    if (needEngineNo) {
                                        engineNoLayout.setVisibility(View.VISIBLE);
                                        vinHintText.setText(vehicleInfo.getMain() + " 该车系需要补充发动机号");
                                        vinHintText.setTextColor(0xff666666);
                                        hintDivider.setBackgroundColor(0xffe5e5e5);
                                    } else {
                                        engineNoLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A false status shows the server error in red and clears any
                                    // verification, which also blocks the brand and date pickers.
                                    vinHintText.setText(json.getAsJsonPrimitive("error").getAsString());
                                    vinHintText.setTextColor(0xffff2500);
                                    hintDivider.setBackgroundColor(0xffff2500);
                                    verifiedVin = "-1";
                                }
                            }
                        });
            } else {
                // Anything shorter than 17 loses verification. For example, 12 typed characters
                // give a hint saying 12 entered and 5 still missing.
                if (vin.length() < 17) {
                    verifiedVin = "-1";
                }
                if (vin.length() < 17 || !vin.equals(verifiedVin)) {
                    vinHintText.setText("已输入" + vin.length() + "位，还差" + (17 - vin.length()) + "位");
                    vinHintText.setTextColor(0xff666666);
                    hintDivider.setBackgroundColor(0xffe5e5e5);
                }
                updateSubmitState();
            }
        }
    }
}
