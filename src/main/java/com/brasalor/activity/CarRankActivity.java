/*
 * Shows a used-car ranking screen, filled first by one combined request and then by per-tab
 * requests as the user switches tabs. The combined load sets the sales total and change rate, the
 * hot-brand list, the joint-venture failure-rate list and two category grids. The per-tab loaders
 * cache their results in fields, keyed by province id for hot sales and by maker type for failure
 * rates, and show a response only if the tab selected when it was sent is still selected. The
 * province name in provinceText is the shared state: it feeds request parameters, section titles
 * and extras for detail screens. Every request runs on the RxJava io scheduler, reports on the
 * Android main thread and is parsed with Gson into CarRankInfo beans.
 */
package com.brasalor.activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.network.ApiClient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.R;

import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.adapter.FailureRateRankAdapter;
import com.brasalor.adapter.HotRankAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.component.SimpleTab;
import com.brasalor.data.CarRankInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CarRankActivity extends BaseActivity {
    /**
     * Holds the two hot-sales tabs, brand and series; the hot-sales loaders compare its selected
     * tab before and after a request.
     */
    private TabGroup tabGroup = new TabGroup();
    /**
     * Holds the three maker-type tabs that pick which failure-rate ranking is shown;
     * loadFailureRate records its selected tab when it sends a request.
     */
    private TabGroup cityTabGroup = new TabGroup();
    private TextView provinceText;
    private TextView hotSaleTitle;
    private TextView maintenanceTitle;

    private ListView brandListView;//热销排行
    private ListView seriesListView;//故障率排行
    private TextView salesCountText;//销量
    private TextView rateText;//增减率
    private ImageView rateArrow;

    private NetHintView hintView;
    private List<CarRankInfo.BrandHotSaleRankBean> brandHotSaleList;
    private List<CarRankInfo.SeriesHotSaleRankBean> seriesHotSaleList;
    private List<CarRankInfo.SeriesFailureRateRankBean> jointVentureFailureRank;//合资
    private List<CarRankInfo.SeriesFailureRateRankBean> domesticFailureRank;//国产
    private List<CarRankInfo.SeriesFailureRateRankBean> importedFailureRank;//进口
    /**
     * The one list instance bound to the failure-rate adapter in initListViews;
     * showFailureRateList refills it in place, so the adapter always sees this object and the
     * cached per-type lists are never handed to it directly.
     */
    private List<CarRankInfo.SeriesFailureRateRankBean> failureRateList = new ArrayList<>();

    private HotRankAdapter hotRankAdapter;

    /**
     * Province id that brandHotSaleList belongs to, and the same for seriesHotSaleList on the next
     * line; both start as -1 and are set just before each fetch, and a loader reuses its cached
     * list only when this id equals the id of the province currently shown.
     */
    private String brandHotSaleProvId = "-1";
    private String seriesHotSaleProvId = "-1";

    /**
     * The calls must stay in this order: initTitleAndCity sets provinceText, which loadUsedCarRank
     * reads, and initListViews creates hintView and the adapters that its callbacks use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrank_view);
        initTitleAndCity();
        bindClickListeners();
        initTabs();
        initListViews();
        loadUsedCarRank();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of the province picker started from select_btn; after the titles change, only
            // the selected hot-sales tab is reloaded, and the failure-rate lists are kept because
            // they do not depend on the province.
            case 7000:
                String getProv = data.getStringExtra("prov");
                if (getProv == null) {
                    break;
                }
                // Titles are updated first because the loaders read the new province from
                // provinceText; the new id then differs from the cached one, so the check in each
                // loader falls through to a fetch.
                updateProvinceTitles(getProv);
                SimpleTab tab = tabGroup.getSelectedTab();
                if (tab != null) {
                    if ("热销品牌".equals(tab.getText())) {
                        loadHotBrandRank();
                    } else if ("热销车系".equals(tab.getText())) {
                        loadHotSeriesRank();
                    }
                }
                break;
            // Result of the login started by requireLogin(15) from loan_btn; once it returns OK
            // the advice screen opens, as it does directly for a user who is already logged in.
            case 15:
                startActivity(new Intent(this, AdviseActivity.class));
                break;
        }
    }

    //加载故障率
    private void loadFailureRate(final String makerType) {
        // Maker type 1 is domestic, 2 joint venture, 3 imported; a non-null, non-empty cached list
        // is shown without a request, while a null or empty one is fetched again. For example,
        // after the combined load has filled jointVentureFailureRank, choosing the joint-venture
        // tab shows those entries with no network call.
        if ("1".equals(makerType)) {
            if (domesticFailureRank != null && domesticFailureRank.size() > 0) {
                showFailureRateList(domesticFailureRank);
                return;
            }
        } else if ("2".equals(makerType)) {
            if (jointVentureFailureRank != null && jointVentureFailureRank.size() > 0) {
                showFailureRateList(jointVentureFailureRank);
                return;
            }
        } else if ("3".equals(makerType)) {
            if (importedFailureRank != null && importedFailureRank.size() > 0) {
                showFailureRateList(importedFailureRank);
                return;
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("maker_type", makerType);
        map.put("rank_length", "5");
        // The tab selected at send time; if the user picks another maker type before the reply
        // arrives, the reply is still cached under its own type but not shown.
        final SimpleTab requestTab = cityTabGroup.getSelectedTab();
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "used_car_rank/failure_rate_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonArray>() {
            @Override
            public void onCompleted() {
            }

            // Any failure empties the shown list, whichever tab is selected at that moment.
            @Override
            public void onError(Throwable e) {
                failureRateList.clear();
                ((BaseAdapter) seriesListView.getAdapter()).notifyDataSetChanged();
            }

            // Each branch stores the parsed list in the cache for the requested type, so a later
            // switch back to that type is served from memory.
            @Override
            public void onNext(JsonArray response) {
                switch (makerType) {
                    case "1":
                        domesticFailureRank = new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<List<CarRankInfo.SeriesFailureRateRankBean>>() {
                        }.getType());
                        if (cityTabGroup.getSelectedTab() == requestTab) {
                            showFailureRateList(domesticFailureRank);
                        }
                        break;
                    case "2":
                        jointVentureFailureRank = new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<List<CarRankInfo.SeriesFailureRateRankBean>>() {
                        }.getType());
                        if (cityTabGroup.getSelectedTab() == requestTab) {
                            showFailureRateList(jointVentureFailureRank);
                        }
                        break;
                    case "3":
                        importedFailureRank = new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<List<CarRankInfo.SeriesFailureRateRankBean>>() {
                        }.getType());
                        if (cityTabGroup.getSelectedTab() == requestTab) {
                            showFailureRateList(importedFailureRank);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Handles every view registered in bindClickListeners; request code 7000 is matched by
     * onActivityResult to the province picker's result.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.select_btn://选择省份
                intent = new Intent(this, GetProvActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 7000);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.price_maintenance_describe://保值率说明
                showInfoPopup("保值率", "保值率是指车辆使用不同年限后的出售价格与车辆购买时新车售价的比值，反映出车辆在固定年限的市场价值。例如，奥迪A6L在1年后的保值率为80%，那么该车购买时新车售价的80%就可以作为1年后的市场指导价。");
                break;
            case R.id.break_down_describe://汽车故障率说明
                showInfoPopup("故障率", "汽车故障率可以表征汽车发生故障的程度，即把行驶到某一里程后单位时间内发生故障的汽车数和行驶到这一里程尚未发生故障的汽车数的百分比值称为行驶到该里程的瞬时故障率，习惯上称之为汽车故障率。");
                break;
            case R.id.fuel_describe://百公里油耗说明
                showInfoPopup("油耗计算说明", "汽车油耗主要受路况、车辆载重、驾驶习惯、温度、风阻等因素影响。综合多方面因素影响，每个车系的百公里油耗会出现一个相对稳定的区间范围，并以此作为油耗排行标准。");
                break;
            case R.id.sell_rank://销量排行
                intent = new Intent(this, SellRankActivity.class);
                // The series marker is added only when the series tab is selected; otherwise the
                // sales-rank screen gets only the province name.
                if (tabGroup != null && tabGroup.getSelectedTab().getText().toString().equalsIgnoreCase(getResources().getString(R.string.hot_sell_car_show_series))) {
                    intent.putExtra("intent_data_type", "hot_sell_car_show_series");
                }
                intent.putExtra("province_name", provinceText.getText().toString());
                startActivity(intent);
                break;
            // Retry target: reruns the combined load, which shows the loading hint again.
            case R.id.go_back_to_list://重新加载
                loadUsedCarRank();
                break;
            case R.id.loan_btn:
                // Not logged in: the login flow is started with request code 15, and
                // onActivityResult opens the advice screen once it succeeds.
                if (getApp().isLoggedIn()) {
                    startActivity(new Intent(this, AdviseActivity.class));
                } else {
                    this.requireLogin(15);
                }
                break;
        }
    }

    private void initTitleAndCity() {
        ((TextView) findViewById(R.id.title)).setText("车型排行");
        provinceText = (TextView) findViewById(2131231127);
        // With no stored initial city, the code falls back to 南京, and the province shown is then
        // derived from that city.
        String currentCity = dataLoader.getInitCity();
        if (CommonUtils.isEmptyString(currentCity)) {
            provinceText.setText("江苏");
            currentCity = "南京";
        }
        // The city name is mapped to a city id and then to its province id; updateProvinceTitles
        // receives that province's name.
        int provinceId = Data.getCityProvinceID(Data.getCityID(currentCity));
        hotSaleTitle = (TextView) findViewById(R.id.hot_sale_rank_title);
        maintenanceTitle = (TextView) findViewById(R.id.price_maintenance_rank_title);
        updateProvinceTitles(Data.getProvince(provinceId).getProvinceName());
    }

    /**
     * Keeps the province label and both section titles in step; since the loaders read the
     * province from provinceText, it has to run before any reload that should use the new
     * province.
     */
    private void updateProvinceTitles(String province) {
        provinceText.setText(province);
        hotSaleTitle.setText(province + "热销排行榜");
        maintenanceTitle.setText(province + "保值率排行榜");
    }

    private void bindClickListeners() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.select_btn).setOnClickListener(this);
        findViewById(R.id.price_maintenance_describe).setOnClickListener(this);
        findViewById(R.id.fuel_describe).setOnClickListener(this);
        findViewById(R.id.break_down_describe).setOnClickListener(this);
        findViewById(R.id.loan_btn).setOnClickListener(this);
        findViewById(R.id.sell_rank).setOnClickListener(this);
        findViewById(R.id.go_back_to_list).setOnClickListener(this);
    }

    private void initListViews() {
        salesCountText = (TextView) findViewById(R.id.car_sale_count);
        rateText = (TextView) findViewById(R.id.car_sale_rate);
        rateArrow = (ImageView) findViewById(R.id.car_sale_rate_arrow);
        brandListView = (ListView) findViewById(R.id.hot_rank_list);
        seriesListView = (ListView) findViewById(R.id.break_down_rank_list);
        hintView = (NetHintView) findViewById(R.id.click_to_refresh);
        // One adapter serves both hot-sales tabs; showHotBrandList and showHotSeriesList swap its
        // data, so the click handler below checks the item's bean type to tell which kind was
        // tapped.
        hotRankAdapter = new HotRankAdapter(this);
        brandListView.setAdapter(hotRankAdapter);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object obj = hotRankAdapter.getItem(position);
                HashMap<String, String> statistics = new HashMap<>();
                statistics.put("city", "" + Data.getCityID(dataLoader.getCarCity()));
                // A brand item fills only brand fields, while a series item also fills the series
                // id and name, so the filtered list opens narrowed to the brand or to the series.
                if (obj instanceof CarRankInfo.BrandHotSaleRankBean) {
                    CarRankInfo.BrandHotSaleRankBean item = (CarRankInfo.BrandHotSaleRankBean) obj;
                    SubscribeInfo subscribeInfo = new SubscribeInfo();
                    subscribeInfo.setBrandId(item.getBrand_id() + "");
                    subscribeInfo.setBrandName(item.getBrand_name() + "");
                    openFilterCarList(subscribeInfo);
                } else if (obj instanceof CarRankInfo.SeriesHotSaleRankBean) {
                    CarRankInfo.SeriesHotSaleRankBean item = (CarRankInfo.SeriesHotSaleRankBean) obj;
                    SubscribeInfo subscribeInfo = new SubscribeInfo();
                    subscribeInfo.setBrandId(item.getBrand_id() + "");
                    subscribeInfo.setBrandName(item.getBrand_name() + "");
                    subscribeInfo.setSeriesId(item.getSeries_id() + "");
                    subscribeInfo.setSeriesName(item.getSeries_name());
                    openFilterCarList(subscribeInfo);
                }
            }
        });
        // Bound once to failureRateList, so the position in the click handler below indexes that
        // same list.
        seriesListView.setAdapter(new FailureRateRankAdapter(this, failureRateList));
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CarRankInfo.SeriesFailureRateRankBean item = failureRateList.get(position);
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(item.getBrand_id() + "");
                subscribeInfo.setBrandName(item.getBrand_name() + "");
                subscribeInfo.setSeriesId(item.getSeries_id() + "");
                subscribeInfo.setSeriesName(item.getSeries_name());
                openFilterCarList(subscribeInfo);
            }
        });
    }

    //热销品牌和热销车系
    private void initTabs() {
        // Setting the default tab before the listener is attached leaves the listener null during
        // that click, so no request is made here; the first data for both tab groups comes from
        // loadUsedCarRank.
        SimpleTab brand = (SimpleTab) findViewById(R.id.hot_brand_tab);
        brand.setText(getResources().getString(R.string.hot_sell_car_show_brand));
        SimpleTab series = (SimpleTab) findViewById(R.id.hot_series_tab);
        series.setText(getResources().getString(R.string.hot_sell_car_show_series));
        tabGroup.addTab(brand);
        tabGroup.addTab(series);
        tabGroup.onClick(brand);
        tabGroup.setOnTabSelectListener(new TabGroup.TabSelectListener() {
            public void onTabSelected(SimpleTab tab) {
                // Tab text is compared with the same string resources used to label the tabs
                // above.
                if (getResources().getString(R.string.hot_sell_car_show_brand).equals(tab.getText())) {
                    loadHotBrandRank();
                } else if (getResources().getString(R.string.hot_sell_car_show_series).equals(tab.getText())) {
                    loadHotSeriesRank();
                }
            }
        });
        //国产 合资 进口
        SimpleTab imported = (SimpleTab) findViewById(R.id.imported_tab_rate);
        imported.setText("进口");
        SimpleTab jointVenture = (SimpleTab) findViewById(R.id.joint_venture_tab_rate);
        jointVenture.setText("合资");
        SimpleTab domestic = (SimpleTab) findViewById(R.id.domestic_tab_rate);
        domestic.setText("国产");
        cityTabGroup.addTab(imported);
        cityTabGroup.addTab(jointVenture);
        cityTabGroup.addTab(domestic);
        // Joint venture is the default maker type because the combined load fills
        // jointVentureFailureRank and shows it.
        cityTabGroup.onClick(jointVenture);
        cityTabGroup.setOnTabSelectListener(new TabGroup.TabSelectListener() {
            @Override
            public void onTabSelected(SimpleTab tab) {
                // Maps each maker-type label to the code loadFailureRate sends as maker_type.
                switch (tab.getText()) {
                    case "国产":
                        loadFailureRate("1");
                        break;
                    case "合资":
                        loadFailureRate("2");
                        break;
                    case "进口":
                        loadFailureRate("3");
                        break;
                }
            }
        });
    }

    public void showHotBrandList(List<CarRankInfo.BrandHotSaleRankBean> list) {
        // The second argument differs between the brand list (0) and the series list (1) given to
        // the shared adapter.
        hotRankAdapter.setData(list, 0);
        hotRankAdapter.notifyDataSetChanged();
    }

    public void showHotSeriesList(List<CarRankInfo.SeriesHotSaleRankBean> list) {
        hotRankAdapter.setData(list, 1);
        hotRankAdapter.notifyDataSetChanged();
    }

    //显示故障率
    public void showFailureRateList(List<CarRankInfo.SeriesFailureRateRankBean> list) {
        // Clears and copies rather than replacing the reference, so the adapter's list stays the
        // same object and the cached list passed in is not changed by the next clear.
        failureRateList.clear();
        failureRateList.addAll(list);
        ((BaseAdapter) seriesListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 加载二手车数据
     */
    private void loadUsedCarRank() {
        // Shows the loading state until a reply arrives; onNext hides the hint and onError
        // switches it back to showing content.
        hintView.showLoading();
        TwoInfo info = Data.getCityAndProvId(provinceText.getText().toString().trim());
        HashMap<String, String> map = new HashMap<>();
        map.put("prov_id", info.getMain());
        // Recording the province here lets a later switch back to the brand tab for the same
        // province reuse the list this request returns.
        brandHotSaleProvId = info.getMain();
        ApiClient.postForm(true, ApiClient.TYPE_NEWCAR, "used_car_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                hintView.showContent();
            }

            @Override
            public void onNext(JsonObject data) {
                hintView.setVisibility(View.GONE);
                CarRankInfo rankInfo = new Gson().fromJson(data, CarRankInfo.class);
                salesCountText.setText(rankInfo.getTotal_sale_car_count() + "");
                // A negative rate takes the first branch and a rate of zero or above the second,
                // each with its own arrow image and text color; for example -3.5 uses the first
                // branch and shows "-3.5%".
                if (rankInfo.getRelative_increased_rate() < 0) {
                    rateArrow.setImageResource(R.mipmap.hu_2);
                    rateText.setTextColor(Color.parseColor("#23cd77"));
                } else {
                    rateArrow.setImageResource(R.mipmap.hu_arrow_red);
                    rateText.setTextColor(Color.parseColor("#ff6600"));
                }
                rateText.setText(rankInfo.getRelative_increased_rate() + "%");
                brandHotSaleList = rankInfo.getBrand_hot_sale_rank();
                showHotBrandList(brandHotSaleList);
                // The combined payload's failure ranking is cached as the joint-venture list,
                // matching the maker-type tab selected by default.
                jointVentureFailureRank = rankInfo.getSeries_failure_rate_rank();
                showFailureRateList(jointVentureFailureRank);
                showCarTypeGrids(rankInfo.getPrice_residual_series_levels(), rankInfo.getFuel_series_levels());
            }
        });
    }

    //加载热销品牌
    private void loadHotBrandRank() {
        // The cached brand list is reused only when it belongs to the province now shown and is
        // non-null and non-empty; otherwise the province id is recorded and a top-5 ranking is
        // requested.
        HashMap<String, String> map = new HashMap<>();
        TwoInfo info = Data.getCityAndProvId(provinceText.getText().toString().trim());
        if (brandHotSaleProvId.equals(info.getMain())) {
            if (brandHotSaleList != null && brandHotSaleList.size() > 0) {
                showHotBrandList(brandHotSaleList);
                return;
            }
        }
        brandHotSaleProvId = info.getMain();
        map.put("prov_id", info.getMain());
        map.put("rank_length", "5");
        // If the user moves to the series tab before this reply arrives, the brand list is stored
        // but not shown, so it cannot overwrite the series data in the shared adapter.
        final SimpleTab requestTab = tabGroup.getSelectedTab();
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "used_car_rank/hot_brand_sale_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonArray>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Clears what is shown and drops the stored list, so the next switch fetches again.
                hotRankAdapter.clearData();
                brandHotSaleList = null;
            }

            @Override
            public void onNext(JsonArray response) {
                brandHotSaleList = new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<List<CarRankInfo.BrandHotSaleRankBean>>() {
                }.getType());
                if (tabGroup.getSelectedTab() == requestTab) {
                    showHotBrandList(brandHotSaleList);
                }
            }
        });
    }

    //热销车系
    private void loadHotSeriesRank() {
        // Same cache rule as loadHotBrandRank, keyed by seriesHotSaleProvId and seriesHotSaleList,
        // requesting the top-5 series ranking.
        HashMap<String, String> map = new HashMap<>();
        TwoInfo info = Data.getCityAndProvId(provinceText.getText().toString().trim());
        if (seriesHotSaleProvId.equals(info.getMain())) {
            if (seriesHotSaleList != null && seriesHotSaleList.size() > 0) {
                showHotSeriesList(seriesHotSaleList);
                return;
            }
        }
        seriesHotSaleProvId = info.getMain();
        map.put("prov_id", info.getMain());
        map.put("rank_length", "5");
        final SimpleTab requestTab = tabGroup.getSelectedTab();
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "used_car_rank/hot_series_sale_rank", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonArray>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Clears the shared adapter and drops the cached series list, so the next switch
                // to this tab fetches again.
                hotRankAdapter.clearData();
                seriesHotSaleList = null;
            }

            @Override
            public void onNext(JsonArray response) {
                seriesHotSaleList = new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<List<CarRankInfo.SeriesHotSaleRankBean>>() {
                }.getType());
                // Same stale-reply guard as the brand loader: the series list is shown only if the
                // tab selected at send time is still selected.
                if (tabGroup.getSelectedTab() == requestTab) {
                    showHotSeriesList(seriesHotSaleList);
                }
            }
        });
    }

    /**
     * City and province ids come from the stored car city, not from the province picked on this
     * screen; getMain supplies the province id and getAttach the city id.
     */
    private void openFilterCarList(SubscribeInfo info) {
        TwoInfo infoTwo = Data.getCityAndProvId(dataLoader.getCarCity());
        info.setCityId(infoTwo.getAttach() + "");
        info.setProvId(infoTwo.getMain() + "");
        Intent intent = new Intent(this, FilterCarListActivity.class);
        intent.putExtra("subscribeInfo", info);
        intent.putExtra("flag", "carRank");
        // Saves a marker saying the filtered list was opened from this screen, alongside the
        // "flag" extra carrying the same value.
        DataLoader.getInstance(this).save(this, "To_FilterCarList_Activity", "carRank");
        startActivity(intent);
    }

    //单选标签组
    public static class TabGroup implements View.OnClickListener {
        /**
         * Single-choice group: adding a tab makes the group its click listener, and the HashSet
         * ignores duplicates but iterates in no fixed order.
         */
        private HashSet<SimpleTab> tabs = new HashSet<>();
        private SimpleTab selectedTab;
        private TabSelectListener l;

        public void addTab(SimpleTab t) {
            tabs.add(t);
            t.setOnClickListener(this);
        }

        public SimpleTab getSelectedTab() {
            return selectedTab;
        }

        @Override
        public void onClick(View v) {
            // Clicking the tab that is already selected does nothing, so the listener never
            // refetches for an unchanged tab.
            if (selectedTab == v) {
                return;
            }
            // The clicked tab is checked and reported to the listener while every other tab is
            // unchecked; for example, with A selected, clicking B checks B, unchecks A and calls
            // onTabSelected(B) once.
            for (SimpleTab t : tabs) {
                if (v == t) {
                    selectedTab = t;
                    selectedTab.setCheck(true);
                    if (l != null) {
                        l.onTabSelected(t);
                    }
                } else {
                    t.setCheck(false);
                }
            }
        }

        public void setOnTabSelectListener(TabSelectListener l) {
            this.l = l;
        }

        public interface TabSelectListener {
            void onTabSelected(SimpleTab t);
        }
    }

    /**
     * Opens a full-screen popup anchored to provinceText's window; it takes focus and ignores
     * outside touches, so only the close button dismisses it.
     */
    void showInfoPopup(String title, String content) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.common_info_popup_layout, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(provinceText, Gravity.TOP, 0, 0);

        TextView titleText = (TextView) popupView.findViewById(R.id.title);
        TextView contentText = (TextView) popupView.findViewById(R.id.text);
        titleText.setText(title);
        contentText.setText(content);

        popupView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void showCarTypeGrids(final List<CarRankInfo.CarTypeBean> list1, final List<CarRankInfo.CarTypeBean> list2) {
        GridView valueMaintentGrid = (GridView) findViewById(R.id.price_maintenance_grid);
        // The value-retention grid lists list1's category names; the fuel grid below does the same
        // for list2.
        valueMaintentGrid.setAdapter(new BaseListAdapter<CarRankInfo.CarTypeBean>(this, list1, R.layout.car_type_item_layout) {
            @Override
            public void convert(ViewHolder holder, CarRankInfo.CarTypeBean itemData) {
                holder.setText(R.id.value_type_text, itemData.getName());
            }
        });
        valueMaintentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(CarRankActivity.this, PriceMaintenanceRankActivity.class);
                // The tapped category's name and the current province name are passed on, and the
                // position indexes list1, which backs this grid's adapter.
                it.putExtra("car_type", list1.get(position).getName());
                it.putExtra("province_name", provinceText.getText().toString());
                startActivity(it);
            }
        });

        GridView oilGrid = (GridView) findViewById(R.id.fuel_grid);
        oilGrid.setAdapter(new BaseListAdapter<CarRankInfo.CarTypeBean>(this, list2, R.layout.car_type_item_layout) {
            @Override
            public void convert(ViewHolder holder, CarRankInfo.CarTypeBean itemData) {
                holder.setText(R.id.value_type_text, itemData.getName());
            }
        });
        oilGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(CarRankActivity.this, OilConsumptionRankActivity.class);
                // Only the category name is sent to the fuel ranking; unlike the value-retention
                // grid, no province is passed.
                it.putExtra("car_type", list2.get(position).getName());
                startActivity(it);
            }
        });
    }
}
