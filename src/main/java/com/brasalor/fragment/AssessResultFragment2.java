/*
 * Shows a car valuation report. It reads the serialized base info and car details from the
 * fragment arguments, decodes the embedded price JSON, and fills price labels, a price slider, car
 * details, deal records, charts and a loan button. Each displayed price is a server price times
 * the current condition factor and the current body-color factor. Changing either factor
 * recomputes the labels and slider and sends a new sale-rate query. Background loads run on the
 * ThreadUtils pool or through Rx and Http. Sale-rate queries go through SaleRateTask, whose
 * callback routes type 73 results to the sale-days line and type 70 results to the summary
 * sentence.
 */
package com.brasalor.fragment;

import app.cache.NewCarFloorPriceNavigator;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import app.net.Http;
import app.network.ApiClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.CarConfigureActivity;
import com.brasalor.activity.CarUserLoanActivity;
import com.brasalor.activity.NewAssessResultActivity;
import com.brasalor.activity.SellCarActivity;
import com.brasalor.activity.webview.MoreAssessHistoryActivity;
import com.brasalor.activity.webview.ProvsPriceActivity;
import com.brasalor.adapter.DealRecordAdapter;
import com.brasalor.adapter.KeyListAdapter;
import com.brasalor.component.BarChartView;
import com.brasalor.component.LineChartView;
import com.brasalor.component.NoItemBarChartView;
import com.brasalor.component.NoItemLineChartView;
import com.brasalor.component.NoScrollListView;
import com.brasalor.component.NoSkipSeekBar;
import com.brasalor.data.AssessCycleInfo;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.DealRecord;
import com.brasalor.data.EvalResultInfo;
import com.brasalor.data.EvalresultBaseInfo;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.ResidualInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SellCarInfo;
import com.brasalor.data.SellCarTimeTrendBean;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @Description: [估价结果]fragment
 */
public class AssessResultFragment2 extends BaseFragment2 implements NewAssessResultActivity.ScreenshotSource {

    /**
     * Host activity, cached in initViews. SaleRateTask also reads it from a worker thread to post
     * its callback with runOnUiThread.
     */
    Activity activity;
    /**
     * 估价结果
     */
    private EvalResultInfo evalResult;
    /**
     * 估值基础信息
     */
    private EvalresultBaseInfo evalBaseInfo;
    /**
     * Car details from the "assessInfo" argument. It is package-private because SaleRateTask reads
     * it to build its query. Its city, brand, model, series and registration-year fields go
     * through Integer.parseInt in several places, so they must hold integer text.
     */
    BaseAssessInfo assessInfo;

    private TextView currentPriceText;
    private TextView minPriceLabel;
    private TextView middlePriceLabel;
    private TextView rightPriceLabel;

    private NoSkipSeekBar priceSeekBar;
    private EditText priceInput;
    private TextView carNameText;
    private TextView summaryText;
    private TextView saleDaysLabel;
    private TextView saleDaysValue;
    private NoItemLineChartView priceChart;
    private NoItemBarChartView residualChart;
    private View dealRecordEmptyView;
    private KeyListAdapter colorAdapter;
    private GridView colorGrid;

    // 当前等级、颜色加成
    private float levelFactor = 1f;
    /**
     * colorFactor stays 1 until a body color is chosen. levelFactor starts at 1 and is replaced by
     * the default factor when one is supplied. Both are multiplied into every shown price and sent
     * with each sale-rate query.
     */
    private float colorFactor = 1f;

    /**
     * Animates currentPriceText toward a new formatted price each time updatePriceLabels runs.
     */
    private NewAssessResultActivity.PriceCountAnimator priceTextHelper;
    private TextView lowBuyPriceText;
    private TextView dealerBuyPriceText;
    private TextView individualSoldPriceText;
    private TextView individualPriceText;
    private TextView dealerSoldPriceView;
    private TextView loanButton;
    private List<CityInfo> loanCities;

    /**
     * Every price text uses two fixed decimals, so 11.456 shows as 11.46 and 12 shows as 12.00.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private RelativeLayout dealRecordContainer;
    //标记当前选择哪个车身颜色
    private int selectedColorIndex = -1;
    /**
     * Maps body-color name to factor text and is refilled by loadColorFactors. The popup adapter
     * is built from it, and the grid click looks up the tapped item's text here as a key.
     */
    private Map<String, String> colorFactorMap = new HashMap<>();
    /**
     * The same list object is handed to DealRecordAdapter, so loadDealRecords clears and refills
     * it in place rather than replacing it.
     */
    private List<DealRecord> dealRecords = new ArrayList<>();
    private DealRecordAdapter dealRecordAdapter;
    private TextView colorLabel;
    /**
     * Built on the first showColorPopup call and reused afterwards.
     */
    private PopupWindow colorPopup;
    /**
     * Set once the scroll listener has started the residual chart animation, so later scrolling
     * never starts it again.
     */
    private boolean residualLoaded = false;

    @Override
    protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container,
                                       final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_assess_result2, container, false);
    }

    @Override
    public void initViews() {
        // Both arguments must be present, because evalBaseInfo and assessInfo are dereferenced
        // below without null checks. evalResult comes from the JSON string carried inside
        // evalBaseInfo.
        evalBaseInfo = (EvalresultBaseInfo) getArguments().getSerializable("info");

        assessInfo = (BaseAssessInfo) this.getArguments().getSerializable("assessInfo");

        evalResult = new Gson().fromJson(evalBaseInfo.getEvalResultStr(), EvalResultInfo.class);

        activity = getActivity();

        // bindPriceViews and initPriceInput must run before bindCarInfo. bindCarInfo may simulate
        // a condition click that writes the price labels, the slider and the price input.
        bindPriceViews();

        initPriceInput();

        bindCarInfo();
        // 加载颜色和等级加成列表
        loadColorFactors();
        // 初始化交易记录
        initDealRecordList();
        // 残值分析
        initResidualChart();
        // 出售时机分析
        initPriceChart();
        // 金融贷款
        initLoanButton();
        loadSaleAnalysis();
        //为加号绑定点击事件
        rootView.findViewById(R.id.add).setOnClickListener(this);
    }

    /**
     * Looks up every price view inside the rootview container and relabels the slider's three
     * price markers. It then attaches the slider listener that turns slider movement into a price.
     */
    private void bindPriceViews() {
        priceSeekBar = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.seekbar);
        currentPriceText = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.text2);

        minPriceLabel = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.sale_price_label);
        saleDaysLabel = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.sale_days_label);
        // In this report the sale-days label is always shown and the update-price tip is always
        // hidden.
        saleDaysLabel.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.rootview).
                findViewById(R.id.updatePriceTip)
                .setVisibility(View.GONE);
        saleDaysValue = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.sale_days_value);
        middlePriceLabel = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.sale_price_middle_label);
        rightPriceLabel = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.sale_price_right_label);

        lowBuyPriceText = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.dealer_low_buy_price);
        dealerBuyPriceText = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.dealer_buy_price);
        individualSoldPriceText = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.individual_sold_price);
        individualPriceText = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.individual_price);
        dealerSoldPriceView = rootView.findViewById(R.id.rootview)
                .findViewById(R.id.dealer_sold_price);
        // 价格
        currentPriceText.setTextColor(getResources().getColor(R.color.ui_primary_color));
        priceTextHelper = new NewAssessResultActivity.PriceCountAnimator(currentPriceText);

        priceSeekBar.setThumb(getResources()
                .getDrawable(R.drawable.progress_bar_thumb_curprice));
        minPriceLabel.setText(getResources()
                .getString(R.string.dealer_buy_price));
        middlePriceLabel.setText(getResources()
                .getString(R.string.dealer_sold_price));
        rightPriceLabel.setText(getResources()
                .getString(R.string.individual_sold_price));


        priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progressReady is false right after updatePriceLabels moves the slider in code.
                // That one progress callback is therefore skipped, and the animated dealer-buy
                // price is not overwritten. Later callbacks recompute the price from the slider.
                if (progressReady) {
                    updatePriceByProgress(progress, currentPriceText);
                }
                progressReady = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When a drag ends, the price now shown is sent as a type 73 sale-rate query,
                // which updates the sale-days line.
                AnalyticsReporter.getInstance().trackValuationPriceSlider("买车价滑块");
                submitManualPrice(currentPriceText.getText().toString());
            }
        });
    }

    private void initPriceChart() {
        priceChart = rootView.findViewById(R.id.sell_car_chart);
        carNameText = rootView.findViewById(R.id.car_name_tv);

        //车系名里包含品牌就不显示品牌名
        String brandName = evalBaseInfo.getBrandName();
        String seriesName = evalBaseInfo.getSeriesName();

        // The series name alone is shown when it already contains the brand name. Otherwise brand
        // and series are joined with no separator, so brand A and series B show as AB.
        if (seriesName.contains(brandName)) {
            carNameText.setText(seriesName);
        } else {
            carNameText.setText(brandName + seriesName);
        }
        //1. 展现各年份出售成功率；
        priceChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadSellCarTimeTrend();
            }
        });
        // The reload button repeats the same request that is used for this first load.
        loadSellCarTimeTrend();
    }

    private void initPriceInput() {
        priceInput = rootView.findViewById(R.id.expected_price);

        summaryText = rootView.findViewById(R.id.sale_days_summary);
        //买车价手动录入提价
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        // Checks each edit of the expected price. Empty text and "0" pass, a leading dot becomes
        // "0.", and any text that fails its pattern loses the characters just inserted.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {
                // 输入为空或者为0时不校验
                if (TextUtils.isEmpty(text.toString()) || text.toString().equals("0")) {
                    return;
                }

                // Replacing the text with "0." runs this watcher again. The second pass takes the
                // dotted branch and accepts "0." through the first alternative of the pattern.
                if (text.charAt(0) == '.') {
                    priceInput.setText("0.");
                    priceInput.setSelection(2);
                    return;
                }

                // Without a dot the input must be one to four digits with no leading zero.
                // Anything else loses what was just typed, e.g. "12345" becomes "1234".
                if (!text.toString().contains(".")) {
                    // 正则表达式判断
                    Pattern pattern = Pattern.compile("^([1-9][0-9]{0,3}?)");
                    Matcher matcher = pattern.matcher(text.toString());
                    if (!matcher.matches()) {
                        // 不合法时删掉最后输入的字符
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Setting the text re-enters this watcher with the shortened
                                // value.
                                UiUtils.dropTyped(priceInput, text.toString(), start, count);
                            }
                        });
                    }
                }

                if (text.toString().contains(".")) {
                    // With a dot, the text must be "0." plus up to two digits, or a part starting
                    // with 1-9 followed by a dot and up to two digits. For example, "12.345" fails
                    // and loses its last typed digit, becoming "12.34".
                    Pattern pattern = Pattern.compile("^([0][.][0-9]{0,2}?)|^([1-9][0-9]{0,3}?)+([.][0-9]{0,2}?)");
                    Matcher matcher = pattern.matcher(text.toString());

                    if (!matcher.matches()) {
                        // 不合法时删掉最后输入的字符
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An insertion (count above zero) is undone by cutting out text
                                // from start to start+count. A deletion that still leaves invalid
                                // text drops the final character instead. The cursor returns to
                                // the edit point or to the end.
                                String kept = count > 0 ? text.toString().substring(0, start) + text.toString().substring(start + count) : text.toString().substring(0, text.length() - 1);
                                priceInput.setText(kept);
                                priceInput.setSelection(count > 0 ? start : kept.length());
                            }
                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Fills the car summary fields and registers click handling for the refresh, color, condition,
     * configuration and new-car price views. It then applies the default condition factor.
     */
    private void bindCarInfo() {
        TextView carName = rootView.findViewById(R.id.car_name);
        carName.setText(assessInfo.getModelName());

        ((TextView) rootView.findViewById(R.id.mile))
                .setText(assessInfo.getMile() + "万公里");

        ((TextView) rootView.findViewById(R.id.reg_date))
                .setText(assessInfo.getRegDate());

        ((TextView) rootView.findViewById(R.id.city))
                .setText(Data.getCityName(Integer
                        .parseInt(assessInfo.getCity())));

        ((TextView) rootView.findViewById(R.id.emission_level))
                .setText(evalBaseInfo.getDischargeStandard());

        // All these views share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.price_refresh_icon).setOnClickListener(this);
        rootView.findViewById(R.id.txt_color).setOnClickListener(this);
        rootView.findViewById(R.id.txt_excellent).setOnClickListener(this);
        rootView.findViewById(R.id.txt_good).setOnClickListener(this);
        rootView.findViewById(R.id.txt_normal).setOnClickListener(this);

        rootView.findViewById(R.id.top_cardes).setOnClickListener(this);
        colorLabel = rootView.findViewById(R.id.tv_color);

        // 默认车况
        if (!CommonUtils.isEmptyString(evalBaseInfo.getDefaultFactor())) {
            // A default factor equal to the good, excellent or normal factor triggers the matching
            // condition click. The check runs in that order, and the click redraws the labels and
            // slider and submits an evaluation. Matching uses exact float equality of the parsed
            // texts, so "1.0" and "1" match. A default that matches none of them only changes
            // levelFactor and the button highlight.
            levelFactor = Float.valueOf(evalBaseInfo.getDefaultFactor());
            updateFactorButtons(rootView);
            if (levelFactor == Float.valueOf(evalBaseInfo.getGoodFactor())) {
                onClick(rootView.findViewById(R.id.txt_good));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getExcellentFactor())) {
                onClick(rootView.findViewById(R.id.txt_excellent));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getNormalFactor())) {
                onClick(rootView.findViewById(R.id.txt_normal));
            }
        }

        bindNewCarPriceLabel();

    }

    /**
     * 绑定新车价格标签
     */
    private void bindNewCarPriceLabel() {

        // Without a label object, the four texts keep their layout values. The layout stays
        // clickable either way.
        CarBaseInfo.NewCarPriceLabel newCarPriceLabel = evalBaseInfo.getNew_car_price_label();
        TextView titleTxt = rootView.findViewById(R.id.title_label_one);
        TextView subTitleTxt = rootView.findViewById(R.id.title_label_two);
        TextView priceTxt = rootView.findViewById(R.id.price_label_one);
        TextView modelTxt = rootView.findViewById(R.id.price_label_model);
        View indicatorImg = rootView.findViewById(R.id.new_car_price_indicator);
        View clickView = rootView.findViewById(R.id.newcar_price_layout);
        clickView.setOnClickListener(this);
        if (newCarPriceLabel != null) {
            titleTxt.setText(newCarPriceLabel.getLabel_one());
            subTitleTxt.setText(newCarPriceLabel.getLabel_two());
            priceTxt.setText(newCarPriceLabel.getLabel_one_price());
            modelTxt.setText(newCarPriceLabel.getLabel_two_price());

            if (newCarPriceLabel.getHas_middle_line() == 1) {
                // setFlags replaces all paint flags, so anti-aliasing is switched on again right
                // after the strike-through is set.
                priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                priceTxt.getPaint().setAntiAlias(true);
                priceTxt.invalidate();
            }

            if (newCarPriceLabel.getClick_able() == 1) {
                // The arrow indicator appears only when click_able is 1.
                indicatorImg.setVisibility(View.VISIBLE);
                //判读是否可点击
                clickView.setOnClickListener(this);

            }
            // A non-empty second label is moved 10dp from the first. getActivity is checked
            // because the dp-to-pixel conversion needs a context.
            if (CommonUtils.hasValue(newCarPriceLabel.getLabel_two()) && this.getActivity() != null) {
                UiUtils.setLeftMargin(subTitleTxt, UiUtils.dipToPx(getActivity(), 10));
            }
        }
    }

    private void initDealRecordList() {
        dealRecordContainer = rootView.findViewById(R.id.deal_record_container);
        dealRecordContainer.setOnClickListener(this);
        dealRecordEmptyView = rootView.findViewById(R.id.deal_record_empty);

        NoScrollListView dealRecordList = rootView.findViewById(R.id.deal_record_list);
        dealRecordList.setFocusable(false);
        dealRecordAdapter = new DealRecordAdapter(activity, dealRecords);
        dealRecordAdapter.setSelectedModelId(assessInfo.getModel());
        dealRecordList.setAdapter(dealRecordAdapter);

        // The first request uses the model year from evalBaseInfo. loadDealRecords is public and
        // can be called again with another year.
        loadDealRecords(evalBaseInfo.getYear());
    }

    private void updateDealRecordVisibility() {
        if (dealRecords.size() == 0) {
            dealRecordEmptyView.setVisibility(View.GONE);
        } else {
            dealRecordEmptyView.setVisibility(View.VISIBLE);
        }
        // The more-records entry appears only with six or more records; five or fewer records hide
        // it.
        if (dealRecords.size() <= 5) {
            dealRecordContainer.setVisibility(View.GONE);
        } else {
            dealRecordContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the soft keyboard for the root view's window, then gives focus to the root view,
     * which takes it away from the price input.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        rootView.requestFocus();
    }

    /**
     * Shared click handler for the fragment's views and the color popup's views, dispatched by
     * view id. bindCarInfo also calls it directly to apply the default condition.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.top_cardes:
                Intent intent = new Intent(getActivity(), CarConfigureActivity.class);
                intent.putExtra("info", assessInfo);
                startActivity(intent);
                break;
            case R.id.submit:
                AnalyticsReporter.getInstance().trackSellCycleCalculation();
                // Sends a type 70 query with the typed price, or with the hint price when nothing
                // is typed. The answer fills the summary sentence.
                submitEvaluation();
                hideKeyboard();
                break;

            case R.id.assess_update_price_tips:
                openDealerPriceWeb();
                break;

            case R.id.deal_record_container:
                openMoreAssessHistory();
                break;
            case R.id.add:
                Intent addIntent = new Intent();

                SellCarInfo sellCardInfo = new SellCarInfo();
                // All ids and registration years are parsed with Integer.parseInt, so non-numeric
                // text in assessInfo throws here before the sell page opens.
                sellCardInfo.setBrandId(Integer.parseInt(assessInfo.getBrand()));
                sellCardInfo.setCityId(Integer.parseInt(assessInfo.getCity()));
                sellCardInfo.setCityName(Data.getCityName(Integer.parseInt(assessInfo.getCity())));
                sellCardInfo.setMileAge(assessInfo.getMile());
                sellCardInfo.setModelName(assessInfo.getModelName());
                sellCardInfo.setModelId(Integer.parseInt(assessInfo.getModel()));
                sellCardInfo.setRegDate(assessInfo.getRegDate());
                sellCardInfo.setSeriesId(Integer.parseInt(assessInfo.getSeries()));
                sellCardInfo.setMinRegYear(Integer.parseInt(assessInfo.getMinRegYear()));
                sellCardInfo.setMaxRegYear(Integer.parseInt(assessInfo.getMaxRegYear()));

                addIntent.putExtra("sellCarInfo", sellCardInfo);
                addIntent.setClass(activity, SellCarActivity.class);
                addIntent.putExtra("from", "sellAssess");
                addIntent.putExtra("eval", true);
                AnalyticsReporter.getInstance().enterSellCarPage("爱车估值报告页");

                startActivity(addIntent);

                break;
            case R.id.newcar_price_layout:
                openMoreReport();
                break;
            case R.id.txt_excellent:
                hideKeyboard();
                if (evalResult != null && evalBaseInfo != null) {
                    // Each condition button stores its factor and redraws the highlight. It clears
                    // progressReady so the slider move inside updatePriceLabels is not read back
                    // as a drag. Prices are then recomputed with the condition factor times the
                    // current color factor; with 1.05 and 0.98, a 10.00 dealer price becomes
                    // 10.29.
                    levelFactor = Float.valueOf(evalBaseInfo.getExcellentFactor());
                    updateFactorButtons(rootView);
                    progressReady = false;
                    updatePriceLabels(evalResult, Float.valueOf(evalBaseInfo.getExcellentFactor()) * colorFactor, false);
                }
                //查看新的成色系数下价格的价格曲线和成功率
                submitEvaluation();
                break;
            case R.id.txt_good:
                hideKeyboard();
                if (evalResult != null && evalBaseInfo != null) {
                    levelFactor = Float.valueOf(evalBaseInfo.getGoodFactor());
                    updateFactorButtons(rootView);
                    progressReady = false;
                    updatePriceLabels(evalResult, Float.valueOf(evalBaseInfo.getGoodFactor()) * colorFactor, false);
                }
                submitEvaluation();
                break;
            case R.id.txt_normal:
                hideKeyboard();
                if (evalResult != null && evalBaseInfo != null) {
                    levelFactor = Float.valueOf(evalBaseInfo.getNormalFactor());
                    updateFactorButtons(rootView);
                    progressReady = false;
                    updatePriceLabels(evalResult, Float.valueOf(evalBaseInfo.getNormalFactor()) * colorFactor, false);
                }
                submitEvaluation();
                break;
            case R.id.price_refresh_icon:
                hideKeyboard();
                // Refresh clears the color selection index but keeps colorFactor. It passes
                // showTips true, so the price input and its hint stay as they are. No type 70
                // query is sent, only the type 73 one inside updatePriceLabels.
                selectedColorIndex = -1;
                progressReady = false;
                if (evalResult != null && evalBaseInfo != null) {
                    updatePriceLabels(evalResult,
                            levelFactor * colorFactor, true);
                }
                break;
            case R.id.txt_color:
                AnalyticsReporter.getInstance().selectValuationBodyColor("估值报告");
                hideKeyboard();
                // An empty map means no color request has succeeded yet. A toast is shown and the
                // load is retried instead of opening an empty popup.
                if (colorFactorMap.size() > 0) {
                    showColorPopup(true);
                } else {
                    showToast("暂无颜色数据");
                    loadColorFactors();
                }
                break;
            case R.id.id_btn_apply_loan:
                // The button's text color doubles as the support flag: grey 0xFF999999 until
                // loadLoanCities finds the city, then 0xFF333333. While it is grey, the city list
                // is fetched again only if no successful load has stored it yet.
                if (loanButton.getCurrentTextColor() == 0xFF999999) {
                    showToast("当前城市不支持该服务");
                    if (loanCities == null) {
                        loadLoanCities();
                    }
                    //	当前城市不支持该服务
                } else {
                    AnalyticsReporter.getInstance().enterOwnerLoanPage("估值页面");
                    Intent i = new Intent();
                    i.setClass(activity, CarUserLoanActivity.class);

                    i.putExtra("source", "android_eval");
                    i.putExtra("last_class_name", "AssessResultActivity");
                    startActivity(i);
                }
                break;
            case R.id.color_close:
                // Dismissing is skipped when the popup is not showing or the activity is
                // finishing.
                if (colorPopup.isShowing() && !activity.isFinishing()) {
                    colorPopup.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts the toast to the main looper so that worker threads, SaleRateTask among them, can
     * report errors.
     */
    final void postToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    private void loadLoanCities() {
        // Runs on the ThreadUtils pool. On success it stores the city list. When the assessed
        // city's name equals a listed name, it turns the loan button dark on the UI thread and
        // stops at the first match. A failed request leaves loanCities null and the button grey.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                DataLoader dataLoader = DataLoader.getInstance(activity);
                RestResult result = dataLoader.getLoanEnabledCityList();

                if (result.isSuccess()) {
                    // The result data is cast without a check, so it must be a list of CityInfo.
                    loanCities = (List<CityInfo>) result.getData();
                    String cityName = Data.getCityName(Integer.parseInt(assessInfo.getCity()));

                    if (loanCities != null && CommonUtils.hasValue(cityName)) {
                        for (CityInfo cityInfo : loanCities) {
                            if (cityName.equals(cityInfo.getCityName())) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loanButton.setTextColor(0xFF333333);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    private void loadSellCarTimeTrend() {
        // Cached request for the series' yearly sell ratios. Code 1 with data shows the chart
        // container and draws the chart. Code 1 with no data hides the container, and any other
        // code leaves it unchanged.
        Http.RequestBuilder builder = Http.builder(getActivity());
        builder.url("api/lib/util/car/sell_car_occasion_analysis");
        builder.enableCache();

        builder.addParam("series", assessInfo.getSeries());
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.execute(new Http.ResultCallback<JsonArrayInfo<SellCarTimeTrendBean>>() {
            @Override
            public void onSuccess(final JsonArrayInfo<SellCarTimeTrendBean> responses) {
                if (responses.getCode() == 1) {
                    ArrayList<SellCarTimeTrendBean> result = responses.getData();
                    if (result == null || result.size() == 0) {
                        rootView.findViewById(R.id.price_chart_container).setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.price_chart_container).setVisibility(View.VISIBLE);
                        showSellTrend(result);
                    }

                }
            }
        });
    }

    private void loadSaleAnalysis() {
        Map<String, String> params = new HashMap<>();
        // Asks the activity's shared helper to load promotion items of type 2, twenty per page,
        // for this province, city, brand and series into rootView.
        params.put("type", "2");
        params.put("prov_id", assessInfo.getProv());
        params.put("city_id", assessInfo.getCity());
        params.put("brand_id", assessInfo.getBrand());
        params.put("series_id", assessInfo.getSeries());
        params.put("page_size", "20");
        NewAssessResultActivity.loadPromotionStick(this.getActivity(), rootView, params);
    }

    private void openMoreAssessHistory() {
        Intent i = new Intent();
        Map<String, String> params = new HashMap<>();
        params.put("brandId", assessInfo.getBrand());
        params.put("seriesId", assessInfo.getSeries());
        params.put("modelId", assessInfo.getModel());
        // The registration date is split by position, so "2018-06" gives year "2018" and month
        // "06". Dates of five characters or fewer send no year or month.
        if (assessInfo.getRegDate() != null && assessInfo.getRegDate().length() > 5) {
            String y = assessInfo.getRegDate().substring(0, 4);
            String m = assessInfo.getRegDate().substring(5, assessInfo.getRegDate().length());
            params.put("regYear", y);
            params.put("regMonth", m);
        }
        // Model year, model price and the raw result JSON are passed only when both year and price
        // are known.
        if (evalBaseInfo != null && evalBaseInfo.getYear() != null && evalBaseInfo.getPrice() != null) {
            params.put("modelYear", evalBaseInfo.getYear());
            params.put("modelPrice", evalBaseInfo.getPrice());
            i.putExtra("result", evalBaseInfo.getEvalResultStr());
        }
        params.put("mile", assessInfo.getMile());
        params.put("provId", assessInfo.getProv());
        params.put("cityId", assessInfo.getCity());
        params.put("domain", DataLoader.CURRENT_SERVER);
        params.put("priceType", "1");
        i.setClass(getActivity(), MoreAssessHistoryActivity.class);
        // The history page receives all parameters as one JSON string, including the current
        // server domain and price type 1.
        i.putExtra("params", new Gson().toJson(params));
        startActivity(i);
    }

    private void openMoreReport() {
        // evalBaseInfo supplies the analytics names and the series name, so nothing happens
        // without it.
        if (evalBaseInfo == null) {
            return;
        }
        AnalyticsReporter.getInstance().enterCarSeriesPage(evalBaseInfo.getBrandName(), evalBaseInfo.getSeriesName(), "估值报告-更多");
        Intent intent = new Intent();
        intent.putExtra("series", assessInfo.getSeries());
        intent.putExtra("series_name",evalBaseInfo.getSeriesName());
        intent.putExtra("last_class_name", "AssessResultActivity");
        NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(getActivity(),intent);
    }

    private void openDealerPriceWeb() {
        Map<String, String> params = new HashMap<>();
        params.put("prov", assessInfo.getProv());
        params.put("city", assessInfo.getCity());
        params.put("model", assessInfo.getModel());
        params.put("mile", assessInfo.getMile());
        params.put("regDate", assessInfo.getRegDate());
        params.put("type", "dealer_price");

        Intent i = new Intent(getActivity(), ProvsPriceActivity.class);
        // The web page gets location, model, mileage and registration date as one JSON string with
        // type dealer_price.
        i.putExtra("params", new Gson().toJson(params));
        startActivity(i);
    }

    private void initResidualChart() {
        residualChart = rootView.findViewById(R.id.depreciation_chart);

        // The reload button repeats the same residual request used for the first load.
        residualChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                loadResidualAnalysis();
            }
        });
        loadResidualAnalysis();
    }

    public void loadDealRecords(final String modelYear) {
        // regDate must split on '-' into exactly two parts. "2018-06" sends regYear 2018 and
        // regMonth 06, while "2018-06-01" or "201806" sends no request.
        String[] regDates = assessInfo.getRegDate().split("-");
        if (regDates.length != 2) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("provId", assessInfo.getProv());
        map.put("cityId", assessInfo.getCity());
        map.put("brandId", assessInfo.getBrand());
        map.put("modelId", assessInfo.getModel());
        map.put("seriesId", assessInfo.getSeries());
        map.put("regYear", regDates[0]);
        map.put("modelYear", modelYear);
        map.put("mile", assessInfo.getMile());
        map.put("regMonth", regDates[1]);
        map.put("priceType", "1");
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the list and adapter are updated.
        ApiClient.getInfo(false, ApiClient.TYPE_NEWCAR, "app/EvalResult/getHistoryCarList", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        postToast("网络请求失败");
                    }

                    @Override
                    public void onNext(JsonArray response) {
                        try {
                            Type type = new TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            List<DealRecord> dealRecordList = new Gson().fromJson(response.toString(), type);
                            // A null parse leaves the current records untouched. Otherwise the
                            // shared list is refilled in place and handed to the adapter.
                            if (dealRecordList == null) return;
                            dealRecords.clear();
                            dealRecords.addAll(dealRecordList);
                            updateDealRecordVisibility();
                            dealRecordAdapter.setRecords(dealRecords);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse error shows the same toast as a network failure.
                            postToast("网络请求失败");
                        }
                    }
                });
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
    }

    /**
     * 加载颜色和等级加成
     */
    public void loadColorFactors() {
        // Runs on the ThreadUtils pool. Each key of the decoded object is a color name and each
        // value is its factor text.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final String model = assessInfo.getModel();
                final String city = assessInfo.getCity();
                DataLoader.HTTPResult result = dataLoader.getBaseResult(
                        "common/CarController/getCarColorAndFactors?model=" + model + "&city=" + city, null, false);
                if (result.success) {
                    try {
                        JSONObject data = new JSONObject(result.data);
                        // The response's "success" field holds another JSON object as text, so it
                        // is parsed a second time. The shared map is cleared and refilled only
                        // after the whole object is read, so a failed request or parse keeps the
                        // previous colors.
                        data = new JSONObject(data.getString("success"));
                        Map<String, String> map = new HashMap<>();
                        Iterator<String> it = data.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = data.getString(key);
                            map.put(key, value);
                        }
                        colorFactorMap.clear();
                        colorFactorMap.putAll(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 加载残值分析数据
     */
    public void loadResidualAnalysis() {
        // Builds the residual-value query with type dealer_buy_price on the ThreadUtils pool. If
        // encoding the parameters throws, the bare path is requested.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {

                StringBuilder builder = new StringBuilder("app/EvalResult/getResidualAnalysis?");
                Map<String, String> map = new HashMap<>();
                map.put("prov", assessInfo.getProv());
                map.put("city", assessInfo.getCity());
                map.put("brand", assessInfo.getBrand());
                map.put("series", assessInfo.getSeries());
                map.put("model", assessInfo.getModel());
                map.put("regDate", assessInfo.getRegDate());
                map.put("mile", assessInfo.getMile());
                map.put("type", "dealer_buy_price");

                try {
                    builder.append(DataLoader.getPostDataString(map));
                } catch (Exception e) {
                }
                DataLoader.HTTPResult result = dataLoader.getBaseResult(builder.toString(), null, false);
                // On success, the "success" field is read as a JSON array of ResidualInfo and
                // drawn on the UI thread. A parse error or a failed request shows a toast instead.
                if (result.success) {
                    try {
                        JSONObject data = new JSONObject(result.data);
                        String success = data.getString("success");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ResidualInfo>>() {
                        }.getType();
                        final ArrayList<ResidualInfo> residuals = gson.fromJson(success, type);

                        // 成功读取数据
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showResidual(residuals);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        postToast("网络错误");
                    }
                } else {
                    postToast(result.msg);
                }
            }
        });
    }


    public void initLoanButton() {
        loanButton = rootView.findViewById(R.id.id_btn_apply_loan);
        loanButton.setOnClickListener(this);
        // The button starts grey, which onClick reads as "city not supported". The loan city list
        // is fetched at once so the color can change before the first tap.
        loanButton.setTextColor(0xFF999999);

        // 支持贷款城市、提前加载
        loadLoanCities();
    }

    /**
     * 显示颜色或者等级加成Popup
     *
     * @param isColor 颜色或者等级加成
     */
    protected void showColorPopup(final boolean isColor) {
        // The popup and its listeners are built once. Later calls only switch between the color
        // grid and the condition buttons and show the popup again.
        if (colorPopup == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View content = inflater.inflate(R.layout.dialog_assess_color2, null, false);
            colorPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            colorPopup.setFocusable(true);
            colorPopup.setAnimationStyle(R.style.share_anim);
            colorPopup.setBackgroundDrawable(new ColorDrawable(0));
            colorPopup.setOutsideTouchable(true);
            // 窗体背景透明度
            setWindowAlpha(0.5f);
            // 关闭透明度
            colorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });

            content.findViewById(R.id.color_close).setOnClickListener(this);
            content.findViewById(R.id.txt_excellent).setOnClickListener(this);
            content.findViewById(R.id.txt_good).setOnClickListener(this);
            content.findViewById(R.id.txt_normal).setOnClickListener(this);

            // 初始化车身颜色列表
            colorGrid = content.findViewById(R.id.color_grid);
            colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                    AnalyticsReporter.getInstance().selectValuationBodyColor(colorAdapter.getItem(position));
                    colorLabel.setText("车身颜色：" + colorAdapter.getItem(position));
                    // The tapped item text is the key into colorFactorMap. Its factor replaces
                    // colorFactor, is combined with levelFactor into the prices, and a type 70
                    // query follows.
                    String factor = colorFactorMap.get(colorAdapter.getItem(position));

                    selectedColorIndex = position;

                    // Without evalResult, the label and selection still change but colorFactor
                    // keeps its old value.
                    if (evalResult != null) {
                        colorFactor = Float.valueOf(factor);
                        progressReady = false;
                        updatePriceLabels(evalResult,
                                Float.valueOf(factor) * levelFactor, false);
                    }

                    if (colorPopup.isShowing() && !activity.isFinishing()) {
                        colorPopup.dismiss();
                    }

                    //选择颜色因子，更新成交评估
                    submitEvaluation();
                }
            });
        }

        View root = colorPopup.getContentView();
        // The window is dimmed on every show, and the dismiss listener restores full opacity.
        setWindowAlpha(0.5f);
        TextView tvTitle = root.findViewById(R.id.tv_title_color_popup);
        if (isColor) {
            root.findViewById(R.id.ll_grade_popup).setVisibility(View.GONE);
            colorGrid.setVisibility(View.VISIBLE);
            // A new adapter is built on each show, so the grid reflects the current map and
            // receives selectedColorIndex, which refresh resets to -1.
            colorAdapter = new KeyListAdapter(activity, colorFactorMap, selectedColorIndex);
            colorGrid.setAdapter(colorAdapter);

            tvTitle.setText("请选择车身颜色");
        } else {
            tvTitle.setText("请选择车况");
            root.findViewById(R.id.ll_grade_popup).setVisibility(View.VISIBLE);
            colorGrid.setVisibility(View.GONE);
            // Condition mode hides the grid and highlights the button matching levelFactor inside
            // the popup.
            updateFactorButtons(root);
        }
        colorPopup.update();
        // 显示PopupWindow
        colorPopup.showAtLocation((View) getActivity()
                .findViewById(R.id.root_layout), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 切换Popup车况按钮颜色
     *
     * @param root
     */
    private void updateFactorButtons(final View root) {
        // Works on any view tree that holds txt_good, txt_excellent and txt_normal with their
        // labels btn1, btn2 and btn3, so it serves both rootView and the popup. All three are
        // reset to grey first. Then the one whose factor exactly equals levelFactor is
        // highlighted, checking good, excellent and normal in that order, so equal factors
        // highlight good.
        if (evalBaseInfo != null) {
            root.findViewById(R.id.txt_good).setBackgroundResource(R.drawable.btn_default_grey_bg);
            ((TextView) root.findViewById(R.id.btn1))
                    .setTextColor(activity.getResources().getColor(R.color.btn_default_text_grey));
            root.findViewById(R.id.txt_excellent).setBackgroundResource(R.drawable.btn_default_grey_bg);
            ((TextView) root.findViewById(R.id.btn2))
                    .setTextColor(activity.getResources().getColor(R.color.btn_default_text_grey));
            root.findViewById(R.id.txt_normal).setBackgroundResource(R.drawable.btn_default_grey_bg);
            ((TextView) root.findViewById(R.id.btn3))
                    .setTextColor(activity.getResources().getColor(R.color.btn_default_text_grey));

            if (levelFactor == Float.valueOf(evalBaseInfo.getGoodFactor())) {
                root.findViewById(R.id.txt_good).setBackgroundResource(R.drawable.assess_result_common_selected_bg);
                ((TextView) root.findViewById(R.id.btn1))
                        .setTextColor(activity.getResources().getColor(R.color.btn_default_blue_bg_normal));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getExcellentFactor())) {
                root.findViewById(R.id.txt_excellent).setBackgroundResource(R.drawable.assess_result_common_selected_bg);
                ((TextView) root.findViewById(R.id.btn2))
                        .setTextColor(activity.getResources().getColor(R.color.btn_default_blue_bg_normal));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getNormalFactor())) {
                root.findViewById(R.id.txt_normal).setBackgroundResource(R.drawable.assess_result_common_selected_bg);
                ((TextView) root.findViewById(R.id.btn3))
                        .setTextColor(activity.getResources().getColor(R.color.btn_default_blue_bg_normal));
            }
        }
    }

    @Override
    public ScrollView getScrollView() {
        // Gives the screenshot source the report's scroll view.
        return rootView.findViewById(R.id.scroll_view);
    }

    /**
     * Cleared before each slider move made in code, and set again by the next progress callback.
     */
    private boolean progressReady;

    private void updatePriceByProgress(final int progress, final TextView currentPriceText) {
        if (evalResult == null) {
            return;
        }
        // Progress 0-100 maps onto two linear segments of factored prices. From 0 to 50 it runs
        // from dealer low buy to individual low sold, and from 50 to 100 it runs on to dealer low
        // sold. With these at 10, 12 and 14, progress 25 shows 11.00 and progress 75 shows 13.00.
        float percent = progress / 100f;

        float lowBuyPrice = Float.valueOf(evalResult.getDealer_low_buy_price()) * levelFactor * colorFactor;
        float lowPrivatePrice = Float.valueOf(evalResult.getIndividual_low_sold_price()) * levelFactor * colorFactor;
        float lowSoldPrice = Float.valueOf(evalResult.getDealer_low_sold_price()) * levelFactor * colorFactor;
        if (progress <= 50) {
            float price = lowBuyPrice + (lowPrivatePrice - lowBuyPrice) * percent * 2;
            clampPriceRange(price, lowBuyPrice, lowPrivatePrice);
            currentPriceText.setText(priceFormat.format(price));
        } else if (progress > 50) {
            float price = lowPrivatePrice + (lowSoldPrice - lowPrivatePrice) * ((progress - 50) / 100f) * 2;
            clampPriceRange(price, lowBuyPrice, lowPrivatePrice);
            currentPriceText.setText(priceFormat.format(price));
        }
    }

    void showSaleDays(final AssessCycleInfo assessCycleInfo) {

        // Runs from a worker task's callback, which may arrive after the fragment has left its
        // activity.
        if (!this.isAdded()) {
            return;
        }


        if (TextUtils.isEmpty(assessCycleInfo.getSaleDateRange())) {
            return;
        }

        // && binds tighter than ||. The dealer branch therefore runs when dealer days are
        // non-empty and not "0", or when person days are empty; with empty dealer days too,
        // nothing changes. Otherwise the personal days are shown.
        if (!CommonUtils.isEmptyString(assessCycleInfo.getDealerSaleDays())
                && !assessCycleInfo.getDealerSaleDays().equalsIgnoreCase("0") || CommonUtils.isEmptyString(assessCycleInfo.getPersonSaleDays())) {
            if (!CommonUtils.isEmptyString(assessCycleInfo.getDealerSaleDays())) {
                saleDaysLabel.setText(getResources().getString(R.string.sale_days_dealer_label));
                String saleDays = getResources().getString(R.string.sale_days_num_prefix)
                        + "{0}天"
                        + getResources().getString(R.string.sale_days_num_suffix);
                SpannableString priceHighlight = new SpannableString(MessageFormat.format(saleDays, assessCycleInfo.getDealerSaleDays()));
                // The highlight starts at index 1 and covers the day count plus one more
                // character. With a one-character prefix and 15 days, that is the text 15天.
                priceHighlight.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.ui_primary_color)), 1, assessCycleInfo.getDealerSaleDays().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleDaysValue.setText(priceHighlight);
            }
        } else {
            saleDaysLabel.setText(getResources().getString(R.string.sale_days_label));
            String saleDays = getResources().getString(R.string.sale_days_num_prefix)
                    + "{0}天"
                    + getResources().getString(R.string.sale_days_num_suffix);
            SpannableString priceHighlight = new SpannableString(MessageFormat.format(saleDays, assessCycleInfo.getPersonSaleDays()));
            priceHighlight.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.ui_primary_color)), 1, assessCycleInfo.getPersonSaleDays().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            saleDaysValue.setText(priceHighlight);

        }
    }

    // 把价格限制在[经销商收购价, 个人成交价]之间，只修改传入的数组
    private void clampPriceRange(final float... prices) {
        // Needs exactly three values. The first is capped at the third, then raised to the second.
        // With 13, 10, 12 it becomes 12, and with 9, 10, 12 it becomes 10. When the second value
        // exceeds the third, the raise is applied last and wins.
        if (prices.length != 3) {
            return;
        }
        if (prices[0] >= prices[2]) {
            prices[0] = prices[2];
        }
        if (prices[0] <= prices[1]) {
            prices[0] = prices[1];
        }
    }

    /**
     * 设置窗口的背景的透明度
     *
     * @param alpha
     */
    public void setWindowAlpha(final float alpha) {
        // Changes the alpha of the whole activity window, dimming it at 0.5 while the popup shows
        // and restoring it at 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    private void updatePriceLabels(final EvalResultInfo evalResult, final float factor, final boolean showTips) {
        // Scales each server price by factor and writes five of them into the labels. It animates
        // the big price to the dealer buy price, sends that value as a type 73 query, and moves
        // the slider.
        float lowerBuyPrecent = Float.valueOf(evalResult.getDealer_low_buy_price()) * factor;
        float privateSoldPrecent = Float.valueOf(evalResult.getIndividual_low_sold_price()) * factor;
        float lowerSoldPrecent = Float.valueOf(evalResult.getDealer_low_sold_price()) * factor;
        float higherSoldPrecent = Float.valueOf(evalResult.getDealer_high_sold_price()) * factor;
        float dealerBuyPrecent = Float.valueOf(evalResult.getDealer_buy_price()) * factor;
        float lowBuyPrecent = Float.valueOf(evalResult.getDealer_price()) * factor;
        float privatePricePrecent = Float.valueOf(evalResult.getIndividual_price()) * factor;
        lowBuyPriceText
                .setText(MessageFormat.format("{0}", priceFormat.format(lowerBuyPrecent)));
        dealerBuyPriceText
                .setText(MessageFormat.format("{0}", priceFormat.format(dealerBuyPrecent)));
        individualSoldPriceText
                .setText(MessageFormat.format("{0}", priceFormat.format(privateSoldPrecent)));
        individualPriceText
                .setText(MessageFormat.format("{0}", priceFormat.format(privatePricePrecent)));
        dealerSoldPriceView
                .setText(MessageFormat.format("{0}", priceFormat.format(lowerSoldPrecent)));

        // The animation gets the two-decimal text, while the query just below receives the full
        // float.
        priceTextHelper.animateTo(String.valueOf(priceFormat.format(dealerBuyPrecent)));
        // 缺省自动提交成交评估
        submitManualPrice(String.valueOf(dealerBuyPrecent));

        // showTips false resets the input. Its hint becomes the factored individual price, which
        // submitEvaluation uses when nothing is typed. The text is cleared, and the watcher
        // ignores empty text.
        if (!showTips) {
            priceInput.setHint(priceFormat.format(Double.valueOf(evalResult.getIndividual_price()) * factor));
            priceInput.setText("");
        }

        // 计算seekbar应该到的位置
        float leftPrice = lowerBuyPrecent * 100;
        float dealerBuy = dealerBuyPrecent * 100;
        float rightPrice = privateSoldPrecent * 100;
        // The *100 on each price cancels in the ratio, so the dealer buy price lands on the left
        // half. For example, 10, 11 and 12 give (11-10)/(12-10)*50 = 25.
        int progress = (int) ((dealerBuy - leftPrice) / (rightPrice - leftPrice) * 50);
        priceSeekBar.setProgress(progress);
    }

    public void requestSaleRate(final String prePrice, final int type, final String evalResult, final String levelFactor, final String colorFactor) {
        // type decides where SaleRateCallback shows the answer: 73 for the sale-days line, 70 for
        // the summary sentence.
        ThreadUtils.execute(new SaleRateTask(this, prePrice, evalResult, levelFactor, colorFactor, type));
    }

    /**
     * 提交成交评估
     */
    private void submitManualPrice(final String price) {
        // Empty text and exactly "0" send nothing. Other text goes through
        // CommonUtils.parseFloatOrMax before the type 73 query.
        if (TextUtils.isEmpty(price) || price.equals("0")) {
            return;
        }
        requestSaleRate(String.valueOf(CommonUtils.parseFloatOrMax(price)), 73, evalBaseInfo.getEvalResultStr(), String.valueOf(levelFactor), String.valueOf(colorFactor));
    }


    private void submitEvaluation() {
        // Falls back to the hint when nothing is typed; updatePriceLabels sets that hint to the
        // factored individual price. A value that parses to zero, such as "0.", gives a toast
        // instead of a query.
        String price = priceInput.getText().toString();
        if (TextUtils.isEmpty(price)) {
            price = priceInput.getHint().toString();
        }
        if (!TextUtils.isEmpty(price) && Double.parseDouble(price) != 0) {
            requestSaleRate(String.valueOf(CommonUtils.parseFloatOrMax(price)), 70, evalBaseInfo.getEvalResultStr(), String.valueOf(levelFactor), String.valueOf(colorFactor));
        } else {
            showToast("请您输入有效的价格");
        }
    }

    void showSaleSummary(final AssessCycleInfo assessCycleInfo) {
        if (TextUtils.isEmpty(assessCycleInfo.getSaleDateRange())) {
            return;
        }
        String summaryTemplate = "综合全网大数据，售价{0}万，约{1}天可卖车成功";

        if (TextUtils.isEmpty(assessCycleInfo.getPrePrice())) {
            return;
        }
        // Non-zero dealer days are used first, then non-zero personal days. If neither is
        // available, the sentence shows 天 with no number and the second span covers just that
        // character.
        String saleDays = "";
        if (assessCycleInfo != null && !CommonUtils.isEmptyString(assessCycleInfo.getDealerSaleDays())
                && !assessCycleInfo.getDealerSaleDays().equalsIgnoreCase("0")) {
            saleDays = assessCycleInfo.getDealerSaleDays();
        } else if (assessCycleInfo != null && !CommonUtils.isEmptyString(assessCycleInfo.getPersonSaleDays())
                && !assessCycleInfo.getPersonSaleDays().equalsIgnoreCase("0")) {
            saleDays = assessCycleInfo.getPersonSaleDays();
        }
        SpannableString priceHighlight = new SpannableString(MessageFormat.format(
                summaryTemplate, assessCycleInfo.getPrePrice(), saleDays)
        );

        // Offsets follow the fixed template, where {0} starts at index 10. With price "12.5", the
        // first span covers indices 10 to 14, the price and 万. The days start at price length +
        // 13, so "30" gets a second span over 17 to 19, which is 30天.
        priceHighlight
                .setSpan(
                        new ForegroundColorSpan(activity.getResources().getColor(
                                R.color.ui_primary_color)), 10, 11 + assessCycleInfo.getPrePrice().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        priceHighlight
                .setSpan(
                        new ForegroundColorSpan(activity.getResources().getColor(
                                R.color.ui_primary_color)), assessCycleInfo.getPrePrice().length() + 13,
                        assessCycleInfo.getPrePrice().length() + 14 + saleDays.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        summaryText.setText(priceHighlight);
    }

    private void showSellTrend(final ArrayList<SellCarTimeTrendBean> records) {
        List<LineChartView.PriceEntry> entries = new ArrayList<>();
        if (records != null && records.size() >= 0) {
            // Plots at most the first eight records as 第N年 points. A sell ratio that is not a
            // number is drawn as 0 instead of dropping that year.
            final int count = records.size() > 8 ? 8 : records.size();
            for (int i = 0; i < count; i++) {
                SellCarTimeTrendBean record = records.get(i);
                try {
                    entries.add(new LineChartView.PriceEntry(
                            Float.valueOf(record.getSell_ratio()),
                            "第" + record.getCar_age() + "年",
                            "sellCarTime"));
                } catch (NumberFormatException e) {
                    entries.add(new LineChartView.PriceEntry(
                            (float) 0,
                            "第" + record.getCar_age() + "年",
                            "sellCarTime"));

                }
            }
        }
        priceChart.setPrices(entries);
    }

    private void showResidual(final List<ResidualInfo> records) {
        List<BarChartView.BarEntry> entries = new ArrayList<>();
        // A null list hides the whole residual section.
        if (records == null) {
            rootView.findViewById(R.id.residual_container).setVisibility(View.GONE);
            return;
        }
        for (ResidualInfo info : records) {
            // Records missing a price or a year are left out of the bars.
            if (TextUtils.isEmpty(info.getPrice()) || TextUtils.isEmpty(info.getYear())) {
                continue;
            }
            entries.add(new BarChartView.BarEntry(MessageFormat.format("{0}年", info.getYear()), info.getPrice()));
        }
        residualChart.setData(entries);
        residualChart.refresh();
        final int realChartHeight = residualChart.getMeasuredHeight();

        // Estimates in pixels where the residual chart ends in the scroll content. The estimate is
        // fixed 940, 200, 10 and 40 dp blocks plus the chart's measured height. It adds 70 dp per
        // deal record plus 50 dp when there are any, and another 50 dp when there are exactly
        // five. For three records that is 1190 dp + 260 dp + the chart height.
        int height = 0;

        height += UiUtils.dipToPx(activity, 940);
        height += UiUtils.dipToPx(activity, 200);
        height += UiUtils.dipToPx(activity, 10) + UiUtils.dipToPx(activity, 40) + realChartHeight;

        if (dealRecordAdapter.getCount() != 0) {
            height += UiUtils.dipToPx(activity, (70 * dealRecordAdapter.getCount() + 50));
        }
        if (dealRecordAdapter.getCount() == 5) {
            height += UiUtils.dipToPx(activity, 50);
        }
        final DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int hintTextHeight = UiUtils.dipToPx(activity, 50);
        final int navigationHeight = UiUtils.dipToPx(activity, 90);
        // The visible height is the display height minus 50 dp for the hint, 90 dp for navigation
        // and the status bar height.
        final int screenHeight = dm.heightPixels - (hintTextHeight + navigationHeight + UiUtils.getStatusBarHeight(activity));
        final int chartBottom = height;
        // 图表滚动到可见区域时再播放动画
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = rootView.getScrollY();
                // The animation starts the first time the visible bottom passes the estimated
                // chart bottom, and residualLoaded keeps it from running again.
                if (scrollY + screenHeight > chartBottom && !residualLoaded) {
                    residualChart.resetChart();
                    residualLoaded = true;
                }
            }
        });


        residualChart.setUpdateTime(1L);
    }

}
