/*
 * Builds a used-car valuation report screen as a fragment. initView reads the serialized
 * evaluation and request objects from the arguments and parses the stored evaluation JSON into
 * evalResultInfo. It then sets up each section (price slider, car details, deal records, new-car
 * price trend, provincial price chart, on-sale cars, promotions) and starts that section's load;
 * initData later loads the usage-cost block. Every displayed price is a base value times
 * levelFactor (condition) and colorFactor (body color). The condition buttons, the color popup and
 * the slider change these factors, clear seekUserMoved, and re-run showPrices and
 * loadPriceDistribution. Loads either use Rx subscriptions observed on the main thread or
 * ThreadUtils runnables that call dataLoader and post results back with runOnUiThread or a
 * main-looper Handler.
 */
package com.brasalor.fragment;

import app.cache.NewCarFloorPriceNavigator;
import app.network.ApiClient;

import com.google.gson.JsonObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brasalor.activity.CarBasicInfoActivity;
import com.brasalor.activity.CarConfigureActivity;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.activity.NewAssessResultActivity;
import com.brasalor.activity.webview.MoreAssessHistoryActivity;
import com.brasalor.activity.webview.ProvsPriceActivity;
import com.brasalor.adapter.DealRecordAdapter;
import com.brasalor.adapter.KeyListAdapter;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.BarChartView;
import com.brasalor.component.LineChartView;
import com.brasalor.component.NoItemBarChartView;
import com.brasalor.component.NoItemLineChartView;
import com.brasalor.component.NoScrollListView;
import com.brasalor.component.NoSkipSeekBar;
import com.brasalor.component.PriceRangeCircleView;
import com.brasalor.data.AssessCarInfo;
import com.brasalor.data.AssessCycleInfo;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CarCost;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.DealRecord;
import com.brasalor.data.EvalResultInfo;
import com.brasalor.data.EvalresultBaseInfo;
import com.brasalor.data.NewCarPriceTrendInfo;
import com.brasalor.data.PriceDistributionInfo;
import com.brasalor.data.SnacksPriceInfo;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every clickable view in the report and in the selection
 * popup, and as the activity's screenshot source by handing back the report's ScrollView.
 */
public class AssessResultFragment extends BaseFragment2 implements NewAssessResultActivity.ScreenshotSource {
    private PopupWindow popupWindow;
    private GridView colorGridView;
    private KeyListAdapter colorAdapter;
    private TextView colorNameText;
    private NewAssessResultActivity.PriceCountAnimator priceAnimator;
    private PriceRangeCircleView lowRangeView;
    private PriceRangeCircleView midRangeView;
    private PriceRangeCircleView highRangeView;
    private TextView rangeText;
    private DealRecordAdapter dealRecordAdapter;
    private RelativeLayout dealRecordMoreLayout;
    private LinearLayout dealRecordLayout;
    private NoItemLineChartView priceTrendChart;
    private ImageView trendArrowImage;
    private TextView trendValueText;
    private List<SnacksPriceInfo> snacksPrices;
    private NoItemBarChartView snacksBarChart;
    private RelativeLayout snacksMoreLayout;
    private BaseAdapter carListAdapter;
    private View carListMoreView;
    private View carListLayout;
    CarCost carCost;
    TextView totalCostText;
    private EvalresultBaseInfo evalBaseInfo;
    TextView fuelCostText;
    private BaseAssessInfo assessInfo;
    TextView maintenanceCostText;
    private EvalResultInfo evalResultInfo;
    TextView insuranceCostText;
    private Activity activity;
    PriceRangeCircleView fuelRingView;
    PriceRangeCircleView maintenanceRingView;
    PriceRangeCircleView insuranceRingView;
    private NoSkipSeekBar priceSeekBar;
    /**
     * Gate for slider callbacks. It is false only between a code-driven factor change and the next
     * progress event, so that event does not overwrite the price text that showPrices just wrote.
     */
    private boolean seekUserMoved;
    private TextView priceText;
    private TextView priceLabelText;
    private TextView saleRateText;
    private TextView saleCycleText;
    private TextView middleLabelText;
    private TextView rightLabelText;
    private TextView individualLowText;
    private TextView individualPriceText;
    private TextView dealerLowText;
    private TextView dealerPriceText;
    private TextView dealerHighText;
    /**
     * Condition multiplier taken from one of the three factor strings in evalBaseInfo.
     * updateConditionButtons and initCarInfoView compare it to those strings with exact float
     * equality to decide which button is current.
     */
    private float levelFactor = 1.0F;
    /**
     * Body-color multiplier parsed from colorFactorMap. It stays 1.0 until a color is picked in
     * the popup, and it survives condition changes and the reset button.
     */
    private float colorFactor = 1.0F;
    /**
     * Two-decimal pattern used for every price text and for the dealerPrice sent to the
     * distribution request. For example, 9 is sent as "9.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Position of the chosen color in the popup grid, or -1 for none. It is handed to
     * KeyListAdapter each time the color popup opens.
     */
    private int selectedColorIndex = -1;
    /**
     * Color name to factor string, filled from a background thread by loadColorFactors. An empty
     * map makes the color button show a toast and retry the load instead of opening the popup.
     */
    private Map<String, String> colorFactorMap = new HashMap<>();
    /**
     * Holds the last distribution response. It is only drawn when it has exactly three entries,
     * because showPriceDistribution reads indexes 0 to 2.
     */
    private List<PriceDistributionInfo> priceDistributionList = new ArrayList<>();
    private List<DealRecord> dealRecords = new ArrayList<>();
    /**
     * Set once the provincial bar chart has run its reset on scroll-in. Nothing in this class
     * clears it, so the scroll trigger fires at most once per fragment instance.
     */
    private boolean snacksLoaded = false;
    /**
     * Backing list shared with carListAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same list reference and only needs notifyDataSetChanged.
     */
    private List<AssessCarInfo> onSaleCars = new ArrayList<>();

    /**
     * Finds the trend chart and its month indicator, hooks the chart's reload control to
     * loadPriceTrend so a failed load can be retried, and starts the first load.
     */
    private void initPriceTrendView() {
        priceTrendChart = (NoItemLineChartView) rootView.findViewById(2131231416);
        trendArrowImage = (ImageView) rootView.findViewById(2131231197);
        trendValueText = (TextView) rootView.findViewById(2131232249);
        ImageView yearTrendArrowImage = (ImageView) rootView.findViewById(2131231198);
        TextView yearTrendValueText = (TextView) rootView.findViewById(2131232250);
        priceTrendChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssessResultFragment.this.loadPriceTrend();
            }
        });
        loadPriceTrend();
    }

    /**
     * Binds the slider block. All of its widgets live inside one container view, so each lookup
     * goes through that container first.
     */
    private void initPriceSeekBarView() {
        priceSeekBar = (NoSkipSeekBar) rootView.findViewById(2131230841).findViewById(2131231926);
        priceText = (TextView) rootView.findViewById(2131230841).findViewById(butterknife.R.id.text2);
        priceLabelText = (TextView) rootView.findViewById(2131230841).findViewById(2131232038);
        saleRateText = (TextView) rootView.findViewById(2131230841).findViewById(2131232041);
        // Shows the sale-rate line and hides a sibling view in the same block. 0 and 8 are
        // View.VISIBLE and View.GONE.
        saleRateText.setVisibility(0);
        rootView.findViewById(2131230841).findViewById(2131232042).setVisibility(8);
        saleCycleText = (TextView) rootView.findViewById(2131230841).findViewById(2131232043);
        middleLabelText = (TextView) rootView.findViewById(2131230841).findViewById(2131232044);
        rightLabelText = (TextView) rootView.findViewById(2131230841).findViewById(2131232045);
        individualLowText = (TextView) rootView.findViewById(2131230841).findViewById(2131231692);
        individualPriceText = (TextView) rootView.findViewById(2131230841).findViewById(2131231693);
        dealerLowText = (TextView) rootView.findViewById(2131230841).findViewById(2131231694);
        dealerPriceText = (TextView) rootView.findViewById(2131230841).findViewById(2131231695);
        dealerHighText = (TextView) rootView.findViewById(2131230841).findViewById(2131231696);
        priceSeekBar.setThumb(getResources().getDrawable(2131165380));
        priceText.setTextColor(getResources().getColor(2131034149));
        // The animator wraps priceText. showPrices drives it so the price text counts up to the
        // new dealer price after each factor change.
        priceAnimator = new NewAssessResultActivity.PriceCountAnimator(priceText);
        priceLabelText.setText(getResources().getString(2131624055));
        // Sale-rate placeholder showing 0% until requestSoldPercent returns and showSaleCycle
        // replaces it with a colored span.
        saleRateText.setText(getResources().getString(2131624240) + "0%" + getResources().getString(2131624241));
        middleLabelText.setText(getResources().getString(2131624247));
        rightLabelText.setText(getResources().getString(2131624050));
        priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // progress set from code right after a condition or color change is skipped once
                if (AssessResultFragment.this.seekUserMoved) {
                    AssessResultFragment fragment = AssessResultFragment.this;
                    fragment.updatePriceByProgress(progress, fragment.priceText);
                }
                // Re-arms the gate after every callback, so only the first event after a
                // code-driven change is skipped.
                AssessResultFragment.this.seekUserMoved = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AnalyticsReporter.getInstance().trackValuationPriceSlider("\u5356\u8f66\u4ef7\u6ed1\u5757");
                AssessResultFragment fragment = AssessResultFragment.this;
                // When a drag ends, the sold-percent request is sent for whatever price the slider
                // left in priceText.
                fragment.calcSoldPercent(fragment.priceText.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
        });
        lowRangeView = (PriceRangeCircleView) rootView.findViewById(2131231707);
        midRangeView = (PriceRangeCircleView) rootView.findViewById(2131231708);
        highRangeView = (PriceRangeCircleView) rootView.findViewById(2131231709);
        rangeText = (TextView) rootView.findViewById(2131232318);
    }

    /**
     * Fills the car detail rows, wires this fragment as click handler for the condition, color,
     * reset, configuration and related controls, then applies the server's default condition.
     */
    private void initCarInfoView() {
        ((TextView) rootView.findViewById(2131230898)).setText(assessInfo.getModelName());
        ((TextView) rootView.findViewById(2131231617)).setText(assessInfo.getMile() + "\u4e07\u516c\u91cc");
        ((TextView) rootView.findViewById(2131231797)).setText(assessInfo.getRegDate());
        ((TextView) rootView.findViewById(2131230860)).setText(Data.getCityName(Integer.parseInt(assessInfo.getCity())));
        ((TextView) rootView.findViewById(2131231004)).setText(evalBaseInfo.getDischargeStandard());
        rootView.findViewById(2131231783).setOnClickListener(this);
        rootView.findViewById(2131230783).setOnClickListener(this);
        rootView.findViewById(2131230870).setOnClickListener(this);
        rootView.findViewById(2131230871).setOnClickListener(this);
        rootView.findViewById(2131230872).setOnClickListener(this);
        rootView.findViewById(2131231456).setOnClickListener(this);
        colorNameText = (TextView) rootView.findViewById(2131230782);
        // When a default factor is present, it becomes levelFactor and the matching condition
        // button's click is replayed. That click runs showPrices and loadPriceDistribution, so
        // this is how the first prices appear. If the default matches none of the three factors,
        // or is empty, no prices are drawn from here.
        if (!CommonUtils.isEmptyString(evalBaseInfo.getDefaultFactor())) {
            levelFactor = Float.valueOf(evalBaseInfo.getDefaultFactor());
            updateConditionButtons(rootView);
            if (levelFactor == Float.valueOf(evalBaseInfo.getGoodFactor()).floatValue()) {
                onClick(rootView.findViewById(2131230871));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getExcellentFactor()).floatValue()) {
                onClick(rootView.findViewById(2131230870));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getNormalFactor()).floatValue()) {
                onClick(rootView.findViewById(2131230872));
            }
        }
        // The new-car price label comes last because it reads the same evalBaseInfo that was
        // already checked above.
        initNewCarPriceLabel();
    }

    /**
     * Fills the two new-car price labels from evalBaseInfo. A null label object leaves the
     * layout's own text in place.
     */
    private void initNewCarPriceLabel() {
        CarBaseInfo.NewCarPriceLabel priceLabel = evalBaseInfo.getNew_car_price_label();
        TextView labelOneText = (TextView) rootView.findViewById(2131232228);
        TextView labelTwoText = (TextView) rootView.findViewById(2131232263);
        TextView labelOnePriceText = (TextView) rootView.findViewById(2131232227);
        TextView labelTwoPriceText = (TextView) rootView.findViewById(2131232262);
        View arrowView = rootView.findViewById(2131231627);
        View priceLabelLayout = rootView.findViewById(2131231647);
        // The listener is cleared first so the row only reacts to taps when the server marks it
        // clickable. The arrow is only ever shown here, never hidden.
        priceLabelLayout.setOnClickListener(null);
        if (priceLabel != null) {
            labelOneText.setText(priceLabel.getLabel_one());
            labelTwoText.setText(priceLabel.getLabel_two());
            labelOnePriceText.setText(priceLabel.getLabel_one_price());
            labelTwoPriceText.setText(priceLabel.getLabel_two_price());
            if (priceLabel.getHas_middle_line() == 1) {
                // strike-through
                labelOnePriceText.getPaint().setFlags(16);
                labelOnePriceText.getPaint().setAntiAlias(true);
                labelOnePriceText.invalidate();
            }
            if (priceLabel.getClick_able() == 1) {
                arrowView.setVisibility(0);
                priceLabelLayout.setOnClickListener(this);
            }
            // The second label is pushed 10dp to the right only when it has text and the fragment
            // is still attached, since dipToPx needs the activity.
            if (CommonUtils.hasValue(priceLabel.getLabel_two()) && getActivity() != null) {
                UiUtils.setLeftMargin(labelTwoText, UiUtils.dipToPx(getActivity(), 10.0F));
            }
        }
    }

    /**
     * Shows the on-sale section only when cars were returned. The "more" link appears only above
     * three cars, because carListAdapter never shows more than three rows.
     */
    private void updateOnSaleVisibility() {
        if (onSaleCars.size() == 0) {
            carListLayout.setVisibility(8);
        } else {
            carListLayout.setVisibility(0);
        }
        if (onSaleCars.size() <= 3) {
            carListMoreView.setVisibility(8);
        } else {
            carListMoreView.setVisibility(0);
        }
    }

    /**
     * Writes the three cost lines as HTML colored amounts, the rounded total, and three ring
     * percentages. formatCost turns a zero amount into "--".
     */
    private void showCarCost() {
        String fuelCost = "\u71c3\u6cb9  <font color='#ff6600'>" + formatCost(Double.valueOf(carCost.getOil_cost())) + "</font>\u5143";
        fuelCostText.setText(Html.fromHtml(fuelCost));
        String maintenanceCost = "\u4fdd\u517b  <font color='#4bc4fb'>" + formatCost(Double.valueOf(carCost.getMaintenance_cost()))
                + "</font>\u5143";
        maintenanceCostText.setText(Html.fromHtml(maintenanceCost));
        String insuranceCost = "\u4fdd\u9669  <font color='#23cd77'>" + formatCost(Double.valueOf(carCost.getInsurance_cost())) + "</font>\u5143";
        insuranceCostText.setText(Html.fromHtml(insuranceCost));
        // Example: oil 3000, maintenance 2000 and insurance 5000 give a total of 10000. The rings
        // get 30 and 20, and insurance gets 100 - 30 - 20 = 50.
        double totalCost = carCost.getOil_cost() + carCost.getMaintenance_cost() + carCost.getInsurance_cost();
        totalCostText.setText(CommonUtils.formatIntegerString(Double.valueOf(totalCost)));
        fuelRingView.setRate(String.valueOf(percentOf(carCost.getOil_cost(), totalCost)));
        maintenanceRingView.setRate(String.valueOf(percentOf(carCost.getMaintenance_cost(), totalCost)));
        // insurance takes the rest so the three parts add up to 100
        int insurancePercent = 100 - percentOf(carCost.getOil_cost(), totalCost) - percentOf(carCost.getMaintenance_cost(), totalCost);
        insuranceRingView.setRate(String.valueOf(insurancePercent));
    }

    /**
     * Hides the deal-record section when the list is empty. The "more" row appears only when there
     * are more than five records.
     */
    private void updateDealRecordVisibility() {
        if (dealRecords.size() == 0) {
            dealRecordLayout.setVisibility(8);
        } else {
            dealRecordLayout.setVisibility(0);
        }
        if (dealRecords.size() <= 5) {
            dealRecordMoreLayout.setVisibility(8);
        } else {
            dealRecordMoreLayout.setVisibility(0);
        }
    }

    /**
     * Draws up to five provincial prices as bars and arranges for the chart to animate when it
     * first scrolls into view. A null list hides the whole section instead.
     */
    private void showSnacksPrices() {
        List<BarChartView.BarEntry> list = new ArrayList<>(5);
        if (snacksPrices == null) {
            rootView.findViewById(2131231984).setVisibility(8);
            return;
        }
        // Only indexes 0 to 4 are considered, and any of those with an empty province name or
        // price is dropped, so the chart can hold fewer than five bars.
        for (int index = 0; index < snacksPrices.size(); index++) {
            if (index < 5) {
                SnacksPriceInfo info = snacksPrices.get(index);
                if (!TextUtils.isEmpty(info.getProvName()) && !TextUtils.isEmpty(info.getPrice())) {
                    list.add(new BarChartView.BarEntry(info.getProvName(), info.getPrice()));
                }
            }
        }
        // The "more" row is only ever made visible here, never hidden again.
        if (list.size() > 0) {
            snacksMoreLayout.setVisibility(0);
        }
        snacksBarChart.setData(list);
        snacksBarChart.refresh();
        int measuredHeight = snacksBarChart.getMeasuredHeight();
        // estimated distance of the bar chart from the top of the scroll content
        int offset = UiUtils.dipToPx(activity, 940.0F) + UiUtils.dipToPx(activity, 200.0F)
                + (UiUtils.dipToPx(activity, 10.0F) + UiUtils.dipToPx(activity, 40.0F) + measuredHeight);
        if (dealRecordAdapter.getCount() != 0) {
            offset += UiUtils.dipToPx(activity, dealRecordAdapter.getCount() * 70 + 60);
        }
        // Exactly five deal records add another 60dp, presumably for the "more" row, and 260dp is
        // added after that. The three-record example ends at 1720dp plus the chart height.
        int chartOffset = (dealRecordAdapter.getCount() == 5 ? offset + UiUtils.dipToPx(activity, 60.0F) : offset) + UiUtils.dipToPx(activity, 260.0F);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Visible content height is the screen height minus 50dp, 40dp and the status bar. This is
        // compared against the estimated offset as the page scrolls.
        int visibleHeight = metrics.heightPixels
                - (UiUtils.dipToPx(activity, 50.0F) + UiUtils.dipToPx(activity, 40.0F) + UiUtils.getStatusBarHeight(activity));
        rootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // animate the chart once it scrolls into view
                if (AssessResultFragment.this.rootView.getScrollY() + visibleHeight > chartOffset && !AssessResultFragment.this.snacksLoaded) {
                    AssessResultFragment.this.snacksBarChart.resetChart();
                    AssessResultFragment.this.snacksLoaded = true;
                }
            }
        });
        snacksBarChart.setUpdateTime(1L);
    }

    /**
     * Single dispatcher for every view registered with this fragment, both in the report and in
     * the popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131230783:
                AnalyticsReporter.getInstance().changeValuationBodyColor("\u4f30\u503c\u62a5\u544a");
                hideKeyboard();
                // With color data present the popup opens in color mode. Otherwise a toast is
                // shown and the factors are fetched again, so the user has to tap once more after
                // the load finishes.
                if (colorFactorMap.size() > 0) {
                    showSelectPopup(true);
                    break;
                }
                showToast("\u6682\u65e0\u989c\u8272\u6570\u636e");
                loadColorFactors();
                break;
            // The three condition cases run the same order of steps: set levelFactor from the
            // chosen factor, restyle buttons, clear the slider gate, redraw prices with level
            // times color, then request the distribution. For example, dealer price 12 with level
            // 0.75 and color 1.0 requests "9.00".
            case 2131230870:
                hideKeyboard();
                if (evalResultInfo != null) {
                    EvalresultBaseInfo baseInfo = evalBaseInfo;
                    if (baseInfo != null) {
                        levelFactor = Float.valueOf(baseInfo.getExcellentFactor());
                        updateConditionButtons(rootView);
                        seekUserMoved = false;
                        showPrices(evalResultInfo, Float.valueOf(evalBaseInfo.getExcellentFactor()).floatValue() * colorFactor, false);
                        loadPriceDistribution(priceFormat.format(Float.valueOf(evalResultInfo.getDealer_price()).floatValue() * levelFactor * colorFactor));
                    }
                }
                break;
            case 2131230871:
                hideKeyboard();
                if (evalResultInfo != null) {
                    EvalresultBaseInfo baseInfo = evalBaseInfo;
                    if (baseInfo != null) {
                        levelFactor = Float.valueOf(baseInfo.getGoodFactor());
                        updateConditionButtons(rootView);
                        seekUserMoved = false;
                        showPrices(evalResultInfo, Float.valueOf(evalBaseInfo.getGoodFactor()).floatValue() * colorFactor, false);
                        loadPriceDistribution(priceFormat.format(Float.valueOf(evalResultInfo.getDealer_price()).floatValue() * levelFactor * colorFactor));
                    }
                }
                break;
            case 2131230872:
                hideKeyboard();
                if (evalResultInfo != null) {
                    EvalresultBaseInfo baseInfo = evalBaseInfo;
                    if (baseInfo != null) {
                        levelFactor = Float.valueOf(baseInfo.getNormalFactor());
                        updateConditionButtons(rootView);
                        seekUserMoved = false;
                        showPrices(evalResultInfo, Float.valueOf(evalBaseInfo.getNormalFactor()).floatValue() * colorFactor, false);
                        loadPriceDistribution(priceFormat.format(Float.valueOf(evalResultInfo.getDealer_price()).floatValue() * levelFactor * colorFactor));
                    }
                }
                break;
            case 2131231456:
                {
                    Intent intent = new Intent(getActivity(), CarConfigureActivity.class);
                    intent.putExtra("info", assessInfo);
                    startActivity(intent);
                    break;
                }
            case 2131231647:
                openNewCarPrice();
                break;
            // Clears the chosen color index but keeps both factors, then redraws prices with the
            // current levelFactor times colorFactor. The next color popup opens with index -1.
            case 2131231783:
                {
                    hideKeyboard();
                    selectedColorIndex = -1;
                    seekUserMoved = false;
                    EvalResultInfo resultInfo = evalResultInfo;
                    if (resultInfo != null && evalBaseInfo != null) {
                        showPrices(resultInfo, Float.valueOf(levelFactor).floatValue() * Float.valueOf(colorFactor).floatValue(), true);
                    }
                    break;
                }
            case 2131231965:
                openProvsPrice();
                break;
            case 2131231969:
                openMoreAssessHistory();
                break;
            // Opens the filtered car list for the same brand, series and location. A marker is
            // saved in DataLoader under a fixed key before launching.
            case 2131232137:
                {
                    SubscribeInfo info = new SubscribeInfo();
                    info.setBrandId(assessInfo.getBrand());
                    info.setSeriesId(assessInfo.getSeries());
                    info.setBrandName(evalBaseInfo.getBrandName());
                    info.setSeriesName(evalBaseInfo.getSeriesName());
                    info.setProvId(assessInfo.getProv());
                    info.setCityId(assessInfo.getCity());
                    Intent intent = new Intent(activity, FilterCarListActivity.class);
                    intent.putExtra("subscribeInfo", info);
                    intent.putExtra("flag", "assessResult");
                    DataLoader.getInstance(activity).save(activity, "To_FilterCarList_Activity", "assessResult");
                    intent.putExtra("last_class_name", "AssessResultActivity");
                    startActivity(intent);
                    break;
                }
            // Closes the popup. The finishing check avoids dismissing a window whose activity is
            // already going away.
            case 2131232168:
                if (popupWindow.isShowing() && !activity.isFinishing()) {
                    popupWindow.dismiss();
                }
                break;
            case 2131232269:
                AnalyticsReporter.getInstance().enterMaintenanceQueryPage("\u4e70\u8f66\u67e5\u4ef7\u62a5\u544a\u9875");
                startActivity(new Intent(activity, MaintenanceQueryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Background runnables use this to show toasts, because the message is posted to the main
     * looper rather than shown on the calling thread.
     */
    private void showToastOnUiThread(String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AssessResultFragment.this.showToast(message);
            }
        });
    }

    /**
     * Fetches on-sale cars for the same city, model and series. The request runs on the io
     * scheduler and results arrive on the main thread, so the list and adapter can be touched
     * directly.
     */
    private void loadOnSaleCars() {
        Map<String, String> map = new HashMap<>();
        map.put("city", assessInfo.getCity());
        map.put("model", assessInfo.getModel());
        map.put("series", assessInfo.getSeries());
        ApiClient.get(false, ApiClient.HOST, "api/lib/util/car/on_sale_car", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<com.google.gson.JsonArray>() {
            @Override
            public void onNext(com.google.gson.JsonArray response) {
                // Parsed with a Gson TypeToken into AssessCarInfo objects, then the shared list is
                // swapped in place before visibility and adapter refresh.
                List list = JsonUtils.parseTypedList(response.toString(), new TypeToken<List<AssessCarInfo>>() {});
                AssessResultFragment.this.onSaleCars.clear();
                AssessResultFragment.this.onSaleCars.addAll(list);
                AssessResultFragment.this.updateOnSaleVisibility();
                AssessResultFragment.this.carListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                AssessResultFragment fragment = AssessResultFragment.this;
                fragment.showToast(fragment.activity.getString(2131624173));
            }

            @Override
            public void onCompleted() {}
        });
    }

    /**
     * Delegates the promotion block to NewAssessResultActivity with type "1" and page size 20,
     * scoped to the same region, brand and series.
     */
    private void loadSellCars() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("prov_id", assessInfo.getProv());
        map.put("city_id", assessInfo.getCity());
        map.put("brand_id", assessInfo.getBrand());
        map.put("series_id", assessInfo.getSeries());
        map.put("page_size", "20");
        NewAssessResultActivity.loadPromotionStick(getActivity(), rootView, map);
    }

    /**
     * Opens the assessment history page, passing all query values as one JSON string extra named
     * "params".
     */
    private void openMoreAssessHistory() {
        Intent intent = new Intent();
        Map map = new HashMap<>();
        map.put("brandId", assessInfo.getBrand());
        map.put("seriesId", assessInfo.getSeries());
        map.put("modelId", assessInfo.getModel());
        // A registration date of the "YYYY-MM" form splits into year (chars 0 to 3) and month
        // (char 5 onward). Values of five chars or fewer send neither field.
        if (assessInfo.getRegDate() != null && assessInfo.getRegDate().length() > 5) {
            map.put("regYear", assessInfo.getRegDate().substring(0, 4));
            map.put("regMonth", assessInfo.getRegDate().substring(5, assessInfo.getRegDate().length()));
        }
        EvalresultBaseInfo baseInfo = evalBaseInfo;
        // Model year, model price and the raw evaluation JSON are only sent when year and price
        // are both present.
        if (baseInfo != null && baseInfo.getYear() != null && evalBaseInfo.getPrice() != null) {
            map.put("modelYear", evalBaseInfo.getYear());
            map.put("modelPrice", evalBaseInfo.getPrice());
            intent.putExtra("result", evalBaseInfo.getEvalResultStr());
        }
        map.put("mile", assessInfo.getMile());
        map.put("provId", assessInfo.getProv());
        map.put("cityId", assessInfo.getCity());
        map.put("domain", DataLoader.CURRENT_SERVER);
        map.put("priceType", "2");
        intent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        intent.putExtra("params", new Gson().toJson(map));
        startActivity(intent);
    }

    /**
     * Opens the series detail page through NewCarFloorPriceNavigator. Without evalBaseInfo it does
     * nothing, because series name and analytics fields come from it.
     */
    private void openNewCarPrice() {
        if (evalBaseInfo == null) {
            return;
        }
        AnalyticsReporter.getInstance().enterCarSeriesPage(evalBaseInfo.getBrandName(), evalBaseInfo.getSeriesName(), "\u4f30\u503c\u62a5\u544a-\u66f4\u591a");
        Intent intent = new Intent();
        intent.putExtra("series", assessInfo.getSeries());
        intent.putExtra("series_name", evalBaseInfo.getSeriesName());
        intent.putExtra("last_class_name", "AssessResultActivity");
        NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(getActivity(), intent);
    }

    /**
     * Opens the provincial price page with dealer_price as the type and the car's location, model,
     * mileage and registration date serialized to JSON.
     */
    private void openProvsPrice() {
        Map map = new HashMap<>();
        map.put("prov", assessInfo.getProv());
        map.put("city", assessInfo.getCity());
        map.put("model", assessInfo.getModel());
        map.put("mile", assessInfo.getMile());
        map.put("regDate", assessInfo.getRegDate());
        map.put("type", "dealer_price");
        Intent intent = new Intent(getActivity(), ProvsPriceActivity.class);
        intent.putExtra("params", new Gson().toJson(map));
        startActivity(intent);
    }

    /**
     * Binds the provincial bar chart, makes its "more" row open the provincial price page, hooks
     * the chart's reload control, and starts the first load.
     */
    private void initSnacksView() {
        snacksBarChart = (NoItemBarChartView) rootView.findViewById(2131231697);
        snacksMoreLayout = (RelativeLayout) rootView.findViewById(2131231965);
        snacksMoreLayout.setOnClickListener(this);
        snacksBarChart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssessResultFragment.this.loadSnacksPrices();
            }
        });
        loadSnacksPrices();
    }

    /**
     * Sets up the on-sale list capped at three rows and its "more" link, then starts
     * loadOnSaleCars.
     */
    private void initSimilarOnSaleView() {
        carListMoreView = rootView.findViewById(2131231854);
        // The "more" link is only made visible by updateOnSaleVisibility when more than three cars
        // have loaded, so the list is non-empty by the time it can be tapped.
        carListMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubscribeInfo info = new SubscribeInfo();
                info.setCityId(AssessResultFragment.this.assessInfo.getCity());
                info.setProvId(AssessResultFragment.this.assessInfo.getProv());
                Intent intent = new Intent(AssessResultFragment.this.getActivity(), FilterCarListActivity.class);
                HashMap map = new HashMap<>();
                // Results open sorted by the vprSort key in descending order, with the assessed
                // brand and series preselected.
                map.put("vprSort", "desc");
                intent.putExtra("sort", map);
                info.setBrandId(AssessResultFragment.this.assessInfo.getBrand());
                info.setBrandName(AssessResultFragment.this.evalBaseInfo.getBrandName());
                info.setSeriesId(AssessResultFragment.this.assessInfo.getSeries());
                info.setSeriesName(AssessResultFragment.this.evalBaseInfo.getSeriesName());
                intent.putExtra("flag", "not");
                // The model is added to the filter only when the first on-sale car is of the
                // assessed model itself.
                if (AssessResultFragment.this.assessInfo.getModel().equals(((AssessCarInfo) AssessResultFragment.this.onSaleCars.get(0)).getModel_id())) {
                    info.setModelId(AssessResultFragment.this.assessInfo.getModel());
                    info.setModelName(AssessResultFragment.this.assessInfo.getModelName());
                }
                intent.putExtra("subscribeInfo", info);
                AssessResultFragment.this.startActivity(intent);
            }
        });
        carListLayout = rootView.findViewById(2131231458);
        ListView carListView = (NoScrollListView) rootView.findViewById(2131230875);
        carListView.setFocusable(false);
        carListAdapter = new BaseListAdapter<AssessCarInfo>(activity, onSaleCars, 2131427842) {
            @Override
            public int getCount() {
                if (AssessResultFragment.this.onSaleCars == null) {
                    return 0;
                }
                // at most three cars are shown here
                if (AssessResultFragment.this.onSaleCars.size() > 3) {
                    return 3;
                }
                return AssessResultFragment.this.onSaleCars.size();
            }

            @Override
            public void convert(ViewHolder holder, AssessCarInfo item) {
                ImageLoader.load(item.getPic_url(), (ImageView) holder.getView(2131231263));
                holder.setText(2131232141, item.getModel_name());
                // vpr of 60 or above shows its badge with a percent. For example, 72.5 reads
                // "72.5%".
                if (item.getVpr() >= 60.0) {
                    holder.getView(2131231558).setVisibility(0);
                    holder.setText(2131232425, MessageFormat.format("{0}%", Double.valueOf(item.getVpr())));
                } else {
                    holder.getView(2131231558).setVisibility(8);
                }
                // The reduction string is parsed and truncated to an int, so "1.8" shows 1, and
                // any value of 0 or below hides the badge.
                int priceReduce = (int) CommonUtils.toDouble(item.getPrice_reduce_offset());
                if (priceReduce <= 0) {
                    holder.getView(2131231559).setVisibility(8);
                } else {
                    holder.getView(2131231559).setVisibility(0);
                    holder.setText(2131232261, "" + priceReduce);
                }
                if (holder.getView(2131231558).getVisibility() == 0 && holder.getView(2131231559).getVisibility() == 0) {
                    holder.getView(2131231410).setVisibility(0);
                } else {
                    holder.getView(2131231410).setVisibility(8);
                }
                String cityName = item.getCity_name();
                holder.setText(2131232237,
                        MessageFormat.format("{0}\u4e0a\u724c/{1}\u4e07\u516c\u91cc/{2}", item.getRegister_date(),
                        item.getMile_age(), cityName));
                holder.setText(2131232310, item.getSource_name());
                // For an update time longer than ten characters, chars 5 to 9 are shown, which is
                // the month-day part of a "yyyy-MM-dd ..." value. Shorter values are shown as is.
                try {
                    String updateTime = item.getUpdate_time();
                    holder.setText(2131230982,
                            updateTime != null && updateTime.length() > 10 ? updateTime.substring(5, 10)
                            : updateTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                holder.setText(2131232316, MessageFormat.format("{0}\u4e07", CommonUtils.formatMoneyTrim(Double.valueOf(item.getPrice()))));
                // A fresh click listener is attached on each bind so a recycled row opens the car
                // that is currently bound to it.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View itemView) {
                        Intent intent = new Intent(AssessResultFragment.this.activity, CarBasicInfoActivity.class);
                        intent.putExtra("id", item.getId());
                        AssessResultFragment.this.startActivity(intent);
                    }
                });
            }
        };
        carListView.setAdapter(carListAdapter);
        loadOnSaleCars();
    }

    /**
     * Binds the deal-record list, marks the assessed model in the adapter, and loads records for
     * the evaluated model year.
     */
    private void initDealRecordView() {
        dealRecordMoreLayout = (RelativeLayout) rootView.findViewById(2131231969);
        dealRecordMoreLayout.setOnClickListener(this);
        dealRecordLayout = (LinearLayout) rootView.findViewById(2131231838);
        ListView dealRecordList = (NoScrollListView) rootView.findViewById(2131230864);
        dealRecordList.setFocusable(false);
        dealRecordAdapter = new DealRecordAdapter(activity, dealRecords);
        dealRecordAdapter.setSelectedModelId(assessInfo.getModel());
        dealRecordList.setAdapter(dealRecordAdapter);
        loadDealRecords(evalBaseInfo.getYear());
    }

    /**
     * Loads past deal records for the given model year. Other callers can reload with a different
     * year, and the result replaces dealRecords.
     */
    public void loadDealRecords(String modelYear) {
        // The registration date must split on "-" into exactly two parts, year and month. Any
        // other shape skips the request entirely.
        String[] regDateParts = assessInfo.getRegDate().split("-");
        if (regDateParts.length != 2) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("provId", assessInfo.getProv());
        map.put("cityId", assessInfo.getCity());
        map.put("brandId", assessInfo.getBrand());
        map.put("modelId", assessInfo.getModel());
        map.put("seriesId", assessInfo.getSeries());
        map.put("regYear", regDateParts[0]);
        map.put("modelYear", modelYear);
        map.put("mile", assessInfo.getMile());
        map.put("regMonth", regDateParts[1]);
        ApiClient.request(false, ApiClient.HOST, "app/EvalResult/getHistoryCarList", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<com.google.gson.JsonArray>() {
            @Override
            public void onNext(com.google.gson.JsonArray response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<DealRecord>>() {}.getType();
                    List list = (List) gson.fromJson(response.toString(), type);
                    // A null parse keeps the previous records. Otherwise the list is replaced and
                    // handed to the adapter after visibility is updated.
                    if (list == null) {
                        return;
                    }
                    AssessResultFragment.this.dealRecords.clear();
                    AssessResultFragment.this.dealRecords.addAll(list);
                    AssessResultFragment.this.updateDealRecordVisibility();
                    AssessResultFragment.this.dealRecordAdapter.setRecords(AssessResultFragment.this.dealRecords);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // This callback already runs on the main thread. The toast still goes through
                    // the Handler helper, the same way the background loaders report failures.
                    AssessResultFragment.this.showToastOnUiThread("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                AssessResultFragment.this.showToastOnUiThread("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
            }

            @Override
            public void onCompleted() {}
        });
    }

    /**
     * Entry point for view setup. The arguments must carry "info" and "assessInfo". The order
     * matters: evalResultInfo and activity must exist before initCarInfoView, and the slider views
     * must exist because its replayed click calls showPrices. The deal adapter must exist before
     * showSnacksPrices reads its count.
     */
    @Override
    public void initView() {
        evalBaseInfo = (EvalresultBaseInfo) getArguments().getSerializable("info");
        assessInfo = (BaseAssessInfo) getArguments().getSerializable("assessInfo");
        // The stored evaluation JSON string is the only source of base prices for every later
        // price calculation.
        evalResultInfo = new Gson().fromJson(evalBaseInfo.getEvalResultStr(), EvalResultInfo.class);
        activity = getActivity();
        initPriceSeekBarView();
        initCarInfoView();
        loadColorFactors();
        initDealRecordView();
        initPriceTrendView();
        initSnacksView();
        initSimilarOnSaleView();
        loadSellCars();
        rootView.findViewById(2131232137).setOnClickListener(this);
        rootView.findViewById(2131232269).setOnClickListener(this);
        // The cost views are bound here because loadCarCost, started from initData, writes to them
        // when its response arrives.
        totalCostText = (TextView) rootView.findViewById(2131230966);
        fuelCostText = (TextView) rootView.findViewById(2131231701);
        maintenanceCostText = (TextView) rootView.findViewById(2131231702);
        insuranceCostText = (TextView) rootView.findViewById(2131231703);
        fuelRingView = (PriceRangeCircleView) rootView.findViewById(2131231704);
        maintenanceRingView = (PriceRangeCircleView) rootView.findViewById(2131231705);
        insuranceRingView = (PriceRangeCircleView) rootView.findViewById(2131231706);
    }

    @Override
    public void initData() {
        loadCarCost();
    }

    /**
     * "input_method" is Context.INPUT_METHOD_SERVICE. Focus moves to the root so no text field
     * keeps it after the keyboard closes.
     */
    public void hideKeyboard() {
        ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        rootView.requestFocus();
    }

    /**
     * Fetches color factors on a background thread. The map is replaced only after a full
     * successful parse, and errors only print a stack trace, so a failed load leaves the previous
     * map.
     */
    public void loadColorFactors() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String model = AssessResultFragment.this.assessInfo.getModel();
                String city = AssessResultFragment.this.assessInfo.getCity();
                DataLoader.HTTPResult baseResult = AssessResultFragment.this.dataLoader.getBaseResult("common/CarController/getCarColorAndFactors?model="
                        + model + "&city=" + city, null, false);
                if (baseResult.success) {
                    try {
                        // The "success" field is itself a JSON string holding a
                        // color-name-to-factor object, so it is parsed a second time before its
                        // keys are read.
                        String success = new JSONObject(baseResult.data).getString("success");
                        JSONObject object = new JSONObject(success);
                        Map map = new HashMap<>();
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                            String colorName = iterator.next();
                            map.put(colorName, object.getString(colorName));
                        }
                        AssessResultFragment.this.colorFactorMap.clear();
                        AssessResultFragment.this.colorFactorMap.putAll(map);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts prov, city and model to the trend endpoint off the main thread. The parsed result is
     * drawn on the UI thread, and the server message is shown as a toast when the call fails.
     */
    public void loadPriceTrend() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("prov", AssessResultFragment.this.assessInfo.getProv());
                map.put("city", AssessResultFragment.this.assessInfo.getCity());
                map.put("model", AssessResultFragment.this.assessInfo.getModel());
                DataLoader.HTTPResult result = AssessResultFragment.this.dataLoader.doPost("util/car/new_car_price_trend?", map);
                if (result.success) {
                    try {
                        NewCarPriceTrendInfo trendInfo = (NewCarPriceTrendInfo) JsonUtils.parseObject(result.data, NewCarPriceTrendInfo.class);
                        AssessResultFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AssessResultFragment.this.showPriceTrend(trendInfo);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AssessResultFragment.this.showToastOnUiThread("\u7f51\u7edc\u9519\u8bef");
                    }
                } else {
                    AssessResultFragment.this.showToastOnUiThread(result.msg);
                }
            }
        });
    }

    /**
     * Loads same-area prices for other provinces off the main thread, stores them in snacksPrices,
     * then draws them on the UI thread.
     */
    public void loadSnacksPrices() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder("app/EvalResult/getSameAreaEvalPrices?");
                Map<String, String> map = new HashMap<>();
                map.put("prov", AssessResultFragment.this.assessInfo.getProv());
                map.put("model", AssessResultFragment.this.assessInfo.getModel());
                map.put("brand", AssessResultFragment.this.assessInfo.getBrand());
                map.put("series", AssessResultFragment.this.assessInfo.getSeries());
                map.put("regDate", AssessResultFragment.this.assessInfo.getRegDate());
                map.put("mile", AssessResultFragment.this.assessInfo.getMile());
                try {
                    builder.append(DataLoader.getPostDataString(map));
                } catch (Exception ex) {
                    // request goes out without the query parameters
                }
                DataLoader.HTTPResult baseResult = AssessResultFragment.this.dataLoader.getBaseResult(builder.toString(), null, false);
                if (baseResult.success) {
                    try {
                        // The response is nested three levels: the "success" string is parsed as
                        // an object whose "prices" value is another JSON string, which Gson turns
                        // into the list.
                        String success = new JSONObject(baseResult.data).getString("success");
                        String prices = new JSONObject(success).getString("prices");
                        List list = (List) new Gson()
                                .fromJson(prices, new TypeToken<ArrayList<SnacksPriceInfo>>() {}.getType());
                        AssessResultFragment.this.snacksPrices = list;
                        AssessResultFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AssessResultFragment.this.showSnacksPrices();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AssessResultFragment.this.showToastOnUiThread("\u670d\u52a1\u5668\u5f02\u5e38");
                    }
                } else {
                    AssessResultFragment.this.showToastOnUiThread(baseResult.msg);
                }
            }
        });
    }

    /**
     * Requests usage costs through Rx. The registration date is normalized to yyyy-MM first,
     * whatever format it was stored in.
     */
    void loadCarCost() {
        HashMap<String, String> map = new HashMap<>();
        map.put("series", assessInfo.getSeries());
        map.put("model", assessInfo.getModel());
        map.put("reg_date", CommonUtils.formatDateWithPattern(CommonUtils.parseDate(assessInfo.getRegDate()), "yyyy-MM"));
        map.put("mile", assessInfo.getMile());
        map.put("prov", assessInfo.getProv());
        ApiClient.getObject(false, ApiClient.HOST, "api/lib/util/car/car_use_cost", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject response) {
                AssessResultFragment.this.carCost = (CarCost) JsonUtils.parseObject(response.toString(), CarCost.class);
                AssessResultFragment fragment = AssessResultFragment.this;
                // The cost section is revealed only when a CarCost was parsed. Errors are ignored,
                // so the section stays as the layout defines it.
                if (fragment.carCost != null) {
                    fragment.rootView.findViewById(2131230967).setVisibility(0);
                    AssessResultFragment.this.showCarCost();
                }
            }

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable throwable) {}
        });
    }

    private void calcSoldPercent(String price) {
        if (!TextUtils.isEmpty(price) && !price.equals("0")) {
            requestSoldPercent(String.valueOf(CommonUtils.toDouble(price)), 76, evalBaseInfo.getEvalResultStr(), String.valueOf(levelFactor), String.valueOf(colorFactor));
        }
    }

    /**
     * Shows the bottom popup, either as a color grid or as the three condition buttons. The window
     * is created once and reused, so its listeners are only wired on first creation.
     */
    protected void showSelectPopup(boolean selectColor) {
        if (popupWindow == null) {
            View view = activity.getLayoutInflater().inflate(2131427655, null, false);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Together with focusable
            // and outside-touchable, a tap outside dismisses the popup and the dismiss listener
            // restores full window alpha.
            popupWindow = new PopupWindow(view, -1, -2);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(2131689991);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            setBackgroundAlpha(0.5F);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AssessResultFragment.this.setBackgroundAlpha(1.0F);
                }
            });
            view.findViewById(2131232168).setOnClickListener(this);
            view.findViewById(2131230870).setOnClickListener(this);
            view.findViewById(2131230871).setOnClickListener(this);
            view.findViewById(2131230872).setOnClickListener(this);
            colorGridView = (GridView) view.findViewById(2131231138);
            colorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Picking a color updates the label, looks up its factor by name, and, when
                    // evaluation data exists, redraws prices with the new colorFactor times
                    // levelFactor and reloads the distribution. The popup closes either way.
                    AnalyticsReporter.getInstance().selectValuationBodyColor(AssessResultFragment.this.colorAdapter.getItem(position));
                    AssessResultFragment.this.colorNameText.setText("\u8f66\u8eab\u989c\u8272\uff1a" + AssessResultFragment.this.colorAdapter.getItem(position));
                    String factor = (String) AssessResultFragment.this.colorFactorMap.get(AssessResultFragment.this.colorAdapter.getItem(position));
                    AssessResultFragment.this.selectedColorIndex = position;
                    if (AssessResultFragment.this.evalResultInfo != null) {
                        AssessResultFragment.this.colorFactor = Float.valueOf(factor);
                        AssessResultFragment.this.seekUserMoved = false;
                        AssessResultFragment fragment = AssessResultFragment.this;
                        fragment.showPrices(fragment.evalResultInfo, Float.valueOf(factor).floatValue() * AssessResultFragment.this.levelFactor, false);
                        AssessResultFragment fragment2 = AssessResultFragment.this;
                        fragment2.loadPriceDistribution(fragment2.priceFormat.format(Float.valueOf(AssessResultFragment.this.evalResultInfo.getDealer_price()).floatValue() * AssessResultFragment.this.levelFactor
                                * AssessResultFragment.this.colorFactor));
                    }
                    if (AssessResultFragment.this.popupWindow.isShowing() && !AssessResultFragment.this.activity.isFinishing()) {
                        AssessResultFragment.this.popupWindow.dismiss();
                    }
                }
            });
        }
        View contentView = popupWindow.getContentView();
        setBackgroundAlpha(0.5F);
        TextView titleText = (TextView) contentView.findViewById(2131232405);
        if (selectColor) {
            contentView.findViewById(2131231460).setVisibility(8);
            colorGridView.setVisibility(0);
            // The adapter is rebuilt on every open so it reflects the current colorFactorMap and
            // selectedColorIndex.
            colorAdapter = new KeyListAdapter(activity, colorFactorMap, selectedColorIndex);
            colorGridView.setAdapter(colorAdapter);
            titleText.setText("\u8bf7\u9009\u62e9\u8f66\u8eab\u989c\u8272");
        } else {
            titleText.setText("\u8bf7\u9009\u62e9\u8f66\u51b5");
            contentView.findViewById(2131231460).setVisibility(0);
            colorGridView.setVisibility(8);
            updateConditionButtons(contentView);
        }
        popupWindow.update();
        // 80 is Gravity.BOTTOM, anchored to a view of the hosting activity rather than to the
        // fragment root.
        popupWindow.showAtLocation((View) getActivity().findViewById(2131230794), 80, 0, 0);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427530, container, false);
    }

    /**
     * Puts all three condition buttons in the normal style, then highlights the one whose factor
     * equals levelFactor exactly. No match leaves none highlighted. The view parameter lets the
     * same code style the report and the popup.
     */
    private void updateConditionButtons(View view) {
        if (evalBaseInfo != null) {
            view.findViewById(2131230871).setBackgroundResource(2131165387);
            ((TextView) view.findViewById(2131232147)).setTextColor(activity.getResources().getColor(2131034289));
            view.findViewById(2131230870).setBackgroundResource(2131165387);
            ((TextView) view.findViewById(2131232146)).setTextColor(activity.getResources().getColor(2131034289));
            view.findViewById(2131230872).setBackgroundResource(2131165387);
            ((TextView) view.findViewById(2131232148)).setTextColor(activity.getResources().getColor(2131034289));
            if (levelFactor == Float.valueOf(evalBaseInfo.getGoodFactor()).floatValue()) {
                view.findViewById(2131230871).setBackgroundResource(2131165389);
                ((TextView) view.findViewById(2131232147)).setTextColor(activity.getResources().getColor(2131034314));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getExcellentFactor()).floatValue()) {
                view.findViewById(2131230870).setBackgroundResource(2131165389);
                ((TextView) view.findViewById(2131232146)).setTextColor(activity.getResources().getColor(2131034314));
            } else if (levelFactor == Float.valueOf(evalBaseInfo.getNormalFactor()).floatValue()) {
                view.findViewById(2131230872).setBackgroundResource(2131165389);
                ((TextView) view.findViewById(2131232148)).setTextColor(activity.getResources().getColor(2131034314));
            }
        }
    }

    @Override
    public ScrollView getScrollView() {
        return (ScrollView) rootView.findViewById(2131231633);
    }

    /**
     * Loads the three-level price distribution for a given dealer price off the main thread. Every
     * returned entry is tagged with that requested price, which showPriceDistribution later
     * prints.
     */
    public void loadPriceDistribution(String dealerPrice) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List list = new ArrayList<>();
                StringBuilder builder = new StringBuilder("app/EvalResult/getPriceDistribution?");
                Map<String, String> map = new HashMap<>();
                map.put("prov", AssessResultFragment.this.assessInfo.getProv());
                map.put("regDate", AssessResultFragment.this.assessInfo.getRegDate());
                map.put("model", AssessResultFragment.this.assessInfo.getModel());
                map.put("dealerPrice", dealerPrice);
                try {
                    builder.append(DataLoader.getPostDataString(map));
                } catch (Exception ex) {
                    // request goes out without the query parameters
                }
                DataLoader.HTTPResult baseResult = AssessResultFragment.this.dataLoader.getBaseResult(builder.toString(), null, false);
                if (baseResult.success) {
                    try {
                        JSONArray jsonArray = new JSONObject(baseResult.data).getJSONArray("success");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject object = (JSONObject) jsonArray.get(index);
                            PriceDistributionInfo info = new PriceDistributionInfo();
                            info.setPrice(String.valueOf(dealerPrice));
                            info.setLevel(object.getString("level"));
                            info.setRate(object.getString("rate"));
                            list.add(info);
                        }
                        // The shared list is replaced before the size check, so a response without
                        // exactly three entries is kept but never drawn.
                        AssessResultFragment.this.priceDistributionList.clear();
                        AssessResultFragment.this.priceDistributionList.addAll(list);
                        if (AssessResultFragment.this.priceDistributionList == null || AssessResultFragment.this.priceDistributionList.size() != 3) {
                            return;
                        }
                        AssessResultFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AssessResultFragment fragment = AssessResultFragment.this;
                                fragment.showPriceDistribution(fragment.priceDistributionList);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AssessResultFragment.this.showToastOnUiThread("\u670d\u52a1\u5668\u5f02\u5e38");
                    }
                } else {
                    AssessResultFragment.this.showToastOnUiThread(baseResult.msg);
                }
            }
        });
    }

    /**
     * Maps slider progress 0 to 100 to a price. The left half interpolates from the individual low
     * price to the dealer low price, the right half from dealer low to dealer high, each scaled by
     * both factors.
     */
    private void updatePriceByProgress(int progress, TextView view) {
        EvalResultInfo resultInfo = evalResultInfo;
        if (resultInfo == null) {
            return;
        }
        float ratio = progress / 100.0F;
        float individualLow = Float.valueOf(resultInfo.getIndividual_low_sold_price()) * levelFactor * colorFactor;
        float dealerLow = Float.valueOf(evalResultInfo.getDealer_low_sold_price()) * levelFactor * colorFactor;
        float dealerHigh = Float.valueOf(evalResultInfo.getDealer_high_sold_price()) * levelFactor * colorFactor;
        // left half runs from the individual low price to the dealer low price, right half up to the dealer high price
        if (progress <= 50) {
            // Example: individual low 8, dealer low 10, dealer high 12. Progress 25 gives 8 +
            // 2*0.25*2 = 9.00, progress 0 gives 8, and progress 50 gives 10.
            float price = individualLow + (dealerLow - individualLow) * ratio * 2.0F;
            clampPrices(new float[]{price, dealerLow, dealerHigh});
            priceText.setText(priceFormat.format(price));
        } else if (progress > 50) {
            // With the same numbers, progress 75 gives 2*0.25*2 + 10 = 11.00, and progress 100
            // gives 12.
            float price = (dealerHigh - dealerLow) * ((progress - 50) / 100.0F) * 2.0F + dealerLow;
            clampPrices(new float[]{price, dealerLow, dealerHigh});
            priceText.setText(priceFormat.format(price));
        }
    }

    /**
     * Works in place on exactly three values: caps the first at the third, then raises it to at
     * least the second. Examples: {13,10,12} becomes 12 and {9,10,12} becomes 10. Any other length
     * is left untouched.
     */
    private void clampPrices(float... prices) {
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
     * Dims or restores the whole activity window. 0.5 is used while the popup is open and 1.0
     * after it is dismissed.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Scales the base prices by the combined factor, writes the five price labels, animates the
     * main price, requests the sale rate for the raw dealer price, and moves the slider to match.
     */
    private void showPrices(EvalResultInfo info, float factor, boolean reset) {
        Float.valueOf(info.getDealer_low_buy_price()).floatValue();
        float individualLow = Float.valueOf(info.getIndividual_low_sold_price()) * factor;
        float dealerLow = Float.valueOf(info.getDealer_low_sold_price()) * factor;
        float dealerHigh = Float.valueOf(info.getDealer_high_sold_price()) * factor;
        Float.valueOf(info.getDealer_buy_price()).floatValue();
        float dealerPrice = Float.valueOf(info.getDealer_price()) * factor;
        float individualPrice = Float.valueOf(info.getIndividual_price()) * factor;
        individualLowText.setText(MessageFormat.format("{0}", this.priceFormat.format(individualLow)));
        individualPriceText.setText(MessageFormat.format("{0}", this.priceFormat.format(individualPrice)));
        dealerLowText.setText(MessageFormat.format("{0}", this.priceFormat.format(dealerLow)));
        dealerPriceText.setText(MessageFormat.format("{0}", this.priceFormat.format(dealerPrice)));
        dealerHighText.setText(MessageFormat.format("{0}", this.priceFormat.format(dealerHigh)));
        priceAnimator.animateTo(this.priceFormat.format(dealerPrice));
        calcSoldPercent(String.valueOf(dealerPrice));
        float dealerLowScaled = dealerLow * 100.0F;
        // Inverse of the right half of updatePriceByProgress. With dealer low 10, dealer price 11
        // and dealer high 12, progress is (1100-1000)/(1200-1000)*50 + 50 = 75.
        priceSeekBar.setProgress((int) ((dealerPrice * 100.0F - dealerLowScaled) / (dealerHigh * 100.0F - dealerLowScaled) * 50.0F) + 50);
        // Re-arms the slider gate after the code-driven setProgress, covering the case where
        // progress did not change and no callback fired.
        seekUserMoved = true;
    }

    /**
     * Sends the price, both factors and the raw evaluation JSON to the sale-rate endpoint off the
     * main thread. showSaleCycle then moves the display onto the UI thread itself.
     */
    public void requestSoldPercent(String prePrice, int type, String evalResult, String levelFactorValue, String colorFactorValue) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder("app/SaleRate/calcSoldPercent?");
                Map<String, String> map = new HashMap<>();
                map.put("provId", AssessResultFragment.this.assessInfo.getProv());
                map.put("cityId", AssessResultFragment.this.assessInfo.getCity());
                map.put("modelId", AssessResultFragment.this.assessInfo.getModel());
                map.put("regDate", AssessResultFragment.this.assessInfo.getRegDate());
                map.put("mileAge", AssessResultFragment.this.assessInfo.getMile());
                map.put("prePrice", prePrice);
                map.put("evalResult", evalResult);
                map.put("levelFactor", levelFactorValue);
                map.put("colorFactor", colorFactorValue);
                try {
                    builder.append(DataLoader.getPostDataString(map));
                } catch (Exception ex) {
                    // request goes out without the query parameters
                }
                DataLoader.HTTPResult baseResult = AssessResultFragment.this.dataLoader.getBaseResult(builder.toString(), null, false);
                if (baseResult.success) {
                    try {
                        // The first parse only confirms that the body is a JSON object. A
                        // non-object body throws and ends in the error toast before Gson runs.
                        new JSONObject(baseResult.data);
                        AssessCycleInfo info = new Gson().fromJson(baseResult.data, AssessCycleInfo.class);
                        if (info != null) {
                            AssessResultFragment.this.showSaleCycle(info);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        AssessResultFragment.this.showToastOnUiThread("\u7f51\u7edc\u5f02\u5e38");
                    }
                } else {
                    AssessResultFragment.this.showToastOnUiThread(baseResult.msg);
                }
            }
        });
    }

    /**
     * Called from a background thread. Attachment is checked both before and inside the posted
     * runnable because the fragment can detach in between.
     */
    private void showSaleCycle(AssessCycleInfo cycleInfo) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.isEmpty(cycleInfo.getSaleRate())) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AssessResultFragment.this.isAdded()) {
                    AssessResultFragment.this.saleCycleText.setText(AssessResultFragment.this.getResources().getString(2131624242) + cycleInfo.getMin() + "-" + cycleInfo.getMax()
                            + AssessResultFragment.this.getResources().getString(2131624243));
                    Spannable spannable = new SpannableString(MessageFormat.format(AssessResultFragment.this.getResources()
                            .getString(2131624240) + "{0}%" + AssessResultFragment.this.getResources().getString(2131624241),
                            cycleInfo.getSaleRate()));
                    // The highlight runs from index 1 to rate length + 2. For rate "35" that
                    // colors indices 1 to 3. The offsets are fixed numbers, so they depend on the
                    // surrounding resource text.
                    spannable.setSpan(new ForegroundColorSpan(AssessResultFragment.this.activity.getResources().getColor(2131034272)), 1,
                            cycleInfo.getSaleRate().length() + 2, 33);
                    AssessResultFragment.this.saleRateText.setText(spannable);
                }
            }
        });
    }

    /**
     * Feeds the three levels to the low, middle and high rings and writes a sentence built from
     * the middle level and its price.
     */
    private void showPriceDistribution(List<PriceDistributionInfo> list) {
        if (list != null && list.size() != 0) {
            lowRangeView.setRate(list.get(0).getRate()).setLevel(list.get(0).getLevel()).startAnimation();
            midRangeView.setRate(list.get(1).getRate()).setLevel(list.get(1).getLevel()).startAnimation();
            highRangeView.setRate(list.get(2).getRate()).setLevel(list.get(2).getLevel()).startAnimation();
            Spannable spannable = new SpannableString(MessageFormat.format("\u4ef7\u683c\u533a\u95f4\u4e3a{0}\uff0c\u5efa\u8bae\u8d2d\u5165\u4ef7\u683c{1}\u4e07",
                    list.get(1).getLevel(), list.get(1).getPrice()));
            // Offsets are the inserted values' lengths plus a fixed 12 for the template text. For
            // example, a level of length 5 and price "9.00" color indices 17 to 21, so editing the
            // template means changing these numbers.
            spannable.setSpan(new ForegroundColorSpan(activity.getResources().getColor(2131034260)),
                    list.get(1).getLevel().length() + 12,
                    list.get(1).getPrice().length() + 12 + list.get(1).getLevel().length() + 1, 33);
            rangeText.setText(spannable);
        }
    }

    /**
     * Draws the new-car price line and the month-on-month change. A null info does nothing, and an
     * empty trend list hides the section.
     */
    private void showPriceTrend(NewCarPriceTrendInfo info) {
        if (info == null) {
            return;
        }
        List<NewCarPriceTrendInfo.NewCarPriceInfo> trends = info.getTrends();
        List<LineChartView.PriceEntry> points = new ArrayList<>();
        if (trends != null && trends.size() > 0) {
            int size = trends.size();
            // only the last six entries are drawn
            int index;
            // Only the last six entries are drawn. Nine entries draw indexes 3 to 8, and fewer
            // than six draw them all.
            if (size < 6) {
                index = 0;
            } else {
                index = size - 6;
            }
            for (; index < size; index++) {
                NewCarPriceTrendInfo.NewCarPriceInfo priceInfo = trends.get(index);
                try {
                    points.add(new LineChartView.PriceEntry(Float.valueOf(priceInfo.getPrice()).floatValue(),
                            priceInfo.getTrend_date()));
                } catch (NumberFormatException ex) {
                    // A price that fails to parse is kept as a zero point, so every date still
                    // gets its x position.
                    points.add(new LineChartView.PriceEntry(0.0F, priceInfo.getTrend_date()));
                }
            }
            rootView.findViewById(2131231551).setVisibility(0);
            String lastMonth = info.getLast_month();
            info.getLast_year();
            if (!CommonUtils.hasValue(lastMonth)) {
                trendArrowImage.setVisibility(8);
                trendValueText.setText("--");
            } else {
                trendArrowImage.setVisibility(0);
                String rate = CommonUtils.formatDecimalString(lastMonth);
                Log.d("NewCarPrice",
                        "2.1 = " + CommonUtils.roundTo2(Double.valueOf(2.1)) + "----------- 21.0 = "
                        + CommonUtils.formatDecimalString("21.0"));
                // A formatted rate containing "-" shows the down arrow, and the first character is
                // dropped so "-1.50" reads "1.50%". Exactly "0.00" hides the arrow, and anything
                // else shows the up arrow.
                if (rate.contains("-")) {
                    trendArrowImage.setImageResource(2131165940);
                    // Colors are only set while attached, because getResources needs a host
                    // activity.
                    if (isAdded()) {
                        trendValueText.setTextColor(getResources().getColor(2131034261));
                    }
                    trendValueText.setText(rate.substring(1) + "%");
                } else {
                    if ("0.00".equals(rate)) {
                        trendArrowImage.setVisibility(8);
                        if (isAdded()) {
                            trendValueText.setTextColor(getResources().getColor(2131034288));
                        }
                    } else {
                        trendArrowImage.setImageResource(2131165941);
                        if (isAdded()) {
                            trendValueText.setTextColor(getResources().getColor(2131034262));
                        }
                    }
                    trendValueText.setText(rate + "%");
                }
            }
            priceTrendChart.setPrices(points);
        } else {
            rootView.findViewById(2131231646).setVisibility(8);
        }
    }

    /**
     * Rounds part/total through CommonUtils.roundTo2, scales to percent, and adds 0.5 before
     * truncating. For example, 3000 of 10000 gives 30.
     */
    private int percentOf(double part, double total) {
        return (int) (CommonUtils.roundTo2(Double.valueOf(part / total)) * 100.0 + 0.5);
    }

    /**
     * Rounds to a whole number with mode 4 (ROUND_HALF_UP), strips trailing zeros, and prints
     * without exponent. 1234.5 gives "1235", 1200 gives "1200", and anything that rounds to 0,
     * such as 0.4, gives "--".
     */
    private String formatCost(Double cost) {
        String text = BigDecimal.valueOf(new BigDecimal(cost.doubleValue()).setScale(0, 4).doubleValue())
                .stripTrailingZeros().toPlainString();
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text.equals("0") ? "--" : text;
    }

    /**
     * Overrides the base refresh hook with no action, so a refresh request does not reload any
     * section of this report.
     */
    @Override
    public void onRefresh() {}
}
