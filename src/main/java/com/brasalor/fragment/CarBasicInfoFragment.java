/*
 * Shows the detail page of one used-car listing and handles its actions. initViews finds the
 * views, wires clicks and hides the root view. The page fills in only when an EventBus
 * BASE_CAR_INFO event delivers a CarBaseInfo into carInfo. That object then feeds the
 * recommendation, deal-record, running-cost and price-notify requests and every binder. ApiClient
 * calls run on RxJava's io scheduler and deliver on the main thread, while the two city lists come
 * from plain threads through uiHandler. The compare list is a cached JSON string reread on each
 * onStart.
 */
package com.brasalor.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import app.cache.NewCarFloorPriceNavigator;
import app.event.EventType.Event;
import app.network.ApiClient;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.CarBasicInfoActivity;
import com.brasalor.activity.CarImageActivity;
import com.brasalor.activity.CarInfoCmpSelectActivity;
import com.brasalor.activity.CarRankActivity;
import com.brasalor.activity.CloudInspectActivity;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.InstallmentBuyActivity;
import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.activity.NewAssessResultActivity;
import com.brasalor.activity.webview.MoreAssessHistoryActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.DealRecordAdapter;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.CoolSwich;
import com.brasalor.component.ImageSwichView;
import com.brasalor.component.NoScrollListView;
import com.brasalor.component.PriceRangeCircleView;
import com.brasalor.component.SimpleTab;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CarCost;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.DealRecord;
import com.brasalor.data.RestResult;
import com.brasalor.data.SellerListInfo;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CacheUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method, dispatching by view id, serves every
 * view that initViews registers with this fragment.
 */
public class CarBasicInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Endpoint path posted to by loadRecommendCars; it is package-private and static, so every
     * instance shares it.
     */
    static final String URL = "CarDetail/load_recommend_cars";
    private ScrollView scrollView;

    private SimpleTab seriesTab;
    private SimpleTab priceTab;
    /**
     * Rebuilt by each setRecommendList call; onTabSelected and updateRecommendLabel read whichever
     * adapter was set last, and both guard against it still being null only in
     * updateRecommendLabel.
     */
    private BaseListAdapter<CarBaseInfo> recommendAdapter;
    private BaseListAdapter tagAdapter;
    /**
     * Holds the two recommendation tabs; the selected tab's text decides both which list
     * onTabSelected shows and which filter the "more" click in onClick opens.
     */
    private CarRankActivity.TabGroup tabGroup = new CarRankActivity.TabGroup();
    Context context;
    private String lineId;
    /**
     * Same-price and same-series recommendations as last parsed; loadRecommendCars replaces both
     * lists wholesale, and tab switches copy from them into the adapter's own list.
     */
    private List<CarBaseInfo> priceCars = new ArrayList<>();
    private List<CarBaseInfo> seriesCars = new ArrayList<>();

    TextView modelNameText, infoText, priceText, priceMonthText, publishTimeText, sourceText,
            descText, evalPriceText, vprText, limitQueryText, compareText;
    CoolSwich priceNotifySwitch;
    TextView authorizedText, sellerTypeText, inspectedText, qaText;
    private TextView newCarLabelOne, newCarLabelTwo, newCarLabelOnePrice, newCarLabelTwoPrice;

    ImageSwichView imageSwitcher;
    TextView expandText;
    ListView priceTraceList;
    GridView tagGrid;

    LinearLayout koubeiContainer;

    RelativeLayout compareLayout;

    /**
     * Null until onEvent assigns it from the event payload; many methods read it without a null
     * check, so they must only run after that assignment.
     */
    CarBaseInfo carInfo;//车辆详情
    private LinearLayout cityBadge;

    private LinearLayout dealRecordContainer;
    private ViewGroup newCarPriceClick;
    TextView compareCountText;

    private LinearLayout priceLabelContainer;
    private View labelTwoGroup;

    RelativeLayout expandLayout;


    private LinearLayout cloudInspectLayout;
    /**
     * tagsAll holds every highlight tag, tagsCollapsed the first eight, and tagsShown is the list
     * the grid adapter was built on; expanding and collapsing refill tagsShown in place so that
     * same adapter sees the change.
     */
    List<TagItem> tagsAll = new ArrayList<>();
    List<TagItem> tagsCollapsed = new ArrayList<>();
    List<TagItem> tagsShown = new ArrayList<>();
    /**
     * Parsed from the "compare_car_ids" cache entry by loadCompareCars, or created empty on the
     * first compare click; newest cars sit at index 0.
     */
    List<CarBaseInfo> compareCars;
    NoScrollListView recommendList;
    private LinearLayout recommendContainer;
    private DealRecordAdapter dealRecordAdapter;
    private LinearLayout dealRecordMore;
    private NoScrollListView dealRecordList;
    private List<DealRecord> dealRecords = new ArrayList<>();
    private LinearLayout tagsContainer;
    RelativeLayout praiseLayout;
    LinearLayout descContainer;
    /**
     * True while the collapsed set is showing, and at start, so the next click on the expand row
     * expands; expandTags sets it false and collapseTags sets it back to true.
     */
    private boolean tagsExpanded = true;
    View recommendMore;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 82 carries loadInstallmentCity's result and 86 carries
     * loadTestCity's. Each case replaces its list only when both the result and its data are
     * non-null, then refreshes the view that depends on it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 82:
                    RestResult result = (RestResult) msg.obj;
                    if (result != null && result.getData() != null) {
                        // getData must return an ArrayList here or the cast throws; the element
                        // type is not checked at runtime.
                        cityListNew = (ArrayList<CityInfo>) result.getData();
                        updateCityBadge();
                    }
                    break;
                case 86:
                    RestResult restResult = (RestResult) msg.obj;
                    if (restResult != null && restResult.getData() != null) {
                        cityListUsed = (ArrayList<CityInfo>) restResult.getData();
                        updateCityHistory();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set after the first non-null BASE_CAR_INFO payload has been bound, so later events of that
     * type are ignored and bindCarInfo's list appends happen only once.
     */
    private boolean dataLoaded = false;
    /**
     * Set when the notify switch is toggled while isAppReady is false; onActivityResult acts on it
     * once and then clears it.
     */
    boolean pendingNotifyToggle = false;
    /**
     * Both lists start empty rather than null, so updateCityBadge and updateCityHistory can run
     * before any city result arrives.
     */
    ArrayList<CityInfo> cityListNew = new ArrayList<>(), cityListUsed = new ArrayList<>();
    /**
     * Assigned only by loadCarUseCost; bindCostViews reads it and is called only after a non-null
     * check.
     */
    CarCost carCost;
    TextView totalCostText, oilCostText, maintainCostText, insuranceCostText;
    PriceRangeCircleView oilCircle, maintainCircle, insuranceCircle;
    RelativeLayout auxDetailLayout;
    TextView auxDetailText;


    /**
     * Adds the price tab first, then the series tab. The listener matches tabs by their text, so
     * the labels set here must equal the strings compared in onTabSelected and in the "more"
     * branch of onClick.
     */
    private void initTabs() {
        seriesTab = (SimpleTab) rootView.findViewById(R.id.tab_series);
        priceTab = (SimpleTab) rootView.findViewById(R.id.tab_price);
        seriesTab.setText("同车系");
        priceTab.setText("同价位");
        tabGroup.addTab(priceTab);
        tabGroup.addTab(seriesTab);

        tabGroup.setOnTabSelectListener(new CarRankActivity.TabGroup.TabSelectListener() {
            @Override
            public void onTabSelected(SimpleTab tab) {
                if ("同价位".equals(tab.getText())) {
                    // Clears the adapter's list and refills it from the saved source. This works
                    // only while priceCars and seriesCars are not that same list object, which is
                    // why loadRecommendCars hands setRecommendList a fresh copy.
                    recommendAdapter.getData().clear();
                    recommendAdapter.getData().addAll(priceCars);
                    recommendAdapter.notifyDataSetChanged();
                } else if ("同车系".equals(tab.getText())) {
                    recommendAdapter.getData().clear();
                    recommendAdapter.getData().addAll(seriesCars);
                    recommendAdapter.notifyDataSetChanged();
                }
                // Rechecked after every switch because the two lists can fall on different sides
                // of the four-row display limit.
                updateRecommendLabel();
            }
        });
    }

    /**
     * Builds the deal-record list and its adapter around the still empty dealRecords, so
     * updateListVisibility hides that section until loadDealRecords delivers rows; it also scrolls
     * the page back to the top.
     */
    private void initRecommendList() {
        dealRecordList = (NoScrollListView) rootView.findViewById(R.id.lv_deal_records);
        scrollView.smoothScrollTo(0, 0);
        dealRecordAdapter = new DealRecordAdapter(getContext(), dealRecords);
        dealRecordList.setAdapter(dealRecordAdapter);
        updateListVisibility();
    }

    /**
     * Posts price, listing id, series and city, then picks a tab layout from which of the two
     * returned lists has items. Errors are ignored, leaving the section untouched. The reply must
     * hold a "success" object whose "price" and "series" fields are JSON text parsed into
     * CarBaseInfo lists; a JSONException is only printed.
     */
    private void loadRecommendCars() {
        Map<String, String> params = new HashMap<>();
        params.put("price", carInfo.getPrice() + "");
        params.put("carId", lineId);
        params.put("series", carInfo.getSeries_id());
        params.put("city", carInfo.getCity());


        // Subscribed on the io scheduler and observed on the main thread, so onNext may touch
        // views directly.
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, URL, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject response) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            JSONObject data = object.getJSONObject("success");
                            String priceClass = data.getString("price");
                            priceCars = (List<CarBaseInfo>) JsonUtils.parseTypedList(priceClass, new TypeToken<List<CarBaseInfo>>() {
                            });

                            String series = data.getString("series");
                            seriesCars = (List<CarBaseInfo>) JsonUtils.parseTypedList(series, new TypeToken<List<CarBaseInfo>>() {
                            });

                            // Only same-price cars: shows just the price tab, selects it, and
                            // gives it a right margin of 10 dp.
                            if (priceCars != null && priceCars.size() > 0 && (seriesCars == null || seriesCars.size() == 0)) {
                                List<CarBaseInfo> infoList = new ArrayList<CarBaseInfo>();
                                infoList.addAll(priceCars);
                                setRecommendList(infoList);
                                tabGroup.onClick(priceTab);

                                priceTab.setVisibility(View.VISIBLE);
                                seriesTab.setVisibility(View.GONE);

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) priceTab.getLayoutParams();
                                params.setMargins(0, 0, UiUtils.dipToPx(getContext(), 10), 0);
                                priceTab.setLayoutParams(params);

                                recommendContainer.setVisibility(View.VISIBLE);
                                recommendList.setVisibility(View.VISIBLE);
                            } else if (seriesCars != null && seriesCars.size() > 0 && (priceCars == null || priceCars.size() == 0)) {
                                List<CarBaseInfo> infoList = new ArrayList<CarBaseInfo>();
                                infoList.addAll(seriesCars);
                                setRecommendList(infoList);
                                tabGroup.onClick(seriesTab);

                                priceTab.setVisibility(View.GONE);
                                seriesTab.setVisibility(View.VISIBLE);

                                recommendContainer.setVisibility(View.VISIBLE);
                                recommendList.setVisibility(View.VISIBLE);

                            } else if ((priceCars != null && priceCars.size() != 0) || (seriesCars != null && seriesCars.size() != 0)) {
                                if ((priceCars != null && priceCars.size() > 0) && (seriesCars != null && seriesCars.size() > 0)) {
                                    List<CarBaseInfo> infoList = new ArrayList<CarBaseInfo>();
                                    infoList.addAll(priceCars);
                                    setRecommendList(infoList);
                                    priceTab.setVisibility(View.VISIBLE);
                                    seriesTab.setVisibility(View.VISIBLE);
                                    tabGroup.onClick(priceTab);
                                    recommendContainer.setVisibility(View.VISIBLE);
                                    recommendList.setVisibility(View.VISIBLE);
                                }
                            } else { //两种推荐都没有数据
                                recommendContainer.setVisibility(View.GONE);
                                recommendList.setVisibility(View.GONE);
                            }
                            // Runs after every branch, including the empty one, so the "more" link
                            // matches whatever the adapter now holds.
                            updateRecommendLabel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Fetches the installment cities on a new plain thread, because the dataLoader call returns
     * its result directly. The result is posted as message 82 so that cityListNew is written and
     * the badge updated on the handler's thread.
     */
    private void loadInstallmentCity() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RestResult result = dataLoader.loadInstlmentCity();
                uiHandler.obtainMessage(82, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Fills the three cost lines as HTML with coloured amounts, then the total and three ring
     * percentages. Insurance gets 100 minus the other two, so the rings always add to 100. With
     * oil 3000, maintenance 1000 and insurance 1000 the total is 5000: oil gives 60, maintenance
     * 20, and insurance 100 − 60 − 20 = 20.
     */
    private void bindCostViews() {
        String text = "燃油  <font color='#ff6600'>" + formatPrice(carCost.getOil_cost()) + "</font>元";
        oilCostText.setText(Html.fromHtml(text));

        String text2 = "保养  <font color='#4bc4fb'>" + formatPrice(carCost.getMaintenance_cost()) + "</font>元";
        maintainCostText.setText(Html.fromHtml(text2));

        String text3 = "保险  <font color='#23cd77'>" + formatPrice(carCost.getInsurance_cost()) + "</font>元";
        insuranceCostText.setText(Html.fromHtml(text3));

        double oil = Double.parseDouble(CommonUtils.formatIntegerString(carCost.getOil_cost()));
        double maintain = Double.parseDouble(CommonUtils.formatIntegerString(carCost.getMaintenance_cost()));
        double insurance = Double.parseDouble(CommonUtils.formatIntegerString(carCost.getInsurance_cost()));
        double total = oil + maintain + insurance;

        totalCostText.setText(CommonUtils.formatIntegerString(total));

        oilCircle.setPercent(String.valueOf(calcPercent(carCost.getOil_cost(), total)));
        maintainCircle.setPercent(String.valueOf(calcPercent(carCost.getMaintenance_cost(), total)));
        int insure = 100 - calcPercent(carCost.getOil_cost(), total) - calcPercent(carCost.getMaintenance_cost(), total);
        insuranceCircle.setPercent(String.valueOf(insure));

    }

    /**
     * Divides value by total, passes the ratio through CommonUtils.roundTo2, multiplies by 100,
     * adds 0.5 and truncates, which rounds a non-negative result half up. A ratio of 0.2 becomes
     * 20.5 and truncates to 20.
     */
    private int calcPercent(double value, double total) {
        return (int) (CommonUtils.roundTo2(value / total) * 100 + 0.5);
    }

    /**
     * Rounds half up to whole units and prints the result without a decimal part: 1234.5 gives
     * "1235", and 1200.0 gives "1200" because toPlainString avoids the exponent form that
     * stripTrailingZeros can produce. The endsWith check drops a ".0" if one remains, and a zero
     * result shows "--". The Double is unboxed, so a null amount throws.
     */
    private String formatPrice(Double price) {
        BigDecimal big = new BigDecimal(price).setScale(0, BigDecimal.ROUND_HALF_UP);
        String result = BigDecimal.valueOf(big.doubleValue()).stripTrailingZeros().toPlainString();
        if (result.endsWith(".0")) {
            result = result.substring(0, result.length() - 2);
        }
        if (result.equals("0")) {
            //价格取0, 则显示"--"
            result = "--";
        }
        return result;
    }

    /**
     * Writes every carInfo field into the views in one pass and is called once from onEvent after
     * carInfo is set. getModelInfo is dereferenced several times without a check, and the tag
     * lists are only appended to, never cleared, so this method relies on dataLoaded keeping it to
     * a single call.
     */
    private void bindCarInfo() {

        // Fetches the switch's server state only when isAppReady holds; otherwise the switch keeps
        // its layout default.
        if (isAppReady()) {
            loadPriceNotifyState();
        }

        if (carInfo.isHas_koubei_data()) {
            koubeiContainer.setVisibility(View.VISIBLE);
        } else {
            koubeiContainer.setVisibility(View.GONE);
        }
        modelNameText.setText(carInfo.getModel_name());//车型
        String priceStr = HtmlCacheManager.formatMegabytes((float) carInfo.getPrice());
        priceText.setText(priceStr + "万");//车价格

        evalPriceText.setText(HtmlCacheManager.formatMegabytes((float) carInfo.getEval_price()) + "万");//评估价格
        // vpr is stored as a fraction and scaled to a percent here, so 0.72 becomes 72. The label
        // appears at 60 or more. Only below 80 are its text and background replaced, so 72 shows
        // "一般" while 85 keeps the layout's own text and style.
        double vpr = carInfo.getVpr() * 100;
        vprText.setText(CommonUtils.formatPercent(vpr));

        TextView vprLabel = (TextView) rootView.findViewById(R.id.vprLabel);
        if (vpr >= 60) {
            vprLabel.setVisibility(View.VISIBLE);
            if (vpr < 80) {
                vprLabel.setText("一般");
                vprLabel.setBackgroundResource(R.drawable.text_border_middle);
            }
        }
        priceMonthText.setText("月供" + CommonUtils.formatIntegerString(carInfo.getMonth_pay()) + "元起");
        String publishTime = CommonUtils.formatDateWithPattern(CommonUtils.parseDate(carInfo.getUpdate_time()), "MM-dd")
                + "发布";
        publishTimeText.setText(publishTime);//发布时间
        String sourceName = CommonUtils.emptyIfNull(carInfo.getSource_name());
        // The fee is appended only when positive; a fee of 500 adds "(服务费500元)" after the source
        // name.
        if (carInfo.getService_fee() > 0) {
            sourceName = sourceName + "(服务费" + carInfo.getService_fee() + "元)";
        }
        sourceText.setText(sourceName);
        // An empty description leaves the container in its layout state; otherwise the text is
        // followed by a fixed line on a new row.
        if (!CommonUtils.isNullOrEmpty(carInfo.getCar_desc())) {
            descContainer.setVisibility(View.VISIBLE);
            descText.setText(MessageFormat.format("{0}\n"
                    + "联系我时，请说明是在优驾上看到的。", carInfo.getCar_desc()));
        }
        if (!CommonUtils.isNullOrEmpty(carInfo.getDeclare())) {
            rootView.findViewById(R.id.vendor_layout).setVisibility(View.VISIBLE);
            TextView textView = ((TextView)rootView.findViewById(R.id.text_vendor));
            textView.setText(carInfo.getDeclare());
        }

        // The merchant block is filled and shown only when dealer info is present. The click
        // listener reads dealer from this method, which compiles because dealer is effectively
        // final.
        SellerListInfo dealer = carInfo.getDealer_info();
        if (dealer != null) {
            View merchant = rootView.findViewById(R.id.info_merchant_master);
            rootView.findViewById(R.id.info_merchant).setVisibility(View.VISIBLE);
            merchant.setVisibility(View.VISIBLE);
            // The certified badge shows only when is_certified is exactly the string "1".
            merchant.findViewById(R.id.img_certified).setVisibility("1".equals(dealer.getIs_certified()) ? View.VISIBLE : View.GONE);
            ((TextView)merchant.findViewById(R.id.merchant_name)).setText(dealer.getDealer_name());
            ((TextView)merchant.findViewById(R.id.txt_score)).setText(dealer.getDealer_score());
            ((TextView)merchant.findViewById(R.id.txt_credit)).setText(dealer.getDealer_credit());
            ((TextView)merchant.findViewById(R.id.txt_onsale)).setText(dealer.getOnsale_count());
            ((TextView)merchant.findViewById(R.id.txt_address)).setText(dealer.getAddress());
            // Reports the entry to analytics and then opens the dealer's detail URL in the simple
            // web view with a fixed title.
            merchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsReporter.getInstance().enterMerchantStorePage("车源详情页");

                    Intent it = new Intent(getActivity(), SimpleWebViewActivity.class);
                    it.putExtra("url", dealer.getDetail_url());
                    it.putExtra("title", "商家店铺");
                    startActivity(it);
                }
            });
        }

        // An authorized listing shows the authorized tag; any other value shows the seller-type
        // text instead, and this method never shows both.
        if (carInfo.getAuthorized() == 1) {
            authorizedText.setVisibility(View.VISIBLE);
        } else {
            sellerTypeText.setVisibility(View.VISIBLE);
            sellerTypeText.setText(CommonUtils.sellerTypeText(carInfo.getSeller_type()));
        }


        if (carInfo.getQa_flag() == 1) {
            qaText.setVisibility(View.VISIBLE);
        }

        if (carInfo.getInspected() == 1) {
            inspectedText.setVisibility(View.VISIBLE);
        }

        imageSwitcher.setList(carInfo.getPicUrls());
        // Labels each trace entry in place before binding. Index 0 gets "首次标价", and index n gets
        // CommonUtils.formatOrdinal(n) plus "次价格变更", so the third entry uses formatOrdinal(2).
        if (carInfo.getPrice_trace() != null && carInfo.getPrice_trace().size() > 0) {
            int len = carInfo.getPrice_trace().size();
            for (int index = 0; index < len; index++) {
                if (index == 0) {
                    carInfo.getPrice_trace().get(index).setDeclare("首次标价");
                } else {
                    carInfo.getPrice_trace().get(index).setDeclare(CommonUtils.formatOrdinal(index) + "次价格变更");
                }
            }

            priceTraceList.setVisibility(View.VISIBLE);
            // Built over carInfo's own trace list, so the labels set in the loop above are the
            // ones shown.
            priceTraceList.setAdapter(new BaseListAdapter<CarBaseInfo.Price_trace>(context, carInfo.getPrice_trace(), R.layout.list_item_priceprocedure) {

                @Override
                public void convert(ViewHolder holder, CarBaseInfo.Price_trace item) {

                    holder.setText(R.id.changedate, item.getUpdate_time());
                    holder.setText(R.id.modifyProcedure, item.getDeclare());
                    holder.setText(R.id.change_price, HtmlCacheManager.formatMegabytes((float) item.getPrice()) + "万");

                }
            });

        }
        // Gear type "2" maps to "自动" and every other value to "手动"; getGear_type must not be null,
        // since equals is called on it.
        String carSource;
        if (carInfo.getModelInfo().getGear_type().equals("2")) {
            carSource = "自动";
        } else {
            carSource = "手动";
        }

        String listingDate = CommonUtils.formatDateWithPattern(CommonUtils.parseDate(carInfo.getRegister_date()), "yyyy-MM")
                + "上牌";

        // With a transfer count the summary has six parts separated by pipes, ending in the count
        // plus "次过户". Without one it stops after the fifth part: city, mileage, registration
        // month, emission standard, then gear with displacement.
        if (!CommonUtils.isEmptyString(carInfo.getTransfer_time())) {

            String text = MessageFormat.format("{0}  |  {1}  |  {2}  |  {3}  |  {4}  |  {5} "
                    , carInfo.getCityName(), carInfo.getMile_age() + "万公里",
                    listingDate, carInfo.getModelInfo().getDischarge_standard(), carSource + carInfo.getLiter(), carInfo.getTransfer_time() + "次过户");
            infoText.setText(text);
        } else {

            String txt = MessageFormat.format("{0}  |  {1}  |  {2}  |  {3}  |  {4} "
                    , carInfo.getCityName(), carInfo.getMile_age() + "万公里",
                    listingDate, carInfo.getModelInfo().getDischarge_standard(), carSource + carInfo.getLiter());

            infoText.setText(txt);
        }
        // Saves the city name under a fixed key through dataLoader each time the page binds.
        dataLoader.saveCity("CarBasicInfoActivityCity", carInfo.getCityName());

        // highlight_config is a JSON object whose keys become tag labels and whose values name
        // drawables looked up through CommonUtils.getDrawableId; two values are remapped before
        // that lookup. A parse error is printed and can leave tagsAll empty or only partly filled.
        String temp = carInfo.getModelInfo().getHighlight_config();
        if (!CommonUtils.isNullOrEmpty(temp)) {
            try{
                JSONObject configs = new JSONObject(temp);
                Iterator<String> keys = configs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = configs.getString(key);
                    if (value.equals("phone")) {
                        value = "lock";
                    }
                    if (value.equals("LEDdd")) {
                        value = "leddd";
                    }
                    TagItem item = new TagItem();
                    item.label = key;
                    item.iconRes = CommonUtils.getDrawableId(context, value);
                    tagsAll.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // More than eight tags: the first eight are shown with an expand row and a down arrow, so
        // 11 tags show 8 until expanded. Eight or fewer are all shown and the expand row is
        // hidden.
        if (tagsAll.size() > 0) {
            tagsContainer.setVisibility(View.VISIBLE);
            if (tagsAll.size() <= 8) {
                tagsShown.addAll(tagsAll);
                expandLayout.setVisibility(View.GONE);
            } else {
                for (int index = 0; index < 8; index++) {
                    tagsCollapsed.add(tagsAll.get(index));
                }
                tagsShown.addAll(tagsCollapsed);
                expandText.setText("展开全部");

                // The arrow needs explicit bounds of 17 by 10 dp, because setCompoundDrawables
                // draws a drawable only at its set bounds.
                Drawable drawable = getResources().getDrawable(R.drawable.to_down);
                if (drawable != null) {
                    drawable.setBounds(0, 0, UiUtils.dipToPx(getContext(), 17), UiUtils.dipToPx(getContext(), 10));
                }
                expandText.setCompoundDrawables(null, null, drawable, null);

                expandLayout.setVisibility(View.VISIBLE);
            }
            // The adapter is built on tagsShown and kept in tagAdapter, so expandTags and
            // collapseTags can refill that list and notify the same adapter.
            tagGrid.setAdapter(tagAdapter = new BaseListAdapter<TagItem>(context, tagsShown, R.layout.grid_cell_app_info_tag) {
                @Override
                public void convert(ViewHolder holder, TagItem item) {
                    holder.setText(R.id.text, item.label);
                    holder.setImageResource(R.id.icon, item.iconRes);
                }
            });
            tagGrid.setVisibility(View.VISIBLE);
        }

        // When isAppReady holds, a toggle is sent at once. Otherwise it is parked in
        // pendingNotifyToggle, requireLogin(12) is called and a login event is reported;
        // onActivityResult later sends the toggle or reverts it.
        priceNotifySwitch.setOnSelectChangeListener(new CoolSwich.OnSelectChangeListener() {

            @Override
            public void onSelectChange(boolean isOpen) {

                if (isAppReady()) {
                    updatePriceNotify();
                } else {
                    pendingNotifyToggle = true;
                    requireLogin(12);

                    AnalyticsReporter.getInstance().userLogin("价格变更提醒登录");
                }

            }
        });


        // Shows "车源号:" plus the value when it is non-empty, and hides the row otherwise.
        if (!CommonUtils.isEmptyString(carInfo.getAux_detail())) {
            auxDetailLayout.setVisibility(View.VISIBLE);
            auxDetailText.setText("车源号:" + carInfo.getAux_detail());
        } else {
            auxDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the section when there are no records and shows the "more" link only past five, so 5
     * records hide it and 6 show it.
     */
    private void updateListVisibility() {
        if (dealRecords.size() == 0) {
            dealRecordContainer.setVisibility(View.GONE);
        } else {
            dealRecordContainer.setVisibility(View.VISIBLE);
        }

        if (dealRecords.size() <= 5) {
            dealRecordMore.setVisibility(View.GONE);
        } else {
            dealRecordMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the switch's current state: checked opens the notification and unchecked closes it. On
     * a network error the switch is flipped back to its state before the toggle and a toast is
     * shown. A reply shows "msg" when status is true and "error" otherwise.
     */
    private void updatePriceNotify() {
        String url;
        if (priceNotifySwitch.isChecked()) {
            url = "price_notify_authorized/open";
        } else {
            url = "price_notify_authorized/close";
        }

        HashMap<String, String> postParams = new HashMap<String, String>();
        // The phone number comes from the saved "username" value, with null as the default when
        // nothing is stored.
        postParams.put("tel", dataLoader.load(context, "username", null));
        postParams.put("device_id", CommonUtils.getDeviceIdentifier(context));
        postParams.put("car_id", carInfo.getId());

        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, url, postParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        priceNotifySwitch.setChecked(!priceNotifySwitch.isChecked());
                        showToast("网络请求失败");
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        try {
                            JSONObject object = new JSONObject(response.toString());

                            boolean status = object.getBoolean("status");
                            if (status) {
                                String message = object.getString("msg");
                                showToast(message);
                            } else {
                                String error = object.getString("error");
                                showToast(error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows the "more" link only when the adapter holds over four cars, which is exactly when
     * getCount's cap of four hides rows; 5 cars show 4 rows plus the link.
     */
    private void updateRecommendLabel() {
        BaseListAdapter<CarBaseInfo> adapter = recommendAdapter;
        if (adapter != null && adapter.getData() != null && recommendAdapter.getData().size() > 4) {
            recommendMore.setVisibility(View.VISIBLE);
        } else {
            recommendMore.setVisibility(View.GONE);
        }
    }


    /**
     * Returns at once when there is no new-car price label. With a second label both labels are
     * filled. With only one, label one's text and price go into the label-two views, the label-two
     * group is hidden and the container gets a 7 dp top margin.
     */
    private void bindNewCarPriceLabel() {

        CarBaseInfo.NewCarPriceLabel temp = carInfo.getNew_car_price_label();
        if (temp == null) {
            return;
        }

        if (CommonUtils.hasValue(temp.getLabel_two())) {
            newCarLabelTwo.setText(temp.getLabel_two());
            newCarLabelOne.setText(temp.getLabel_one());
            newCarLabelOnePrice.setText(temp.getLabel_one_price());
            if (CommonUtils.hasValue(temp.getLabel_two_price())) {
                newCarLabelTwoPrice.setText(temp.getLabel_two_price());
                labelTwoGroup.setVisibility(View.VISIBLE);
            } else {
                newCarLabelTwoPrice.setVisibility(View.GONE);
                labelTwoGroup.setVisibility(View.GONE);
            }

            if (temp.getHas_middle_line() == 1) {
                // setFlags replaces every paint flag, so anti-aliasing is switched back on after
                // strike-through is set, and the view is invalidated to redraw.
                newCarLabelOnePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                newCarLabelOnePrice.getPaint().setAntiAlias(true);
                newCarLabelOnePrice.invalidate();
            }
        } else {
            UiUtils.setTopMargin(priceLabelContainer, UiUtils.dipToPx(getContext(), 7));
            newCarLabelTwo.setText(temp.getLabel_one());
            newCarLabelTwoPrice.setText(temp.getLabel_one_price());
            labelTwoGroup.setVisibility(View.GONE);
            if (temp.getHas_middle_line() == 1) {
                newCarLabelTwoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                newCarLabelTwoPrice.getPaint().setAntiAlias(true);
                newCarLabelTwoPrice.invalidate();
            }
        }
        // A clickable label forces labelTwoGroup visible even when a branch above hid it. It also
        // wires the click to open the series detail through NewCarFloorPriceNavigator with the
        // series id and name.
        if (temp.getClick_able() == 1) { //可点
            labelTwoGroup.setVisibility(View.VISIBLE);
            newCarPriceClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AnalyticsReporter.getInstance().enterCarSeriesPage(carInfo.getBrand_name(), carInfo.getSeries_name(),
                            "车源详情-新车最低价");

                    Intent intent = new Intent();
                    intent.putExtra("series", carInfo.getSeries_id());
                    intent.putExtra("series_name", carInfo.getSeries_name());
                    intent.putExtra("last_class_name", "CarBasicInfoActivity");

                    NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(getActivity(), intent);
                }
            });
        }
    }

    /**
     * Switches the compare row to its started state: no icon, the text "开始对比", the count of
     * compare cars, and a click that opens the compare selection screen. compareCars must be
     * non-null when this runs.
     */
    void showCompareButton() {
        compareText.setCompoundDrawables(null, null, null, null);
        compareText.setText("开始对比");
        compareCountText.setVisibility(View.VISIBLE);
        compareCountText.setText("" + compareCars.size());
        compareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsReporter.getInstance().startCarSourceComparison(carInfo.getBrand_name(), carInfo.getSeries_name());

                Intent intent = new Intent(context, CarInfoCmpSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * One highlight tag: the config key as its label and the drawable id found for its value.
     */
    class TagItem {
        public String label;
        public int iconRes;
    }

    /**
     * Refills tagsShown in place from the first eight tags, restores the down arrow and sets
     * tagsExpanded to true so the next click expands again. It relies on tagAdapter, which
     * bindCarInfo creates only when there are tags.
     */
    public void collapseTags() {

        tagsShown.clear();
        tagsShown.addAll(tagsCollapsed);
        tagAdapter.notifyDataSetChanged();

        expandText.setText("展开全部");

        Drawable drawable = getResources().getDrawable(R.drawable.to_down);
        if (drawable != null) {
            drawable.setBounds(0, 0, UiUtils.dipToPx(getContext(), 17), UiUtils.dipToPx(getContext(), 10));
        }
        expandText.setCompoundDrawables(null, null, drawable, null);

        tagsExpanded = true;
    }

    /**
     * Refills tagsShown in place with every tag, swaps in the up arrow and "收起", and sets
     * tagsExpanded to false so the next click collapses.
     */
    public void expandTags() {

        tagsShown.clear();
        tagsShown.addAll(tagsAll);
        tagAdapter.notifyDataSetChanged();

        expandText.setText("收起");

        Drawable drawable = getResources().getDrawable(R.drawable.to_up);
        if (drawable != null) {
            drawable.setBounds(0, 0, UiUtils.dipToPx(getContext(), 17), UiUtils.dipToPx(getContext(), 10));
        }
        expandText.setCompoundDrawables(null, null, drawable, null);

        tagsExpanded = false;
    }

    /**
     * Requests past deals matching the car's region, brand, model, series, registration and
     * mileage. register_date must be at least seven characters long. The month loses its leading
     * zero, so "2016-03" sends "3" while "2016-11" sends "11". Errors show a toast; on success
     * dealRecords is replaced, visibility is updated and the new list is handed to the adapter.
     */
    public void loadDealRecords() {
        Map<String, String> params = new HashMap<>();
        params.put("provId", carInfo.getProv());
        params.put("cityId", carInfo.getCity());
        params.put("brandId", carInfo.getBrand_id());
        params.put("modelId", carInfo.getModel_id());
        params.put("seriesId", carInfo.getSeries_id());
        params.put("regYear", carInfo.getReg_year());
        params.put("modelYear", carInfo.getModelInfo().getYear());
        params.put("mile", carInfo.getMile_age());
        String regMonth = carInfo.getRegister_date().substring(5, 7);
        regMonth = regMonth.startsWith("0") ? carInfo.getRegister_date().substring(6, 7) : carInfo.getRegister_date().substring(5, 7);
        params.put("regMonth", regMonth);
        ApiClient.getInfo(false, ApiClient.TYPE_NEWCAR, "app/EvalResult/getHistoryCarList", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络请求失败");
                    }

                    @Override
                    public void onNext(JsonArray response) {
                        try {
                            // The selected model id is set on the adapter before the new rows are
                            // passed in.
                            dealRecordAdapter.setSelectedModelId(carInfo.getModel_id());
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<DealRecord>>() {
                            }.getType();
                            List<DealRecord> data = (List<DealRecord>) gson.fromJson(response.toString(), type);
                            // dealRecords now points to the parsed list rather than the one the
                            // adapter was built with, so updateDealRecordAdapter must pass it on.
                            // The broad catch also covers a null parse result reaching size().
                            dealRecords = data;

                            updateListVisibility();
                            updateDealRecordAdapter(dealRecords);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * Asks the server whether notification is open for this car and sets the switch from the
     * boolean "status"; errors leave the switch unchanged. It is called at bind time and on
     * NOTIFY_REMIND_BASIC_FRAGMENT, in both cases only when isAppReady holds.
     */
    void loadPriceNotifyState() {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("tel", dataLoader.load(context, "username", ""));
        postParams.put("device_id", CommonUtils.getDeviceIdentifier(context));
        postParams.put("car_id", carInfo.getId());

        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "price_notify_authorized/is_open", postParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject response) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            boolean on = object.getBoolean("status");
                            if (on) {
                                priceNotifySwitch.setChecked(true);
                            } else {
                                priceNotifySwitch.setChecked(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts series, model, registration month as yyyy-MM, mileage and province. When the reply
     * parses into a CarCost, the cost section is shown and bound; errors and a null parse leave
     * the section as it was.
     */
    void loadCarUseCost() {
        HashMap<String, String> params = new HashMap<>();
        params.put("series", carInfo.getSeries_id());
        params.put("model", carInfo.getModel_id());
        params.put("reg_date", CommonUtils.formatDateWithPattern(CommonUtils.parseDate(carInfo.getRegister_date()), "yyyy-MM"));
        params.put("mile", carInfo.getMile_age());
        params.put("prov", carInfo.getProv());

        ApiClient.postForm(false, ApiClient.TYPE_NEWCAR, "api/lib/util/car/car_use_cost", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject response) {

                        // The reply is parsed through its string form; carCost stays null when
                        // parsing yields nothing, which the check below relies on.
                        carCost = (CarCost) JsonUtils.parseObject(response.toString(), CarCost.class);

                        if (carCost != null) {
                            rootView.findViewById(R.id.layout_cost).setVisibility(View.VISIBLE);
                            bindCostViews();
                        }
                    }
                });
    }

    /**
     * Same pattern as loadInstallmentCity, posting the result of dataLoader.getTestCity as message
     * 86.
     */
    private void loadTestCity() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                RestResult result = dataLoader.getTestCity();
                uiHandler.obtainMessage(86, result).sendToTarget();
            }
        }).start();
    }

    /**
     * Puts the compare row in its add state: a 16 dp icon, the text "对比" and the count hidden. A
     * click adds carInfo unless 20 cars are already listed, writes the list to the cache as JSON
     * under "compare_car_ids", then switches to showCompareButton.
     */
    void setupCompareClick() {
        Drawable drawable = getResources().getDrawable(R.drawable.call_details_advisory);
        if (drawable != null) {
            drawable.setBounds(UiUtils.dipToPx(context, 0), UiUtils.dipToPx(context, 0), UiUtils.dipToPx(context, 16), UiUtils.dipToPx(context, 16));
        }
        compareCountText.setVisibility(View.GONE);
        compareText.setText("对比");
        compareText.setCompoundDrawables(drawable, null, null, null);

        compareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (carInfo == null) {
                    return;
                }

                if (compareCars == null) {
                    compareCars = new ArrayList<>();
                }

                // More than 19 means the list already holds 20, the limit stated in the dialog, so
                // the car is not added.
                if (compareCars.size() > 19) {
                    showCompareLimitDialog();
                    return;
                }

                AnalyticsReporter.getInstance().addCarSourceToComparison(carInfo.getBrand_name(), carInfo.getSeries_name());
                // Inserted at index 0, so the newest car comes first in the cached JSON.
                compareCars.add(0, carInfo);
                String json = JsonUtils.toJsonList(compareCars);
                CacheUtils.putString(context, "compare_car_ids", json);
                showCompareButton();
            }
        });

    }


    /**
     * Tells the user the 20-car limit is reached and offers to open the compare selection screen.
     */
    public void showCompareLimitDialog() {

        MessageDialogBuilder dialog = new MessageDialogBuilder(getActivity());
        dialog.setMessage("最多支持添加20款车型");
        dialog.setTitle("温馨提示");
        dialog.setPositiveText("好，现在去删除");
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CarInfoCmpSelectActivity.class);
                startActivity(intent);
            }
        });
        dialog.create().show();
    }

    /**
     * Shows a disclaimer and, on confirm, reports the entry and opens cloud inspection with the
     * car id, the city converted to an int and the calling page's name.
     */
    public void showCloudInspectDialog() {
        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(getActivity());
        dialogBuilder.setMessage("优驾提供独立第三方车辆检测服务，不参与您的交易流程。您在申请前需要先联系卖家，确定检车的时间和地点。");
        dialogBuilder.setTitle("郑重声明");
        dialogBuilder.setPositiveText("确认申请检测");
        dialogBuilder.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsReporter.getInstance().enterCloudCheckPage("车源详情-云检测");
                Intent intent = new Intent(context, CloudInspectActivity.class);

                intent.putExtra("car_id", carInfo.getId());
                intent.putExtra("city", CommonUtils.toInt((Object) carInfo.getCity()));
                intent.putExtra("last_class_name", "CarBasicInfoActivity");
                startActivity(intent);
            }
        });
        dialogBuilder.create().show();

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_basic_info, container, false);
    }

    /**
     * Registers with EventBus first, guarded because EventBus throws if the same subscriber
     * registers twice. It then finds every view, wires clicks to this fragment's onClick, sets up
     * tabs and the deal-record list, and hides the root view until onEvent has data. An image
     * click opens the gallery at the tapped index and is ignored while carInfo is null.
     */
    @Override
    public void initViews() {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        context = getActivity();
        lineId = getArguments().getString("LineID");
        recommendList = (NoScrollListView) rootView.findViewById(R.id.lv_recommend);
        recommendContainer = (LinearLayout) rootView.findViewById(R.id.ll_recommend_car);
        praiseLayout = (RelativeLayout) rootView.findViewById(R.id.layout_praise);
        koubeiContainer = (LinearLayout) rootView.findViewById(R.id.koubie_layout);
        praiseLayout.setOnClickListener(this);

        sourceText = (TextView) rootView.findViewById(R.id.source_name);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        dealRecordMore = (LinearLayout) rootView.findViewById(R.id.ll_deal_record_more);
        dealRecordMore.setOnClickListener(this);
        tagsContainer = (LinearLayout) rootView.findViewById(R.id.ll_tags);

        lineId = getArguments().getString("LineID");
        modelNameText = (TextView) rootView.findViewById(R.id.model_name);
        infoText = (TextView) rootView.findViewById(R.id.info);
        priceText = (TextView) rootView.findViewById(R.id.price);
        newCarLabelOne = (TextView) rootView.findViewById(R.id.new_car_price_label_one);
        newCarLabelTwo = (TextView) rootView.findViewById(R.id.new_car_price_label_two);
        newCarLabelOnePrice = (TextView) rootView.findViewById(R.id.new_car_price_label_one_price);
        newCarLabelTwoPrice = (TextView) rootView.findViewById(R.id.new_car_price_label_two_price);
        labelTwoGroup = rootView.findViewById(R.id.newCarLabelTwo);
        priceLabelContainer = (LinearLayout) rootView.findViewById(R.id.price_label_container);

        expandLayout = (RelativeLayout) rootView.findViewById(R.id.expand_tags);
        expandLayout.setOnClickListener(this);

        expandText = (TextView) rootView.findViewById(R.id.text_expand_tags);
        newCarPriceClick = (ViewGroup) rootView.findViewById(R.id.ll_new_car_price);
        dealRecordContainer = (LinearLayout) rootView.findViewById(R.id.actv_resource);
        limitQueryText = (TextView) rootView.findViewById(R.id.count);
        limitQueryText.setOnClickListener(this);
        // Html.fromHtml turns the markup into underlined text for the link-style label.
        String text = "<u>限迁查询</u>";
        limitQueryText.setText(Html.fromHtml(text));
        priceMonthText = (TextView) rootView.findViewById(R.id.price_month);
        publishTimeText = (TextView) rootView.findViewById(R.id.publish_time);
        descText = (TextView) rootView.findViewById(R.id.car_desc);


        authorizedText = (TextView) rootView.findViewById(R.id.tip_authorized);
        sellerTypeText = (TextView) rootView.findViewById(R.id.tip_sellertype);
        TextView modifyProcedureText = (TextView) rootView.findViewById(R.id.modifyProcedure);
        inspectedText = (TextView) rootView.findViewById(R.id.tip_inspected);

        qaText = (TextView) rootView.findViewById(R.id.tip_qa);
        evalPriceText = (TextView) rootView.findViewById(R.id.evaluate_price);
        vprText = (TextView) rootView.findViewById(R.id.vpr);
        // compareCountText is bound to the view with id limit_query; showCompareButton and
        // setupCompareClick show and hide it.
        compareCountText = (TextView) rootView.findViewById(R.id.limit_query);


        compareText = (TextView) rootView.findViewById(R.id.txt_compare);
        priceTraceList = (ListView) rootView.findViewById(R.id.lst_trace);
        descContainer = (LinearLayout) rootView.findViewById(R.id.car_desc_container);

        priceNotifySwitch = (CoolSwich) rootView.findViewById(R.id.switch_notify);

        imageSwitcher = (ImageSwichView) rootView.findViewById(R.id.image_switch);

        compareLayout = (RelativeLayout) rootView.findViewById(R.id.layout_compare);
        tagGrid = (GridView) rootView.findViewById(R.id.grid_tags);

        cityBadge = (LinearLayout) rootView.findViewById(R.id.ll_city_badge);
        rootView.findViewById(R.id.btn_022).setOnClickListener(this);
        cloudInspectLayout = (LinearLayout) rootView.findViewById(R.id.cloud_inspect_layout);
        cloudInspectLayout.setOnClickListener(this);

        recommendMore = rootView.findViewById(R.id.ll_more_recommend);
        recommendMore.setOnClickListener(this);

        rootView.findViewById(R.id.layout_assess).setOnClickListener(this);

        totalCostText = (TextView) rootView.findViewById(R.id.txt_total_cost);
        oilCostText = (TextView) rootView.findViewById(R.id.txt_oil_cost);
        maintainCostText = (TextView) rootView.findViewById(R.id.txt_maintain_cost);
        insuranceCostText = (TextView) rootView.findViewById(R.id.txt_insurance_cost);

        oilCircle = (PriceRangeCircleView) rootView.findViewById(R.id.layout_1);
        maintainCircle = (PriceRangeCircleView) rootView.findViewById(R.id.layout_2);
        insuranceCircle = (PriceRangeCircleView) rootView.findViewById(R.id.layout_3);

        auxDetailLayout = (RelativeLayout) rootView.findViewById(R.id.layout_aux);
        auxDetailText = (TextView) rootView.findViewById(R.id.text_aux_detail);


        imageSwitcher.setItemClick(new ImageSwichView.ItemClick() {

            @Override
            public void onItemClick(int position) {

                if (carInfo != null) {
                    Intent intent = new Intent(context, CarImageActivity.class);
                    intent.putExtra("carId", lineId);
                    intent.putExtra("carSource", carInfo.getCar_source());
                    // The index is sent as a string, as are the car id and source.
                    intent.putExtra("imgIndex", position + "");
                    startActivity(intent);
                }
            }
        });

        // Stays invisible until onEvent has bound carInfo and made it visible.
        rootView.setVisibility(View.INVISIBLE);

        initTabs();
        initRecommendList();
        rootView.findViewById(R.id.txt_maintenance).setOnClickListener(this);

    }

    /**
     * Starts both city fetches. Their results may arrive before or after carInfo, which is why
     * updateCityBadge runs both from the handler and from onEvent.
     */
    @Override
    public void loadData() {
        loadInstallmentCity();
        loadTestCity();
    }

    /**
     * Rereads the compare cache on every start, so the compare row reflects changes made while the
     * fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        priceNotifySwitch.requestFocus();
        loadCompareCars();
    }

    /**
     * Shows the started compare state when the cached list contains lineId. In every other case it
     * shows the add state: no cache, an empty string, a failed parse or an empty list. Any cached
     * JSON is logged at error level.
     */
    private void loadCompareCars() {

        String cmpCarInfo = CacheUtils.getString(context, "compare_car_ids");

        if (cmpCarInfo != null) {
            Log.e("对比车辆", cmpCarInfo);
        }
        if (!CommonUtils.isNullOrEmpty(cmpCarInfo)) {

            compareCars = (List<CarBaseInfo>) JsonUtils.parseTypedList(cmpCarInfo,
                    new TypeToken<List<CarBaseInfo>>() {
                    });

            if (compareCars != null && compareCars.size() > 0) {
                if (containsCarId(compareCars, lineId)) {
                    showCompareButton();
                } else {
                    setupCompareClick();
                }
            } else {
                setupCompareClick();
            }
        } else {
            setupCompareClick();
        }
    }

    /**
     * Linear scan that compares each car's id to lineId with equals; a car whose id is null
     * throws.
     */
    boolean containsCarId(List<CarBaseInfo> compareCars, String lineId) {
        int len = compareCars.size();

        for (int index = 0; index < len; index++) {
            if (compareCars.get(index).getId().equals(lineId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new adapter over the given list and stores it in recommendAdapter, which
     * onTabSelected and updateRecommendLabel then use. getCount shows at most four rows: 3 items
     * give 3 rows and 7 give 4.
     */
    void setRecommendList(List<CarBaseInfo> items) {

        recommendList.setAdapter(recommendAdapter = new BaseListAdapter<CarBaseInfo>(context, items, R.layout.list_cell_recommend) {

            @Override
            public int getCount() {

                if (items == null || items.size() == 0) {
                    return 0;
                }

                if (items.size() < 5) {
                    return items.size();
                }
                return 4;
            }


            @Override
            public void convert(ViewHolder holder, CarBaseInfo item) {
                holder.setText(R.id.title, item.getTitle());
                // The tag shows when getVpr is 60 or more, with the value printed as it is,
                // followed by %.
                if (item.getVpr() >= 60) {
                    holder.getView(R.id.tag_vpr).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_vpr, MessageFormat.format("{0}%", item.getVpr()));
                } else {
                    holder.getView(R.id.tag_vpr).setVisibility(View.GONE);
                }

                // The reduce offset is truncated to an int, so 0.8 becomes 0 and hides the tag,
                // like any value of zero or less.
                int reduce = (int) item.getPrice_reduce_offset();
                if (reduce <= 0) {
                    holder.getView(R.id.tag_price_reduce).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tag_price_reduce).setVisibility(View.VISIBLE);
                    holder.setText(R.id.reduce, reduce + "");
                }

                // Checked after both tags are set, so the divider shows only when both of them are
                // visible.
                if (holder.getView(R.id.tag_vpr).getVisibility() == View.VISIBLE && holder.getView(R.id.tag_price_reduce).getVisibility() == View.VISIBLE) {
                    holder.getView(R.id.vertical_line).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.vertical_line).setVisibility(View.GONE);
                }

                holder.setText(R.id.text_details, MessageFormat.format("{0}上牌/{1}万公里/{2}", item.getRegister_date(), item.getMile_age(), item.getCity_name()));
                holder.setText(R.id.source, item.getSource_name());
                holder.setText(R.id.changedate, item.getUpdate_time());
                holder.setText(R.id.tv_price, MessageFormat.format("{0}万", HtmlCacheManager.formatMegabytes((float) item.getPrice())));
                ImageView carImg = (ImageView) holder.getView(R.id.car_img);
                ImageLoader.load(item.getPic_url(), carImg);
                // A click opens a new detail activity for the recommended car's id.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CarBasicInfoActivity.class);
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_tags:
                // tagsExpanded true means the collapsed set is showing, so this click expands.
                if (tagsExpanded) {
                    expandTags();
                } else {
                    collapseTags();
                }
                break;
            case R.id.layout_praise:
                AnalyticsReporter.getInstance().viewCarSeriesReputation(carInfo.getCityName(),
                        carInfo.getBrand_name(), CommonUtils.levelCodeToText(carInfo.getModelInfo().getLevel()),
                        carInfo.getSeries_name());
                // getPraiseURL is used as a MessageFormat pattern and filled with the series id.
                CommonUtils.openLink(MessageFormat.format(DataLoader.getPraiseURL(), carInfo.getSeries_id()), getActivity(),
                        carInfo.getSeries_name(), false, "");
                break;

            case R.id.count:
                AnalyticsReporter.getInstance().viewRestrictionQueryPage("车源详情");
                // The disclaimer appears while the saved flag "isFirstIntoEmission" reads "true",
                // which is also its default when unset; agreeing saves "false", so later clicks
                // open the page directly. The dialog is not cancelable, so only its buttons close
                // it.
                if (DataLoader.getInstance(getContext()).load(getContext(), "isFirstIntoEmission", String.valueOf(true)).equals(String.valueOf(true))) {
                    MessageDialogBuilder builder = new MessageDialogBuilder(getActivity());
                    builder.setMessage("机动车排放标准，由第三方提供数据支持。查询结果仅供参考，不作为交易凭据，不接受仲裁，详情请联系当地车管所。");
                    builder.setTitle(getActivity().getResources().getText(R.string.font_normal));
                    builder.setCancelable(false);
                    builder.setPositiveText("同意并继续");
                    builder.setNegativeText("不同意");
                    builder.setPositiveListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DataLoader.getInstance(getContext()).save(getContext(), "isFirstIntoEmission", String.valueOf(false));
                                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                                    intent.putExtra("url", "emission_standard.html");
                                    getActivity().startActivity(intent);
                                }
                            });
                    builder.create().show();
                } else {
                    Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                    intent.putExtra("url", "emission_standard.html");
                    startActivity(intent);
                }
                break;

            case R.id.ll_deal_record_more:
                openHistoryPage();
                break;

            case R.id.layout_assess:
                // The assessment opens only when all of these values are present; otherwise the
                // click does nothing.
                if (!CommonUtils.hasValue(carInfo.getProv()) || !CommonUtils.hasValue(carInfo.getCity())
                        || !CommonUtils.hasValue(carInfo.getBrand_id()) || !CommonUtils.hasValue(carInfo.getSeries_id())
                        || !CommonUtils.hasValue(lineId) || !CommonUtils.hasValue(carInfo.getModel_name()) || !CommonUtils.hasValue(carInfo.getRegister_date())
                        || !CommonUtils.hasValue(carInfo.getMile_age())) {
                    return;
                }

                Intent intent = new Intent();
                BaseAssessInfo assessInfo = new BaseAssessInfo();
                assessInfo.setCity(carInfo.getCity());
                assessInfo.setProv(carInfo.getProv());
                assessInfo.setBrand(carInfo.getBrand_id());
                assessInfo.setBrandName(carInfo.getBrand_name());
                assessInfo.setSeries(carInfo.getSeries_id());
                assessInfo.setSeriesName(carInfo.getSeries_name());
                assessInfo.setModel(carInfo.getModel_id());
                assessInfo.setModelName(carInfo.getModel_name());
                assessInfo.setMile(carInfo.getMile_age());
                assessInfo.setRegDate(CommonUtils.formatDateWithPattern(CommonUtils.parseDate(carInfo.getRegister_date()), "yyyy-MM"));
                assessInfo.setMinRegYear(carInfo.getModelInfo().getMin_reg_year());
                assessInfo.setMaxRegYear(carInfo.getModelInfo().getMax_reg_year());
                intent.putExtra("assessInfo", assessInfo);
                intent.setClass(context, NewAssessResultActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_more_recommend:
                SubscribeInfo subInfo = new SubscribeInfo();
                subInfo.setCityId(carInfo.getCity());
                subInfo.setProvId(carInfo.getProv());
                // Reuses the intent variable declared in the layout_assess case, which is legal
                // because all cases share one switch scope.
                intent = new Intent(getActivity(), FilterCarListActivity.class);

                Map<String, String> sort = new HashMap<String, String>();
                sort.put("vprSort", "desc");
                intent.putExtra("sort", (HashMap) sort);

                // The filter depends on the selected tab's text. For the price tab the range runs
                // from 0.9 to 1.1 times the price, each end formatted by formatMegabytes and
                // joined by "-", so a price of 10 spans 9 to 11.
                switch (tabGroup.getSelectedTab().getText()) {

                    case "同价位":

                        //车价上下浮动10%
                        subInfo.setCarPrice(HtmlCacheManager.formatMegabytes((float) (carInfo.getPrice() * 0.9)) + "-" + HtmlCacheManager.formatMegabytes((float) (carInfo.getPrice() * 1.1)));
                        intent.putExtra("subscribeInfo", subInfo);
                        intent.putExtra("flag", "recommend");
                        intent.putExtra("title", "同价位推荐");
                        startActivity(intent);
                        break;
                    case "同车系":

                        subInfo.setBrandId(carInfo.getBrand_id());
                        subInfo.setBrandName(carInfo.getBrand_name());
                        subInfo.setSeriesId(carInfo.getSeries_id());
                        subInfo.setSeriesName(carInfo.getSeries_name());

                        intent.putExtra("subscribeInfo", subInfo);
                        intent.putExtra("flag", "recommend");
                        intent.putExtra("title", "同车系推荐");
                        startActivity(intent);
                        break;

                    default:
                        break;
                }

                break;
            case R.id.cloud_inspect_layout:
                showCloudInspectDialog();
                break;

            case R.id.btn_022:
                // Ignored while carInfo is null. The city id must parse as an int, or
                // Integer.parseInt throws.
                if (carInfo != null) {
                    Intent installment = new Intent(context, InstallmentBuyActivity.class);
                    installment.putExtra("carName", carInfo.getModel_name());
                    installment.putExtra("price", carInfo.getPrice());
                    installment.putExtra("city", Data.getCityName(Integer.parseInt(carInfo.getCity())));
                    installment.putExtra("carId", carInfo.getId());
                    installment.putExtra("source", "android_basic_info");
                    installment.putExtra("brandName", carInfo.getBrand_name());
                    installment.putExtra("carSeries", carInfo.getSeries_name());
                    installment.putExtra("carLevel", CommonUtils.levelCodeToText(carInfo.getModelInfo().getLevel()));
                    installment.putExtra("carPrice", HtmlCacheManager.formatMegabytes((float) carInfo.getPrice()) + "万");

                    installment.putExtra("flag", "carBaseInfoFragment");
                    installment.putExtra("last_class_name", "CarBasicInfoActivity");
                    startActivity(installment);

                }
                break;
            case R.id.txt_maintenance:

                AnalyticsReporter.getInstance().enterMaintenanceQueryPage("车源详情页");

                Intent maintenance = new Intent(getActivity(), MaintenanceQueryActivity.class);
                startActivity(maintenance);
                break;

            default:
                break;
        }

    }

    /**
     * Binds the page from the first BASE_CAR_INFO event whose payload is non-null. A null payload
     * returns without setting dataLoaded, so a later event can still bind. carInfo is assigned
     * before any loader or binder runs, since all of them read it. NOTIFY_REMIND_BASIC_FRAGMENT
     * refreshes the notify switch when isAppReady holds.
     */
    @Subscribe
    public void onEvent(Event event) {
        if (event == Event.BASE_CAR_INFO) {
            if (!dataLoaded) {

                carInfo = (CarBaseInfo) event.getPayload();

                if (carInfo == null) {
                    return;
                }
                loadRecommendCars();
                loadDealRecords();
                rootView.setVisibility(View.VISIBLE);
                bindCarInfo();
                bindNewCarPriceLabel();
                updateCityBadge();
                updateCityHistory();
                loadCarUseCost();
                if (!CommonUtils.isEmptyString(carInfo.getCityName())) {
                    DataLoader.getInstance(getActivity().getApplicationContext()).save(getActivity().getApplicationContext(), "car_resource_city4vipbuy", carInfo.getCityName());
                }
                // The image area follows the first picture's aspect ratio when that URL has a
                // value; otherwise its height is a fixed 0.62 of the screen width.
                if (carInfo.getPicUrls() != null && carInfo.getPicUrls().length > 0 && CommonUtils.hasValue(carInfo.getPicUrls()[0])) {

                    loadCarImageRatio(carInfo.getPicUrls()[0]);
                } else {
                    setImageHeight(0.62);
                }

                openAssessPage();
                // Set last, after every load and bind has started, so any later BASE_CAR_INFO
                // event is ignored.
                dataLoaded = true;
            }
        } else if (event == Event.NOTIFY_REMIND_BASIC_FRAGMENT) {
            if (this.isAppReady()) {
                loadPriceNotifyState();
            }
        }

    }


    /**
     * Reads only the image bounds on an io thread and resizes the image area on the main thread;
     * errors are ignored. A width of 0 or -1 means no bounds were read and leaves the height
     * unchanged. The division is in doubles, so it does not throw before that check.
     */
    private void loadCarImageRatio(final String carUrl) {
        Observable.create(new Observable.OnSubscribe<BitmapFactory.Options>() {

            @Override
            public void call(Subscriber<? super BitmapFactory.Options> t) {
                try {
                    BitmapFactory.Options options = ImageLoader.readImageBounds(carUrl);
                    t.onNext(options);
                } catch (Exception e) {
                    t.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BitmapFactory.Options>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BitmapFactory.Options object) {
                // An 800-wide, 600-high picture gives 0.75. Ratios above 1 are capped, so the area
                // is never taller than the screen is wide.
                double ratio = (double) object.outHeight / object.outWidth;
                int width = object.outWidth;
                if (width == -1 || width == 0) {
                    return;
                }

                if (ratio > 1) {
                    ratio = 1;
                }
                setImageHeight(ratio);
            }
        });
    }

    private void updateCityHistory() {
        if ((cityListUsed != null) && (carInfo != null)) {
            String city_name = Data.getCityName(Integer.parseInt(carInfo.getCity()));
            for (int i = 0; i < cityListUsed.size(); i++) {
                cityListUsed.get(i).getCityName().equalsIgnoreCase(city_name);
            }
        }
    }

    /**
     * Shows the installment badge when the car's city name matches any installment city, ignoring
     * case. It does nothing until carInfo is present, so it can run from the handler and from
     * onEvent in either order. The badge is never hidden here.
     */
    private void updateCityBadge() {    //分期城市

        if (cityListNew == null) {
            return;
        }
        if ((carInfo != null) && !CommonUtils.isEmptyString(carInfo.getCityName())) {
            for (int i = 0; i < cityListNew.size(); i++) {
                if (cityListNew.get(i).getCityName().equalsIgnoreCase(carInfo.getCityName())) { //分期车源城市
                    cityBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs for any activity result, but acts only when the switch listener parked a toggle. If
     * isAppReady now holds, the toggle is sent; otherwise the switch is flipped back. Either way
     * the flag is cleared and NOTIFY_FAVORITE_BASIC_ACTIVITY is posted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (pendingNotifyToggle) {
            if (this.isAppReady()) {
                updatePriceNotify();
            } else {
                if (priceNotifySwitch.isChecked()) {
                    priceNotifySwitch.setChecked(false);
                } else {
                    priceNotifySwitch.setChecked(true);
                }
            }
            pendingNotifyToggle = false;
            EventBus.getDefault().post(Event.NOTIFY_FAVORITE_BASIC_ACTIVITY);
        }
    }

    /**
     * Passes type "3", province, city, brand, series and a page size of 20, with rootView, to
     * NewAssessResultActivity.loadPromotionStick; it is called once from onEvent.
     */
    private void openAssessPage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "3");
        params.put("prov_id", carInfo.getProv());
        params.put("city_id", carInfo.getCity());
        params.put("brand_id", carInfo.getBrand_id());
        params.put("series_id", carInfo.getSeries_id());
        params.put("page_size", "20");

        NewAssessResultActivity.loadPromotionStick(getActivity(), rootView, params);

    }

    /**
     * Opens the assessment history page with brand, series, model, registration, model year and
     * price, mileage, region, server domain and price type "2".
     */
    private void openHistoryPage() {
        Intent intent = new Intent();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("brandId", carInfo.getBrand_id());
        params.put("seriesId", carInfo.getSeries_id());
        params.put("modelId", carInfo.getModel_id());


        // Unlike loadDealRecords, the month here keeps its leading zero and takes at most two
        // characters from index 5. E.g. "2016-03" gives "03", and "2016-03-15" also gives "03".
        // Dates of 5 characters or fewer send no year or month.
        if (carInfo.getRegister_date() != null && carInfo.getRegister_date().length() > 5) {
            params.put("regYear", carInfo.getRegister_date().substring(0, 4));
            params.put("regMonth", carInfo.getRegister_date().substring(5, Math.min(7, carInfo.getRegister_date().length())));
        }
        params.put("modelYear", carInfo.getModelInfo().getYear());
        params.put("modelPrice", carInfo.getModelInfo().getPrice());
        params.put("mile", carInfo.getMile_age());
        params.put("provId", carInfo.getProv());
        params.put("cityId", carInfo.getCity());
        params.put("domain", DataLoader.CURRENT_SERVER);
        params.put("priceType", "2");
        intent.setClass(getActivity(), MoreAssessHistoryActivity.class);
        // The params map is serialized into one JSON string extra rather than passed as separate
        // extras.
        intent.putExtra("params", new Gson().toJson(params));
        startActivity(intent);
    }


    /**
     * Sets the car image container to full width (-1 is MATCH_PARENT) and to a height of ratio
     * times screen width, truncated. On a screen 1080 pixels wide, 0.62 gives 669 pixels.
     */
    public void setImageHeight(double ratio) {

        ViewGroup vg = (ViewGroup) rootView.findViewById(R.id.frt_car_image);
        double screenWidth = UiUtils.getScreenMetrics((Context) getActivity()).widthPixels;
        vg.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (screenWidth * ratio)));
    }

    /**
     * Unregisters from EventBus, pairing the registration made in initViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the new list object to the adapter, because dealRecords was reassigned after the
     * adapter was built.
     */
    private void updateDealRecordAdapter(List<DealRecord> records) {
        dealRecordAdapter.setRecords(records);
    }
}
