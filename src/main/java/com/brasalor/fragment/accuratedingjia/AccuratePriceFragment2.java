/*
 * Collects a used car's details for a paid accurate valuation: model, city, registration date,
 * mileage, colour, transfer count, three condition ratings and an optional make date. It checks
 * them and serialises them into a JSON sheet, then either offers an existing order or creates a
 * new one and opens payment. Each value lives in a field that mirrors a view and is persisted
 * through a saved map, and updateSubmitState re-evaluates the submit button after every change.
 * Choosers are opened with startActivityForResult and their results come back in onActivityResult,
 * keyed by request code. restoreSavedState writes into views looked up by initViews, so those
 * views must already be bound when loadData runs.
 */
package com.brasalor.fragment.accuratedingjia;

import com.brasalor.data.DataLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.network.ApiClient;

import com.brasalor.R;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.DateActivity;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.brasalor.activity.accuratedingjia.AccuratePriceActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.CheckGroup;
import com.brasalor.component.DecimalInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SearchActionListener;
import com.brasalor.data.AccuAssessCreateOrderResultBean;
import com.brasalor.data.AccurateCheckInfo;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.SheetInfo;
import com.brasalor.fragment.BaseFragment2;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CheckPopup;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the click listener for most rows; onClick tells them apart by view id.
 */
public class AccuratePriceFragment2 extends BaseFragment2
{

    /**
     * Only logs creation; views and form state are set up later in initViews and loadData.
     */
    public AccuratePriceFragment2()
    {
        Log.i("AccurateAssessFragment", "create AccurateAssessFragment");
    }

    private TextView registerDateView = null;
    private TextView modelNameView = null;
    private TextView cityView = null;
    private EditText mileageEdit = null;
    private Button submitButton = null;

    private TextView colorView;
    private CheckBox agreeCheckBox;
    private TextView transferTimesView;
    private TextView workStateView;
    private TextView trimView;
    private TextView paintView;
    private TextView makeDateView;
    private TextView protocolView;

    /**
     * Holds the grid popup currently on screen so its background tap and item clicks can dismiss
     * it; each showOptionPopup call replaces it.
     */
    private PopupWindow optionPopup;

    /**
     * Index of the chosen option in each condition list, -1 meaning none; passed to CheckPopup as
     * the preselected entry. These are not saved, so after restoreSavedState they stay -1 while
     * the views show the restored text.
     */
    private int workStateIndex = -1;
    private int trimIndex = -1;
    private int paintIndex = -1;


    /**
     * Ids delivered by the car selector; a modelId of 0 means no model is chosen, which both
     * updateSubmitState and validateAndAssess treat as incomplete.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;

    private String modelName = "";
    /**
     * Year limits taken from the chosen ModelInfo and forwarded to the date picker only when
     * usable. For example, min 2015 with max 2020 is sent, while min 2015 with max 0 is not.
     */
    private int minRegYear = 0;
    private int maxRegYear = 0;

    private int minProYear = 0;

    private int maxProYear = 0;

    /**
     * Form values mirrored from the views. They start empty and are overwritten by
     * restoreSavedState with whatever the saved map holds, and are written back by saveState.
     */
    private String city = "";
    private String registerDate = "";
    private String color = "";
    private String transferTimes = "";
    private String workState = "";
    private String trimState = "";
    private String paintState = "";
    private String miles = "";
    private String makeDate = "";
    /**
     * JSON sheet built by buildSheetJson during validateAndAssess; sent with both order requests
     * and handed to the payment and detail screens.
     */
    private String sheetParams = "";
    private String seriesName;

    /**
     * Choices for the grid popup; the picked text is stored verbatim in the matching field and
     * view.
     */
    private ArrayList<String> transferOptions = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", "", "", "", ""));
    private ArrayList<String> colorOptions = new ArrayList<>(Arrays.asList("", "", "", "", "", "", "", "", "", "", "", "", ""));
    /**
     * Four work-state descriptions running from the best condition (engine and gearbox sound, full
     * service record) to the worst (engine due for or after overhaul); the chosen text is later
     * turned into a code by CommonUtils.levelTextToCode.
     */
    private ArrayList<String> workStateOptions = new ArrayList<>(Arrays.asList("发动机及变速箱运行良好且无维修；底盘及电气系统运行良好；按时保养且记录完整", "发动机运行正常且无维修；变速箱、底盘及电气系统运行正常；保养记录较为完整",
            "发动机工况一般，或有启动困难、轻微渗油、异常抖动等；变速箱及底盘无明显故障或异响；电气系统偶发故障但不影响安全行驶", "发动机即将大修或者已经大修；变速箱及底盘某些部件老化需更换；电气系统易发故障且某些故障较难修复"));
    private ArrayList<String> paintOptions = new ArrayList<>(Arrays.asList("", "", "", ""));
    /**
     * Interior descriptions in the same best-to-worst order; like the other condition lists, the
     * chosen text is converted by levelTextToCode in buildSheetJson.
     */
    private ArrayList<String> trimOptions = new ArrayList<>(Arrays.asList("方向盘及按键无磨损；座椅及内饰崭新；车内无异味", "", "方向盘及按键有明显磨损；座椅及内饰有几处较为明显的破损、污渍或霉斑；车内有异味", "方向盘及按键有破损或者缺失；座椅及内饰有多处破损、污渍或者霉斑；车内有明显异味"));

    /**
     * Set by loadBanner only when the banner has a title; opened when the banner title is tapped.
     */
    private String bannerLink;
    private ImageView bannerImage;
    private TextView bannerTitle;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false; the returned view is attached by the caller rather
        // than here.
        View v = inflater.inflate(R.layout.fragment_accurate_assess, container, false);
        return v;
    }

    /**
     * Nothing is reloaded here; the form keeps whatever values it holds.
     */
    @Override
    public void refreshData()
    {

    }

    @Override
    public void initViews()
    {
        // One loading dialog serves both order requests; each request shows it and dismisses it in
        // onNext or onError.
        this.loadingDialog = new LoadingDialog(getHostActivity());

        cityView = (TextView) rootView.findViewById(R.id.txt_city);
        modelNameView = (TextView) rootView.findViewById(R.id.txt_model_name);

        bannerImage = (ImageView) rootView.findViewById(R.id.image_banner);
        bannerTitle = (TextView) rootView.findViewById(R.id.banner_title);
        bannerTitle.setOnClickListener(this);

        registerDateView = (TextView) rootView.findViewById(R.id.txt_register_date);
        registerDateView.setText(registerDate);
        // TYPE_NULL keeps the soft keyboard away, so the date can only be set through the date
        // picker result.
        registerDateView.setInputType(InputType.TYPE_NULL);

        mileageEdit = (EditText) rootView.findViewById(R.id.edt_miles);
        // These helpers are given messageHandler; the codes it handles (40, 41, 60) are how edits
        // and the keyboard action on the mileage field reach the form.
        mileageEdit.setOnEditorActionListener(new SearchActionListener(messageHandler));
        mileageEdit.addTextChangedListener(new DecimalInputWatcher(messageHandler));
        mileageEdit.setOnFocusChangeListener(new HintSwapFocusListener());

        colorView = (TextView) rootView.findViewById(R.id.txt_color);
        transferTimesView = (TextView) rootView.findViewById(R.id.txt_times);
        workStateView = (TextView) rootView.findViewById(R.id.txt_work_state);
        trimView = (TextView) rootView.findViewById(R.id.txt_trim);
        paintView = (TextView) rootView.findViewById(R.id.txt_paint);
        makeDateView = (TextView) rootView.findViewById(R.id.make_date);
        protocolView = (TextView) rootView.findViewById(R.id.txt_protocol);
        protocolView.setOnClickListener(this);
        agreeCheckBox = (CheckBox) rootView.findViewById(androidx.appcompat.R.id.checkbox);

        // Ticking or unticking the agreement re-evaluates whether the submit button may be tapped.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });

        rootView.findViewById(R.id.layout_select_model).setOnClickListener(this);
        rootView.findViewById(R.id.layout_select_city).setOnClickListener(this);
        rootView.findViewById(R.id.layout_register_date).setOnClickListener(this);
        rootView.findViewById(R.id.layout_miles).setOnClickListener(this);
        rootView.findViewById(R.id.layout_color).setOnClickListener(this);
        rootView.findViewById(R.id.layout_times).setOnClickListener(this);
        rootView.findViewById(R.id.layout_work_state).setOnClickListener(this);
        rootView.findViewById(R.id.layout_trim).setOnClickListener(this);
        rootView.findViewById(R.id.layout_paint).setOnClickListener(this);
        rootView.findViewById(R.id.make_date_layout).setOnClickListener(this);

        // Assigns submitButton, which updateSubmitState styles; it must be bound before any path
        // that calls updateSubmitState.
        bindSubmitButton();
    }

    @Override
    public void loadData()
    {
        // Fills fields and views from the last saved form before the banner request starts.
        restoreSavedState();

        loadBanner();

    }

    /**
     * Messages run on the thread that created the fragment; any that arrive after the fragment
     * lost its activity are dropped by the null check.
     */
    private Handler messageHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (getActivity() == null)
                return;

            switch (msg.what)
            {
                // Code 40 only refreshes the submit button state.
                case 40:
                {
                    updateSubmitState();
                    break;
                }
                case 41:
                {
                    // The keyboard's Go sends the form as the submit button does, only with the agreement ticked.
                    if (agreeCheckBox.isChecked())
                    {
                        validateAndAssess();
                    }
                    break;
                }
                // Code 60 passes the text and both int arguments on to UiUtils.dropTyped for the
                // mileage field. It is the last case, so the missing break has no effect.
                case 60:
                {
                    String input = (String) msg.obj;
                    UiUtils.dropTyped(mileageEdit, input, msg.arg1, msg.arg2);
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        // Each chooser uses its own request code (5000 model, 6000 city, 4000 registration date,
        // 23000 make date), which onActivityResult matches to store the result.
        FragmentActivity activity = getActivity();
        Intent intent;
        switch (v.getId())
        {
            case R.id.layout_select_model:
            {
                intent = new Intent();
                intent.setClass(activity, CarSelectorActivity.class);
                intent.putExtra("category", "assess");
                intent.putExtra("carSelectLevel", 3);
                // Result code 5000 routes the chosen brand, series and model to the model branch
                // of onActivityResult.
                startActivityForResult(intent, 5000);
                break;
            }
            case R.id.layout_select_city:
            {
                intent = new Intent();
                intent.setClass(activity, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;
            }
            case R.id.layout_register_date:
            {
                // A model must be chosen first because the allowed year range comes from it.
                if ((modelNameView.getText() == null) || (modelNameView.getText().length() == 0))
                {
                    showToast("");
                    break;
                }

                intent = new Intent(activity, DateActivity.class);
                // The non-short-circuit & still evaluates both int comparisons; the range extras
                // are sent only when min is positive and max is not below it. For example, 2012
                // and 2019 are sent, while 2012 and 2010 leave the picker without range extras.
                if (minRegYear > 0 & !(maxRegYear < minRegYear))
                {
                    intent.putExtra("minRegYear", minRegYear);
                    intent.putExtra("maxRegYear", maxRegYear);
                }
                intent.putExtra("title", "选择上牌时间");
                startActivityForResult(intent, 4000);
                break;
            }
            case R.id.layout_miles:
            {
                // Tapping the mileage row only restyles the edit field's background.
                UiUtils.setCardBackground(mileageEdit);
                break;
            }
            case R.id.layout_color:
            {
                showOptionPopup("", colorOptions, colorView);
                break;
            }
            case R.id.layout_times:
            {
                showOptionPopup("", transferOptions, transferTimesView);
                break;
            }
            case R.id.layout_work_state:
            {
                // Hides the soft keyboard before the condition popup opens at the bottom of the
                // content layout.
                UiUtils.hideKeyboard(trimView);
                // The current index preselects an entry; the listener stores the chosen text and
                // index and refreshes the submit state, as the trim and paint popups below do.
                CheckPopup.createCheckPopup(getContext(), "", workStateIndex, workStateOptions, new CheckGroup.OnStateSelectListener()
                {
                    @Override
                    public void onSelected(String state, int index)
                    {
                        workStateView.setText(state);
                        workState = state;
                        workStateIndex = index;
                        updateSubmitState();
                    }
                }).showAtLocation((View) getHostActivity().findViewById(R.id.over_all_content_layout), Gravity.BOTTOM, 0, 0);
                break;
            }
            case R.id.layout_trim:
            {
                UiUtils.hideKeyboard(trimView);
                CheckPopup.createCheckPopup(getContext(), "", trimIndex, trimOptions, new CheckGroup.OnStateSelectListener()
                {
                    @Override
                    public void onSelected(String state, int index)
                    {
                        trimView.setText(state);
                        trimState = state;
                        trimIndex = index;
                        updateSubmitState();
                    }
                }).showAtLocation((View) getHostActivity().findViewById(R.id.over_all_content_layout), Gravity.BOTTOM, 0, 0);
                break;
            }
            case R.id.layout_paint:
            {
                UiUtils.hideKeyboard(paintView);
                CheckPopup.createCheckPopup(getContext(), "", paintIndex, paintOptions, new CheckGroup.OnStateSelectListener()
                {
                    @Override
                    public void onSelected(String state, int index)
                    {
                        paintView.setText(state);
                        paintState = state;
                        paintIndex = index;
                        updateSubmitState();
                    }
                }).showAtLocation((View) getHostActivity().findViewById(R.id.over_all_content_layout), Gravity.BOTTOM, 0, 0);
                break;
            }
            case R.id.make_date_layout:
            {
                if ((modelNameView.getText() == null) || (modelNameView.getText().length() == 0))
                {
                    showToast("");
                    break;
                }

                intent = new Intent(activity, DateActivity.class);
                // Uses the production year range but sends it under the same extra keys the
                // registration picker uses, and returns under request code 23000.
                if (minProYear > 0 & !(maxProYear < minProYear))
                {
                    intent.putExtra("minRegYear", minProYear);
                    intent.putExtra("maxRegYear", maxProYear);
                }
                intent.putExtra("title", "选择出厂时间");
                startActivityForResult(intent, 23000);
                break;
            }
            case R.id.txt_protocol:
            {
                intent = new Intent(activity, SimpleWebViewActivity.class);
                // Opens the pricing agreement page in a web view, with the address passed through
                // DataLoader.server.
                intent.putExtra("url", DataLoader.server("https://www.pricing.example/activity/pricing_agreement.html"));
                intent.putExtra("title", "");
                startActivity(intent);
                break;
            }
            case R.id.banner_title:
            {
                // Reports the tap to analytics, then opens the link that loadBanner stored.
                AnalyticsReporter.getInstance().viewProDownload();
                UiUtils.openUrl(getActivity(), bannerLink);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored, so every field keeps its previous value.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            // 1000 is the code validateAndAssess passes to requireLogin; after login, the pricing
            // check runs with the sheetParams already built before the login prompt.
            case 1000:
            {
                requestPricingCheck();
                break;
            }
            case 4000:
            {
                // Stored as returned; validateAndAssess later parses it with the yyyy-MM pattern.
                registerDate = data.getStringExtra("date");
                registerDateView.setText(registerDate);
                updateSubmitState();
                break;
            }
            case 5000:
            {
                brandId = data.getIntExtra("brandId", 0);
                seriesId = data.getIntExtra("seriesId", 0);
                data.getStringExtra("brandName");
                seriesName = data.getStringExtra("series_name");
                ModelInfo model_info = (ModelInfo) data.getSerializableExtra("modelInfo");
                // Brand and series ids are already updated at this point; without a ModelInfo, the
                // model fields and view keep their old values.
                if (model_info == null)
                    return;
                modelId = model_info.getId();
                modelName = model_info.getName();
                minRegYear = model_info.getMinRegYear();
                maxRegYear = model_info.getMaxRegYear();
                minProYear = model_info.getMinProYear();
                maxProYear = model_info.getMaxProYear();

                modelNameView.setText(modelName);
                AnalyticsReporter.getInstance().reportEventWithKeyValue("", "", seriesName);
                // Both dates are cleared because they were picked against the previous model's
                // year ranges, which means the user must choose the registration date again.
                clearRegisterDate();
                clearMakeDate();
                updateSubmitState();
                break;
            }
            case 6000:
            {
                String s = data.getStringExtra("city");
                // A null city leaves the current city unchanged.
                if (s == null)
                    return;
                city = s;
                cityView.setText(city);
                updateSubmitState();
                break;
            }
            case 23000:
                // Make date is not among the fields updateSubmitState requires, so the button
                // state is not refreshed here.
                makeDate = data.getStringExtra("date");
                makeDateView.setText(makeDate);
                break;
        }
    }

    //检查是否已经支付
    private void requestPricingCheck()
    {
        // Posts the sheet on an io thread and observes results on the main thread, so the
        // callbacks can touch views and dialogs.
        loadingDialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("params", sheetParams);
        param.put("", "");
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/check_pricing", param).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        loadingDialog.dismiss();
                        showToast(getResources().getString(R.string.service_error));
                    }

                    @Override
                    public void onNext(JsonObject rawResponse)
                    {
                        loadingDialog.dismiss();

                        // When the base status is false, nothing further happens beyond dismissing
                        // the dialog.
                        if (CommonUtils.parseBaseJson(rawResponse.toString()).isStatus())
                        {
                            JsonElement dataElement = rawResponse.getAsJsonObject("data");
                            if (dataElement == null)
                            {
                                return;
                            }
                            Type type = new TypeToken<AccurateCheckInfo>()
                            {
                            }.getType();
                            AccurateCheckInfo accurateCheckInfo = new Gson().fromJson(dataElement.toString(), type);
                            String price = accurateCheckInfo.getPrice();
                            String order_id = accurateCheckInfo.getOrder_id();
                            String status = accurateCheckInfo.getStatus();

                            // A status of 1 means an unpaid order exists and 2 means it was
                            // already paid, per the dialog texts; both reuse the returned price
                            // and order id. Any other non-empty status shows nothing, and an empty
                            // or absent status creates a new order.
                            if (CommonUtils.hasValue(status))
                            {
                                if ("1".equals(status))
                                {
                                    showOrderDialog(getHostActivity(), "", "您有一条该车辆的未支付订单，支付成功后可查看报告", "", false, price, order_id);
                                }
                                else if ("2".equals(status))
                                {
                                    showOrderDialog(getHostActivity(), "", "您已支付过该车辆，可以免支付查看报告", "", false, price, order_id);
                                }
                            }
                            else
                            {
                                createPricingOrder();
                            }

                        }
                    }
                });
    }

    private void updateSubmitState()
    {
        // Re-reads the mileage text on each call; this is the point where typed mileage reaches
        // the miles field, which validateAndAssess checks without reading the edit field again.
        miles = mileageEdit.getText().toString().trim();
        // Every required field plus the agreement tick is checked; makeDate is optional and is not
        // checked here.
        if (modelId != 0 && CommonUtils.hasValue(city) && !registerDate.isEmpty() && !TextUtils.isEmpty(miles)
                && CommonUtils.hasValue(color) && CommonUtils.hasValue(transferTimes)
                && CommonUtils.hasValue(workState) && CommonUtils.hasValue(trimState) && CommonUtils.hasValue(paintState)
                && agreeCheckBox.isChecked())
        {
            // A complete form gets the active style and becomes clickable; otherwise taps on the
            // button are ignored.
            UiUtils.setListBackground(submitButton);
            submitButton.setClickable(true);
        }
        else
        {
            UiUtils.setCardBackground(submitButton);
            submitButton.setClickable(false);
        }
    }

    /**
     * Turns the form into the JSON sheet sent to the server. City name is mapped to an id, and the
     * province is derived from that id. Transfer count and the three conditions are read from the
     * view text and converted by CommonUtils helpers. type is fixed at "1".
     */
    private String buildSheetJson()
    {
        SheetInfo sheetInfo = new SheetInfo();
        sheetInfo.setBrand(String.valueOf(brandId));
        sheetInfo.setSeries(String.valueOf(seriesId));
        sheetInfo.setModel(String.valueOf(modelId));
        int cityID = Data.getCityID(city);
        sheetInfo.setCity("" + cityID);
        sheetInfo.setProv("" + Data.getCityProvinceID(cityID));
        sheetInfo.setReg_date(registerDate);
        sheetInfo.setMile(miles);
        sheetInfo.setColor(color);
        sheetInfo.setTransfer_times(CommonUtils.findTimesAttach(transferTimesView.getText().toString().trim()));
        sheetInfo.setWork_state(CommonUtils.levelTextToCode(workStateView.getText().toString().trim()));
        sheetInfo.setInterior(CommonUtils.levelTextToCode(trimView.getText().toString().trim()));
        sheetInfo.setSurface(CommonUtils.levelTextToCode(paintView.getText().toString().trim()));
        sheetInfo.setMake_date(makeDate);
        sheetInfo.setType("1");
        return JsonUtils.toJson(sheetInfo);
    }

    private void restoreSavedState()
    {
        // Keys must match those written by saveState; the production year keys have no prefix in
        // either place.
        Map<String, String> saved_map = dataLoader.loadMap("AccurateAssessMap");
        color = saved_map.get("accurateColor");
        transferTimes = saved_map.get("accurateTimes");
        workState = saved_map.get("accurateWork");
        trimState = saved_map.get("accurateTrim");
        paintState = saved_map.get("accuratePaint");
        makeDate = saved_map.get("accurateDate");

        brandId = CommonUtils.toInt((Object) saved_map.get("accurateBrandId"));
        seriesId = CommonUtils.toInt((Object) saved_map.get("accurateSeriesId"));
        modelId = CommonUtils.toInt((Object) saved_map.get("accurateModelId"));
        modelName = saved_map.get("accurateModelName");
        minRegYear = CommonUtils.toInt((Object) saved_map.get("accurateMinRegYear"));
        maxRegYear = CommonUtils.toInt((Object) saved_map.get("accurateMaxRegYear"));
        registerDate = saved_map.get("accurateRegisterDate");
        miles = saved_map.get("accurateMilesStr");
        city = saved_map.get("accurateCity");
        minProYear = CommonUtils.toInt((Object) saved_map.get("minProYear"));
        maxProYear = CommonUtils.toInt((Object) saved_map.get("maxProYear"));

        modelNameView.setText(modelName);
        registerDateView.setText(registerDate);
        mileageEdit.setText(miles);
        // Falls back to the loader's initial city when nothing was saved, and to an empty string
        // if that is also missing.
        if (!CommonUtils.hasValue(city))
        {
            city = dataLoader.getInitCity();
            if (!CommonUtils.hasValue(city))
                city = "";
        }
        cityView.setText(city);
        colorView.setText(color);
        transferTimesView.setText(transferTimes);
        workStateView.setText(workState);
        trimView.setText(trimState);
        paintView.setText(paintState);
        makeDateView.setText(makeDate);
    }

    private void bindSubmitButton()
    {
        // The button calls validateAndAssess, which shows the specific missing field rather than
        // relying only on the disabled style.
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                validateAndAssess();
            }
        });
    }

    //创建的订单
    private void createPricingOrder()
    {
        // Sends the same sheet as the pricing check; a successful answer carrying an order id and
        // price leads to the payment screen.
        loadingDialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("params", sheetParams);
        param.put("", "");

        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/pricing_order_create", param).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        loadingDialog.dismiss();
                        showToast(getResources().getString(R.string.service_error));
                    }

                    @Override
                    public void onNext(JsonObject rawResponse)
                    {
                        loadingDialog.dismiss();
                        if (CommonUtils.parseBaseJson(rawResponse.toString()).isStatus())
                        {
                            JsonElement reportIdElement = rawResponse.getAsJsonObject("data");
                            if (reportIdElement == null)
                            {
                                return;
                            }
                            Type type = new TypeToken<AccuAssessCreateOrderResultBean>()
                            {
                            }.getType();
                            AccuAssessCreateOrderResultBean accuAssessCreateOrderResultBean = new Gson().fromJson(reportIdElement.toString(), type);
                            // Both order id and price are required; if either is missing, a
                            // message dialog with its buttons hidden is shown and no navigation
                            // happens.
                            if (!CommonUtils.hasValue(accuAssessCreateOrderResultBean.getOrder_id()))
                            {
                                MessageDialogBuilder builder = new MessageDialogBuilder(getActivity());
                                builder.setMessage("订单号不能为空");
                                builder.setTitle("");
                                builder.hideButtons();
                                builder.setPositiveText("");
                                builder.create().show();
                                return;
                            }
                            if (!CommonUtils.hasValue(accuAssessCreateOrderResultBean.getPrice()))
                            {
                                MessageDialogBuilder builder = new MessageDialogBuilder(getActivity());
                                builder.setMessage("信息不能为空");
                                builder.setTitle("");
                                builder.hideButtons();
                                builder.setPositiveText("");
                                builder.create().show();
                                return;
                            }
                            AnalyticsReporter.getInstance().enterPreciseQuotePaymentPage();
                            // Same extras as startOrderPay: order id, price, the sheet, and the
                            // model name as shown in its view.
                            Intent toPayIntent = new Intent(getActivity(), AccurateDingJiaPayActivity.class);
                            toPayIntent.putExtra("order_id", accuAssessCreateOrderResultBean.getOrder_id());
                            toPayIntent.putExtra("price", accuAssessCreateOrderResultBean.getPrice());
                            toPayIntent.putExtra("params", sheetParams);
                            toPayIntent.putExtra("modelName", modelNameView.getText());
                            startActivity(toPayIntent);
                        }
                    }
                });
    }

    /**
     * Checks fields in the same order as updateSubmitState; the first failure shows a toast,
     * shakes that view and stops. It then checks the date order and mileage range, builds the
     * sheet, and either runs the pricing check or asks for login, saving the form in both cases.
     */
    private void validateAndAssess()
    {
        if (modelId == 0)
        {
            showToast("");
            UiUtils.shake(modelNameView);
            return;
        }

        if (!CommonUtils.hasValue(city))
        {
            showToast("");
            UiUtils.shake(cityView);
            return;
        }

        if (registerDate.isEmpty())
        {
            showToast("请填写上牌时间");
            UiUtils.shake(registerDateView);
            return;
        }

        if (TextUtils.isEmpty(miles))
        {
            showToast("请填写行驶里程");
            UiUtils.shake(mileageEdit);
            return;
        }

        if (!CommonUtils.hasValue(color))
        {
            showToast("");
            UiUtils.shake(colorView);
            return;
        }
        if (!CommonUtils.hasValue(transferTimes))
        {
            showToast("请选择过户次数");
            UiUtils.shake(transferTimesView);
            return;
        }
        if (!CommonUtils.hasValue(workState))
        {
            showToast("");
            UiUtils.shake(workStateView);
            return;
        }
        if (!CommonUtils.hasValue(trimState))
        {
            showToast("");
            UiUtils.shake(trimView);
            return;
        }
        if (!CommonUtils.hasValue(paintState))
        {
            showToast("");
            UiUtils.shake(paintView);
            return;
        }

        //出厂年月不能晚于首次上牌时间
        if (CommonUtils.hasValue(registerDate) && CommonUtils.hasValue(makeDate))
        {
            try
            {
                boolean isMark = CommonUtils.isNotBefore(new SimpleDateFormat("yyyy-MM").parse(registerDate), new SimpleDateFormat("yyyy-MM").parse(makeDate));
                if (!isMark)
                {
                    showToast("出厂年月不能晚于首次上牌");
                    UiUtils.shake(makeDateView);
                    UiUtils.shake(registerDateView);
                    return;
                }
            }
            catch (Exception e)
            {
            }
        }


        // Mileage must be above 0 and below 100 and must not end with a dot. For example, "12.5"
        // passes, while "0", "100" and "12." are rejected with the limit tip.
        float mileage = CommonUtils.parseFloatOrMax(miles);
        if (mileage <= 0 || mileage >= 100 || miles.endsWith("."))
        {
            showToast(getString(R.string.tip_exceed_max_limit));
            UiUtils.shake(mileageEdit);
            return;
        }

        // Location is refreshed only when location services are on.
        if (CommonUtils.isLocationEnabled(getActivity()))
        {
            dataLoader.setBaiduLocation(getActivity());
        }

        // Built before the login branch so that a login returning under code 1000 reuses this
        // sheet.
        sheetParams = buildSheetJson();

        if (isLoggedIn())
        {
            requestPricingCheck();
        }
        else
        {
            requireLogin(1000);
        }

        // Saved whether or not the user is logged in, so the form survives going to the login
        // screen.
        saveState();
    }


    /**
     * Does not refresh the submit state; the model branch of onActivityResult calls
     * updateSubmitState after both clears.
     */
    private void clearMakeDate()
    {
        makeDateView.setText("");
        makeDate = "";
    }

    private void clearRegisterDate()
    {
        registerDateView.setText("");
        registerDate = "";
    }

    /**
     * Persists every form field under the keys restoreSavedState reads; ids and year limits are
     * stored as strings.
     */
    private void saveState()
    {
        HashMap<String, String> map = new HashMap<>();
        map.put("accurateBrandId", String.valueOf(brandId));
        map.put("accurateSeriesId", String.valueOf(seriesId));
        map.put("accurateModelId", String.valueOf(modelId));
        map.put("accurateModelName", modelName);
        map.put("accurateMinRegYear", String.valueOf(minRegYear));
        map.put("accurateMaxRegYear", String.valueOf(maxRegYear));
        map.put("accurateCity", city);
        map.put("accurateRegisterDate", registerDate);
        map.put("accurateMilesStr", miles);
        map.put("accurateColor", color);
        map.put("accurateTimes", transferTimes);
        map.put("accurateWork", workState);
        map.put("accurateTrim", trimState);
        map.put("accuratePaint", paintState);
        map.put("accurateDate", makeDate);
        map.put("minProYear", String.valueOf(minProYear));
        map.put("maxProYear", String.valueOf(maxProYear));
        dataLoader.saveMap("AccurateAssessMap", map);
    }

    /**
     * Fetches banner data and uses the first array element for the image, the example report link
     * and the title; on error the title is hidden.
     */
    public void loadBanner()
    {
        Map<String, String> param = new HashMap<>();
        ApiClient.getInfo(true, ApiClient.TYPE_NEWCAR, "util/Eval/getAccurateEvalBanner", param).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        bannerTitle.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(JsonArray rawResponse)
                    {
                        JsonElement response = rawResponse.get(0);
                        final JsonObject banner = response.getAsJsonObject();
                        String imageUrl = banner.get("image_url").getAsString();

                        // Tapping the image opens the banner's example_report link.
                        bannerImage.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                CommonUtils.openLink(banner.get("example_report").getAsString(), getActivity(), "", false);
                            }
                        });


                        ImageLoader.DisplayOptions.DisplayOptionsBuilder options_builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                        // The same default drawable serves as both placeholder and error image.
                        options_builder.setError(R.drawable.default_put);
                        options_builder.setPlaceholder(R.drawable.default_put);
                        ImageLoader.DisplayOptions options = options_builder.build();
                        ImageLoader.loadWithOptions(imageUrl, bannerImage, options);

                        String title = banner.get("title").getAsString();

                        // With a title, the link is stored and the title is shown with ">"
                        // appended, so "Sample" becomes "Sample>". Otherwise the title is hidden
                        // and bannerLink keeps its previous value.
                        if (CommonUtils.hasValue(title))
                        {
                            bannerLink = banner.get("link").getAsString();
                            bannerTitle.setText(MessageFormat.format("{0}>", title));
                            bannerTitle.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            bannerTitle.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The positive button's text decides the action: either payment for the given order id and
     * price, or the price detail screen.
     */
    public void showOrderDialog(Activity activity, String title, String message, final String confirmText, boolean cancelable, final String price, final String orderId)
    {
        MessageDialogBuilder builder = new MessageDialogBuilder(activity);
        builder.setMessage(message);
        builder.setTitle("");
        builder.setPositiveText(confirmText);
        builder.setPositiveListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (confirmText.equals(""))
                {
                    startOrderPay(orderId, price);
                }
                else if (confirmText.equals(""))
                {
                    openPriceDetail();
                }
            }
        });
        builder.create().show();
    }

    private void showOptionPopup(String title, final List<String> options, final TextView targetView)
    {
        // Builds a full-screen popup with a grid of options; tapping the background or an item
        // dismisses it, and the entry matching the target view's text is highlighted.
        UiUtils.hideKeyboard(targetView);
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        View popupView = inflater.inflate(R.layout.popup_compare, null);

        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);

        popupView.findViewById(R.id.popup_root).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                optionPopup.dismiss();
            }
        });
        TextView tvTitle = (TextView) popupView.findViewById(butterknife.R.id.title);
        tvTitle.setText(title);

        // Created focusable with a transparent background and outside touches enabled, so touches
        // outside dismiss it.
        optionPopup = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setBackgroundDrawable(new ColorDrawable(0));
        GridView gridview = (GridView) popupView.findViewById(R.id.gv);
        gridview.setAdapter(new BaseListAdapter<String>(getHostActivity(), options, R.layout.item_single_button_grid)
        {
            @Override
            public void convert(ViewHolder holder, String item)
            {
                TextView optionText = ((TextView) (holder.getView(R.id.gv_item_btn)));
                holder.setText(R.id.gv_item_btn, item);

                // An item is highlighted only when the target view has text equal to it; for
                // example, with "X" shown, item "X" turns blue and the rest stay gray.
                if (CommonUtils.hasValue(targetView.getText().toString()) && (item.equals(targetView.getText().toString())))
                {
                    optionText.setTextColor(getResources().getColor(R.color.blue));
                    optionText.setBackgroundResource(R.drawable.popup_city_title_back);
                }
                else
                {
                    optionText.setTextColor(getResources().getColor(R.color.dark_gray));
                    optionText.setBackgroundResource(R.drawable.popup_grid_item_back);
                }
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Picking the option already shown just closes the popup and re-checks the submit
                // state.
                if (options.get(position).equals(targetView.getText().toString()))
                {
                    optionPopup.dismiss();
                    updateSubmitState();
                    return;
                }

                if (title.equals(""))
                {
                    transferTimes = options.get(position);
                }
                else
                {
                    color = options.get(position);
                }

                // The view is updated before updateSubmitState so the new choice is reflected when
                // the button state is recomputed.
                targetView.setText(options.get(position));
                updateSubmitState();
                optionPopup.dismiss();
            }
        });

        optionPopup.showAtLocation((View) getHostActivity().findViewById(R.id.over_all_content_layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens payment for an existing order from the check dialog, carrying the current sheet and
     * the shown model name.
     */
    public void startOrderPay(String orderId, String price)
    {
        AnalyticsReporter.getInstance().enterPreciseQuotePaymentPage();
        Intent intent = new Intent(getActivity(), AccurateDingJiaPayActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("price", price);
        intent.putExtra("params", sheetParams);
        intent.putExtra("modelName", modelNameView.getText());
        startActivity(intent);
    }

    /**
     * Opens the price detail screen with only the sheet built by the last validateAndAssess.
     */
    public void openPriceDetail()
    {
        Intent intent = new Intent(getActivity(), AccuratePriceActivity.class);
        intent.putExtra("params", sheetParams);
        startActivity(intent);
    }
}
