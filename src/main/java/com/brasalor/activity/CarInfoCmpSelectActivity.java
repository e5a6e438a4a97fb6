/*
 * Lets the user pick cars from a locally cached comparison list, then either start a comparison or
 * delete cars. loadSavedCars reads the cached JSON list, and fetchViewHistory asks the server
 * which of those cars still exist, drops the rest, rewrites the cache and builds the adapter. Two
 * selection lists are kept apart: compareSelectedCars in normal mode and deleteSelectedCars in
 * edit mode, and isEditMode decides which one a row tap changes and which one the checkboxes show.
 * After each change, updateButtons recomputes the action button's label and clickability and the
 * select-all controls, and onClick dispatches the action button by that label.
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import app.network.ApiClient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.umengsocial.R;
import com.brasalor.adapter.BaseRecyclerAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.NetHintView;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CarInfo;
import com.brasalor.util.CacheUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;

import rx.Subscriber;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarInfoCmpSelectActivity extends BaseActivity {
	// 车辆对比选择项 列表
	private RecyclerView recyclerView;
	// 车辆列表适配器
	private BaseRecyclerAdapter<CarBaseInfo> adapter;
	Context context;
	TextView editButton; // 编辑,完成
	TextView actionButton;// 删除,车型对比
	TextView selectAllButton;// 全选
	TextView clearSelectionButton;// 清除已选
	LinearLayout emptyLayout;
	ImageButton backButton;
	// 是否在编辑模式
	boolean isEditMode = false;
	// 用户对比车型列表
	private List<CarBaseInfo> historyCars;
	// 网络加载失败错误提示
	private NetHintView netHintView;

	private RelativeLayout contentLayout;

	private TextView refreshButton;
	// 已经选择了删除属性的二手车列表，删除时使用
	private List<CarBaseInfo> deleteSelectedCars = new ArrayList<CarBaseInfo>();
	// 已经选择了对比属性的二手车列表
	private List<CarBaseInfo> compareSelectedCars = new ArrayList<CarBaseInfo>();

	// 判断车信息集合是否存在相同的id
	boolean containsCar(List<CarBaseInfo> carInfos, CarBaseInfo car) {
		// Matches on id with equals, not object identity, so a car from the server list is found
		// even though it is a different object from the cached one; an empty list gives false.
		boolean isContained = false;
		int length = carInfos.size();
		for (int i = 0; i < length; i++) {
			if (carInfos.get(i).getId().equals(car.getId())) {
				isContained = true;
				break;
			}
		}
		return isContained;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_compare_selection);
		setTitleText(getResources().getString(R.string.app_selection));
		context = this;
		backButton = (ImageButton) findViewById(R.id.back);
		emptyLayout = (LinearLayout) findViewById(R.id.empty);
		editButton = (TextView) findViewById(R.id.edit);
		actionButton = (TextView) findViewById(R.id.button);
		selectAllButton = (TextView) findViewById(R.id.selectAll);
		clearSelectionButton = (TextView) findViewById(R.id.clearSelection);
		editButton.setText(getResources().getString(R.string.app_done));
		netHintView = (NetHintView) findViewById(R.id.hint);
		editButton.setVisibility(View.GONE);
		refreshButton = (TextView) findViewById(R.id.request_retry);
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		clearSelectionButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		loadSavedCars();

	}

	// 开始对比车型操作
	private void startCompare() {
		// More than five cars is rejected with a toast; updateButtons keeps the button unclickable
		// below two, so a comparison starts with two to five cars.
		if (compareSelectedCars.size() > 5) {
			showLongToast("对比车辆不可超过5辆");
			return;
		}
		// Ids are joined with commas and no trailing comma, so ids a, b, c become "a,b,c"; each
		// car is also copied into a CarInfo for the comparison screen.
		StringBuilder carIds = new StringBuilder();
		ArrayList<CarInfo> carInfos = new ArrayList<CarInfo>();
		int length = compareSelectedCars.size();
		for (int i = 0; i < length; i++) {
			carIds.append(compareSelectedCars.get(i).getId());
			if (i != length - 1) {
				carIds.append(",");
			}
			CarInfo carInfo = new CarInfo();
			carInfo.setCarID(compareSelectedCars.get(i).getId());
			carInfo.setTitle(compareSelectedCars.get(i).getTitle());
			carInfo.setPicURL(compareSelectedCars.get(i).getPic_url());
			carInfos.add(carInfo);
		}
		Intent intent = new Intent(this, CarInfoCmpActivity.class);
		intent.putExtra("ids", carIds.toString());
		// The list is passed as an ArrayList extra, and the comparison screen reads it with
		// getSerializableExtra.
		intent.putExtra("carInfos", carInfos);
		startActivity(intent);

	}

	// 删除选中的车
	private void deleteSelected() {
		int length = deleteSelectedCars.size();
		for (int i = 0; i < length; i++) {
			// List.remove(Object) drops the first element equal to the marked car from both the
			// history and the comparison selection, so a deleted car cannot stay selected for
			// comparison.
			historyCars.remove(deleteSelectedCars.get(i));
			compareSelectedCars.remove(deleteSelectedCars.get(i));
		}
		deleteSelectedCars.clear();
		adapter.setData(historyCars);
		// 更新缓存中的历史车源
		String jsonCars = JsonUtils.toJsonList(historyCars);
		// The cache under "compare_car_ids" holds the whole car list as JSON, not just ids, and
		// loadSavedCars reads it back.
		CacheUtils.putString(context, "compare_car_ids", jsonCars);
		editButton.setText(getResources().getString(R.string.app_done));
		isEditMode = false;
		backButton.setVisibility(View.VISIBLE);
		clearSelectionButton.setVisibility(View.GONE);
		selectAllButton.setVisibility(View.GONE);
		updateButtons();

	}

	private void updateButtons() {
		// A null or empty history shows the empty layout and hides the edit button.
		if (historyCars == null || historyCars.size() < 1) {
			emptyLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		}
		if (isEditMode) {
			actionButton.setText(getResources().getString(R.string.app_done));
			// In edit mode the action button deletes, and it is clickable only while at least one
			// car is marked.
			if (deleteSelectedCars.size() < 1) {
				actionButton.setBackgroundColor(getResources().getColor(
						(R.color.divider)));
				actionButton.setClickable(false);
			} else {
				actionButton.setClickable(true);
				actionButton.setBackgroundColor(getResources().getColor(
						(R.color.tc_colorPrimary)));
			}
			// 全选 反选场景
			if (historyCars != null
					&& deleteSelectedCars.size() < historyCars.size()) {
				clearSelectionButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
			} else {
				clearSelectionButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.GONE);
			}
		} else {
			actionButton.setText(getResources().getString(
					R.string.app_startcompary));
			// Outside edit mode at least two cars must be selected before a comparison can start.
			if (compareSelectedCars.size() < 2) {
				actionButton.setBackgroundColor(getResources().getColor(
						(R.color.divider)));
				actionButton.setClickable(false);
			} else {
				actionButton.setBackgroundColor(getResources().getColor(
						(R.color.tc_colorPrimary)));
				actionButton.setClickable(true);
			}

		}
	}

	private void loadSavedCars() {
		netHintView.setVisibility(View.GONE);
		// 获取本地历史车源缓存
		String cachedCars = CacheUtils
				.getString(context, "compare_car_ids");
		// With no cache the history stays unset and nothing is requested; the adapter is created
		// only after a successful fetch.
		if (!CommonUtils.isNullOrEmpty(cachedCars)) {
			historyCars = (List<CarBaseInfo>) JsonUtils.parseTypedList(cachedCars,
					new TypeToken<List<CarBaseInfo>>() {
					});
			if (historyCars != null && historyCars.size() > 0) {
				fetchViewHistory();
			}
		}
	}

	// 根据用户历史浏览车辆id，从服务端获取车信息
	void fetchViewHistory() {
		netHintView.showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		StringBuilder carIds = new StringBuilder();
		// Car ids are joined with commas into the single carIds parameter.
		int length = historyCars.size();
		for (int i = 0; i < length; i++) {
			CarBaseInfo carBaseInfo = historyCars.get(i);
			carIds.append(carBaseInfo.getId());
			if (i != length - 1) {
				carIds.append(",");
			}
		}
		params.put("carIds", carIds.toString());
		ApiClient
				.postInfo(true, ApiClient.TYPE_NEWCAR,
						"util/car/view_history_cars",
						params)
				.subscribeOn(rx.schedulers.Schedulers.io())// 子线程中加载数据
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())// 主线程中处理完代码后回调
				.subscribe(new Subscriber<JsonArray>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						// On failure the list and the empty view are hidden and the hint view
						// takes over; request_retry calls loadSavedCars again.
						contentLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
						netHintView.showContent();
					}

					@Override
					public void onNext(JsonArray response) {
						List<CarBaseInfo> serverList = (List<CarBaseInfo>) JsonUtils
								.parseTypedList(response.toString(),
										new TypeToken<List<CarBaseInfo>>() {
										});
						if (serverList != null) {
							netHintView.setVisibility(View.GONE);
							// Cars missing from the server reply count as expired. Example: 4
							// cached and 3 returned gives the one-car toast; 4 cached and 0
							// returned gives the all-expired toast.
							int delteCount = historyCars.size()
									- serverList.size();
							if (delteCount == historyCars.size()) {
								showLongToast("待对比车辆已全部失效，请重新添加");
							} else if (delteCount > 0) {
								showLongToast("有" + delteCount + "条车源信息失效，已为您删除");
							}
							int length = historyCars.size();
							// 移除服务端已不存在的车源
							for (int i = 0; i < length;) {
								if (!containsCar(serverList,
										historyCars.get(i))) {
									historyCars
											.remove(historyCars.get(i));
									length--;
								} else {
									i++;
								}

							}

							int carsSize = historyCars.size();
							if (carsSize == 0) {
								contentLayout.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.VISIBLE);
								editButton.setVisibility(View.GONE);
							} else if (carsSize > 0) {
								contentLayout.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								editButton.setVisibility(View.VISIBLE);
							}
							// 更新缓存中的历史车源
							String jsonCars = JsonUtils
									.toJsonList(historyCars);
							// The pruned list is written back, so expired cars are not requested
							// again.
							CacheUtils.putString(context,
									"compare_car_ids", jsonCars);
							setupAdapter();

						}
					}
				});
	}

	// 配置车辆对比选择项 列表 适配器
	void setupAdapter() {
		// With at least two cars, the first two are preselected for comparison, so the compare
		// button is clickable right away.
		if (historyCars.size() >= 2) {
			compareSelectedCars.add(historyCars.get(0));
			compareSelectedCars.add(historyCars.get(1));
		}
		updateButtons();
		adapter = new BaseRecyclerAdapter<CarBaseInfo>(context,
				historyCars, R.layout.compare_select_car_list_item) {
			@Override
			public void bindItem(final ViewHolder holder,
					final CarBaseInfo car) {
				// 主图
				ImageView carImageView = (ImageView) holder
						.getView(R.id.car_image);
				ImageLoader.load(car.getPic_url(), carImageView);
				// 车型名称
				holder.setText(R.id.car_model,
						car.getModel_name());

				// 推荐比率
				if (car.getVpr() * 100 > 60) {
					holder.getView(R.id.similarity_layout).setVisibility(
							View.VISIBLE);
					holder.setText(R.id.similarity_rate,
							MessageFormat
									.format("{0}%",
											CommonUtils
													.formatIntegerString(car
															.getVpr() * 100)));
				} else {
					holder.getView(R.id.similarity_layout).setVisibility(
							View.GONE);
				}
				// 降价优惠金额
				int priceReduce = (int) (car.getPrice_reduce_offset() * 10000);
				if (priceReduce <= 0) {
					holder.getView(R.id.price_layout).setVisibility(
							View.GONE);
				} else {
					holder.getView(R.id.price_layout).setVisibility(
							View.VISIBLE);
					holder.setText(R.id.price_reduce,
							"" + priceReduce);
				}
				// The tag appears only when both the similarity block and the price block are
				// shown.
				if (holder.getView(R.id.similarity_layout)
						.getVisibility() == View.VISIBLE
						&& holder.getView(R.id.price_layout)
								.getVisibility() == View.VISIBLE) {
					holder.getView(R.id.tag).setVisibility(
							View.VISIBLE);
				} else {
					holder.getView(R.id.tag).setVisibility(
							View.GONE);
				}

				// 上牌年 行驶公里数 城市
				holder.setText(
						R.id.register_city,
						MessageFormat.format(
								"{0}上牌/{1}万公里/{2}",
								CommonUtils
										.formatDateWithPattern(
												CommonUtils
														.parseDate(car
																.getRegister_date()),
												"yyyy-MM"), car
										.getMile_age(), car
										.getCity_name()));
				// 车商名称
				holder.setText(R.id.store_name,
						car.getSource_name());
				// 时间
				holder.setText(R.id.time, CommonUtils
						.formatDateWithPattern(CommonUtils
								.parseDate(car.getUpdate_time()),
								"MM-dd"));
				// 车价，加上万
				holder.setText(R.id.price, car.getPrice() + "万");
				final CheckBox checkBox = (CheckBox) holder
						.getView(R.id.check_box);
				// The checkbox ignores taps; the whole row toggles it, so the box and the
				// selection list always change together.
				checkBox.setClickable(false);
				// Check state is worked out again from the selection lists on every bind, because
				// views are recycled and the mode may have changed.
				if (isEditMode) {
					if (containsCar(deleteSelectedCars, car)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				} else {
					if (containsCar(compareSelectedCars, car)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
				}
				holder.getView(R.id.car_select_item)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// A row tap flips the box, adds the car to or removes it from the
								// list for the current mode, then refreshes the buttons.
								if (checkBox.isChecked()) {
									checkBox.setChecked(false);
									if (isEditMode) {
										deleteSelectedCars.remove(car);
									} else {
										compareSelectedCars.remove(car);
									}
								} else {
									checkBox.setChecked(true);
									if (isEditMode) {
										deleteSelectedCars.add(car);
									} else {
										compareSelectedCars.add(car);
									}
								}
								updateButtons();
							}
						});
			}
		};
		recyclerView.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back: // 返回
			finish();
			break;
		case R.id.edit: // 编辑 完成
			// Leaving edit mode discards delete marks but keeps the compare selections.
			if (isEditMode) {
				deleteSelectedCars.clear();
				editButton.setText(getResources().getString(
						R.string.app_done));
				isEditMode = false;
				clearSelectionButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
			} else {
				backButton.setVisibility(View.GONE);
				clearSelectionButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.VISIBLE);
				editButton.setText(getResources().getString(
						R.string.app_edit));
				isEditMode = true;
			}

			// The adapter does not exist until cars have loaded; rebinding switches the checkboxes
			// to the list for the new mode.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			updateButtons();
			break;
		case R.id.button: // 删除 / 车型对比
			// The action is chosen by the label updateButtons last set: the done label deletes and
			// the start-compare label compares.
			if (actionButton.getText().toString()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.app_done))) {
				deleteSelected();
			} else if (actionButton
					.getText()
					.toString()
					.equalsIgnoreCase(
							getResources().getString(
									R.string.app_startcompary))) {
				startCompare();
			}
			break;
		case R.id.selectAll:
			// Every history car is marked for deletion, and the adapter refresh shows every box
			// checked.
			deleteSelectedCars.clear();
			deleteSelectedCars.addAll(historyCars);
			adapter.notifyDataSetChanged();
			clearSelectionButton.setVisibility(View.VISIBLE);
			selectAllButton.setVisibility(View.GONE);
			updateButtons();
			break;
		case R.id.clearSelection:
			deleteSelectedCars.clear();
			adapter.notifyDataSetChanged();
			clearSelectionButton.setVisibility(View.GONE);
			selectAllButton.setVisibility(View.VISIBLE);
			updateButtons();
			break;
		case R.id.request_retry: // 刷新 加载用户对比车型
			loadSavedCars();
			break;
		}
	}
}
