/*
 * Collects a used-car valuation request (model, city, first registration date and mileage),
 * restores the last-used values from storage, validates them and opens the result screen with a
 * BaseAssessInfo built from them. onClick opens picker screens with request codes 5000, 6000 and
 * 4000, and onActivityResult writes their answers into the shared selection fields that
 * startAssess later reads. A Handler receives results from background work: the served valuation
 * count and rate (what 6), a network failure text (what 4), a request to register and assess (what
 * 41) and rejected mileage input (what 60). Both the sell and the buy button go through
 * registerDeviceThenAssess, which makes sure the device has been logged before an assessment
 * starts.
 */
package com.brasalor.fragment;

import com.google.gson.JsonObject;
import app.network.ApiClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brasalor.R;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.DateActivity;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.NewAssessResultActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.application.Car300Application;
import com.brasalor.component.DecimalInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.RunCountView;
import com.brasalor.component.SearchActionListener;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickAssessFragment extends BaseFragment2 {

    /**
     * Shows the valuation count digit by digit: initViews shows the cached count, and handler case
     * 6 rolls it to the freshly fetched one.
     */
    private RunCountView runCountView;

    private TextView registerDateView = null;
    private TextView modelView = null;
    private TextView cityView = null;
    private EditText mileageEdit = null;
    private TextView rateText;

    /**
     * Current selection, filled by onActivityResult or restoreAssessConditions and written back by
     * saveAssessConditions; an id of 0 means nothing chosen, and startAssess refuses to go on
     * while modelId is 0.
     */
    private int brandId = 0;
    private String brandName;
    private int seriesId = 0;
    private String seriesName;
    private int modelId = 0;
    private String modelName = "";
    /**
     * Registration year bounds of the chosen model; they reach the date picker only when
     * minRegYear is positive and not above maxRegYear.
     */
    private int minRegYear = 0;
    private int maxRegYear = 0;
    /**
     * Held as a display name; request code converts it to an id with Data.getCityID.
     */
    private String city = "";
    private String registerDate = "";
    private String miles = "";

    /**
     * Bound to the looper of the thread that constructs the fragment; every message is dropped
     * once getActivity returns null, because views and the dialog may then be gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            Context context = getActivity();
            if (context == null)
                return;

            switch (m.what) {
                case 4:
                    // Sent by registerDeviceThenAssess when logging the device fails; the dialog
                    // is dismissed before the text is shown.
                    loadingDialog.dismiss();
                    String msg = (String) m.obj;
                    showToast(msg);
                    break;

                case 6:
                    JSONObject json = (JSONObject) m.obj;
                    // If either key is missing, the JSONException is only printed, leaving count
                    // at 0 or rate null; a null rate hides the rate line instead of showing an
                    // empty percentage.
                    long count = 0;
                    String rate = null;
                    try {
                        count = json.getLong("count");
                        rate = json.getString("rate");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (CommonUtils.hasValue(rate)) {
                        // The rate is parsed as a number, formatted by CommonUtils, given a
                        // percent sign and placed inside an orange font tag that Html.fromHtml
                        // turns into styled text.
                        String srate = CommonUtils.formatIntegerString(Double.parseDouble(rate));
                        rateText.setVisibility(View.VISIBLE);
                        rateText.setText(Html.fromHtml(MessageFormat.format(
                                "为全网<font color=\"#ff9702\">{0}</font>二手车交易提供估值服务",
                                srate + "%")));
                    } else {
                        rateText.setVisibility(View.GONE);
                    }

                    // The count is split into digits for RunCountView and rolled on screen; this
                    // handler is handed to rollNumber as well.
                    List<Long> numberList = RunCountView.toDigits(count);
                    runCountView.rollNumber(numberList, this);

                    // The count is saved as text on a worker thread so initViews can show the last
                    // known value at once on the next start, before any network answer.
                    final String countStr = String.valueOf(count);
                    // 缓存评估次数
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            dataLoader.save(context,
                                    "AssessCount", countStr);
                        }
                    });
                    break;

                case 41:
                    // Re-enters the same device check and assessment path as the two buttons, with
                    // selectSell keeping whatever value it last had.
                    registerDeviceThenAssess();
                    break;

                case 60:
                    // The sender passes the whole text, where the typing began and how much was
                    // typed. The typing is taken back, e.g. "12.345" becomes "12.34" with the
                    // selection at 5.
                    String s = (String) m.obj;
                    UiUtils.dropTyped(mileageEdit, s, m.arg1, m.arg2);
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Set by the two buttons just before registerDeviceThenAssess; startAssess reads it to choose
     * the sell or buy extra, server post and analytics event.
     */
    private boolean selectSell = false;

    public QuickAssessFragment() {
        Log.i("QuickAssessFragment", "create QuickAssessFragment");
    }

    private void bindSelectButtons() {

        rootView.findViewById(R.id.btn_sell_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before the call, because startAssess may run later, after
                // device logging, and reads it only then.
                selectSell = true;
                registerDeviceThenAssess();
            }
        });

        rootView.findViewById(R.id.btn_buy_check).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectSell = false;
                        registerDeviceThenAssess();
                    }
                });
    }


    /**
     * 买车查价估值时通知服务器进行登记
     */
    private void pushBuyCarEval() {
        // Fire-and-forget form post on an io thread; the answer is only written to the error log
        // and failures are printed, so the result screen opens whatever the outcome.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_token", BaseApplication.getCityName());
        params.put("series", "" + seriesId);
        params.put("brand", "" + brandId);
        params.put("city", "" + Data.getCityID(city));
        if (isLoggedIn()) {
            // 已登录时附带用户的手机号
            params.put("tel", ((Car300Application) getHostActivity().getApplication()).getTel());
        }
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "util/car/buy_car_eval_push", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        logError(response.toString());
                    }
                });
    }

    /**
     * Records a sell-side valuation click for the chosen brand and series; like pushBuyCarEval it
     * is not waited for, and its outcome never changes what startAssess does.
     */
    private void pushFavorCarEvalClick() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("device_token", BaseApplication.getCityName());
        params.put("series_id", "" + seriesId);
        params.put("brand_id", "" + brandId);
        ApiClient.postForm(false, ApiClient.TYPE_NEWCAR, "api/lib/util/sta_favor_car_eval_click/add_click", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        logError(response.toString());
                    }
                });
    }

    /**
     * A stored value of exactly "true" means the device was already logged, so assessment starts
     * at once; any other value, including the default "false", runs logDevice on a worker thread.
     * On success startAssess is posted back to the handler's thread and runs only if the fragment
     * is still attached; on failure message 4 carries a network error text to the UI.
     */
    private void registerDeviceThenAssess() {
        String isDevRegister = dataLoader.load(getActivity(),
                "isRegisterDeviceId", "false");
        if (!"true".equals(isDevRegister)) {
            //未调用registerDeviceId接口
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = dataLoader.logDevice();
                    if (success)
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null)
                                    startAssess();
                            }
                        });
                    else
                        handler.obtainMessage(4, "网络开小差了，请检查网络！")
                                .sendToTarget();
                }
            });

        } else {
            startAssess();
        }
    }

    /**
     * Reads the map written by saveAssessConditions under the same keys, including "series_name",
     * with ids turned back from strings by CommonUtils.toInt. The saved "city" entry is not read
     * here; the city comes from loadAssessCity instead.
     */
    private void restoreAssessConditions() {

        Map<String, String> map = dataLoader.loadMap("AssessConditionMap");
        brandId = CommonUtils.toInt((Object) map.get("brandId"));
        brandName = map.get("brandName");
        seriesId = CommonUtils.toInt((Object) map.get("seriesId"));
        seriesName = map.get("series_name");
        modelId = CommonUtils.toInt((Object) map.get("modelId"));
        modelName = map.get("modelName");
        minRegYear = CommonUtils.toInt((Object) map.get("minRegYear"));
        maxRegYear = CommonUtils.toInt((Object) map.get("maxRegYear"));
        registerDate = map.get("registerDate");
        miles = map.get("milesStr");

        modelView.setText(modelName);
        registerDateView.setText(registerDate);
        mileageEdit.setText(miles);

        loadAssessCity();
    }

    /**
     * The fetch runs on a worker thread and reaches the screen only through handler message 6; it
     * is triggered on load, on refresh and each time the fragment is shown again.
     */
    private void refreshEvalCount() {
        // 获取估值次数
        ThreadUtils.execute(new EvalCountTask());
    }

    /**
     * Called after a new model is picked, since a date chosen for the old model may lie outside
     * the new model's registration years.
     */
    private void clearRegisterDate() {
        registerDateView.setText("");
        registerDate = "";
    }

    private void saveAssessConditions() {
        Map<String, String> map = new HashMap<>();
        map.put("brandId", String.valueOf(brandId));
        map.put("brandName", brandName);
        map.put("seriesId", String.valueOf(seriesId));
        map.put("series_name", seriesName);
        map.put("modelId", String.valueOf(modelId));
        map.put("modelName", modelName);
        map.put("minRegYear", String.valueOf(minRegYear));
        map.put("maxRegYear", String.valueOf(maxRegYear));
        map.put("city", city);
        map.put("registerDate", registerDate);
        // Mileage is taken from the edit box as typed and trimmed, not from the miles field, so
        // the next restore shows exactly what was last entered.
        map.put("milesStr", mileageEdit.getText().toString().trim());

        dataLoader.saveMap("AssessConditionMap", map);
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap, showing a toast and shaking
     * that view: model, city, registration date, then mileage. For example, with a model and city
     * chosen but no date and no mileage, only the date prompt appears.
     */
    private void startAssess() {
        if (modelId == 0) {
            showToast("请选择车型");
            UiUtils.shake(modelView);
            return;
        }

        if (!CommonUtils.hasValue(city)) {
            showToast("请选择城市");
            UiUtils.shake(cityView);
            return;
        }

        if (registerDate.isEmpty()) {
            showToast("请选择首次上牌时间");
            UiUtils.shake(registerDateView);
            return;
        }

        String mileStr = mileageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mileStr)) {
            showToast("请输入行驶里程");
            UiUtils.shake(mileageEdit);
            return;
        }

        // The city is stored before the mileage range check, so it is kept even when the mileage
        // is then rejected.
        dataLoader.saveCity("AssessFragmentCity", city);
        float mile = CommonUtils.parseFloatOrMax(mileStr);
        // Mileage must be above 0 and below 100 and may not end with a decimal point: "12.5"
        // passes, while "12." and "100" are rejected.
        if (mile <= 0 || mile >= 100 || mileStr.endsWith(".")) {
            showToast(getString(R.string.error_mile));
            UiUtils.shake(mileageEdit);
            return;
        }

        //保存估值条件
        saveAssessConditions();

        Intent intent = new Intent();
        // Ids are sent as strings, and the province id is looked up from the city id, so the
        // province depends on the city name being known to Data.
        int cid = Data.getCityID(city);
        int prid = Data.getCityProvinceID(cid);
        BaseAssessInfo baseAssessInfo = new BaseAssessInfo();
        baseAssessInfo.setCity(cid + "");
        baseAssessInfo.setProv(prid + "");
        baseAssessInfo.setBrand(brandId + "");
        baseAssessInfo.setBrandName(brandName);
        baseAssessInfo.setSeries(seriesId + "");
        baseAssessInfo.setSeriesName(seriesName);
        baseAssessInfo.setModel(modelId + "");
        baseAssessInfo.setModelName(modelName);
        // The value goes through float-to-string conversion, so an entry of "12" is sent as
        // "12.0".
        baseAssessInfo.setMile(mile + "");
        baseAssessInfo.setRegDate(registerDate);
        baseAssessInfo.setMinRegYear(minRegYear + "");
        baseAssessInfo.setMaxRegYear(maxRegYear + "");

        intent.putExtra("assessInfo", baseAssessInfo);

        // Sell adds the selectSell extra and posts a favourite-car click; buy posts the buy-car
        // registration. Neither post is waited for, so the result activity starts at once in both
        // cases.
        if (selectSell) {
            pushFavorCarEvalClick();
            intent.putExtra("selectSell", true);
            AnalyticsReporter.getInstance().reportEventWithKeyValue("爱车估值报告",
                    brandName, seriesName, city, modelName);
        } else {
            pushBuyCarEval();
            AnalyticsReporter.getInstance().reportEventWithKeyValue("买车查价报告",
                    brandName, seriesName, city, modelName);
        }

        intent.setClass(getHostActivity(), NewAssessResultActivity.class);
        startActivity(intent);
    }

    /**
     * On success the data object goes to message 6, where it is cast to JSONObject; on failure
     * message 7 is sent, which the handler's switch leaves to default, so the last shown count
     * stays.
     */
    private class EvalCountTask implements Runnable {
        @Override
        public void run() {
            RestResult res = dataLoader.getEvalCount();

            if (res.isSuccess()) {
                handler.obtainMessage(6, res.getData()).sendToTarget();
            } else {
                handler.sendEmptyMessage(7);
            }
        }
    }

    private void loadAssessCity() {
        // The assess city comes from dataLoader rather than from the saved condition map.
        city = dataLoader.getAssessCity();
        Log.d("QuickAssessFragment", "估值城市 = " + city);
        cityView.setText(city);
    }

    @Override
    public void loadData() {
        // Restores the saved selection before the count is fetched; both need the views that
        // initViews has looked up.
        restoreAssessConditions();

        refreshEvalCount();
    }

    @Override
    public void refreshData() {
        refreshEvalCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the current selection unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 4000:
                // 选择注册时间
                registerDate = data.getStringExtra("date");
                registerDateView.setText(registerDate);
                break;

            case 5000:
                // 选择车型
                brandId = data.getIntExtra("brandId", 0);
                seriesId = data.getIntExtra("seriesId", 0);
                brandName = data.getStringExtra("brandName");
                seriesName = data.getStringExtra("series_name");
                ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                if (modelInfo == null)
                    return;
                modelId = modelInfo.getId();
                modelName = modelInfo.getName();
                minRegYear = modelInfo.getMinRegYear();
                maxRegYear = modelInfo.getMaxRegYear();
                modelView.setText(modelName);
                clearRegisterDate();
                break;

            case 6000:
                // 选择城市
                String tmpCity = data.getStringExtra("city");
                // A result without a city is ignored and the previous city stays.
                if (tmpCity == null)
                    return;
                city = tmpCity;
                cityView.setText(city);
                break;

            default:
                // Nothing to be done.
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each picker is opened for a result whose request code matches a case in
        // onActivityResult.
        FragmentActivity context = getActivity();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.select_model_layout:
                intent.setClass(context, CarSelectorActivity.class);
                intent.putExtra("category", "assess");
                intent.putExtra("carSelectLevel", 3);
                startActivityForResult(intent, 5000);
                break;

            case R.id.select_city_layout:
                intent.setClass(context, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;

            case R.id.select_register_layout:
                // The date picker needs a chosen model, judged by the text shown in modelView
                // rather than by modelId.
                if (modelView.getText() == null || modelView.getText().length() == 0)
                    showToast("请先选择车型");
                else {
                    Intent dateIntent = new Intent(context,
                            DateActivity.class);
                    // Year bounds are sent only when they form a range, e.g. 2010 and 2015; with a
                    // minimum of 0 the picker gets no bounds at all.
                    if (minRegYear > 0 & maxRegYear >= minRegYear) {
                        dateIntent.putExtra("minRegYear", minRegYear);
                        dateIntent.putExtra("maxRegYear", maxRegYear);
                    }
                    dateIntent.putExtra("title", "选择上牌时间");
                    startActivityForResult(dateIntent, 4000);
                }
                break;

            case R.id.mile_age:
                UiUtils.focusAndShowKeyboard(mileageEdit);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again the count and rate are fetched anew.
        if (!hidden)
            refreshEvalCount();
    }

    @Override
    public void initViews() {
        NaviActivity context = getHostActivity();

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("识别VIN码中");
        runCountView = (RunCountView) rootView.findViewById(R.id.run_count_view);
        // The cached count, saved by handler case 6, is shown at once; "0" is the default before
        // any fetch has been stored.
        String countStr = dataLoader.load(context, "AssessCount",
                "0");
        int count = CommonUtils.toInt((Object) countStr);
        List<Long> numberList = RunCountView.toDigits(count);
        runCountView.showNumber(numberList);

        cityView = (TextView) rootView.findViewById(R.id.select_city_label);
        modelView = (TextView) rootView.findViewById(R.id.select_model_label);
        rateText = (TextView) rootView.findViewById(R.id.short_content);
        registerDateView = (TextView) rootView.findViewById(R.id.select_register_label);
        registerDateView.setText(registerDate);
        // With no input type the label raises no soft keyboard, so the date can only be set
        // through the picker.
        registerDateView.setInputType(InputType.TYPE_NULL);

        mileageEdit = (EditText) rootView.findViewById(R.id.et_mile);
        // The mileage listeners are given this fragment's handler, the channel through which their
        // messages reach the UI thread.
        mileageEdit.setOnEditorActionListener(new SearchActionListener(handler));
        mileageEdit.addTextChangedListener(new DecimalInputWatcher(handler));
        mileageEdit.setOnFocusChangeListener(new HintSwapFocusListener());

        rootView.findViewById(R.id.select_model_layout).setOnClickListener(this);
        rootView.findViewById(R.id.select_city_layout).setOnClickListener(this);
        rootView.findViewById(R.id.select_register_layout).setOnClickListener(this);
        rootView.findViewById(R.id.mile_age).setOnClickListener(this);

        bindSelectButtons();
        // A location lookup is started only when location services are enabled on the device.
        if (CommonUtils.isLocationEnabled(getActivity())) {
            dataLoader.setBaiduLocation(getActivity());
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_assess, container, false);
    }
}
