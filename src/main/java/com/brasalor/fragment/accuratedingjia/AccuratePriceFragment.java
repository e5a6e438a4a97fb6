/*
 * Shows one car's valuation result, read as a MakePriceInfo from the fragment arguments, and
 * fetches more data for its charts and lists. onCreateContentView binds the views, wires the two
 * future/history tab pairs and fills static text from priceInfo. It then starts four network
 * loads: the price trend for each of two types, the past deal list and the same-area province
 * prices. Each RxJava request runs on the io scheduler and delivers on the main thread. There a
 * handler stores its list in a field and redraws a chart only if that chart's tab is selected. A
 * successful trend load chains the history loads, and cached lists turn repeated loads into
 * no-ops.
 */
package com.brasalor.fragment.accuratedingjia;

import app.cache.NewCarFloorPriceNavigator;
import app.network.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import rx.Subscriber;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasalor.R;
import com.brasalor.activity.CarRankActivity;
import com.brasalor.activity.webview.MoreAssessHistoryActivity;
import com.brasalor.activity.webview.ProvsPriceActivity;
import com.brasalor.adapter.DealRecordAdapter;
import com.brasalor.component.BarChartView;
import com.brasalor.component.NoItemBarChartView;
import com.brasalor.component.NoItemLineChartView;
import com.brasalor.component.NoScrollListView;
import com.brasalor.component.SimpleTab;
import com.brasalor.component.LineChartView;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.data.DealRecord;
import com.brasalor.data.MakePriceInfo;
import com.brasalor.fragment.BaseFragment2;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself is the click listener for the new-price row, the more-history row and the
 * all-provinces link. Each is registered only once its data allows navigation.
 */
public class AccuratePriceFragment extends BaseFragment2 {
    @BindView(R.id.tv_model_name)
    TextView tvModelName;
    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_paifang)
    TextView tvPaifang;
    @BindView(R.id.tv_guide_price_tip)
    TextView tvGuidePriceTip;
    @BindView(R.id.tv_guide_price)
    TextView tvGuidePrice;
    @BindView(R.id.tv_lowest_price)
    TextView tvLowestPrice;
    @BindView(R.id.tv_lowest_price_tip)
    TextView tvLowestPriceTip;
    @BindView(R.id.more_new_car)
    View moreNewCar;
    /**
     * Gets this fragment as its listener only when the price label marks it clickable; see
     * bindCarInfo.
     */
    @BindView(R.id.new_price_click)
    LinearLayout newPriceClick;//新车价格点击
    @BindView(R.id.tv_color)
    TextView tvColor;
    @BindView(R.id.tv_production_date)
    TextView tvProductionDate;
    @BindView(R.id.tv_reg_time)
    TextView tvRegTime;
    @BindView(R.id.tv_mile)
    TextView tvMile;
    /**
     * Hidden by fillStockChart when priceInfo has no stock list.
     */
    @BindView(R.id.seriesStock)
    LinearLayout seriesStock;
    @BindView(R.id.stockChart)
    NoItemLineChartView stockChart;
    @BindView(R.id.sellChart)
    NoItemLineChartView sellChart;
    @BindView(R.id.sellFutureWalk)
    SimpleTab sellFutureWalk;
    @BindView(R.id.sellHistoryWalk)
    SimpleTab sellHistoryWalk;
    @BindView(R.id.buyChart)
    NoItemLineChartView buyChart;
    @BindView(R.id.buyFutureWalk)
    SimpleTab buyFutureWalk;
    @BindView(R.id.buyHistoryWalk)
    SimpleTab buyHistoryWalk;
    @BindView(R.id.sellHistory)
    NoScrollListView sellHistory;
    @BindView(R.id.lookMoreHistory)
    RelativeLayout lookMoreHistory;
    @BindView(R.id.sell_history_layout)
    LinearLayout sellHistoryLayout;
    @BindView(R.id.priceBarchart)
    NoItemBarChartView priceBarchart;
    @BindView(R.id.lookAllProvPrice)
    FrameLayout lookAllProvPrice;
    @BindView(R.id.sv_container)
    ScrollView svContainer;
    /**
     * These three sections are made visible only by network handlers, once their data arrives.
     */
    @BindView(R.id.sell_price_layout)
    LinearLayout sellPriceLayout;
    @BindView(R.id.buy_price_layout)
    LinearLayout buyPriceLayout;
    @BindView(R.id.prov_price_layout)
    LinearLayout provPriceLayout;
    /**
     * price1 to price4 receive the point and range prices in fillPriceTexts; value1 to value6 and
     * work1 to work3 receive the factor tips.
     */
    @BindView(R.id.tv_tiao2)
    TextView price1;
    @BindView(R.id.tv_tiao3)
    TextView price2;
    @BindView(R.id.tv_tiao4)
    TextView price3;
    @BindView(R.id.tv_tiao5)
    TextView price4;
    @BindView(R.id.value_tiao2)
    TextView value1;
    @BindView(R.id.value_tiao3)
    TextView value2;
    @BindView(R.id.value_tiao4)
    TextView value3;
    @BindView(R.id.value_tiao5)
    TextView value4;
    @BindView(R.id.value_tiao6)
    TextView value5;
    @BindView(R.id.value_tiao7)
    TextView value6;
    @BindView(R.id.tv_tiao9)
    TextView work1;
    @BindView(R.id.tv_tiao10)
    TextView work2;
    @BindView(R.id.tv_tiao11)
    TextView work3;

    /**
     * Record which tab of each pair is showing, so a late response redraws a chart only when its
     * data is on screen. Both start true because bindTabPair selects the future tab first.
     */
    private boolean sellFutureSelected = true;
    private boolean buyFutureSelected = true;
    /**
     * Cached chart series; null means not yet loaded. The load methods skip a request once the
     * matching field is non-null. Sell lists come from type dealer_buy_price and buy lists from
     * dealer_price.
     */
    private List<LineChartView.PriceEntry> sellFuturePrices;
    private List<LineChartView.PriceEntry> sellHistoryPrices;
    private List<LineChartView.PriceEntry> buyFuturePrices;
    private List<LineChartView.PriceEntry> buyHistoryPrices;
    /**
     * Shared by both tab pairs. It identifies the tab by reference, swaps the chart to the cached
     * list for that tab and records the choice in the flag. The list can still be null if its
     * request has not returned.
     */
    private CarRankActivity.TabGroup.TabSelectListener tabListener = new CarRankActivity.TabGroup.TabSelectListener() {
        @Override
        public void onTabSelected(SimpleTab tab) {
            if (tab == sellFutureWalk) {
                sellChart.setPrices(sellFuturePrices);
                sellFutureSelected = true;
            } else if (tab == sellHistoryWalk) {
                sellChart.setPrices(sellHistoryPrices);
                sellFutureSelected = false;
            } else if (tab == buyFutureWalk) {
                buyChart.setPrices(buyFuturePrices);
                buyFutureSelected = true;
            } else if (tab == buyHistoryWalk) {
                buyChart.setPrices(buyHistoryPrices);
                buyFutureSelected = false;
            }
        }
    };
    /**
     * Set from the "info" argument in onCreateContentView. Every loader and click handler
     * dereferences it without a null check, so none of them may run before that.
     */
    private MakePriceInfo priceInfo;

    /**
     * Fetches historical prices for one type and skips the request if that type's history is
     * cached. On success it stores the list, draws it only if that chart's history tab is
     * selected, and shows each price section once either of its lists exists. A status other than
     * 1, or an error, leaves the fields null, so a later reload tries again.
     */
    private void loadPriceHistory(String type) {
        // dealer_buy_price feeds the sell chart and dealer_price feeds the buy chart, so each
        // guard checks the crossed field.
        if ("dealer_buy_price".equals(type) && sellHistoryPrices != null) return;
        if ("dealer_price".equals(type) && buyHistoryPrices != null) return;
        Map<String, String> params = buildPriceParams(type);
        ApiClient.getForm(false, ApiClient.TYPE_C2C, "demo/evaluate/getPriceHistory", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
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
                        if (response.getAsJsonPrimitive("status").getAsInt() == 1) {
                            if ("dealer_price".equals(type)) {
                                buyHistoryPrices = parseHistoryPrices(response);
                                if (!buyFutureSelected) {
                                    buyChart.setPrices(buyHistoryPrices);
                                }
                            } else if ("dealer_buy_price".equals(type)) {
                                sellHistoryPrices = parseHistoryPrices(response);
                                if (!sellFutureSelected) {
                                    sellChart.setPrices(sellHistoryPrices);
                                }
                            }
                            // These are the only places that make the two price sections visible,
                            // and they never hide them. A section therefore waits for a successful
                            // history response even if its trend list is already cached.
                            if (sellFuturePrices != null || sellHistoryPrices != null) {
                                sellPriceLayout.setVisibility(View.VISIBLE);
                            }
                            if (buyFuturePrices != null || buyHistoryPrices != null) {
                                buyPriceLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }

    /**
     * Packs the model and registration details into a map and serialises it with Gson into the
     * "params" extra. It adds the evaluation result as "result" and starts
     * MoreAssessHistoryActivity. The keys here differ from those used by openProvPrices.
     */
    private void openAssessHistory() {
        Intent intent = new Intent();
        MakePriceInfo.ModelInfoBean modelInfo = priceInfo.getModelInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("brandId", modelInfo.getBid());
        params.put("seriesId", modelInfo.getSid());
        params.put("modelId", modelInfo.getId());
        params.put("regYear", priceInfo.getReg_year());
        params.put("regMonth", priceInfo.getReg_month());
        params.put("modelYear", modelInfo.getYear());
        params.put("modelPrice", modelInfo.getPrice());

        //传递评估结果数据
        intent.putExtra("result", priceInfo.getEvalResult());
        params.put("mile", priceInfo.getMile());
        params.put("provId", priceInfo.getProv());
        params.put("cityId", priceInfo.getCity());
        // domain passes on the server this session uses, taken from DataLoader.CURRENT_SERVER.
        params.put("domain", DataLoader.CURRENT_SERVER);
        params.put("priceType", "2");

        intent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        intent.putExtra("params", new Gson().toJson(params));
        startActivity(intent);
    }

    /**
     * Builds the same query as loadSameAreaPrices and hands it to ProvsPriceActivity as a Gson
     * JSON string, so the full list uses the bar chart's filters. Keep the two in step when
     * changing either one.
     */
    private void openProvPrices() {
        Intent intent = new Intent();

        Map<String, Object> parma = new HashMap<>();
        parma.put("prov", priceInfo.getProv());
        parma.put("city", priceInfo.getCity());
        parma.put("model", priceInfo.getModelInfo().getId());
        parma.put("mile", priceInfo.getMile());
        // Joins year and month without padding: a month of "3" gives year-3, unlike the
        // zero-padded text in bindCarInfo.
        parma.put("regDate", priceInfo.getReg_year() + "-" + priceInfo.getReg_month());
        parma.put("type", "dealer_price");
        // Color is left out of the query rather than sent empty.
        if (!CommonUtils.isEmptyString(priceInfo.getColor())) {
            parma.put("color", priceInfo.getColor());
        }
        parma.put("transfer_times", priceInfo.getTransferTimes());
        // Condition grades are sent as level codes; gradeToLevel needs a non-null grade.
        parma.put("interior", gradeToLevel(priceInfo.getInterior()));
        parma.put("surface", gradeToLevel(priceInfo.getSurface()));
        parma.put("work_state", gradeToLevel(priceInfo.getWorkState()));

        intent.putExtra("params", new Gson().toJson(parma));
        intent.setClass(getActivity(), ProvsPriceActivity.class);
        startActivity(intent);
    }

    /**
     * Runs before priceInfo is set. That is fine because it only registers listeners, and the bar
     * chart's reload click reads priceInfo only when tapped.
     */
    private void setupTabs() {
        bindTabPair(sellFutureWalk, sellHistoryWalk, tabListener);
        bindTabPair(buyFutureWalk, buyHistoryWalk, tabListener);
        priceBarchart.setReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSameAreaPrices();
            }
        });
    }

    /**
     * Requests dealer prices for the same car in other provinces and fills the bar chart. The
     * filters match openProvPrices; the bar chart's reload click calls this again.
     */
    private void loadSameAreaPrices() {
        Map<String, Object> parma = new HashMap<>();
        parma.put("prov", priceInfo.getProv());
        parma.put("city", priceInfo.getCity());
        parma.put("model", priceInfo.getModelInfo().getId());
        parma.put("mile", priceInfo.getMile());
        parma.put("regDate", priceInfo.getReg_year() + "-" + priceInfo.getReg_month());
        parma.put("type", "dealer_price");
        if (!CommonUtils.isEmptyString(priceInfo.getColor())) {
            parma.put("color", priceInfo.getColor());
        }
        parma.put("transfer_times", priceInfo.getTransferTimes());
        parma.put("interior", gradeToLevel(priceInfo.getInterior()));
        parma.put("surface", gradeToLevel(priceInfo.getSurface()));
        parma.put("work_state", gradeToLevel(priceInfo.getWorkState()));
        ApiClient.getForm(false, ApiClient.TYPE_NEWCAR, "app/EvalResult/getSameAreaEvalPrices", parma)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject json) {
                        // Only a response with a "success" object is handled; otherwise nothing
                        // changes.
                        JsonObject response = json.getAsJsonObject("success");
                        if (response != null) {
                            JsonArray prices = response.getAsJsonArray("prices");
                            // A missing prices array hides the whole province section.
                            if (prices == null) {
                                provPriceLayout.setVisibility(View.GONE);
                                return;
                            }
                            List<BarChartView.BarEntry> data = new ArrayList<BarChartView.BarEntry>(prices.size());
                            for (int i = 0; i < prices.size(); i++) {
                                JsonObject item = prices.get(i).getAsJsonObject();
                                // Each bar pairs provName as its label with the price kept as a
                                // string.
                                data.add(new BarChartView.BarEntry(item.getAsJsonPrimitive("provName").getAsString(), item.getAsJsonPrimitive("price").getAsString()));
                            }
                            // An empty array still reaches setData as an empty list. The
                            // all-provinces link is shown and made clickable only when there is at
                            // least one entry.
                            if (prices.size() > 0) {
                                lookAllProvPrice.setVisibility(View.VISIBLE);
                                lookAllProvPrice.setOnClickListener(AccuratePriceFragment.this);
                            }
                            priceBarchart.setData(data);
                            priceBarchart.setUpdateTime(-1L);
                        }
                    }
                });

    }

    /**
     * Left empty, along with loadData and refreshData; all setup runs in onCreateContentView.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Writes the point and range prices, each formatted by CommonUtils.formatMoney2 with the 万元
     * unit. Ranges read low then high, e.g. "low-high万元". It then writes the per-factor tips.
     */
    private void fillPriceTexts() {
        price1.setText(CommonUtils.formatMoney2(priceInfo.getC2b_price()) + "万元");
        price2.setText(CommonUtils.formatMoney2(priceInfo.getB2c_price()) + "万元");
        price3.setText(CommonUtils.formatMoney2(priceInfo.getLow_c2b_price()) + "-" +
                CommonUtils.formatMoney2(priceInfo.getHigh_c2b_price()) + "万元");
        price4.setText(CommonUtils.formatMoney2(priceInfo.getLow_b2c_price()) + "-" +
                CommonUtils.formatMoney2(priceInfo.getHigh_b2c_price()) + "万元");
        value1.setText(priceInfo.getNew_car_price_tip());
        value2.setText(priceInfo.getReg_date_tip());
        value3.setText(priceInfo.getMile_tip());
        value4.setText(priceInfo.getTransfer_times_tip());
        value5.setText(priceInfo.getColor_tip());
        value6.setText(priceInfo.getHot_level_tip());
        // Each condition line shows the grade and its tip, joined by a full-width comma.
        work1.setText(priceInfo.getSurface() + "，" + priceInfo.getSurface_tip());
        work2.setText(priceInfo.getInterior() + "，" + priceInfo.getInterior_tip());
        work3.setText(priceInfo.getWorkState() + "，" + priceInfo.getWork_state_tip());
    }

    /**
     * Turns priceInfo's stock records into line-chart points. A null list hides the stock section;
     * an empty list draws an empty chart.
     */
    private void fillStockChart() {
        List<MakePriceInfo.StockBean> stocks = priceInfo.getStock();
        if (stocks == null) {
            seriesStock.setVisibility(View.GONE);
            return;
        }
        List<LineChartView.PriceEntry> entries = new ArrayList<LineChartView.PriceEntry>(stocks.size());
        for (int i = 0; i < stocks.size(); i++) {
            MakePriceInfo.StockBean stockBean = stocks.get(i);
            String dateTime = stockBean.getUpdate_time();
            // Drops the first five characters, so a yyyy-MM-dd value becomes MM-dd; values of five
            // or fewer characters are kept whole.
            if (CommonUtils.hasValue(dateTime) && dateTime.length() > 5) {
                dateTime = dateTime.substring(5);
            }
            // Stock counts arrive as strings and go through CommonUtils.parseFloatOrMax.
            entries.add(new LineChartView.PriceEntry(CommonUtils.parseFloatOrMax(stockBean.getNum()), dateTime));
        }
        stockChart.setPrices(entries);
    }

    /**
     * Fills the header and detail text from priceInfo, then the price texts and the stock chart.
     * It needs views bound and priceInfo set.
     */
    public void bindCarInfo() {
        tvModelName.setText(priceInfo.getModelInfo().getName());
        String city = priceInfo.getCity_name();
        tvRegion.setText(city);
        tvPaifang.setText(priceInfo.getModelInfo().getDischarge_standard());
        CarBaseInfo.NewCarPriceLabel label = priceInfo.getNew_car_price_label();
        if (label != null) {
            tvGuidePriceTip.setText(label.getLabel_one());
            tvLowestPriceTip.setText(label.getLabel_two());
            tvGuidePrice.setText(label.getLabel_one_price());
            tvLowestPrice.setText(label.getLabel_two_price());
            // A flag value of 1 strikes through the guide price. setFlags replaces every paint
            // flag, so anti-aliasing is switched back on afterwards, and invalidate redraws the
            // text.
            if (label.getHas_middle_line() == 1) {
                tvGuidePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置中间横线
                tvGuidePrice.getPaint().setAntiAlias(true);
                tvGuidePrice.invalidate();
            }
            // The arrow and the click listener are added only when the label allows it.
            if (label.getClick_able() == 1) {//可点击
                moreNewCar.setVisibility(View.VISIBLE);
                newPriceClick.setOnClickListener(this);
            }
            // Adds a 10 dp left margin to the lowest-price tip only when that label has text.
            if (CommonUtils.hasValue(label.getLabel_two())) {//最低价标签
                UiUtils.setLeftMargin(tvLowestPriceTip, UiUtils.dipToPx(getActivity(), 10.0f));
            }
        }
        if (!CommonUtils.isEmptyString(priceInfo.getColor())) {
            tvColor.setText(priceInfo.getColor());
        } else {
            tvColor.setText("暂无数据");
        }
        // The make date is parsed and shown as yyyy-MM; an empty value shows the 暂无数据 placeholder,
        // as color does.
        if (!CommonUtils.isEmptyString(priceInfo.getMake_date())) {
            tvProductionDate.setText(CommonUtils.formatDateWithPattern(CommonUtils.parseDate(priceInfo.getMake_date()), "yyyy-MM"));
        } else {
            tvProductionDate.setText("暂无数据");
        }
        // Pads a one-character month with a zero, so "3" shows as year-03 while "11" stays as it
        // is; getReg_month must not return null.
        String regTime = priceInfo.getReg_year() + "-";
        if (priceInfo.getReg_month().length() < 2) {
            regTime += "0" + priceInfo.getReg_month();
        } else {
            regTime += priceInfo.getReg_month();
        }
        tvRegTime.setText(regTime);
        tvMile.setText(priceInfo.getMile() + "万公里");
        fillPriceTexts();
        fillStockChart();
    }

    /**
     * Requests past deals for this model and region, and Gson parses them into DealRecord objects.
     * At most five are listed: 8 records show the first 5 via subList and reveal the more-history
     * row. Exactly 5 records show all of them and hide that row. A null or empty result leaves the
     * section as it is; parse errors are caught and printed.
     */
    public void loadHistoryCarList() {
        Map<String, String> params = new HashMap<>();
        params.put("provId", priceInfo.getProv());
        params.put("cityId", priceInfo.getCity());
        params.put("brandId", priceInfo.getModelInfo().getBid());
        params.put("modelId", priceInfo.getModelInfo().getId());
        params.put("seriesId", priceInfo.getModelInfo().getSid());
        params.put("regYear", priceInfo.getReg_year());
        params.put("modelYear", priceInfo.getModelInfo().getYear());
        params.put("mile", priceInfo.getMile());
        params.put("regMonth", priceInfo.getReg_month());
        ApiClient.getInfo(false, ApiClient.TYPE_NEWCAR, "app/EvalResult/getHistoryCarList", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonArray infoResponse) {
                        try {
                            Gson gson = new Gson();
                            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            List<DealRecord> historyCarlist = gson.fromJson(infoResponse.toString(), listType);
                            if (historyCarlist != null && historyCarlist.size() > 0) {
                                sellHistoryLayout.setVisibility(View.VISIBLE);
                                if (historyCarlist.size() <= 5) {
                                    sellHistory.setAdapter(new DealRecordAdapter(getActivity(), historyCarlist));
                                    lookMoreHistory.setVisibility(View.GONE);
                                } else {
                                    sellHistory.setAdapter(new DealRecordAdapter(getActivity(), historyCarlist.subList(0, 5)));
                                    lookMoreHistory.setVisibility(View.VISIBLE);
                                    lookMoreHistory.setOnClickListener(AccuratePriceFragment.this);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Order matters here. Views must be bound before setupTabs touches them, and priceInfo must be
     * read before bindCarInfo and the loaders use it. Only the two trend loads start here; their
     * success handlers start the history loads.
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accurateprice, container, false);
        ButterKnife.bind(this, view);
        setupTabs();
        priceInfo = (MakePriceInfo) getArguments().getSerializable("info");
        bindCarInfo();
        loadPriceTrend("dealer_price");//未来走势
        loadPriceTrend("dealer_buy_price");
        loadHistoryCarList();//历史成交记录
        loadSameAreaPrices();
        return view;
    }

    /**
     * Binds ButterKnife again to the view the base class returns, in addition to the bind inside
     * onCreateContentView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Maps the four condition grades 优, 良, 中 and 差 to level_a through level_d; any other text
     * returns an empty string. A null grade throws NullPointerException, because a Java switch on
     * a String dereferences it.
     */
    private String gradeToLevel(String grade) {
        switch (grade) {
            case "优":
                return "level_a";
            case "良":
                return "level_b";
            case "中":
                return "level_c";
            case "差":
                return "level_d";
        }
        return "";
    }

    /**
     * Base query shared by trend and history requests: location, model id, registration year and
     * type. The price depends on type, with C2B for dealer_buy_price and B2C for dealer_price; any
     * other type carries no price.
     */
    private Map<String, String> buildPriceParams(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("prov", priceInfo.getProv());
        params.put("city", priceInfo.getCity());
        params.put("model", priceInfo.getModelInfo().getId());
        params.put("year", priceInfo.getReg_year());
        params.put("type", type);

        //区分出售价和买入价
        if ("dealer_buy_price".equals(type)) { //买入价
            params.put("price", String.valueOf(priceInfo.getC2b_price()));
        } else if ("dealer_price".equals(type)) {//出售价
            params.put("price", String.valueOf(priceInfo.getB2c_price()));
        }
        return params;
    }

    /**
     * 获取价格未来走势
     */
    private void loadPriceTrend(String type) {
        // Skips the request when the matching future list is cached, so a reload click refetches
        // only after an earlier failure. On top of the base query it adds mileage, month, optional
        // color, transfer count and the three graded conditions.
        if ("dealer_buy_price".equals(type) && sellFuturePrices != null) return;
        if ("dealer_price".equals(type) && buyFuturePrices != null) return;
        Map<String, String> params = buildPriceParams(type);
        params.put("mile", priceInfo.getMile());
        params.put("month", priceInfo.getReg_month());
        if (CommonUtils.hasValue(priceInfo.getColor())) {
            params.put("color", priceInfo.getColor());
        }
        params.put("transfer_times", priceInfo.getTransferTimes());
        params.put("interior", gradeToLevel(priceInfo.getInterior()));
        params.put("surface", gradeToLevel(priceInfo.getSurface()));
        params.put("work_state", gradeToLevel(priceInfo.getWorkState()));
        ApiClient.getForm(false, ApiClient.TYPE_C2C, "demo/evaluate/getPriceTrend", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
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
                        // On status 1 the list is stored and drawn only if its future tab is
                        // active, and then both history loads are started. Their guards skip any
                        // type already cached, so later trend responses do not refetch history.
                        if (response.getAsJsonPrimitive("status").getAsInt() == 1) {
                            if ("dealer_buy_price".equals(type)) {
                                sellFuturePrices = parseTrendPrices(response);
                                if (sellFutureSelected) {
                                    sellChart.setPrices(sellFuturePrices);
                                }
                            } else if ("dealer_price".equals(type)) {
                                buyFuturePrices = parseTrendPrices(response);
                                if (buyFutureSelected) {
                                    buyChart.setPrices(buyFuturePrices);
                                }
                            }
                            loadPriceHistory("dealer_price");//加载价格历史
                            loadPriceHistory("dealer_buy_price");
                        }
                    }
                });
    }

    /**
     * Reads each data item's eval_price as a number, narrowed to float, and trend_date as the
     * point label. A missing data array gives an empty list, not null, so the caller's field still
     * counts as loaded.
     */
    private List<LineChartView.PriceEntry> parseTrendPrices(JsonObject response) {
        JsonArray all = response.getAsJsonArray("data");
        List<LineChartView.PriceEntry> data = new ArrayList<LineChartView.PriceEntry>();
        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                JsonObject item = all.get(i).getAsJsonObject();
                double price = item.getAsJsonPrimitive("eval_price").getAsDouble();
                String trend_date = item.getAsJsonPrimitive("trend_date").getAsString();
                data.add(new LineChartView.PriceEntry((float) price, trend_date));
            }
        }
        return data;
    }

    /**
     * Works like parseTrendPrices, except that eval_price is read as a string and parsed by
     * CommonUtils.parseFloatOrMax. Each date needs at least six characters; the first six are
     * reshaped, so yyyyMM becomes yyyy-MM.
     */
    private List<LineChartView.PriceEntry> parseHistoryPrices(JsonObject response) {
        JsonArray all = response.getAsJsonArray("data");
        List<LineChartView.PriceEntry> data = new ArrayList<LineChartView.PriceEntry>();
        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                JsonObject item = all.get(i).getAsJsonObject();
                String price = item.getAsJsonPrimitive("eval_price").getAsString();
                String date = item.getAsJsonPrimitive("date").getAsString();
                date = date.substring(0, 4) + "-" + date.substring(4, 6);
                data.add(new LineChartView.PriceEntry(CommonUtils.parseFloatOrMax(price), date));
            }
        }
        return data;
    }

    /**
     * Styles a future/history tab pair, groups the two so one is selected at a time, and selects
     * the future tab. The shared listener is attached only after that, matching the true starting
     * values of the two selection flags.
     */
    private void bindTabPair(SimpleTab future, SimpleTab history, final CarRankActivity.TabGroup.TabSelectListener listener) {
        int uncheckColor = 0xff999999;
        future.setLineColor(0xffffffff);
        future.setUnCheckColor(uncheckColor);
        future.setText("未来价格走势");

        history.setLineColor(0xffffffff);
        history.setUnCheckColor(uncheckColor);
        history.setText("历史价格走势");

        final CarRankActivity.TabGroup tabGroup = new CarRankActivity.TabGroup();
        tabGroup.addTab(future);
        tabGroup.addTab(history);
        tabGroup.onClick(future);
        tabGroup.setOnTabSelectListener(listener);

        // Only the two known pairs get a reload action. It reruns the load for the selected tab,
        // which does nothing if that list is already cached.
        if (future == sellFutureWalk) {
            sellChart.setReloadClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the sell chart, any tab other than the history tab counts as future.
                    SimpleTab selectTab = tabGroup.getSelectedTab();
                    if (selectTab == sellHistoryWalk) {
                        loadPriceHistory("dealer_buy_price");
                    } else {
                        loadPriceTrend("dealer_buy_price");
                    }
                }
            });
        } else if (future == buyFutureWalk) {
            buyChart.setReloadClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the buy chart, any tab other than the future tab counts as history.
                    SimpleTab selectTab = tabGroup.getSelectedTab();
                    if (selectTab == buyFutureWalk) {
                        loadPriceTrend("dealer_price");
                    } else {
                        loadPriceHistory("dealer_price");
                    }
                }
            });
        }
    }

    /**
     * Routes clicks by view id; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.new_price_click:
                intent = new Intent();
                intent.putExtra("series", priceInfo.getModelInfo().getSid());
                intent.putExtra("series_name", priceInfo.getModelInfo().getSname());
                // Saves the city name under the AssessResultActivityCity key. It then passes
                // series id, series name and last_class_name to NewCarFloorPriceNavigator to open
                // the series detail.
                dataLoader.saveCity("AssessResultActivityCity", priceInfo.getCity_name());
                intent.putExtra("last_class_name", "AssessResultActivity");
                NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(getActivity(), intent);
                break;
            case R.id.layout_look_more_history:
                openAssessHistory();
                break;
            case R.id.flayout_look_all_prov_price:
                openProvPrices();
                break;
        }
    }
}
