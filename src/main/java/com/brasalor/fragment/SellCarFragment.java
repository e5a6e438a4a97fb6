/*
 * Collects a car-sale request (brand and series, first registration year, city, phone number and
 * the sale platforms to send it to) and submits it. Background work runs on threads (CityListTask,
 * ChannelLoader, CityListLoader and plain threads) and reports back through the shared handler as
 * Message codes, which the handler's switch turns into UI updates. At startup initViews binds the
 * views, then setupPage restores stored car info, prefills the phone and starts the city task. Its
 * result (code 28) resolves a city, either directly or through device location, and then loads
 * that city's platforms (code 29), which are filtered by car age. sellCarInfo is the one record
 * that every picker, the phone watcher and the city steps write into before submitSellCar sends
 * it.
 */
package com.brasalor.fragment;

import com.google.gson.JsonObject;
import app.event.EventType;
import app.network.ApiClient;
import app.common.task.CityListTask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.DateActivity;
import com.brasalor.activity.LimitedCityActivity;
import com.brasalor.activity.webview.SellCarSuccessActivity;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.application.BaseApplication;
import com.brasalor.application.Car300Application;
import com.brasalor.component.BaseInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.NetHintView;
import com.brasalor.component.NoScrollGridView;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;
import com.brasalor.data.SellCarChannelInfo;
import com.brasalor.data.SellCarInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import rx.Subscriber;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖车页面
 */
public class SellCarFragment extends BaseFragment2 {
	private TextView brandText;
	private TextView dateText;
	private TextView cityText;
	private View cityRow;
	private View brandRow;
	private View dateRow;
	private TextView submitButton;
	private NetHintView netHintView;
	private EditText phoneEdit;
	/**
	 * The record that is built up and submitted. A SellCarInfo passed in the "sellCarInfo"
	 * argument replaces this empty default in setupPage, so its values win in later prefills such
	 * as the phone number.
	 */
	private SellCarInfo sellCarInfo = new SellCarInfo();

	/**
	 * Year part of the current date, set in setupPage; filterChannels subtracts the registration
	 * year from it to get the car's age.
	 */
	private int currentYear = 0;
	private String comeFromPage;
	private String fromPage;
	private BaseApplication application;
	private int brandId;
	private int seriesId;
	private String brandName;
	private String seriesName;

	/**
	 * Read from the "eval" argument. When true, setupPage skips the stored initial city, and the
	 * flag is passed on to addSellCarInfo.
	 */
	private boolean isEvalMode;

	private ScrollView scrollView;
	private ImageView bannerImage;
	private RelativeLayout topBannerLayout;
	private TextView countText;
	private ImageView expandIcon1;
	private ImageView expandIcon2;
	private ImageView expandIcon3;
	private ImageView expandIcon4;
	private ImageView expandIcon5;
	private TextView titleText1;
	private TextView titleText2;
	private TextView titleText3;
	private TextView titleText4;
	private TextView titleText5;

	/**
	 * Full platform list from the last load for the current city; every entry is marked checked
	 * when it arrives.
	 */
	private List<SellCarChannelInfo> allChannels = new ArrayList<SellCarChannelInfo>();
	/**
	 * Subset of allChannels that passes the car-age filter, and the list the grid adapter is built
	 * on. filterChannels clears and refills this same list object instead of replacing it, then
	 * notifies the adapter.
	 */
	private List<SellCarChannelInfo> selectedChannels = new ArrayList<SellCarChannelInfo>();
	private com.brasalor.component.NoScrollGridView channelGrid;

	private List<CityInfo> cityList;
	
	private String bannerUrl = null;// 页面上的头部活动图地址

	private BaseListAdapter<SellCarChannelInfo> channelAdapter;
	private LinearLayout channelLayout;
	private CityListTask sellCarTask;
	/**
	 * City id whose platforms were last requested. ChannelLoader reuses allChannels when asked
	 * again for this id, and handler code 0 resets it to 0 so the next load goes to the server.
	 */
	private int lastCityId;
	
	
	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the fragment. Every
	 * background result arrives here. It hides the loading hint first, then drops the message if
	 * the fragment is no longer attached.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			netHintView.setVisibility(View.GONE);
			if (getActivity() == null)
				return;

			switch (msg.what) {
			case 0: // msg.obj:错误描述
				String message = (String) msg.obj;
				showToast(message);
				// Forces the next platform load to refetch even for the same city, since the
				// failed request had already updated lastCityId.
				lastCityId=0;
				channelLayout.setVisibility(View.GONE);
				break;
			case 1: // msg.obj:卖车次数接口返回的JSON
				JSONObject data = (JSONObject) msg.obj;
				try {
					// If "banner" is missing, getString throws, bannerUrl keeps its earlier value,
					// and loadCountBanner still runs.
					bannerUrl = data.getString("banner");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadCountBanner();
				break;
			case 28: // msg.obj:List<CityInfo>
				cityList = (List<CityInfo>) msg.obj;

				// "全国" (nationwide) means no specific city is stored, so the device location is
				// asked for; any other name is checked against the enabled cities by selectCity.
				String lastCity = dataLoader.getSellCarCity(sellCarInfo);
				if ("全国".equals(lastCity))
					requestLocation();
				else {
					selectCity(lastCity);
				}
				break;
			// Result of dataLoader.getLocationCity. An empty name starts another location request.
			// Otherwise the city goes into sellCarInfo, which getSellCarCity receives, and the
			// city task is rerun so that code 28 resolves it again.
			case 16716340: // msg.obj:定位的城市
				String city = (String) msg.obj;
				if (!CommonUtils.hasValue(city)) {
					//定位失败，重新定位
					requestLocation();
				} else {
					sellCarInfo.setCityId(Data.getCityID(city));
					sellCarInfo.setCityName(city);
					ThreadUtils.execute(sellCarTask);
				}
				break;
			case 29: // msg.obj:List<SellCarChannelInfo>
				allChannels = (List<SellCarChannelInfo>) msg.obj;
				// An empty list hides the platform section and returns before any adapter is built
				// or refreshed.
				if (allChannels.size() == 0) {
					channelLayout.setVisibility(View.GONE);
					return;
				}

				// Every platform starts checked, so by default all platforms that pass the age
				// filter go into the submitted names and aliases.
				for (SellCarChannelInfo channelInfo : allChannels) {
					channelInfo.setIsChecked(true);
				}

				channelLayout.setVisibility(View.VISIBLE);

				// A new adapter is built over selectedChannels, then filterChannels fills that
				// list and notifies the adapter.
				initChannelAdapter();
				filterChannels();

				break;
			case 2: // msg.obj:错误提示
				// Submit was disabled in onClick; it is re-enabled here on the failure and repeat
				// paths.
				submitButton.setClickable(true);
				String errorMessage = (String) msg.obj;
				// This exact message is replaced by the generic R.string.error_full text; any
				// other message is shown as it is, in the same one-button dialog.
				if (errorMessage.equals("网络操作失败")) {
					final MessageDialogBuilder builderError = new MessageDialogBuilder(
							getActivity());
					builderError.setMessage(getString(R.string.error_full));
					builderError.setPositiveText("我知道了");
					builderError.hideButtons();
					builderError.create().show();
				} else {
					final MessageDialogBuilder builderError = new MessageDialogBuilder(
							getActivity());
					builderError.setMessage(errorMessage);
					builderError.setPositiveText("我知道了");
					builderError.hideButtons();
					builderError.create().show();
				}

				break;
			case 30: // msg.obj:List<CityInfo>
				// Enabled-city list for the picker. It is passed as a Serializable extra, so the
				// runtime list object must be serializable. The pick comes back in
				// onActivityResult as request code 6000.
				cityList = (List<CityInfo>) msg.obj;
				Intent intent = new Intent();
				intent.setClass(getActivity(), LimitedCityActivity.class);
				intent.putExtra("limitedCities", (Serializable) cityList);
				startActivityForResult(intent, 6000);
				break;
			case 3: // msg.obj 提交成功
				// The source label for analytics comes from the stored "goSell" marker ("home" or
				// "tab") and, separately, from fromPage. Values that are not listed report
				// nothing.
				if ("home".equals(dataLoader.load(getActivity(), "goSell", "")))
					AnalyticsReporter.getInstance()
							.publishCarSale("首页跳板入口");
				else if ("tab".equals(dataLoader.load(getActivity(), "goSell",
						"")))
					AnalyticsReporter.getInstance()
							.publishCarSale("底部卖车tab");
				if (CommonUtils.hasValue(fromPage)) {
					switch (fromPage) {
					case "sellCar":
						AnalyticsReporter.getInstance()
								.publishCarSale("卖车页");
						break;
					case "sellAssess":
						AnalyticsReporter.getInstance()
								.publishCarSale("爱车估值报告页");
						break;
					case "push":
						AnalyticsReporter.getInstance()
								.publishCarSale("系统通知栏");
						break;
					case "message":
						AnalyticsReporter.getInstance()
								.publishCarSale("优途小秘书");
						break;
					case "accurate":
						AnalyticsReporter.getInstance()
								.publishCarSale("精准定价报告页");
						break;
					case "carHistory":
						AnalyticsReporter.getInstance()
								.publishCarSale("车史定价报告页");
					}
				}
				// Success path: submit is re-enabled, then the success page opens with the
				// server's URLs and the city as displayed.
				submitButton.setClickable(true);
				JSONObject postData = (JSONObject) msg.obj;
				Intent postIntent = new Intent(getActivity(),
						SellCarSuccessActivity.class);

				// optString returns "" for a missing key, so the "url" extra is added only when
				// the response has a non-empty redirect_url.
				if (CommonUtils.hasValue(postData.optString("redirect_url"))) {
					postIntent.putExtra("url",
							postData.optString("redirect_url"));
				}
				postIntent.putExtra("success_url",
						postData.optString("sell_car_success_url"));
				postIntent.putExtra("city", cityText.getText().toString());
				startActivity(postIntent);
				break;
			case 4:// 接口调用失败，不显示接口提供的banner信息，不显示卖车次数
				rootView.findViewById(R.id.app_bannerCount_layout)
						.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * 加载卖车次数和头部显示的活动banner
	 */
	private void loadCountBanner() {
		// Requests the sale count on an IO thread and handles it on the main thread. Errors are
		// ignored, so the banner section keeps whatever visibility it had. The count and banner
		// appear together, and only after the banner image loads; with bannerUrl still null,
		// nothing is shown.
		HashMap<String, String> params = new HashMap<>();
		ApiClient
				.getForm(false, ApiClient.TYPE_NEWCAR,
						"api/lib/sale_car/total_count_no_banner", params)
				.subscribeOn(rx.schedulers.Schedulers.io())
				.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JsonObject>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(JsonObject apiResponse) {
						ImageLoader.DisplayOptions options = ImageLoader.OptionsFactory.forResourceId(2131165317);
						final String countValue = apiResponse.get("count").getAsString();

						if (bannerUrl != null && countValue != null)
							ImageLoader.loadWithOptionsAndCallback(bannerUrl,
									bannerImage, options, new ImageLoader.LoadCallback() {

										@Override
										public void onSuccess() {
											rootView.findViewById(
													R.id.app_bannerCount_layout)
													.setVisibility(View.VISIBLE);
											countText.setText(countValue);
										}

										@Override
										public void onError() {
										}
									});
					}

				});
	}

	/**
	 * Reads the "from", "comeFrom", "sellCarInfo", "eval" and "phone" arguments, picks the initial
	 * city name, binds the form rows and listeners, prefills the phone, starts the city task and
	 * registers for EventBus events. initViews calls it after the banner, grid and channel layout
	 * are bound.
	 */
	private void setupPage() {
		if (getArguments() != null
				&& CommonUtils.hasValue(getArguments().getString("from"))) {
			fromPage = getArguments().getString("from");
		}
		if (getArguments() != null
				&& CommonUtils
						.hasValue(getArguments().getString("comeFrom"))) {
			comeFromPage = getArguments().getString("comeFrom");
		}
		// When hosted as its own activity, back becomes a cross that finishes the activity, and
		// the bottom spacer shrinks to 20dp.
		if ("sellCarActivity".equals(comeFromPage)) {
			ImageButton backButton = (ImageButton) rootView
					.findViewById(R.id.btn_back);
			backButton.setImageResource(R.drawable.common_cross);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			View bottom = rootView.findViewById(R.id.bottom);
			LayoutParams layoutParams = bottom.getLayoutParams();
			layoutParams.height = UiUtils.dipToPx(getContext(), 20);
			bottom.setLayoutParams(layoutParams);
		}
		// The host application must be a Car300Application for this cast to succeed.
		application = (Car300Application) getActivity().getApplication();
		if (getArguments() != null) {
			SellCarInfo orginalInfo = (SellCarInfo) getArguments()
					.getSerializable("sellCarInfo");
			if (orginalInfo != null)
				sellCarInfo = orginalInfo;
		}
		if (getArguments() != null) {
			isEvalMode = getArguments().getBoolean("eval", false);
		}
		
		// The stored initial city applies only outside eval mode; the carFragment override below
		// runs later, so it wins when present.
		if (!isEvalMode) {
			String initCity = dataLoader.getInitCity();
			if (CommonUtils.hasValue(initCity))
				sellCarInfo.setCityName(initCity);
		}
		
		brandText = (TextView) rootView.findViewById(R.id.tv_brand);
		// 从carFragment进入时，默认城市取首页左上角显示的城市
		if ("carFragment".equals(fromPage)) {
			String tmp = dataLoader.load(getContext(), "HomeLeftTopCityName",
					"");
			if (CommonUtils.hasValue(tmp))
				sellCarInfo.setCityName(tmp);
		}

		netHintView = (NetHintView) rootView.findViewById(R.id.app_hint);
		cityText = (TextView) rootView.findViewById(R.id.tv_city);
		dateText = (TextView) rootView.findViewById(R.id.tv_date);
		// "yyyy-M" gives the year, a dash and the unpadded month; only the part before the dash is
		// kept.
		String[] dateInfo = new SimpleDateFormat("yyyy-M").format(new Date())
				.split("-");
		currentYear = Integer.parseInt(dateInfo[0]);
		cityRow = rootView.findViewById(R.id.app_city);
		cityRow.setOnClickListener(this);
		brandRow = rootView.findViewById(R.id.app_brand);
		brandRow.setOnClickListener(this);
		dateRow = rootView.findViewById(R.id.app_date);
		dateRow.setOnClickListener(this);
		submitButton = (TextView) rootView.findViewById(R.id.app_submit);
		submitButton.setOnClickListener(this);
		// Must run after brandText and dateText are bound, because fillCarInfo writes to both.
		fillCarInfo();
		rootView.findViewById(R.id.app_quick_dial).setOnClickListener(this);
		phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
		phoneEdit.setOnFocusChangeListener(new HintSwapFocusListener());
		final ImageView clearButton = (ImageView) rootView
				.findViewById(R.id.iv_clear);
		// A number is copied into sellCarInfo only when it is a valid phone number; clearing the
		// field does not erase the stored value. submitSellCar reads the field itself and passes
		// that to the server.
		phoneEdit.addTextChangedListener(new BaseInputWatcher(handler) {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					if (CommonUtils.isPhoneNumber(s.toString())) {
						sellCarInfo.setTel_(s.toString());
					}
				} else if (s.length() == 0) {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneEdit.setText("");
			}
		});
		// Prefill priority: the number already in sellCarInfo, then the "phone" argument, then the
		// logged-in user's name.
		if (CommonUtils.hasValue(sellCarInfo.getTel_())) {
			phoneEdit.setText(sellCarInfo.getTel_());
		} else if (getArguments() != null
				&& CommonUtils.hasValue(getArguments().getString("phone"))) {
			phoneEdit.setText(getArguments().getString("phone"));
		} else if (application.isLoggedIn()) {
			String username = application.getUsername();
			phoneEdit.setText(username);
		} 
		if (phoneEdit.length() > 0) {
			phoneEdit.setSelection(phoneEdit.length());
		}
		netHintView.showHint("加载中");
		// Kept in a field because locateCity and the location result rerun the same task; its
		// result arrives as handler code 28.
		sellCarTask=new CityListTask(getActivity(), handler);

		ThreadUtils.execute(sellCarTask);
		
		
		// The guard prevents a second registration if setup runs again; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 用保存的车品牌车系信息和上牌时间来设置首页车品牌等信息
	 * 
	 */
	private void fillCarInfo() {
		// When hosted as its own activity, only the passed-in record is displayed and the shared
		// stored map is neither read here nor written by saveCarInfoMap. substring(0, 4) takes the
		// year prefix of the registration date.
		if ("sellCarActivity".equals(comeFromPage)) {
			if (CommonUtils.hasValue(sellCarInfo.getBrandName())
					&& CommonUtils.hasValue(sellCarInfo.getSeriesName())) {
				brandText.setText(sellCarInfo.getBrandName() + "-"
						+ sellCarInfo.getSeriesName());
			}
			if (sellCarInfo.getRegDate() != null) {
				dateText.setText(sellCarInfo.getRegDate().substring(0, 4));
			}
			return;
		}
		
		// Keys match those written by saveCarInfoMap. Brand and series give "brand-series", a
		// series alone shows just the series, and a brand alone shows nothing.
		Map<String, String> sellCarInfoMap = dataLoader
				.loadMap("sellCarInfoMap");
		String brandName = sellCarInfoMap.get("brandName");
		String seriesName=sellCarInfoMap.get("series_name");
		if (CommonUtils.hasValue(brandName)
				&& CommonUtils.hasValue(seriesName)) {
			brandText.setText(brandName + "-" +seriesName );
			sellCarInfo.setSeriesName(seriesName);
			sellCarInfo.setBrandName(brandName);
		}
		if (!CommonUtils.hasValue(brandName)
				&& CommonUtils.hasValue(seriesName)) {
			brandText.setText(seriesName);
			sellCarInfo.setSeriesName(seriesName);
			sellCarInfo.setBrandName(brandName);
		}
		String date = sellCarInfoMap.get("registerDate");
		if (CommonUtils.hasValue(date)) {
			dateText.setText(date.substring(0, 4));
			sellCarInfo.setRegDate(date);
		}
		// The ids are copied from the map whether or not any names were found.
		sellCarInfo.setBrandId(CommonUtils.toInt((Object) sellCarInfoMap.get("brandId")));
		sellCarInfo.setSeriesId(CommonUtils.toInt((Object) sellCarInfoMap.get("seriesId")));
	}

	
	/**
	 * 显示卖出车数
	 */
	private void loadUseNumber() {
		// Success sends the response data as code 1, which the handler casts to JSONObject and
		// reads "banner" from; failure sends code 4, which hides the banner and count section.
		new Thread(() -> {
			RestResult result = dataLoader.loadSellUseNumber();

			if (result.isSuccess()) {
				handler.obtainMessage(1, result.getData()).sendToTarget();
			} else {
				handler.obtainMessage(4, result.getMessage()).sendToTarget();
			}
		}).start();
	}

	/**
	 * When a date is already shown, it filters before building. Each cell shows a cash badge only
	 * when returnCash is non-empty and not "0": "20" gives "返红包20元". The logo loads with a default
	 * car placeholder.
	 */
	private void initChannelAdapter() {

		final ImageLoader.DisplayOptions options = ImageLoader.OptionsFactory
				.forResourceId(R.drawable.car_default_img);
		if (CommonUtils.hasValue(dateText.getText().toString()))
			filterChannels();
		BaseListAdapter<SellCarChannelInfo> nullChannelAdapter = new BaseListAdapter<SellCarChannelInfo>(
				this.getContext(), selectedChannels, R.layout.channel_item) {

			@Override
			public void convert(ViewHolder vh, SellCarChannelInfo item) {
				ImageView logoImage = (ImageView) vh.getView(R.id.iv_channel_logo);
				TextView examineTx = (TextView) vh.getView(R.id.iv_cashExamine);

				String cash = item.getReturnCash();
				if (CommonUtils.hasValue(cash) && !cash.equals("0")) {
					examineTx.setVisibility(View.VISIBLE);
					examineTx.setText(MessageFormat.format("返红包{0}元", cash));
				} else {
					examineTx.setVisibility(View.GONE);
				}
				ImageLoader.loadWithOptions(item.getLogo(),
						logoImage, options);
			}
		};

		channelAdapter = nullChannelAdapter;

		channelGrid.setAdapter(channelAdapter);
	}

	/**
	 * cityText已经设置过了，卖车定位只获取Id和CityName
	 */
	private void locateCity() {
		// A nationwide value triggers location; otherwise the city task is rerun, and its code 28
		// result goes through selectCity.
		String lastCity = dataLoader.getSellCarCity(sellCarInfo);
		if ("全国".equals(lastCity)) {
			requestLocation();
		} else
			ThreadUtils.execute(sellCarTask);
	}

	/**
	 * Joins the aliases of checked platforms with commas and drops the trailing comma: checked
	 * aliases a and b give "a,b". An empty or null list gives "".
	 */
	private String getCheckedAliases() {
		if (selectedChannels == null || selectedChannels.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedChannels.size(); i++) {
			SellCarChannelInfo channel = selectedChannels.get(i);
			if (channel.isChecked())
				sb.append(channel.getAlias()).append(",");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Unlike getCheckedAliases, this keeps the trailing comma. submitSellCar strips it and treats
	 * an empty result as no platform chosen.
	 */
	private String getCheckedChannelNames() {
		if (selectedChannels == null || selectedChannels.size() == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < selectedChannels.size(); i++) {
			SellCarChannelInfo channel = selectedChannels.get(i);
			if (channel.isChecked())
				sb.append(channel.getChannelName()).append(",");
		}

		return sb.toString();
	}

	private void requestLocation() {
		// With location disabled, platforms for a fixed fallback city are loaded and the city text
		// is cleared, so submit requires the user to pick a city.
		if (CommonUtils.isLocationEnabled(getContext())) {
			dataLoader.getLocationCity(getActivity(), handler);
		} else {
			loadPlatforms("南京");
			cityText.setText("");
		}
	}

	/**
	 * Persists the picks under "sellCarInfoMap" so that fillCarInfo can restore them next time.
	 * Ids are stored as their decimal strings.
	 */
	private void saveCarInfoMap() {
		if ("sellCarActivity".equals(comeFromPage)) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("registerDate", sellCarInfo.getRegDate());
		map.put("brandId", String.valueOf(sellCarInfo.getBrandId()));
		map.put("seriesId", String.valueOf(sellCarInfo.getSeriesId()));
		map.put("brandName", sellCarInfo.getBrandName());
		map.put("series_name",sellCarInfo.getSeriesName());
		dataLoader.saveMap("sellCarInfoMap", map);
	}

	/**
	 * Checks run in this order: network, brand, date, city, phone present, phone valid, at least
	 * one platform. Each failure shows a toast, shakes the row where there is one, and re-enables
	 * submit. The request then runs on a thread. A response whose "is_repeat_submit" is "true"
	 * becomes code 2 with the already-submitted text; any other success sends the notification
	 * mail, then code 3. Failure sends the server message as code 2.
	 */
	private void submitSellCar() {
		if (!CommonUtils.isNetworkAvailable(this.getContext())) {
			showToast("网络开小差了，请检查网络！");
			submitButton.setClickable(true);
			return;
		}

		if (brandText.getText() == null
				|| !CommonUtils.hasValue(brandText.getText().toString())) {
			showToast("请选择品牌和车系");
			UiUtils.shake(brandRow);
			submitButton.setClickable(true);
			return;
		}
		if (dateText.getText() == null || dateText.getText().length() == 0) {
			showToast("请选择首次上牌时间");
			UiUtils.shake(dateRow);
			submitButton.setClickable(true);
			return;
		}
		if (cityText.getText() == null || cityText.getText().length() == 0) {
			showToast("请选择车辆所在城市");
			UiUtils.shake(cityRow);
			submitButton.setClickable(true);
			return;
		}
		String phone = phoneEdit.getText().toString().trim();

		if (!CommonUtils.hasValue(phone)) {
			showToast("请输入手机号码");
			UiUtils.shake(phoneEdit);
			submitButton.setClickable(true);
			return;
		}
		if (!CommonUtils.isPhoneNumber(phone)) {
			showToast("请输入正确的手机号码");
			UiUtils.shake(phoneEdit);
			submitButton.setClickable(true);
			return;
		}

		// 添加选中平台的服务名字

		String serverName = getCheckedChannelNames();
		if (serverName.length() > 0) {
			// 去掉最后一个逗号
			serverName = serverName.substring(0, serverName.length() - 1);
		}else{
			showToast("至少选择一个卖车平台");
			submitButton.setClickable(true);
			return;
		}
		sellCarInfo.setServerName(serverName);
		AnalyticsReporter.getInstance().fillSellCarInfo(
				sellCarInfo.getBrandName(),sellCarInfo.getSeriesName(),
				dateText.getText().toString(), cityText.getText().toString(),phone,
				getCheckedAliases());
			
		netHintView.showHint("提交中");
		// The string resource is read here, on the calling thread, and then captured for use in
		// the worker thread.
		final String repeatMessage = getString(R.string.sellCar_has_submited);
		new Thread(() -> {
			RestResult result = dataLoader.addSellCarInfo(sellCarInfo, phone,
					isEvalMode);

			if (result.isSuccess()) {
				JSONObject postData = (JSONObject) result.getData();

				if (postData != null
						&& ("true").equals(postData.optString("is_repeat_submit"))) {
					handler.obtainMessage(
							2,
							repeatMessage)
							.sendToTarget();
				} else {
					dataLoader.sendSellNotificationMail(sellCarInfo, phone);
					handler.obtainMessage(3, postData).sendToTarget();
				}
			} else {
				// 把错误信息传递到界面上
				handler.obtainMessage(2, result.getMessage()).sendToTarget();
			}
		}).start();
	}

	/**
	 * Results other than RESULT_OK are ignored. 5000 is the brand picker, 4000 the date picker and
	 * 6000 the city picker; each stores its choice in sellCarInfo.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case 5000:// 车型筛选

			brandId = data.getIntExtra("brandId", 0);
			seriesId = data.getIntExtra("seriesId", 0);

			sellCarInfo.setBrandId(brandId);
			sellCarInfo.setSeriesId(seriesId);
			brandName = data.getStringExtra("brandName");
			seriesName = data.getStringExtra("series_name");
			sellCarInfo.setBrandName(brandName);
			sellCarInfo.setSeriesName(seriesName);
			// A blank brand shows the series alone, matching how fillCarInfo restores it.
			if (CommonUtils.hasValue(brandName))
				brandText.setText(brandName+"-"+seriesName);
			else
				brandText.setText(seriesName);
			saveCarInfoMap();

			break;
		case 4000:// 上牌时间筛选

			String date = data.getStringExtra("date");

			// The date is shown as returned; filterChannels reads its first four characters as the
			// registration year.
			dateText.setText(date);
			sellCarInfo.setRegDate(date);
			saveCarInfoMap();
			filterChannels();
			break;
		case 6000:// 城市选择

			String city = data.getStringExtra("city");
			// A missing city leaves the current selection unchanged.
			if (city == null)
				return;
			sellCarInfo.setCityId(Data.getCityID(city));
			sellCarInfo.setCityName(city);
			sellCarInfo.setProvId(Data.getCityProvinceID(sellCarInfo.getCityId()));
			cityText.setText(city);
			// The city is saved under the "SellCarFragment" key, and the platforms are reloaded
			// for it.
			dataLoader.saveCity("SellCarFragment", city);
			loadPlatforms(city);
			break;
		}

	}

	@Override
	public void onClick(View source) {
		Intent intent = new Intent();

		switch (source.getId()) {
		case R.id.iv_back:
			getActivity().onBackPressed();
			break;
		// 伸缩列表的处理
		case R.id.app_expand1:
			toggleExpand(titleText1, expandIcon1);
			break;
		case R.id.app_expand2:
			toggleExpand(titleText2, expandIcon2);
			break;
		case R.id.app_expand3:
			toggleExpand(titleText3, expandIcon3);
			break;
		case R.id.app_expand4:
			toggleExpand(titleText4, expandIcon4);
			break;
		case R.id.app_expand5:
			toggleExpand(titleText5, expandIcon5);
			// The scroll is posted so that it runs after layout has taken in the newly visible
			// text.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;

		case R.id.app_brand:
			intent.setClass(getActivity(), CarSelectorActivity.class);
			intent.putExtra("category", "sell");
			intent.putExtra("carSelectLevel", 2);
			startActivityForResult(intent, 5000);
			break;
		case R.id.app_city:
			// CityListLoader answers with code 30, which opens the city picker, or code 0 on
			// failure.
			netHintView.showHint("加载城市中");
			// 从服务器加载城市列表

			ThreadUtils.execute(new CityListLoader());

			break;
		case R.id.app_date:
			intent.setClass(getActivity(), DateActivity.class);
			// The picker range runs from 2000 to the current calendar year.
			int maxRegYear = Calendar.getInstance().get(Calendar.YEAR);
			intent.putExtra("minRegYear", 2000);
			intent.putExtra("maxRegYear", maxRegYear);
			intent.putExtra("title", "选择上牌时间");
			intent.putExtra("from", "sellCar");
			startActivityForResult(intent, 4000);
			break;

		case R.id.app_submit:
			// Disabled against repeat taps. Each early return in submitSellCar, and handler codes
			// 2 and 3, turn it back on.
			submitButton.setClickable(false);
			// 隐藏软键盘
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				UiUtils.hideKeyboard(currentFocus);
			}
			submitSellCar();
			break;
		case R.id.app_quick_dial:
			phoneEdit.requestFocus();
			phoneEdit.setSelection(phoneEdit.length());
			UiUtils.showKeyboard(phoneEdit);
			break;
		}
	}

	/**
	 * Loads the cities where selling is enabled, for the picker.
	 */
	class CityListLoader implements Runnable {
		@Override
		public void run() {
			RestResult result = dataLoader.getSellEnabledCityList();

			if (result.isSuccess()) {
				handler.obtainMessage(30, result.getData()).sendToTarget();
			} else {
				handler.obtainMessage(0, result.getMessage()).sendToTarget();
			}
		}
	}

	/**
	 * Loads platforms for one city id on a worker thread. It reads and writes the outer
	 * lastCityId, and it posts code 29 with either the cached allChannels or fresh server data, or
	 * code 0 on failure.
	 */
	class ChannelLoader implements Runnable {
		private Context context;
		private Handler handler;
		private int cityId;

		ChannelLoader(Context context, Handler handler, int cityId) {
			this.context = context;
			this.handler = handler;
			this.cityId = cityId;
		}

		@Override
		public void run() {
			// 如果最后选择的城市和上次城市相同，则不需要重新加载
			if(cityId==lastCityId){
				// The same city reposts the current allChannels as code 29, which marks them all
				// checked again and rebuilds the adapter.
				handler.obtainMessage(29, allChannels).sendToTarget();
				return;
			}else{
				lastCityId = cityId;
			}
			RestResult result = DataLoader.getInstance(context)
					.getSellCarChannel(String.valueOf(cityId));
			if (result.isSuccess()) {
				handler.obtainMessage(29, result.getData()).sendToTarget();
			} else {
				handler.obtainMessage(0, result.getMessage()).sendToTarget();
			}
		}

	}

	/**
	 * Banner height is 240/750 of the screen width. With a width of 1080, integer math gives
	 * 259200 / 750 = 345, and 345 + 0.5 truncates to 345.
	 */
	@Override
	public void initViews() {
		initTitleBar();
		scrollView = (ScrollView) rootView.findViewById(R.id.app_page);
		LayoutParams bannerImagelayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (240 * UiUtils.getScreenMetrics((Context) getActivity()).widthPixels
						/ 750 + 0.5f));
		bannerImage = (ImageView) rootView.findViewById(R.id.iv_topBanner);
		bannerImage.setLayoutParams(bannerImagelayoutParams);

		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (240 * UiUtils.getScreenMetrics((Context) getActivity()).widthPixels
						/ 750 + 0.5f));
		topBannerLayout = (RelativeLayout) rootView
				.findViewById(R.id.app_top_banner_layout);
		topBannerLayout.setLayoutParams(layoutParams);
		countText = (TextView) rootView.findViewById(R.id.tv_usecount);
		rootView.findViewById(R.id.app_expand1).setOnClickListener(this);
		rootView.findViewById(R.id.app_expand2).setOnClickListener(this);
		rootView.findViewById(R.id.app_expand3).setOnClickListener(this);
		rootView.findViewById(R.id.app_expand4).setOnClickListener(this);
		rootView.findViewById(R.id.app_expand5).setOnClickListener(this);
		expandIcon1 = (ImageView) rootView.findViewById(R.id.iv_expand1);
		expandIcon2 = (ImageView) rootView.findViewById(R.id.iv_expand2);
		expandIcon3 = (ImageView) rootView.findViewById(R.id.iv_expand3);
		expandIcon4 = (ImageView) rootView.findViewById(R.id.iv_expand4);
		expandIcon5 = (ImageView) rootView.findViewById(R.id.iv_expand5);
		titleText1 = (TextView) rootView.findViewById(R.id.tv_title1);
		titleText1
				.setText("优途与全国多家大型卖车平台建立了长期友好合作，在您填写车辆信息、勾选卖车平台并成功提交后，"
						+ "卖车平台客服将在20分钟内和您联系。卖车成功后即可拨打"
						+ DataLoader.getTel()
						+ "客服热线申请现金返现红包，申请成功后将在15个工作日内到账。"
						+ "若卖车信息已经在其他平台登记过，则不符合现金红包领取条件。"
						+ "若卖车成功一个月内没有致电客服申请红包，则视为放弃领取现金红包，本活动最终解释权归优途所有。");
		titleText2 = (TextView) rootView.findViewById(R.id.tv_title2);
		titleText3 = (TextView) rootView.findViewById(R.id.tv_title3);
		titleText4 = (TextView) rootView.findViewById(R.id.tv_title4);
		titleText5 = (TextView) rootView.findViewById(R.id.tv_title5);

		// 卖车平台gridView
		channelGrid = (com.brasalor.component.NoScrollGridView) rootView
				.findViewById(R.id.gv_channel);
		// The banner takes the initial focus, which keeps it off the phone field.
		bannerImage.setFocusable(true);
		bannerImage.setFocusableInTouchMode(true);
		bannerImage.requestFocus();
		channelLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_sellcar_channel);
		// Runs last, because the city task it starts leads to handler code that uses channelLayout
		// and channelGrid.
		setupPage();
	}
	
	
	@Override
	public void loadData() {
		// Only the count request starts here; the banner and count display follow from handler
		// code 1.
		loadUseNumber();
	}

	@Override
	public void refreshData() {
		
		// The usage request is repeated only while no banner URL is known. loadCountBanner then
		// shows nothing until bannerUrl is set.
		if(!CommonUtils.hasValue(bannerUrl))
			loadUseNumber();
		loadCountBanner();
		
		locateCity();
	}

	protected void initTitleBar() {
		TextView title = (TextView) rootView.findViewById(R.id.title);
		ImageView closeButton = (ImageView) rootView
				.findViewById(R.id.iv_back);
		title.setText("卖车");
		closeButton.setImageResource(R.drawable.common_back);
		closeButton.setOnClickListener(this);
	}

	// 根据首次上牌时间刷选渠道信息
	public void filterChannels() {
		// With no date, every platform is kept. Otherwise carAge is the platform's maximum car age
		// in years, and 0 means no limit. With a limit of 8, a car registered 10 years before
		// currentYear fails (8 >= 10 is false), and one registered 5 years before is kept.
		selectedChannels.clear();// 先清空已选平台
		if (dateText.getText() == null || dateText.getText().length() == 0) {
			selectedChannels.addAll(allChannels);
		} else {

			for (int i = 0; i < allChannels.size(); i++) {
				int maxDay = Integer.parseInt(allChannels.get(i).getCarAge());// 该平台的最大车龄限制，0代表没有限制
				if (maxDay > 0) {
					if (maxDay >= currentYear
							- Integer.parseInt(dateText.getText().toString()
									.substring(0, 4))) {
						selectedChannels.add(allChannels.get(i));
					}
				} else {
					selectedChannels.add(allChannels.get(i));
				}
			}

		}
		if (channelAdapter == null) {
			// 在列表加载到以前，直接刷新的时候
			return;
		}

		channelAdapter.notifyDataSetChanged();

	}

	/**
	 * 从服务器加载卖车的平台
	 * 
	 * @param cityName 城市名
	 */
	private void loadPlatforms(final String cityName) {
		// The city name is turned into an id by Data.getCityID before ChannelLoader runs.
		netHintView.showHint("加载平台中");
		int cityId = Data.getCityID(cityName);
		ThreadUtils.execute(new ChannelLoader(getContext(), handler, cityId));
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sell_car2, container, false);
	}

	public void toggleExpand(TextView tv_title, ImageView iv) {

		// Flips the section's visibility and swaps the arrow icon to match.
		if (tv_title.getVisibility() == View.VISIBLE) {
			iv.setBackgroundResource(2131165667);
			tv_title.setVisibility(View.GONE);

		} else {

			iv.setBackgroundResource(2131165706);

			tv_title.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 选择定位结果或最后一次选的城市
	 * 
	 * @param city 城市名
	 */
	public void selectCity(String city) {
		// Accepts the city only on an exact name match in the enabled list. On no match, or with
		// no list or no name, the city text is cleared and platforms for a fixed fallback city are
		// loaded.
		boolean hit = false;
		if (cityList != null && CommonUtils.hasValue(city)) {
			for (CityInfo cityInfo : cityList) {
				if (cityInfo.getCityName().equals(city)) {
					hit = true;
					break;
				}
			}
		}
		// 城市不在开通城市列表里时，清空城市并加载默认城市的平台
		if (hit) {
			cityText.setText(city);
			sellCarInfo.setCityName(city);
			sellCarInfo.setCityId(Data.getCityID(city));
			loadPlatforms(city);
		} else {
			cityText.setText("");
			loadPlatforms("南京");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in setupPage.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Clears the stored "goSell" entry-point marker that the success branch reads for
		// analytics.
		if (hidden) {
			dataLoader.save(getHostActivity(), "goSell", null);
		}
	}

	/**
	 * Delivered on the main thread. After a login, the user name overwrites whatever is in the
	 * phone field. When the network recovers, the city is resolved again and the banner or count
	 * request is retried.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(EventType.Event event) {
		if (event == EventType.Event.LOGIN_SUCCESSS) {
			// 如果用户已经登录加载名字信息
			if (application.isLoggedIn()) {
				String username = application.getUsername();
				phoneEdit.setText(username);
			}

			if (phoneEdit.length() > 0) {
				phoneEdit.setSelection(phoneEdit.length());
			}
		}
		if (event == EventType.Event.NEWWORK_RECOVER_4HOMEFRAGMENT) {
			locateCity();
			if (!CommonUtils.hasValue(bannerUrl))
				loadUseNumber();
			else
				loadCountBanner();
		}
	}
}
