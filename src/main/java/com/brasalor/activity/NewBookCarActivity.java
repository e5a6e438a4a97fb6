/*
 * Drives a vehicle filter screen that works either as an advanced search that hands its filters
 * back to the caller, or as a subscription form that posts them to the server. On creation,
 * initViews reads the mode from the launching Intent, and loadData then restores earlier filters
 * and fetches the color, level and platform lists together. Each picker screen reports back
 * through onActivityResult, which updates a label or id and asks the server for a new matching-car
 * count. The filter values sent anywhere are read back from the visible labels through
 * getFilterValue, so the TextViews double as the filter state. Platform selection lives in the
 * "other" flag of each TwoInfo, shared by allSources and visibleSources.
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.network.ApiClient;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.NetHintView;
import com.brasalor.component.NoScrollGridView;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.ProvinceInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.AnalyticsReporter;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 高级筛选 / 订阅页面
 * <p>
 * 根据 {@link #bookCarType} 分为高级筛选（1、3）与订阅（2）两种模式。
 * 颜色、级别、平台列表通过 zip 并发拉取后统一更新界面。
 */
public class NewBookCarActivity extends BaseActivity {

    // ============== 业务模式标记 ==============

    /**
     * bookCarType 取值含义：
     * 1、3 → 高级筛选页；
     * 2 → 订阅页（配置订阅条件）。
     */
    private int bookCarType;

    // ============== 筛选参数 ==============

    /** 车源平台列表（首项为“不限平台”） */
    private List<TwoInfo> allSources = new ArrayList();
    /** 当前可见的平台子集；折叠时只显示前 9 个，展开后为 allSources 全部 */
    private List<TwoInfo> visibleSources = new ArrayList();
    /** 当前是否处于折叠状态（true = 显示前 9 个 + “全部”文案；false = 展开 + “收起”文案） */
    private boolean sourceExpanded = true;
    /** 用户最后一次选中的平台（可能是 1 个或多个合并展示） */
    private TwoInfo selectedSource;
    /** 平台列表的 GridView 适配器 */
    private BaseListAdapter<TwoInfo> sourceAdapter;

    /** 选中的车辆品牌 / 车系 / 具体车型 */
    private int brandId, seriesId, modelId;
    /** 三级 id 对应的显示名称，用于刷新顶部“车型”文案 */
    private String brandName, seriesName, modelName;
    /** 选中的车型级别 */
    private TwoInfo selectedLevel;
    /** 回显用的级别 id，以及逗号分隔的平台 id */
    private String levelId, sourceIds;
    /** 回显用的车辆颜色 */
    private String colorValue;

    /**
     * 处理订阅成功消息（what = 15）。
     */
    private Handler handler21 = new Handler() {
        // Runs on the main thread and is reached only by message 15, which submitSubscription
        // sends after a successful subscribe, either at once or when the first-subscription dialog
        // is dismissed.
        @Override
        public void handleMessage(Message msg) {
            // A message can arrive after the user has left, for example when the dialog is
            // dismissed during finish, so views are not touched for a finishing activity.
            if (isFinishing())
                return;
            // Hides the loading view first, because submitSubscription already hides it in onNext
            // but a delayed message must not leave it showing.
            netHintView.setVisibility(View.GONE);
            if (msg.what == 15) {
                // Only the subscription mode returns RESULT_OK and closes; modes 1 and 3 show the
                // same message and stay open so the user can keep filtering.
                if (bookCarType == 2) {
                    showLongToast("订阅成功，车源更新将在第一时间内通知您");
                    setResult(RESULT_OK);
                    finish();
                } else if (bookCarType == 1 || bookCarType == 3) {
                    showLongToast("订阅成功，车源更新将在第一时间内通知您");
                }
            }
        }
    };
    /**
     * ButterKnife fills these views in onCreate, so none of them can be used before
     * ButterKnife.bind has run.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.reload)
    TextView reload;
    @BindView(R.id.net_hint_view)
    NetHintView netHintView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.book_car_header)
    LinearLayout bookCarHeader;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.share)
    ImageButton share;
    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.icon3)
    TextView icon3;
    @BindView(R.id.icon4)
    TextView icon4;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_adv_search)
    LinearLayout llAdvanceSearch;
    @BindView(R.id.rl_subscribe)
    RelativeLayout rlSubscribe;


    @BindView(R.id.lin_city)
    LinearLayout linCity;
    @BindView(R.id.adv_car)
    TextView advCar;
    @BindView(R.id.car_price)
    TextView carPrice;
    @BindView(R.id.car_mile)
    TextView carMile;
    @BindView(R.id.car_year)
    TextView carYear;
    @BindView(R.id.car_color)
    TextView carColor;
    @BindView(R.id.car_made)
    TextView carMade;
    @BindView(R.id.ll_up_down)
    LinearLayout llUpDown;
    @BindView(R.id.car_source)
    TextView carSource;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.ng_source)
    NoScrollGridView ngSource;
    @BindView(R.id.lin_car_price)
    LinearLayout linCarPrice;
    @BindView(R.id.lin_car_mile)
    LinearLayout linCarMile;
    @BindView(R.id.lin_car_year)
    LinearLayout linCarYear;
    @BindView(R.id.lin_car_color)
    LinearLayout linCarColor;
    @BindView(R.id.lin_car_made)
    LinearLayout linCarMade;
    @BindView(R.id.car_seller)
    TextView carSeller;
    @BindView(R.id.lin_car_seller)
    LinearLayout linCarSeller;
    @BindView(R.id.car_speed)
    TextView carSpeed;
    @BindView(R.id.lin_car_speed)
    LinearLayout linCarSpeed;
    @BindView(R.id.car_oil)
    TextView carOil;
    @BindView(R.id.lin_car_oil)
    LinearLayout linCarOil;
    @BindView(R.id.car_engine)
    TextView carEngine;
    @BindView(R.id.lin_car_engine)
    LinearLayout linCarEngine;
    @BindView(R.id.car_standard)
    TextView carStandard;
    @BindView(R.id.lin_car_standard)
    LinearLayout linCarStandard;
    @BindView(R.id.car_out)
    TextView carOut;
    @BindView(R.id.lin_car_out)
    LinearLayout linCarOut;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.text_submit)
    TextView textSubmit;
    @BindView(R.id.car_level)
    TextView carLevel;
    @BindView(R.id.lin_car_level)
    LinearLayout linCarLevel;
    @BindView(R.id.lin_car)
    LinearLayout linCar;
    @BindView(R.id.adv_city)
    TextView advCity;
    @BindView(R.id.tv_subscribe)
    TextView tvSubscribe;


    @BindView(R.id.tv_yes)
    TextView tvYes;


    /**
     * 将顶部“车型”文案按照优先级（车型 &gt; 车系 &gt; 品牌）刷新。
     */
    private void updateBrandText() {
        // Example: brandId 5, seriesId 12, modelId 0 with seriesName set shows the series name.
        // When seriesId is set but neither the model nor the series name has a value, the label is
        // left as it was.
        if (brandId != 0) {
            if (seriesId != 0) {
                if (modelId != 0 && CommonUtils.hasValue(modelName))
                    advCar.setText(modelName);
                else if (CommonUtils.hasValue(seriesName)) {
                    advCar.setText(seriesName);
                }
            } else {
                if (CommonUtils.hasValue(brandName))
                    advCar.setText(brandName);
            }
        } else {
            // A brandId of 0 means no brand was chosen, and it wins over any stale series or model
            // ids.
            advCar.setText(getResources().getString(R.string.all_brand));
        }
    }

    /**
     * 主初始化入口：
     * <ol>
     *     <li>读取 bookCarType 决定页面文案与可见性</li>
     *     <li>初始化平台 GridView 适配器与点击事件</li>
     * </ol>
     */
    private void initViews() {
        // The mode comes from the "bookCarActivityType" extra and defaults to 0 when missing; 0
        // matches no case below, so the layout keeps its own visibility settings.
        bookCarType = getIntent().getIntExtra("bookCarActivityType", 0);


        // Must run before loadData, which branches on the same field to decide where the earlier
        // filters come from.
        switch (bookCarType) {
            case 1:
            case 3:
                title.setText("高级筛选");
                textSubmit.setVisibility(View.INVISIBLE);
                phone.setVisibility(View.INVISIBLE);
                rlSubscribe.setVisibility(View.GONE);
                llAdvanceSearch.setVisibility(View.VISIBLE);
                break;

            // In subscription mode the submit button is stretched to full width, and the reset
            // control icon2 is hidden, matching the guard in onClick that ignores icon2 outside
            // modes 1 and 3.
            case 2:
                title.setText(R.string.sub_source);
                textSubmit.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                textSubmit.setText("立即订阅");
                textSubmit.setBackgroundColor(0xFFFF6600);
                textSubmit.setVisibility(View.VISIBLE);
                phone.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
                rlSubscribe.setVisibility(View.VISIBLE);
                llAdvanceSearch.setVisibility(View.GONE);
                break;
        }

        // The adapter shows visibleSources, not allSources, so the collapse and expand methods
        // only need to swap that list's contents and notify.
        sourceAdapter = new BaseListAdapter<TwoInfo>(getApplicationContext(), visibleSources, R.layout.source_gridview_item) {
            @Override
            public void convert(ViewHolder helper, TwoInfo item) {
                ImageView imageView = (ImageView) helper.getView(R.id.check);
                TextView textView = (TextView) helper.getView(R.id.text);
                // A tile counts as selected only when its "other" flag is exactly "check"; any
                // other value, including null, is drawn as unselected.
                if ("check".equals(item.getOther())) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(NewBookCarActivity.this.getResources().getColor(R.color.orange));
                    textView.setBackgroundResource(R.drawable.background_16sp_solid_stroke_orange);
                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setTextColor(NewBookCarActivity.this.getResources().getColor(R.color.gray24));
                    textView.setBackgroundResource(R.drawable.background_16sp_solid_stroke_gray);
                }
                textView.setText(item.getMain());
            }
        };
        ngSource.setAdapter(sourceAdapter);
        // Positions are applied to allSources as well as visibleSources because visibleSources
        // always holds a prefix of allSources, either its first 9 entries or all of it.
        ngSource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the checked "不限平台" tile does nothing, so that entry cannot be unchecked
                // directly and only picking a real platform clears it.
                if ("check".equals(visibleSources.get(position).getOther())) {
                    if (!"不限平台".equals(visibleSources.get(position).getMain())) {
                        // Both lists are written because after a reset reload visibleSources can
                        // still hold entries built by an earlier parse, so they may not be the
                        // same objects as those in allSources.
                        visibleSources.get(position).setOther("no_check");
                        allSources.get(position).setOther("no_check");

                        // getCheckedSource joins the ids of every checked entry; an empty result
                        // means the last real platform was just unchecked, so "不限平台" at index 0 is
                        // checked again to avoid an empty selection.
                        if (!CommonUtils.hasValue(getCheckedSource().getAttach())) {
                            visibleSources.get(0).setOther("check");
                            allSources.get(0).setOther("check");
                        }
                    }
                } else {
                    visibleSources.get(position).setOther("check");
                    allSources.get(position).setOther("check");


                    // Picking "不限平台" clears every other platform from index 1 on in both lists,
                    // keeping it mutually exclusive with real platforms.
                    if ("不限平台".equals(visibleSources.get(position).getMain())) {
                        for (int i = 1; i < visibleSources.size(); i++) {
                            visibleSources.get(i).setOther("no_check");
                        }
                        for (int i = 1; i < allSources.size(); i++) {
                            allSources.get(i).setOther("no_check");
                        }
                    } else {
                        // Picking a real platform clears "不限平台" at index 0 first.
                        visibleSources.get(0).setOther("no_check");
                        allSources.get(0).setOther("no_check");

                        // Despite its name, this flag is true when at least one platform is still
                        // unchecked. Example: with three platforms, checking the third while the
                        // other two are already checked leaves it false, so the selection folds
                        // back to "不限平台" alone.
                        boolean isViewCheck = false;
                        for (int i = 1; i < allSources.size(); i++) {
                            if ("no_check".equals(allSources.get(i).getOther())) {
                                isViewCheck = true;
                                break;
                            }
                        }

                        // 所有平台都被选中时，回到“不限平台”
                        if (!isViewCheck) {
                            visibleSources.get(0).setOther("check");
                            allSources.get(0).setOther("check");
                            for (int i = 1; i < visibleSources.size(); i++) {
                                visibleSources.get(i).setOther("no_check");
                            }
                            for (int i = 1; i < allSources.size(); i++) {
                                allSources.get(i).setOther("no_check");
                            }
                        }
                    }
                }
                // Redraws the grid, stores the merged selection that getFilterValue("carSource")
                // will return, then asks the server for a new count.
                sourceAdapter.notifyDataSetChanged();
                selectedSource = getCheckedSource();
                refreshCarCount();
            }
        });
    }

    /**
     * 取出当前被勾中的平台详情（名称 + 平台 id）。
     */
    private TwoInfo getCheckedSource() {

        // Walks allSources in order and joins the names and ids of the checked entries. Example:
        // checked platforms named A and B with ids 3 and 7 give main "A,B" and attach "3,7".
        TwoInfo info = new TwoInfo();
        StringBuilder buffer = new StringBuilder("");
        StringBuilder valueBuffer = new StringBuilder("");
        for (int i = 0; i < allSources.size(); i++) {
            TwoInfo info1 = allSources.get(i);
            if ("check".equals(info1.getOther())) {
                buffer.append(info1.getMain());
                buffer.append(",");

                valueBuffer.append(info1.getAttach());
                valueBuffer.append(",");
            }
        }
        // Trims the trailing comma from both builders together; they always grow in step, so both
        // are empty or both non-empty.
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
            valueBuffer.deleteCharAt(valueBuffer.length() - 1);
        }
        // When only "不限平台" is checked the id string is forced to empty, which callers use to mean
        // that no platform filter is set.
        if ("不限平台".equals(buffer.toString())) {
            valueBuffer = new StringBuilder("");
        }
        info.setMain(buffer.toString());
        info.setAttach(valueBuffer.toString());
        return info;
    }

    /**
     * 请求车辆颜色列表。
     */
    private Observable<JsonArray> fetchCarColors() {
        HashMap<String, String> params = new HashMap();

        // The POST carries no parameters; the returned Observable is only subscribed inside
        // loadData's zip.
        return ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "util/car/car_color", params);
    }

    /**
     * 请求全部车型级别。
     */
    private Observable<JsonArray> fetchSeriesLevels() {
        HashMap<String, String> params = new HashMap();

        // This list is fetched with GET, unlike the color and platform lists, which are posted.
        return ApiClient.getInfo(true, ApiClient.TYPE_NEWCAR, "util/series/all_series_level", params);
    }

    /**
     * 实时刷新“查看车源N条”文案（e.g. &quot;查看234条车源&quot;），为客户提供当前筛选条件下的
     * 库存规模，同时在结果 = 0 时切换到“无结果，添加订阅”并禁用按钮。
     */
    private void refreshCarCount() {
        // The subscription page has no live count button, so the count request is only sent in
        // modes 1 and 3.
        if (bookCarType == 2)
            return;
        HashMap<String, String> params = new HashMap();

        // Converts the city label back into ids: attach is used as the city id and main as the
        // province id, the same mapping used in submitSubscription and submitResult.
        TwoInfo info = Data.getCityAndProvId(advCity.getText().toString());
        params.put("city", "" + info.getAttach());
        params.put("prov", "" + info.getMain());
        params.put("model", "" + modelId);
        params.put("brand", "" + brandId);
        params.put("series", "" + seriesId);
        // Each filter value is derived from the current labels or selections through
        // getFilterValue, so this request always mirrors what the screen shows.
        params.put("sellerType", getFilterValue("sellerType"));
        params.put("level", getFilterValue("level"));
        params.put("carSource", getFilterValue("carSource"));
        params.put("color", getFilterValue("color"));
        params.put("makerType", getFilterValue("makerType"));
        params.put("engine", getFilterValue("engine"));
        params.put("gear", getFilterValue("gear"));
        params.put("mile", getFilterValue("mile"));
        params.put("year", getFilterValue("year"));
        params.put("price", getFilterValue("price"));
        params.put("liter", getFilterValue("liter"));
        params.put("ds", getFilterValue("ds"));
        params.put("fuel_type", getFilterValue("fuel_type"));

        // Runs the request on the io scheduler and delivers the result on the main thread, where
        // tvYes may be updated.
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "util/car/mixed_car_count", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        showLongToast(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(JsonArray res) {
                        // When the array holds several objects, a later "count" or "type"
                        // overwrites an earlier one. Example: [{"count":"12","type":"local"}]
                        // leaves count "12" and type "local", and the button reads "查看12条车源".
                        String count = "";
                        String type = "";
                        for (int i = 0; i < res.size(); i++) {
                            JsonObject response = res.get(i).getAsJsonObject();
                            if (response.has("count")) {
                                count = response.get("count").getAsString();
                            }
                            if (response.has("type")) {
                                type = response.get("type").getAsString();
                            }
                        }

                        // A "local" result is always shown as clickable, even when its count is
                        // "0"; a "near" result is shown only when its count is non-zero.
                        if ("local".equals(type)) {

                            tvYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            tvYes.setBackgroundResource(R.drawable.load_gradient_down_selector);
                            tvYes.setText("查看" + count + "条车源");
                            tvYes.setClickable(true);
                        } else if ("near".equals(type) && !count.equalsIgnoreCase("0")) {

                            tvYes.setBackgroundResource(R.drawable.load_gradient_down_selector);
                            tvYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                            tvYes.setText("查看周边" + count + "条车源");
                            tvYes.setClickable(true);
                        } else if ("0".equals(count)) {

                            // This branch handles a "0" count whose type is not "local", including
                            // a "near" type, and makes the button unclickable. A non-zero count
                            // with any other type leaves the button unchanged.
                            tvYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                            tvYes.setBackgroundResource(R.drawable.gray_12_solid_bg);
                            tvYes.setText("无结果，添加订阅");
                            tvYes.setClickable(false);
                        }
                    }
                });
    }

    /**
     * 请求车辆平台列表。
     */
    private Observable<JsonArray> fetchCarSources() {
        HashMap<String, String> params = new HashMap();

        // The platform list also fills the NoScrollGridView through parseCarSources.
        return ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "util/car/car_source", params);
    }

    /**
     * 触发订阅前的综合校验：
     * <ol>
     *     <li>至少有一个有效筛选条件；</li>
     *     <li>有网络；</li>
     *     <li>用户已登录 —— 未登录时走一次性登录流程，完成后在 onActivityResult 中补发订阅。</li>
     * </ol>
     */
    private void checkAndSubscribe() {
        // Checks are ordered cheapest first: at least one filter, then connectivity, then login.
        // Only the first failing check shows its message.
        if (countActiveFilters() <= 0) {
            MessageDialogBuilder builder = new MessageDialogBuilder(this);
            builder.setMessage("请添加订阅条件");
            builder.setPositiveText("我知道了");
            // Only the text and the positive label are set before hiding the buttons; the dialog
            // is shown only to inform, and the method returns without subscribing.
            builder.hideButtons();
            builder.create().show();
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            showLongToast(getString(R.string.no_network));
            return;
        }

        // When not logged in, the login screen is opened with request code 1. onActivityResult
        // handles that code by calling submitSubscription directly, so after login the filter and
        // network checks are not repeated.
        if (isLoggedIn()) {
            submitSubscription();
        } else {
            requireLogin(1);
            AnalyticsReporter.getInstance().userLogin("高级筛选订阅车源时登录");
        }
    }

    /**
     * 将所有筛选项复位为默认值；通常在 loadData(true) 前调用。
     */
    private void resetFilters() {
        // Restores the default city from dataLoader instead of leaving the label empty, so
        // countActiveFilters and the city-to-id lookup see a city name.
        advCity.setText(dataLoader.getCarCity());
        // Clearing both selections makes getFilterValue rebuild defaults with empty ids on its
        // next call.
        selectedSource = null;
        selectedLevel = null;
        carLevel.setText(getResources().getString(R.string.all_level));
        advCar.setText(getResources().getString(R.string.all_brand));
        carPrice.setText(getResources().getString(R.string.all_default));
        carMile.setText(getResources().getString(R.string.all_default));
        carYear.setText(getResources().getString(R.string.all_default));
        carSeller.setText(getResources().getString(R.string.all_default));
        carColor.setText(getResources().getString(R.string.all_default));
        carMade.setText(getResources().getString(R.string.all_default));
        carSpeed.setText(getResources().getString(R.string.all_default));
        carOil.setText(getResources().getString(R.string.all_default));
        carEngine.setText(getResources().getString(R.string.all_default));
        carStandard.setText(getResources().getString(R.string.all_default));
        carOut.setText(getResources().getString(R.string.all_default));

        // levelId and sourceIds are cleared so that the next parse of the level and platform lists
        // does not select the old choices again. The platform tiles themselves are reset later, in
        // loadData's onNext when isReset is true.
        brandId = 0;
        seriesId = 0;
        modelId = 0;
        brandName = "";
        seriesName = "";
        modelName = "";
        levelId = "";
        sourceIds = "";
    }

    /**
     * 统计本次订阅请求携带的有效筛选条件数量，用于“无条件拒绝提交”。
     */
    private int countActiveFilters() {
        // Each label that differs from its default text adds one. Example: a chosen city plus a
        // price gives 2, while a fresh screen showing "全国", "不限品牌", "不限级别" and "不限" everywhere
        // gives 0.
        int count = 0;
        if (!advCity.getText().toString().equals("全国")) {
            count++;
        }
        if (!advCar.getText().toString().equals("不限品牌")) {
            count++;
        }
        if (!carLevel.getText().toString().equals("不限级别")) {
            count++;
        }
        if (!carPrice.getText().toString().equals("不限")) {
            count++;
        }
        if (!carMile.getText().toString().equals("不限")) {
            count++;
        }
        if (!carYear.getText().toString().equals("不限")) {
            count++;
        }
        if (!carColor.getText().toString().equals("不限")) {
            count++;
        }
        if (!carMade.getText().toString().equals("不限")) {
            count++;
        }
        // Platforms count as a filter only when "不限平台" at index 0 is unchecked; before the
        // platform list loads, allSources is empty and this check adds nothing.
        if (!allSources.isEmpty() && "no_check".equals(allSources.get(0).getOther())) {
            count++;
        }
        if (!carSeller.getText().toString().equals("不限")) {
            count++;
        }
        if (!carSpeed.getText().toString().equals("不限")) {
            count++;
        }
        if (!carOil.getText().toString().equals("不限")) {
            count++;
        }
        if (!carEngine.getText().toString().equals("不限")) {
            count++;
        }
        if (!carOut.getText().toString().equals("不限")) {
            count++;
        }
        if (!carStandard.getText().toString().equals("不限")) {
            count++;
        }

        return count;
    }

    /**
     * 执行订阅请求。
     */
    private void submitSubscription() {
        // The loading view stays up until the subscriber's onNext or onError hides it.
        netHintView.showLoading();

        // The analytics source is chosen from the title text set in initViews and from the
        // "intoBookFlag" extra; these checks are independent, so one submission can report under
        // more than one source.
        if (title.getText().toString().equals("高级筛选")
                && CommonUtils.hasValue(seriesName)) {

            AnalyticsReporter.getInstance().trackUserSubscription("高级筛选", seriesName);
        }

        if ("mineInto".equals(getIntent().getStringExtra("intoBookFlag"))) {
            if (CommonUtils.hasValue(seriesName)) {

                AnalyticsReporter.getInstance().trackUserSubscription("个人中心-新增订阅", seriesName);
            }
        }

        if ("carInto".equals(getIntent().getStringExtra("intoBookFlag"))) {
            if (CommonUtils.hasValue(seriesName)) {

                AnalyticsReporter.getInstance().trackUserSubscription("淘车页-订阅", seriesName);
            }
        }

        // The province and city ids come from the same Data.getCityAndProvId lookup of the city
        // label that refreshCarCount uses.
        HashMap<String, String> params = new HashMap<>();

        TwoInfo info = Data.getCityAndProvId(advCity.getText().toString());
        params.put("prov", info.getMain());
        params.put("city", info.getAttach());
        params.put("brand", String.valueOf(brandId));
        params.put("series", String.valueOf(seriesId));
        params.put("model", String.valueOf(modelId));

        params.put("level", getFilterValue("level"));
        params.put("year", getFilterValue("year"));
        params.put("price", getFilterValue("price"));
        params.put("mile", getFilterValue("mile"));
        params.put("liter", getFilterValue("liter"));
        params.put("gear", getFilterValue("gear"));
        params.put("engine", getFilterValue("engine"));
        params.put("sellerType", getFilterValue("sellerType"));
        params.put("ds", getFilterValue("ds"));
        params.put("color", getFilterValue("color"));

        params.put("carSource", getFilterValue("carSource"));
        params.put("makerType", getFilterValue("makerType"));
        // The subscription request sends the fuel value under the key "fuelType", while
        // refreshCarCount and submitResult send it as "fuel_type".
        params.put("fuelType", getFilterValue("fuel_type"));

        // Posts the form on the io scheduler and handles the reply on the main thread so the views
        // and the handler can be used there.
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "subscribe_authorized/add", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        netHintView.setVisibility(View.GONE);
                        showLongToast(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(JsonObject res) {
                        netHintView.setVisibility(View.GONE);

                        // Missing fields fall back to false or an empty string, so a reply without
                        // "status" is treated as a failure and shows an empty error message.
                        boolean status = res.has("status") ? res.get("status").getAsBoolean() : false;
                        String error = res.has("error") ? res.get("error").getAsString() : "";
                        boolean fg = res.has("first_sub") ? res.get("first_sub").getAsBoolean() : false;
                        if (status) {

                            // The labels are reported as displayed, so the analytics record
                            // carries the readable text of each filter rather than the ids sent to
                            // the server.
                            AnalyticsReporter.getInstance().viewSubscriptionDetail(
                                    advCity.getText().toString(),
                                    advCar.getText().toString(),
                                    carLevel.getText().toString(),
                                    carPrice.getText().toString(),
                                    carMile.getText().toString(),
                                    carYear.getText().toString(),
                                    carColor.getText().toString(),
                                    carMade.getText().toString(),
                                    carSource.getText().toString(),
                                    carSeller.getText().toString(),
                                    carSpeed.getText().toString(),
                                    carOil.getText().toString(),
                                    carEngine.getText().toString(),
                                    carOut.getText().toString(),
                                    carStandard.getText().toString()
                            );
                            // A first subscription shows an explanatory dialog, and message 15 is
                            // only sent after it is dismissed, so in subscription mode the screen
                            // closes after the user has read it.
                            if (fg) {
                                MessageDialogBuilder builder = new MessageDialogBuilder(NewBookCarActivity.this);
                                builder.setMessage("订阅成功，您可以在“我的-我的订阅”中查看您的订阅车源。");
                                builder.setTitle("订阅成功");
                                builder.hideButtons();
                                builder.setPositiveText("我知道了");
                                Dialog dialog = builder.create();

                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                        handler21.sendEmptyMessage(15);
                                    }
                                });
                                dialog.show();
                            } else {
                                // Later subscriptions send message 15 at once, without a dialog.
                                handler21.sendEmptyMessage(15);
                            }
                        } else {
                            // A failed status shows the server's "error" text as it is.
                            showLongToast(error);
                        }
                    }
                });
    }

    /**
     * 处理子页面（车型 / 品牌 / 颜色 / 城市 / 小 picker）回传的所有结果，
     * 按 requestCode 映射到对应 TextView / 变量。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing and do not trigger a count refresh.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Code 5000 is the car selector. The ids are cleared first so a new choice never keeps
            // a stale model id.
            case 5000:
                brandId = 0;
                seriesId = 0;
                modelId = 0;

                String noLimit = data.getStringExtra("noLimit");
                // A non-null "noLimit" extra means the user chose a brand-level or series-level
                // option; its text becomes the label and any model choice is dropped.
                if (noLimit != null) {

                    advCar.setText(noLimit);
                    brandId = data.getIntExtra("brandId", 0);
                    // A returned -1 is stored as 0, so it is treated the same as no brand or no
                    // series.
                    if (brandId == -1)
                        brandId = 0;
                    seriesId = data.getIntExtra("seriesId", 0);
                    if (seriesId == -1)
                        seriesId = 0;
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                } else {

                    // Otherwise a full model was picked, and the serialized ModelInfo gives both
                    // the model name shown and its id.
                    ModelInfo info = (ModelInfo) data.getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                    modelName = info.getName();
                    modelId = info.getId();
                    advCar.setText(info.getName());
                }
                break;
            // Code 1 is the login screen opened by checkAndSubscribe; a successful login sends the
            // subscription without re-running its checks.
            case 1:
                submitSubscription();
                break;
            // Code 100 is the level picker; a null "info" extra keeps the previous level and
            // label.
            case 100:
                selectedLevel = (TwoInfo) data.getSerializableExtra("info");
                if (selectedLevel != null)
                    carLevel.setText(selectedLevel.getMain());
                break;
            case 6000:
                String city = data.getStringExtra("city");
                // Returns before the count refresh at the end, so an OK result without a city
                // changes nothing.
                if (city == null) {

                    return;
                }

                advCity.setText(city);
                break;
            // Codes 10000 to 19000 follow one pattern: the picker returns a TwoInfo whose attach
            // value is turned back into the label shown here. getFilterValue later turns that
            // label back into the value.
            case 10000:
                TwoInfo liter = (TwoInfo) data.getSerializableExtra("info");
                if (liter != null)
                    carOut.setText(CommonUtils.translateFilterToLabel("liter", liter.getAttach()));
                break;
            case 11000:
                TwoInfo gear = (TwoInfo) data.getSerializableExtra("info");
                if (gear != null)
                    carSpeed.setText(CommonUtils.translateFilterToLabel("gear", gear.getAttach()));
                break;
            case 12000:
                TwoInfo engine = (TwoInfo) data.getSerializableExtra("info");
                if (engine != null)
                    carEngine.setText(CommonUtils.translateFilterToLabel("engine", engine.getAttach()));
                break;
            case 13000:
                TwoInfo ds = (TwoInfo) data.getSerializableExtra("info");
                if (ds != null)
                    carStandard.setText(CommonUtils.translateFilterToLabel("ds", ds.getAttach()));
                break;
            case 14000:
                TwoInfo carSellerType = (TwoInfo) data.getSerializableExtra("info");
                if (carSellerType != null)
                    carSeller.setText(CommonUtils.translateFilterToLabel("sellerType", carSellerType.getAttach()));
                break;
            case 15000:
                TwoInfo carmadeld = (TwoInfo) data.getSerializableExtra("info");
                if (carmadeld != null)
                    carMade.setText(CommonUtils.translateFilterToLabel("makerType", carmadeld.getAttach()));
                break;
            case 16000:
                TwoInfo carfueld = (TwoInfo) data.getSerializableExtra("info");
                if (carfueld != null)
                    carOil.setText(CommonUtils.translateFilterToLabel("fuel_type", carfueld.getAttach()));
                break;
            case 17000:
                TwoInfo carPriceld = (TwoInfo) data.getSerializableExtra("info");
                if (carPriceld != null)
                    carPrice.setText(CommonUtils.translateFilterToLabel("price", carPriceld.getAttach()));
                break;
            case 18000:
                TwoInfo carMileld = (TwoInfo) data.getSerializableExtra("info");
                if (carMileld != null)
                    carMile.setText(CommonUtils.translateFilterToLabel("mile", carMileld.getAttach()));
                break;
            case 19000:
                TwoInfo carYearld = (TwoInfo) data.getSerializableExtra("info");
                if (carYearld != null)
                    carYear.setText(CommonUtils.translateFilterToLabel("year", carYearld.getAttach()));
                break;
            // The color picker returns a plain label string; an empty one keeps the previous
            // label.
            case 20000:

                String colors = data.getStringExtra("colors");
                if (!CommonUtils.isEmptyString(colors)) {

                    carColor.setText(colors);
                }
                break;
        }
        // Every OK result except the early city return ends with a new count request, so the count
        // button follows each change.
        refreshCarCount();
    }

    @Override
    @OnClick({R.id.icon1, R.id.icon2, R.id.lin_city, R.id.lin_car, R.id.lin_car_level, R.id.lin_car_price, R.id.lin_car_mile,
            R.id.lin_car_year, R.id.lin_car_seller, R.id.ll_up_down, R.id.lin_car_color, R.id.lin_car_made, R.id.lin_car_speed,
            R.id.lin_car_oil, R.id.lin_car_engine, R.id.lin_car_standard, R.id.lin_car_out, R.id.text_submit, R.id.tv_subscribe,
            R.id.tv_yes, R.id.reload, 2131230801})

    public void onClick(View view) {
        // A single TwoInfo is shared by the picker branches below to pass the current label and
        // its value as the picker's initial "select" value.
        TwoInfo info = new TwoInfo();
        switch (view.getId()) {

            case R.id.icon1:
                finish();
                break;
            // Resetting is available only in the filter modes: it clears the labels and reloads
            // the lists with isReset true.
            case R.id.icon2:
                if (bookCarType != 1 && bookCarType != 3)
                    break;
                resetFilters();
                loadData(true);
                break;

            case R.id.lin_car_level:
                Intent intent = new Intent(this, CarTypeActivity.class);
                intent.putExtra("select", selectedLevel);
                startActivityForResult(intent, 100);
                break;

            case R.id.text_submit:
                checkAndSubscribe();
                break;

            case R.id.tv_subscribe:
                checkAndSubscribe();
                break;

            // Retries the initial load with isReset false, so the earlier filters are applied
            // again.
            case R.id.reload:
                loadData(false);
                break;
            // sourceExpanded is true while the list is collapsed, so a tap on a collapsed list
            // expands it and a tap on an expanded list collapses it.
            case R.id.ll_up_down:
                if (sourceExpanded) {
                    expandSourceList();
                } else {
                    collapseSourceList();
                }
                break;
            // Each picker receives the current label and its value, a title, and a type key that
            // matches the one passed to CommonUtils.translateFilterToLabel when the result comes
            // back.
            case R.id.lin_car_out:
                String liter = carOut.getText().toString();
                info.setMain(liter);
                info.setAttach(CommonUtils.translateFilterToValue("liter", liter));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择排量");
                intent.putExtra("type", "liter");
                intent.putExtra("select", info);
                startActivityForResult(intent, 10000);
                break;
            case R.id.lin_city:
                intent = new Intent(this, GetAllCityActivity.class);
                startActivityForResult(intent, 6000);
                break;
            case R.id.lin_car_speed:
                String speed = carSpeed.getText().toString();
                info.setMain(speed);
                info.setAttach(CommonUtils.translateFilterToValue("gear", speed));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择变速箱");
                intent.putExtra("type", "gear");
                intent.putExtra("select", info);
                startActivityForResult(intent, 11000);
                break;

            // Opens the car selector with the no-limit option enabled, so its result can take the
            // "noLimit" branch in onActivityResult.
            case R.id.lin_car:
                intent = new Intent(this, CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, 5000);
                break;
            case R.id.lin_car_engine:
                String engin = carEngine.getText().toString();
                info.setMain(engin);
                info.setAttach(CommonUtils.translateFilterToValue("engine", engin));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择发动机");
                intent.putExtra("type", "engine");
                intent.putExtra("select", info);
                startActivityForResult(intent, 12000);
                break;
            case R.id.lin_car_standard:

                String ds = carStandard.getText().toString();
                info.setMain(ds);
                info.setAttach(CommonUtils.translateFilterToValue("ds", ds));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择排放标准");
                intent.putExtra("type", "ds");
                intent.putExtra("select", info);
                startActivityForResult(intent, 13000);
                break;
            case R.id.lin_car_oil:

                String oil = carOil.getText().toString();
                info.setMain(oil);
                info.setAttach(CommonUtils.translateFilterToValue("fuel_type", oil));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择燃油类型");
                intent.putExtra("type", "fuel_type");
                intent.putExtra("select", info);
                startActivityForResult(intent, 16000);
                break;
            case R.id.lin_car_made:

                String madeStr = carMade.getText().toString();
                info.setMain(madeStr);
                info.setAttach(CommonUtils.translateFilterToValue("makerType", madeStr));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择产地");
                intent.putExtra("type", "makerType");
                intent.putExtra("select", info);
                startActivityForResult(intent, 15000);
                break;
            case R.id.lin_car_seller:

                String seller = carSeller.getText().toString();
                info.setMain(seller);
                info.setAttach(CommonUtils.translateFilterToValue("sellerType", seller));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择车源类型");
                intent.putExtra("type", "sellerType");
                intent.putExtra("select", info);
                startActivityForResult(intent, 14000);
                break;
            // The color picker is given only the label text, not a TwoInfo, and returns a label
            // string under "colors".
            case R.id.lin_car_color:
                String select = carColor.getText().toString();
                intent = new Intent(this, CarColorSelectActivity.class);
                intent.putExtra("select", select);

                startActivityForResult(intent, 20000);
                break;
            case R.id.lin_car_price:
                String price = carPrice.getText().toString();
                info.setMain(price);
                info.setAttach(CommonUtils.translateFilterToValue("price", price));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择价格");
                intent.putExtra("type", "price");
                intent.putExtra("select", info);
                startActivityForResult(intent, 17000);
                break;
            case R.id.lin_car_mile:

                String mile = carMile.getText().toString();
                info.setMain(mile);
                info.setAttach(CommonUtils.translateFilterToValue("mile", mile));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择里程");
                intent.putExtra("type", "mile");
                intent.putExtra("select", info);
                startActivityForResult(intent, 18000);
                break;
            case R.id.lin_car_year:
                String year = carYear.getText().toString();
                info.setMain(year);
                info.setAttach(CommonUtils.translateFilterToValue("year", year));
                intent = new Intent(this, BookCarContainsCustomItemActivity.class);
                intent.putExtra("title", "选择年限");
                intent.putExtra("type", "year");
                intent.putExtra("select", info);
                startActivityForResult(intent, 19000);
                break;

            case R.id.tv_yes:
                // Builds a comma-separated summary of the non-default labels for analytics.
                // Example: a non-default price label P and color label C give "P,C".
                StringBuilder builder = new StringBuilder("");
                if (!carLevel.getText().toString().equals("不限级别")) {
                    builder.append(carLevel.getText().toString() + ",");
                }
                if (!carPrice.getText().toString().equals("不限")) {
                    builder.append(carPrice.getText().toString() + ",");
                }
                if (!carMile.getText().toString().equals("不限")) {
                    builder.append(carMile.getText().toString() + ",");
                }
                if (!carYear.getText().toString().equals("不限")) {
                    builder.append(carYear.getText().toString() + ",");
                }
                if (!carColor.getText().toString().equals("不限")) {
                    builder.append(carColor.getText().toString() + ",");
                }
                if (!carMade.getText().toString().equals("不限")) {
                    builder.append(carMade.getText().toString() + ",");
                }
                // The platform names join the summary only when real platforms are selected, which
                // getCheckedSource signals with a non-empty id string.
                if (CommonUtils.hasValue(getCheckedSource().getAttach())) {
                    builder.append(getCheckedSource().getMain() + ",");
                }
                if (!carSeller.getText().toString().equals("不限")) {
                    builder.append(carSeller.getText().toString() + ",");
                }
                if (!carSpeed.getText().toString().equals("不限")) {
                    builder.append(carSpeed.getText().toString() + ",");
                }
                if (!carOil.getText().toString().equals("不限")) {
                    builder.append(carOil.getText().toString() + ",");
                }
                if (!carEngine.getText().toString().equals("不限")) {
                    builder.append(carEngine.getText().toString() + ",");
                }
                if (!carOut.getText().toString().equals("不限")) {
                    builder.append(carOut.getText().toString() + ",");
                }
                // The last label is added without a comma; the trim below removes a trailing comma
                // when this last field is left at its default.
                if (!carStandard.getText().toString().equals("不限")) {
                    builder.append(carStandard.getText().toString());
                }
                String filters = builder.toString();
                if (filters.endsWith(",")) {
                    filters = filters.substring(0, filters.length() - 1);
                }

                AnalyticsReporter.getInstance().applyAdvancedFilter(filters);
                // Platform analytics are reported only in the filter modes, then the filters are
                // returned to the caller.
                if (bookCarType == 1 || bookCarType == 3) {

                    AnalyticsReporter.getInstance().selectAdvancedFilterPlatform(getCheckedSource().getMain());
                }

                submitResult();
                break;
        }
    }


    /**
     * Returns the filters to the calling screen, with the same keys and value forms that
     * refreshCarCount sends, then finishes.
     */
    private void submitResult() {
        // Only mode 1 saves the chosen city under "CarFragmentCity"; modes 2 and 3 pass it back
        // only through the result.
        if (bookCarType == 1) {
            dataLoader.saveCity("CarFragmentCity", advCity.getText().toString());
        }

        TwoInfo cityInfo = Data.getCityAndProvId(advCity.getText().toString());
        Intent intent = new Intent();
        intent.putExtra("city", cityInfo.getAttach());
        intent.putExtra("prov", cityInfo.getMain());
        intent.putExtra("model", "" + modelId);
        intent.putExtra("brand", "" + brandId);
        intent.putExtra("series", "" + seriesId);

        intent.putExtra("sellerType", getFilterValue("sellerType"));
        intent.putExtra("level", getFilterValue("level"));
        intent.putExtra("carSource", getFilterValue("carSource"));
        intent.putExtra("color", getFilterValue("color"));
        intent.putExtra("makerType", getFilterValue("makerType"));
        intent.putExtra("engine", getFilterValue("engine"));
        intent.putExtra("gear", getFilterValue("gear"));
        intent.putExtra("mile", getFilterValue("mile"));
        intent.putExtra("year", getFilterValue("year"));
        intent.putExtra("price", getFilterValue("price"));
        intent.putExtra("liter", getFilterValue("liter"));
        intent.putExtra("ds", getFilterValue("ds"));
        intent.putExtra("fuel_type", getFilterValue("fuel_type"));

        // The car label and the three names are returned along with the ids, so the caller can
        // show the selection and pass it back in later as a carMap.
        intent.putExtra("carName", getCarNameText());
        intent.putExtra("brandName", brandName);
        intent.putExtra("series_name", seriesName);
        intent.putExtra("modelName", modelName);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the views must be bound before initViews uses them, and initViews
        // must set bookCarType and the platform adapter before loadData reads both.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_book_car);

        ButterKnife.bind(this);

        initViews();
        loadData(false);
    }

    /**
     * 获取当前订阅页面的文案：如果用户没选车就返回默认的“不限品牌”。
     */
    private String getCarNameText() {
        // Falls back to "不限品牌" when the label is empty.
        return (advCar.getText() != null && advCar.getText().length() != 0) ? advCar.getText().toString() : "不限品牌";
    }

    /**
     * 取指定筛选维度的 attach 值，统一为提交服务器的标准形态。
     */
    private String getFilterValue(final String type) {

        // Values are read from the visible labels and mapped through
        // CommonUtils.translateFilterToValue, so a label changed elsewhere changes what is sent.
        // An unknown type returns an empty string.
        String result = "";

        if (type.equalsIgnoreCase("sellerType")) {
            result = CommonUtils.translateFilterToValue("sellerType", carSeller.getText().toString());
        } else if (type.equalsIgnoreCase("level")) {
            // Side effect: after the first call selectedLevel is never null; it becomes a default
            // entry with an empty id, which means no level filter.
            if (selectedLevel == null) {
                selectedLevel = new TwoInfo();
                selectedLevel.setMain(getResources().getString(R.string.all_level));
                selectedLevel.setAttach("");
            }
            result = selectedLevel.getAttach();
        } else if (type.equalsIgnoreCase("carSource")) {
            // The same lazy default for the platform, with an empty id; parseCarSources and the
            // grid's click handler later replace it.
            if (selectedSource == null) {
                selectedSource = new TwoInfo();
                selectedSource.setMain("不限平台");
                selectedSource.setAttach("");
            }
            result = selectedSource.getAttach();
        } else if (type.equalsIgnoreCase("color")) {
            // Color is sent as its label text without translation, and the "不限" default becomes an
            // empty string.
            String color = carColor.getText().toString();
            if (!color.equalsIgnoreCase("不限"))
                result = color;
        } else if (type.equalsIgnoreCase("makerType")) {
            String val = carMade.getText().toString();
            result = CommonUtils.translateFilterToValue("makerType", val);
        } else if (type.equalsIgnoreCase("engine")) {
            String val = carEngine.getText().toString();
            result = CommonUtils.translateFilterToValue("engine", val);
        } else if (type.equalsIgnoreCase("gear")) {
            String val = carSpeed.getText().toString();
            result = CommonUtils.translateFilterToValue("gear", val);
        } else if (type.equalsIgnoreCase("mile")) {
            String val = carMile.getText().toString();
            result = CommonUtils.translateFilterToValue("mile", val);
        } else if (type.equalsIgnoreCase("year")) {
            String val = carYear.getText().toString();
            result = CommonUtils.translateFilterToValue("year", val);
        } else if (type.equalsIgnoreCase("price")) {
            String val = carPrice.getText().toString();
            result = CommonUtils.translateFilterToValue("price", val);
        } else if (type.equalsIgnoreCase("liter")) {
            String val = carOut.getText().toString();
            result = CommonUtils.translateFilterToValue("liter", val);
        } else if (type.equalsIgnoreCase("ds")) {
            String val = carStandard.getText().toString();
            result = CommonUtils.translateFilterToValue("ds", val);
        } else if (type.equalsIgnoreCase("fuel_type")) {
            String val = carOil.getText().toString();
            result = CommonUtils.translateFilterToValue("fuel_type", val);
        }

        return result;
    }

    /**
     * 折叠平台列表至仅显示前 9 个（UI 仅显示“全部”）。
     */
    public void collapseSourceList() {
        // Precondition: allSources must hold at least 9 entries, or subList throws. The toggle
        // that leads here is shown by loadData only when the list has more than 9.
        visibleSources.clear();
        // Keeps the same first 9 entries, including "不限平台" at index 0, so click positions still
        // match allSources.
        visibleSources.addAll(allSources.subList(0, 9));
        sourceAdapter.notifyDataSetChanged();
        carSource.setText("全部");
        ivArrow.setBackgroundResource(R.drawable.down);
        sourceExpanded = true;
    }

    /**
     * 展开平台列表到全量（UI 显示“收起”），并按业务类型埋点。
     */
    public void expandSourceList() {
        // Fills visibleSources with every entry, so positions in the grid equal positions in
        // allSources.
        visibleSources.clear();
        visibleSources.addAll(allSources);
        sourceAdapter.notifyDataSetChanged();
        carSource.setText("收起");
        ivArrow.setBackgroundResource(R.drawable.up);
        sourceExpanded = false;

        // The analytics source follows the mode; any other mode value sends no event.
        switch (bookCarType) {
            case 1:
            case 3:

                AnalyticsReporter.getInstance().expandAllSourcePlatforms("高级筛选");
                break;
            case 2:

                AnalyticsReporter.getInstance().expandAllSourcePlatforms("订阅");
                break;
        }

    }

    /**
     * 解析车型级别响应，回显 levelId 对应的级别，并缓存响应。
     */
    private void parseSeriesLevels(JsonArray response) {
        // Builds a level list only to find the entry matching levelId; the list itself is not
        // stored.
        TwoInfo info;
        ArrayList<TwoInfo> list = new ArrayList<>();

        for (int i = 0; i < response.size(); i++) {
            info = new TwoInfo();
            JsonObject apiResponse = response.get(i).getAsJsonObject();
            info.setMain(apiResponse.get("name").getAsString());
            info.setAttach(apiResponse.get("id").getAsString());
            info.setOther("no_check");
            list.add(info);
        }

        // "不限级别" with an empty id is put first, so an empty levelId would match it, but
        // hasValue(levelId) guards the match and leaves selectedLevel unchanged in that case.
        info = new TwoInfo();
        info.setMain("不限级别");
        info.setAttach("");
        list.add(0, info);

        // Example: levelId "4" and a server entry with id "4" make that entry the selected level,
        // which loadData's onNext then shows in carLevel.
        for (int i = 0; i < list.size(); i++) {
            info = list.get(i);
            if (CommonUtils.hasValue(levelId)) {
                if (levelId.equals(info.getAttach())) {
                    selectedLevel = info;
                    break;
                }
            }
        }

        // The raw response is cached under the request path after parsing.
        ApiClient.cacheInfo("util/series/all_series_level", response);
    }

    /**
     * 解析车辆平台列表并按 sourceIds 回显选中的平台。
     */
    private void parseCarSources(JsonArray response) {
        // Rebuilds allSources from the server list, so any earlier tick states are replaced by
        // those restored from sourceIds.
        allSources.clear();
        TwoInfo info;
        for (int i = 0; i < response.size(); i++) {
            info = new TwoInfo();
            JsonObject res = response.get(i).getAsJsonObject();
            info.setMain(res.get("source_name").getAsString());
            info.setAttach(res.get("car_source").getAsString());
            info.setOther("no_check");
            allSources.add(info);
        }

        info = new TwoInfo();
        info.setMain("不限平台");
        info.setAttach("");

        // sourceIds holds the comma-separated platform ids to restore; each platform whose id
        // appears in it is checked, and "不限平台" stays unchecked.
        if (CommonUtils.hasValue(sourceIds)) {
            String[] tempSourceIds = sourceIds.split(",");
            info.setOther("no_check");
            for (int j = 0; j < allSources.size(); j++) {
                TwoInfo info1 = allSources.get(j);
                info1.setOther("no_check");
                for (int i = 0; i < tempSourceIds.length; i++) {
                    if (info1.getAttach().equals(tempSourceIds[i])) {
                        info1.setOther("check");
                    }
                }
            }
        } else {
            // With no saved ids, only "不限平台" is checked.
            info.setOther("check");
            for (int i = 0; i < allSources.size(); i++) {
                allSources.get(i).setOther("no_check");
            }
        }

        // "不限平台" is inserted at index 0 after parsing; the click handler and countActiveFilters
        // rely on it being the first entry.
        allSources.add(0, info);

        // Builds the display name of the restored selection in allSources order. Example:
        // sourceIds "3,7" matching platforms A and B gives "A,B".
        StringBuilder builder = new StringBuilder("");
        if (CommonUtils.hasValue(sourceIds)) {
            String[] tempSourceIds = sourceIds.split(",");
            for (int j = 0; j < allSources.size(); j++) {
                TwoInfo info1 = allSources.get(j);
                for (int i = 0; i < tempSourceIds.length; i++) {
                    if (info1.getAttach().equals(tempSourceIds[i])) {
                        builder.append(info1.getMain());
                        builder.append(",");
                    }
                }
            }
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        } else {
            sourceIds = "";
            builder.append("不限平台");
        }
        // selectedSource keeps sourceIds as given, not only the ids that matched, so the earlier
        // value is sent again until the user taps a tile.
        selectedSource = new TwoInfo();
        selectedSource.setMain(builder.toString());
        selectedSource.setAttach(sourceIds);

        // The raw platform response is cached after parsing.
        ApiClient.cacheInfo("util/car/car_source", response);
    }

    /**
     * 将筛选参数 map 回显到 UI 与各字段。
     */
    private void applyCarMap(HashMap<String, String> carMap) {
        // Applies a saved or passed-in filter map to the labels and fields; missing keys mostly
        // leave the current labels unchanged.
        String car = carMap.get("carName");
        if (CommonUtils.hasValue(car)) {
            advCar.setText(car);
        }

        // Ids are parsed with CommonUtils.toInt before updateBrandText below, which reads them to
        // choose the car label.
        brandId = CommonUtils.toInt((Object) carMap.get("brand"));
        seriesId = CommonUtils.toInt((Object) carMap.get("series"));
        modelId = CommonUtils.toInt((Object) carMap.get("model"));
        brandName = carMap.get("brandName");
        seriesName = carMap.get("series_name");
        modelName = carMap.get("modelName");

        //Level
        levelId = carMap.get("level");
        // A non-null level id is only stored here; the label is set in loadData after
        // parseSeriesLevels has matched it against the server list.
        if (levelId == null) {
            selectedLevel = null;
            carLevel.setText(getResources().getString(R.string.all_level));
        }

        // The platform ids and color are also only stored here; parseCarSources and loadData's
        // onNext apply them once the lists arrive.
        sourceIds = carMap.get("carSource");
        colorValue = carMap.get("color");
        if (colorValue == null) {
            carColor.setText(getResources().getString(R.string.all_default));
        }
        // Runs after the ids and names are set, so a saved model or series name can replace the
        // "carName" label set above.
        updateBrandText();

        String engine = carMap.get("engine");
        if (!CommonUtils.isEmptyString(engine)) {
            carEngine.setText(CommonUtils.translateFilterToLabel("engine", engine));
        }

        String seller = carMap.get("sellerType");
        if (!CommonUtils.isEmptyString(seller)) {
            carSeller.setText(CommonUtils.translateFilterToLabel("sellerType", seller));
        }

        String gear = carMap.get("gear");
        if (!CommonUtils.isEmptyString(gear)) {
            carSpeed.setText(CommonUtils.translateFilterToLabel("gear", gear));
        }

        // For maker type, mileage, year and price, a "0" value is treated as no filter and keeps
        // the default label.
        String made = carMap.get("makerType");
        if (CommonUtils.hasValue(made)) {
            if (!made.equals("0")) {
                carMade.setText(CommonUtils.translateFilterToLabel("makerType", made));
            }
        }

        String mile = carMap.get("mile");
        if (CommonUtils.hasValue(mile)) {
            if (!mile.equals("0")) {
                carMile.setText(CommonUtils.translateFilterToLabel("mile", mile));
            }
        }

        String year = carMap.get("year");
        if (CommonUtils.hasValue(year)) {
            if (!year.equals("0")) {
                carYear.setText(CommonUtils.translateFilterToLabel("year", year));
            }
        }

        String price = carMap.get("price");
        if (CommonUtils.hasValue(price)) {
            if (!price.equals("0")) {
                carPrice.setText(CommonUtils.translateFilterToLabel("price", price));
            }
        }

        // Displacement guards against "0", while the emission standard and fuel type below guard
        // against an empty string.
        String out = carMap.get("liter");
        if (out != null) {
            if (!out.equals("0")) {
                carOut.setText(CommonUtils.translateFilterToLabel("liter", out));
            }
        }

        String std = carMap.get("ds");
        if (std != null) {
            if (!std.equals("")) {
                carStandard.setText(CommonUtils.translateFilterToLabel("ds", std));
            }
        }

        String oil = carMap.get("fuel_type");
        if (oil != null) {
            if (!oil.equals("")) {
                carOil.setText(CommonUtils.translateFilterToLabel("fuel_type", oil));
            }
        }
    }

    /**
     * 主数据加载入口：根据 bookCarType 决定城市来源，然后并发拉取颜色/级别/平台列表。
     */
    private void loadData(final boolean isReset) {
        // Shown until the zip's onNext or onError hides it.
        netHintView.showLoading();

        // Subscription mode reads its filters from the "carMap" extra. A cast or lookup failure is
        // caught and ignored, so the screen keeps its defaults.
        if (bookCarType == 2) {
            try {
                HashMap<String, String> carMap = (HashMap<String, String>) getIntent().getSerializableExtra("carMap");

                String city = dataLoader.getSubscriptionCity(carMap);
                // The fallback to "全国" comes first, so restoreCity below can still replace it with
                // a city or province from the map.
                if (CommonUtils.isEmptyString(city)) {
                    advCity.setText("全国");
                }

                if (carMap != null) {

                    restoreCity(carMap);
                    applyCarMap(carMap);
                }
            } catch (Exception e) {
            }
        } else if (bookCarType == 1) {
            // Mode 1 always starts from the default city and, unless resetting, applies the map
            // saved under "CarSearchMap", using an empty map when none is saved.
            advCity.setText(dataLoader.getCarCity());

            if (!isReset) {
                HashMap<String, String> carMap = (HashMap<String, String>) dataLoader.loadMap("CarSearchMap");

                if (carMap == null) {
                    carMap = new HashMap<>();
                }
                applyCarMap(carMap);
            }
        } else if (bookCarType == 3) {
            // Mode 3 restores the city from the passed map even on reset; only the other filters
            // are skipped when isReset is true.
            try {
                HashMap<String, String> carMap = (HashMap<String, String>) getIntent().getSerializableExtra("carMap");

                if (carMap != null) {

                    restoreCity(carMap);

                    if (!isReset) {
                        applyCarMap(carMap);
                    }
                }
            } catch (Exception e) {
            }
        }

        // zip emits once, when all three requests have each produced a value; if any fails,
        // onError hides the loading view and the lists stay as they were.
        Observable.zip(
                fetchCarColors(),
                fetchSeriesLevels(),
                fetchCarSources(),
                new Func3<JsonArray, JsonArray, JsonArray, Object>() {
                    @Override
                    public Object call(JsonArray colorResponse, JsonArray seriesLevelResponse, JsonArray carSourcesResponse) {

                        // The level and platform parsers run at the start of onNext on the main
                        // thread, so selectedLevel, allSources and selectedSource are filled by the
                        // time onNext reads them.
                        cacheCarColors(colorResponse);
                        // The level and platform responses are passed on as an array, so their
                        // parsing runs on the main thread in onNext.
                        return new JsonArray[]{seriesLevelResponse, carSourcesResponse};
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        netHintView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object obj) {

                        JsonArray[] responses = (JsonArray[]) obj;
                        // Parsing comes before the views are updated because it sets
                        // selectedLevel, allSources and selectedSource.
                        parseSeriesLevels(responses[0]);
                        parseCarSources(responses[1]);
                        netHintView.setVisibility(View.GONE);

                        if (selectedLevel != null) {
                            carLevel.setText(selectedLevel.getMain());
                        }

                        // On reset the color goes back to "不限"; otherwise a restored color, if
                        // any, is shown.
                        if (isReset) {
                            carColor.setText("不限");
                        } else if (CommonUtils.hasValue(colorValue)) {
                            carColor.setText(colorValue);
                        }

                        // The visible list is filled on a normal load or whenever it is still
                        // empty. On a reset with tiles already visible, the tick flags in both
                        // lists are instead set back to "不限平台" only.
                        if (!isReset || visibleSources.isEmpty()) {
                            // Above 9 platforms the toggle is shown. Example: 12 entries with the
                            // one at index 10 restored as checked start expanded, so no checked
                            // tile is hidden.
                            if (allSources.size() > 9) {

                                //显示全部按钮
                                llUpDown.setVisibility(View.VISIBLE);
                                // The loop stops at the first checked entry from index 9 on, so
                                // sourceExpanded ends false if any hidden entry is checked and
                                // true otherwise.
                                for (int i = 9; i < allSources.size(); i++) {
                                    if ("check".equals(allSources.get(i).getOther())) {
                                        //被折叠的车源有被选中的，那么默认显示全部
                                        sourceExpanded = false;
                                        break;
                                    } else {
                                        sourceExpanded = true;
                                    }
                                }

                                if (!sourceExpanded) {
                                    //默认展开状态
                                    visibleSources.addAll(allSources);
                                    carSource.setText("收起");
                                    ivArrow.setBackgroundResource(R.drawable.up);
                                } else {
                                    visibleSources.addAll(allSources.subList(0, 9));
                                    carSource.setText("全部");
                                    ivArrow.setBackgroundResource(R.drawable.down);
                                }
                            } else {
                                visibleSources.addAll(allSources);
                            }
                        } else {
                            // Matches "不限平台" by name rather than by index, so any entry with that
                            // name is checked.
                            for (TwoInfo info : allSources) {
                                if (info.getMain().equals("不限平台")) {
                                    info.setOther("check");
                                } else {
                                    info.setOther("no_check");
                                }
                            }

                            for (TwoInfo info : visibleSources) {
                                if (info.getMain().equals("不限平台")) {
                                    info.setOther("check");
                                } else {
                                    info.setOther("no_check");
                                }
                            }
                        }

                        sourceAdapter.notifyDataSetChanged();
                        // A count is always requested after loading, using the restored or reset
                        // filters; refreshCarCount itself returns at once in mode 2.
                        refreshCarCount();
                    }
                });
    }

    /**
     * 在从 Intent 回显订阅参数时，将 city / province 的 id 转为中文展示到“城市”位置。
     */
    private void restoreCity(HashMap<String, String> carMap) {
        try {
            // Restores the city label from the map's numeric ids; parse errors are caught and
            // leave the label as it was.
            String city = carMap.get("city");
            String prov = carMap.get("prov");
            boolean fg = true;

            // A non-zero city id whose name is found wins, and fg records that the province should
            // not replace it.
            if (!CommonUtils.isEmptyString(city) && !city.equalsIgnoreCase("0")) {
                String cityName = Data.getCityName(Integer.parseInt(city));
                if (!CommonUtils.isEmptyString(cityName)) {
                    advCity.setText(cityName);
                    fg = false;
                }
            }

            // Otherwise a non-zero province id shows the province name.
            if (fg && !CommonUtils.isEmptyString(prov) && !prov.equalsIgnoreCase("0")) {
                ProvinceInfo info = Data.getProvince(Integer.parseInt(prov));

                if (info != null && !CommonUtils.isEmptyString(info.getProvinceName())) {
                    advCity.setText(info.getProvinceName());
                }
            }

            // A province id of "0" without a city match means nationwide, so the label becomes
            // "全国".
            if (fg && !CommonUtils.isEmptyString(prov) && prov.equalsIgnoreCase("0")) {
                advCity.setText("全国");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 缓存车辆颜色列表。
     */
    private void cacheCarColors(JsonArray response) {
        // Only caches the color response; the color label is set from colorValue in loadData.
        ApiClient.cacheInfo("util/car/car_color", response);
    }
}
