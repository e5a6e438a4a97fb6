/*
 * Shows two hot-sale rankings, brands and series, as two ListViews in a tabbed pager for the
 * province named in the prov view. loadRankData sends the brand and series requests together
 * through Observable.zip, which emits only after both answer, and then hands both parsed lists to
 * their adapters at once. Tapping a ranked brand or series builds a SubscribeInfo and opens
 * FilterCarListActivity. Picking another province through GetProvActivity sets prov and reloads,
 * because both requests read the province from prov's text when they are built.
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;

import app.network.ApiClient;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasalor.R;
import com.brasalor.adapter.HotRankAdapter;
import com.brasalor.adapter.TitledPagerAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.component.UselessViewPager;
import com.brasalor.data.CarRankInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.CommonUtils;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 卖车 热销排行榜
 */
public class SellRankActivity extends BaseActivity {

	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.viewpager)
	UselessViewPager viewpager;
	@BindView(R.id.content)
	RelativeLayout content;
	@BindView(R.id.netHintView)
	NetHintView netHintView;
	@BindView(R.id.prov)
	TextView prov;
	@BindView(R.id.ll_location)
	LinearLayout llLocation;
	@BindView(R.id.reload)
	TextView reload;
	@BindView(R.id.back)
	ImageView back;

	/**
	 * Each adapter gets a type flag along with its list: 0 for brands, 1 for series.
	 */
	private HotRankAdapter brandAdapter;
	private HotRankAdapter seriesAdapter;
	private ListView brandListView;
	private ListView seriesListView;
	/**
	 * Both lists are replaced rather than filled by each load, so the click listeners read them
	 * through these fields to see the newest rows.
	 */
	private ArrayList<CarRankInfo.SeriesHotSaleRankBean> seriesRankList = new ArrayList<>();
	private ArrayList<CarRankInfo.BrandHotSaleRankBean> brandRankList = new ArrayList<>();

	private Observable<JsonArray> buildBrandRequest() {
		HashMap<String, String> params = new HashMap<>();
		// Asks for the top 10 brands of the province whose name is currently shown in prov.
		params.put("rank_length", "10");
		params.put("prov_id", Data.getProvinceIdByProvinceName(prov.getText().toString()));
		return ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "Used_car_rank/hot_brand_sale_rank", params);
	}

	private Observable<JsonArray> buildSeriesRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("rank_length", "10");
		params.put("prov_id", Data.getProvinceIdByProvinceName(prov.getText().toString()));
		return ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "Used_car_rank/hot_series_sale_rank", params);
	}

	private void setupTitle() {
		title.setText("热销排行榜");
	}

	private void setupViews() {
		ArrayList<View> views = new ArrayList<>();
		brandListView = new ListView(this);
		brandListView.setVerticalScrollBarEnabled(false);
		seriesListView = new ListView(this);
		seriesListView.setVerticalScrollBarEnabled(false);
		views.add(brandListView);
		views.add(seriesListView);
		brandAdapter = new HotRankAdapter(this);
		brandAdapter.setData(brandRankList, 0);

		seriesAdapter = new HotRankAdapter(this);
		seriesAdapter.setData(seriesRankList, 1);

		brandListView.setAdapter(brandAdapter);
		seriesListView.setAdapter(seriesAdapter);

		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarRankInfo.BrandHotSaleRankBean item = brandRankList.get(position);
				SubscribeInfo info = new SubscribeInfo();
				info.setBrandId("" + item.getBrand_id());
				info.setBrandName("" + item.getBrand_name());
				openFilterList(info);
			}
		});
		seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CarRankInfo.SeriesHotSaleRankBean item = seriesRankList.get(position);
				SubscribeInfo info = new SubscribeInfo();
				info.setBrandId("" + item.getBrand_id());
				info.setBrandName("" + item.getBrand_name());
				info.setSeriesId("" + item.getSeries_id());
				info.setSeriesName(item.getSeries_name());
				openFilterList(info);
			}
		});

		TitledPagerAdapter adapter = new TitledPagerAdapter(views);
		adapter.setTitles(Arrays.asList(getResources().getString(R.string.brand_rank), getResources().getString(R.string.series_rank)));
		viewpager.setAdapter(adapter);
		tabLayout.setBackgroundColor(Color.WHITE);
		tabLayout.setupWithViewPager(viewpager);
		String type = getIntent().getStringExtra("intent_data_type");
		// Launching with intent_data_type "hot_sell_car_show_series", in any letter case, opens on
		// the series tab at index 1; any other value stays on the brand tab.
		if ((type != null) && type.equalsIgnoreCase("hot_sell_car_show_series")) {
			TabLayout.Tab tab = tabLayout.getTabAt(1);
			tab.select();
		}
	}

	private void loadRankData() {
		netHintView.showLoading();
		// zip pairs one brand response with one series response; if either request errors, onError
		// runs and neither list changes.
		Observable.zip(buildBrandRequest(), buildSeriesRequest(), new Func2<JsonArray, JsonArray, Object>() {

			@Override
			public Object call(JsonArray infoResponse, JsonArray infoResponse2) {
				// The combiner only stores the parsed lists in the fields; its returned empty
				// string is ignored, and onNext is where the adapters receive the new lists.
				seriesRankList = new Gson().fromJson(infoResponse2, new TypeToken<List<CarRankInfo.SeriesHotSaleRankBean>>() {
				}.getType());
				brandRankList = new Gson().fromJson(infoResponse, new TypeToken<List<CarRankInfo.BrandHotSaleRankBean>>() {
				}.getType());
				return "";
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {

			@Override
			public void onError(Throwable e) {
				// On failure the ranking content stays hidden and only netHintView remains.
				netHintView.showContent();
				content.setVisibility(View.GONE);
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onNext(Object o) {
				netHintView.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				// setData is called with the new list objects the combiner assigned, before each
				// adapter is notified.
				brandAdapter.setData(brandRankList, 0);
				brandAdapter.notifyDataSetChanged();
				seriesAdapter.setData(seriesRankList, 1);
				seriesAdapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.back)
	public void back() {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 7000 is the one selectProvince uses; a cancelled pick or a null prov leaves
		// the current province and data as they are.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
			case 7000:
				String prov = data.getStringExtra("prov");
				if (prov == null) return;
				this.prov.setText(prov);
				loadRankData();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_car_rank);
		ButterKnife.bind(this);

		// setupViews runs before prov has its text, which works because no request is built until
		// loadRankData below.
		setupTitle();
		setupViews();


		String province_name = getIntent().getStringExtra("province_name");

		// With no province_name extra, the province defaults to 江苏.
		if (CommonUtils.isEmptyString(province_name)) {
			prov.setText("江苏");
		} else {
			prov.setText(province_name);
		}

		content.setVisibility(View.GONE);
		netHintView.setVisibility(View.GONE);
		loadRankData();
	}

	@OnClick(R.id.reload)
	public void reload() {
		loadRankData();
	}

	@OnClick(R.id.ll_location)
	public void selectProvince() {
		Intent intent = new Intent(this, GetProvActivity.class);
		intent.putExtra("getAll", false);
		// Code 7000 ties the picked province back to onActivityResult; getAll is passed as false
		// to GetProvActivity.
		startActivityForResult(intent, 7000);
	}

	private void openFilterList(SubscribeInfo info) {
		// City and province ids come from the saved car city, not from the province shown in prov.
		String currentCity = dataLoader.getCarCity();
		int cityid = Data.getCityID(currentCity);
		info.setCityId("" + cityid);
		info.setProvId("" + Data.getCityProvinceID(cityid));

		Intent sList = new Intent(this, FilterCarListActivity.class);
		sList.putExtra("subscribeInfo", info);
		sList.putExtra("flag", "carRank");
        // The carRank flag is both put on the intent and saved under To_FilterCarList_Activity
        // before the screen starts.
        DataLoader.getInstance(this).save(this, "To_FilterCarList_Activity", "carRank");
		startActivity(sList);
	}
}
