/*
 * Shows a paged list of cars that match a search map, lets the user narrow or clear filters, and
 * keeps the chosen search and sort in DataLoader storage. Loads run on background threads
 * (CarListTask, loadNearCars and plain Threads) and report back through the Handler, which applies
 * the results. Each list load is stamped with loadGeneration, and the handler drops results
 * started before the latest reloadCars. When a fresh search returns no cars, the list switches to
 * near mode and pages through getNearCarList instead. Filter chips are rebuilt from searchParams
 * into the parallel filterLabels and filterKeys lists, and screens opened for a result rewrite
 * searchParams before reloading. setCityView must run before initViews or refreshData, because
 * initCity writes the city name into that view.
 */
package com.brasalor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasalor.R;
import com.brasalor.activity.BookCarActivity;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.NewBookCarActivity;
import com.brasalor.activity.NewSearchActivity;
import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.component.HorizontalListView;
import com.brasalor.component.PriceFilterCallback;
import com.brasalor.component.PriceFilterPopup;
import com.brasalor.component.SortPopupListener;
import com.brasalor.data.CarInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PriceFilterCallback so the price popup built in loadSearchParams can report a chosen
 * range back; onRangeSelected acts on it and onParamsSelected does nothing.
 */
public class CarFragment extends BaseFragment2 implements PriceFilterCallback {

	// Handler message codes
	private static final int MSG_FILTER_DATA_LOADED = 3;
	/**
	 * Codes 13, 14, 22 and 32 are load results whose arg1 holds the generation they were started
	 * under; the other codes carry no generation and are never filtered by it.
	 */
	private static final int MSG_LOAD_CAR_OK = 13;
	private static final int MSG_LOAD_CAR_FAIL = 14;
	private static final int MSG_LOAD_CAR_APPEND = 22;
	private static final int MSG_LOAD_CAR_LOADING = 23;
	private static final int MSG_OPEN_NAVI = 25;
	private static final int MSG_SHOW_CARS = 26;
	private static final int MSG_SORT_CAR = 27;
	private static final int MSG_LOAD_NEAR_CAR_OK = 32;
	private static final int MSG_BUY_CITY_LOADED = 81;

	@Override
	public void onRangeSelected(String range) {
		// A new range replaces the "price" entry and restarts from the first page; reloadCars
		// rebuilds the chips, so the range then shows as one.
		searchParams.put("price", range);
		reloadCars();
	}

	@Override
	public void onParamsSelected(
			Map<String, Serializable> selectedParams) {
	}

	/**
	 * Current search as string pairs, for example "brand", "price", "city" and "prov". It is
	 * copied into every request, saved under "CarSearchMap" after a successful first page, and is
	 * the source of the filter chips.
	 */
	private Map<String, String> searchParams = new HashMap<String, String>();

	/**
	 * Sort and search of the last successful request of the current generation, written by
	 * CarListTask on the handler's thread; refreshIfChanged reloads only when the stored sort or
	 * searchParams differ from these.
	 */
	private Map<String, String> lastSortParams = new HashMap<String, String>();
	private Map<String, String> lastSearchParams = new HashMap<String, String>();

	/**
	 * Cars of the normal, non-near list so far; refreshIfChanged redraws from it instead of
	 * reloading when nothing has changed.
	 */
	private List<CarInfo> carList = new ArrayList<CarInfo>();

	private CarListAdapter3 carAdapter;
	private RecyclerView carRecyclerView;
	/**
	 * Counts normal pages received: 0 after reloadCars, 1 after the first page, and the scroll
	 * listener then asks for pageNumber + 1.
	 */
	private int pageNumber = 0; // current page number
	private View loadingView;

	private TextView cityView;
	private String city;

	private boolean nearMode; // True when on near car mode
	/**
	 * Set before a load starts and cleared when its result arrives; loadPage and loadNearCars
	 * return at once while it is set, and chip taps are ignored.
	 */
	private boolean loading; // True when loading in progress
	/**
	 * Read when a CarListTask or near load is created, so each load keeps the value from that
	 * moment.
	 */
	private int loadGeneration; // Counts reloads; results started before the latest one are dropped

	/**
	 * Created without an explicit Looper, so it runs on the looper of the thread that constructs
	 * the fragment; the background loads reach views and shared fields only by posting here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages can still arrive after the fragment has left its activity; they are then
			// dropped.
			if (getActivity() == null)
				return;
			// Load results carry the reload count they were started under. Those from before the
			// latest reload are dropped.
			if (msg.what == MSG_LOAD_CAR_OK || msg.what == MSG_LOAD_CAR_APPEND
					|| msg.what == MSG_LOAD_NEAR_CAR_OK || msg.what == MSG_LOAD_CAR_FAIL) {
				if (msg.arg1 != loadGeneration)
					return;
				// The spinner shown by reloadCars is hidden only by a result of the current
				// generation.
				loadingView.setVisibility(View.GONE);
			}
			switch (msg.what) {
				case MSG_LOAD_CAR_OK:
					Log.d("CarFragment", "------------LOAD_CAR_OK");
					loading = false;
					refreshLayout.setRefreshing(false);
					List<CarInfo> infos = (List<CarInfo>) msg.obj;
					if (infos == null) {
						showToastRes(R.string.transport_error);
					} else {
						// A first-page result replaces the list, so old rows and cached cars are
						// cleared before adding.
						carAdapter.clear();
						carList.clear();
						// Check for no car on current page
						if (infos.size() == 0) {
							// An empty first page switches to near mode, which loads page 1 of the
							// near-car list.
							resetCarList();
						} else {
							pageNumber++;
							carList.addAll(infos);
							carAdapter.hideFooter();
							backToTopButton.setVisibility(View.GONE);
							UiUtils.appendNewCars(carRecyclerView, infos);
							// A page of fewer than 20 cars is taken as the last one, so the
							// adapter stops offering more; with 13 cars, paging ends after the
							// first page.
							if (infos.size() < 20)
								carAdapter.setLoadingComplete(true);
						}
						// The search is saved only after a successful first page, so a failed
						// search does not replace the stored one.
						persistSearch();
					}
					break;

				// Near-mode pages are appended, and page then points at the next one to ask for. A
				// short page, under 20 cars, sets noMoreData so the scroll listener stops.
				case MSG_LOAD_NEAR_CAR_OK:
					loading = false;
					List<CarInfo> infos2 = (List<CarInfo>) msg.obj;
					carAdapter.appendCars(infos2);
					if (infos2.size() < 20) {
						carAdapter.setLoadingComplete(true);
						noMoreData = true;
					}
					page++;
					break;

				// The city list in msg.obj is not read; its arrival only triggers the
				// changed-search check.
				case MSG_BUY_CITY_LOADED:
					refreshIfChanged();
					break;
				case MSG_LOAD_CAR_FAIL:
					Log.d("CarFragment", "------------LOAD_CAR_FAIL");
					loading = false;
					// Clearing noMoreData lets the next scroll near the end try loading again.
					noMoreData = false;
					refreshLayout.setRefreshing(false);
					String s = (String) msg.obj;
					showToast(s);
					break;
				case MSG_LOAD_CAR_APPEND:
					loading = false;
					List<CarInfo> infos3 = (List<CarInfo>) msg.obj;
					if (infos3 == null) {
						showToastRes(R.string.transport_error);
					} else {
						pageNumber++;
						carList.addAll(infos3);
						// pageNumber has already moved on here; an empty page ends paging and
						// returns without reaching super.handleMessage.
						if (infos3.size() == 0) {
							carAdapter.setLoadingComplete(true);
							noMoreData = true;
							return;
						}
						UiUtils.appendNewCars(carRecyclerView, infos3);
						noMoreData = false;
					}
					break;
				// Sent only by non-append CarListTask runs, so loading further pages while
				// scrolling does not show the pull-to-refresh spinner.
				case MSG_LOAD_CAR_LOADING:
					if (!refreshLayout.isRefreshing())
						refreshLayout.setRefreshing(true);
					break;
				case MSG_OPEN_NAVI:
					onOpened();
					break;
				case MSG_SHOW_CARS:
					UiUtils.appendNewCars(carRecyclerView, (List<CarInfo>) msg.obj);
					break;
				// The sort map is stored under "carSortKey" first, because CarListTask reads the
				// sort from storage, not from the message.
				case MSG_SORT_CAR:
					dataLoader.saveMap("carSortKey", (Map<String, String>) msg.obj);
					reloadCars();
					break;
				// Each of the two filter-data loads in initViews sends this on success, so the
				// labels may be rebuilt twice.
				case MSG_FILTER_DATA_LOADED:
					buildFilterLabels();
					break;
			} // end of switch

			super.handleMessage(msg);
		}
	};

	/**
	 * Next near-mode page to request; resetCarList sets it to 1 and each near result advances it.
	 */
	private int page = 1;
	/**
	 * Set by a city change and cleared only in refreshIfChanged, where it forces one reload.
	 */
	private boolean cityChanged = false; //Flag indicating city has changed
	private ImageView sortButton;
	/**
	 * True when the current mode has no further pages; the scroll listener checks it before
	 * loading.
	 */
	private boolean noMoreData;
	/**
	 * Sum of vertical scroll since the last reload or back-to-top tap; a positive value means the
	 * list is scrolled down.
	 */
	private int scrollDistance = 0;
	private LinearLayout bookCarTab;
	private HorizontalListView filterList;
	private View filterPanel;

	/**
	 * Parallel lists: label i is shown as a chip and filterKeys entry i names the searchParams key
	 * it came from. Multi-value keys such as "color", "carSource" and "fuel_type" get one entry
	 * per value, so a key may repeat.
	 */
	List<String> filterLabels = new ArrayList<String>();
	ArrayList<String> filterKeys = new ArrayList<String>();
	ArrayAdapter filterAdapter;
	private View backToTopButton;
	private PriceFilterPopup priceFilter;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * Loads one page of the normal car list on a worker thread. The params are copied at
	 * construction, so later edits to searchParams do not change a request in flight, and
	 * generation is taken from loadGeneration at that same moment.
	 */
	class CarListTask implements Runnable {
		private Map<String, String> params = new HashMap<String, String>();
		private int page = 1;
		private boolean appendMode = false;
		private final int generation = loadGeneration;

		/**
		 * Fresh search: page 1, and the result replaces the list.
		 */
		CarListTask(Map<String, String> param) {
			this.params.putAll(param);
		}

		/**
		 * Next page: the result is appended.
		 */
		CarListTask(int page, Map<String, String> params) {
			this.page = page;
			this.appendMode = true;
			this.params.putAll(params);
		}

		@Override
		public void run() {
			// Only a fresh search turns on the refresh spinner.
			if (!appendMode)
				handler.obtainMessage(MSG_LOAD_CAR_LOADING)
						.sendToTarget();
			// Copied before "page" and the sort keys are added, so lastSearchParams has the same
			// keys as searchParams and the equals check in refreshIfChanged can match.
			final Map<String, String> sentParams = new HashMap<String, String>(params);
			params.put("page", Integer.toString(page));
			final Map<String, String> sortKey = dataLoader.loadMap("carSortKey");
			// An empty stored sort becomes a single "" to "" entry and is saved back. Storage then
			// holds the same map that lastSortParams records, so refreshIfChanged does not see a
			// sort change on the next check.
			if (sortKey.size() == 0){
				sortKey.put("","");
				dataLoader.saveMap("carSortKey", sortKey);
			}
			// Sort entries go in last and overwrite any search key of the same name.
			params.putAll(sortKey);

			RestResult result = dataLoader.getCarList(params);
			if (result.isSuccess()) {
				// Only a successful request updates the last sort and last search.
				// refreshIfChanged compares against these to decide whether to reload. They record
				// the sort and search that were sent, and are updated on the handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Posted before the result message on the same queue, so these records are
						// set before the result is handled; a superseded run records nothing.
						if (generation != loadGeneration)
							return;
						lastSortParams.clear();
						lastSortParams.putAll(sortKey);
						lastSearchParams.clear();
						lastSearchParams.putAll(sentParams);
					}
				});

				if (appendMode)
					handler.obtainMessage(MSG_LOAD_CAR_APPEND, generation, 0,
							result.getData()).sendToTarget();
				else {
					handler.obtainMessage(MSG_LOAD_CAR_OK, generation, 0,
							result.getData()).sendToTarget();
				}
			} else {
				// Failures carry the server's message text, which the handler shows as a toast.
				handler.obtainMessage(MSG_LOAD_CAR_FAIL, generation, 0,
						result.getMessage()).sendToTarget();
			}
		}
	};

	public CarFragment() {

	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
									   ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.car_fragment,
				container, false);
		return v;
	}

	@Override
	public void initViews() {
		NaviActivity host = getHostActivity();

		// Loads car-level data in the background; only a success triggers a label rebuild.
		new Thread(new Runnable() {
			@Override
			public void run() {

				RestResult result = dataLoader.loadCarLevel();
				if (result.isSuccess()) {
					handler.obtainMessage(MSG_FILTER_DATA_LOADED)
							.sendToTarget();
				}
			}
		}).start();

		//刷新车源
		new Thread(new Runnable() {
			@Override
			public void run() {

				RestResult result = dataLoader.loadCarSource();
				if (result.isSuccess()) {
					handler.obtainMessage(MSG_FILTER_DATA_LOADED)
							.sendToTarget();
				}
			}
		}).start();


		bookCarTab = (LinearLayout) rootView.findViewById(R.id.bookCarTab); // 买车
		// Tapping the tab opens the advanced filter screen for request code 2, through onClick.
		bookCarTab.setOnClickListener(this);


		//网络加载中view
		loadingView = rootView.findViewById(R.id.loadingIcon);
		filterList = (HorizontalListView) rootView
				.findViewById(R.id.horscrollview);
		filterPanel = rootView.findViewById(R.id.horscrollviewlayout);
		TextView sortText = (TextView) rootView.findViewById(R.id.sort_text);
		sortButton = (ImageView) rootView.findViewById(R.id.resource_style);
		sortButton.setOnClickListener(this);
		//open sort popup window
		LinearLayout sortLayout = (LinearLayout) rootView
				.findViewById(R.id.sort_layout);
		ImageView arrow = (ImageView) rootView.findViewById(R.id.sort_image);
		// The sort popup is handed the handler, where MSG_SORT_CAR saves a sort and reloads.
		sortLayout.setOnClickListener(new SortPopupListener(getHostActivity(), handler, sortText,
				arrow));

		LinearLayout chooseCar = (LinearLayout) rootView
				.findViewById(R.id.car_chooser);
		chooseCar.setOnClickListener(this);
		View filterButton = rootView.findViewById(R.id.filterButton);

		// init SwipeRefreshLayout
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_main_new_car);
		refreshLayout.setColorSchemeResources(R.color.green_color);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always starts a new generation from page 1, so any load in
				// flight is dropped.
				reloadCars();
			}
		});
		carRecyclerView = (RecyclerView) rootView.findViewById(R.id.recordcontent);

		carRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Scroll callbacks without movement leave the button and paging alone.
				if (dx == 0 && dy == 0)
					return;

				scrollDistance += dy;


				// The button shows while the list is scrolled down and moving up, and hides on any
				// downward move; after 500 px down and then 20 up, scrollDistance is 480 and dy is
				// -20, so it shows.
				if (scrollDistance>0 && dy<0){
					backToTopButton.setVisibility(View.VISIBLE);
				}else{
					backToTopButton.setVisibility(View.GONE);
				}



				synchronized (this) {
					LinearLayoutManager manager = (LinearLayoutManager) carRecyclerView.getLayoutManager();
					int size = manager.getItemCount();
					int lastSeen = manager.findLastVisibleItemPosition();

					// Load the next page when close to the end of the list
					if (!noMoreData && !loading
							&& lastSeen + 6 >= size) {
						if (nearMode)
							loadNearCars();
						else
							loadPage(pageNumber + 1);
					}
				}
			}
		});
		//回到顶部
		backToTopButton = rootView.findViewById(R.id.backToTop);
		backToTopButton.setOnClickListener(this);
		//一键订车
		View dingchebutton = rootView.findViewById(R.id.iv_dingche_new_car);
		dingchebutton.setOnClickListener(this);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(host);
		carRecyclerView.setLayoutManager(linearLayoutManager);
		carAdapter = new CarListAdapter3(host);
		carAdapter.showHeader();
		carAdapter.enableEndMarker();
		// Footer taps go to onClick.
		carAdapter.setFooterClickListener(this);


		carRecyclerView.setAdapter(carAdapter);

		// The filter adapter wraps filterLabels itself, so buildFilterLabels only has to refill
		// the lists and notify.
		setupFilterList();

		// restore saved search and city
		initCity();

		filterButton.setOnClickListener(priceFilter);

		//恢复同城车标题排序标记
		UiUtils.showSortLabel(dataLoader.loadMap("carSortKey"), sortText, arrow);
	}

	/**
	 * Fetches buy-enabled cities and posts MSG_BUY_CITY_LOADED whether or not the request
	 * succeeded; the handler then runs refreshIfChanged.
	 */
	private void loadBuyCities() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult result = dataLoader.getBuyEnabledCityList();
				handler.obtainMessage(MSG_BUY_CITY_LOADED, result).sendToTarget();
			}
		}).start();
	}

	private void setupFilterList() {
		filterAdapter = new ArrayAdapter(getHostActivity(),
				R.layout.filter_item, R.id.filterItemText, filterLabels);
		filterList.setAdapter(filterAdapter);
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(loading)
					return;
				// The label is removed before the key is read; filterKeys still holds its entry at
				// this position until it is removed below, so the two lists line up again once
				// both removals are done.
				filterLabels.remove(position);
				if (filterLabels.size() == 0) {
					filterList.setVisibility(View.GONE);
					filterPanel.setVisibility(View.GONE);
				}
				filterList.setSelection(position);
				filterAdapter.notifyDataSetChanged();

				String key = filterKeys.get(position);

				// Clearing one level of the brand, series and model chain also clears the levels
				// under it. A series chip also clears the brand ID when there is no brand chip,
				// and a model chip clears the series ID when there is no series chip.
				switch (key) {
					case "brandName":
						searchParams.remove("brand");
						searchParams.remove("series");
						searchParams.remove("model");
						searchParams.remove("series_name");
						searchParams.remove("modelName");
						break;
					case "series_name":
						searchParams.remove("series");
						searchParams.remove("model");
						searchParams.remove("modelName");
						if (!filterKeys.contains("brandName"))
							searchParams.remove("brand");
						break;
					case "modelName":
						searchParams.remove("model");
						if (!filterKeys.contains("series_name"))
							searchParams.remove("series");
						break;
					case "price":
						// Resets the price popup so it no longer shows the removed range.
						priceFilter.setSelectedRange("");
						break;

				}
				filterKeys.remove(position);

				// Multi-value keys are removed whole here and then rebuilt from the chips still
				// present.
				searchParams.remove(key);

				// Rebuilt from the remaining chips: with colors "a,b,c" and b removed, "a,c" is
				// put back; if none remain, the key stays removed.
				if ("color".equals(key)) {
					StringBuilder sb = new StringBuilder("");
					for (int i = 0; i < filterLabels.size(); i++) {
						if ("color".equals(filterKeys.get(i))) {
							sb.append(filterLabels.get(i)).append(",");
						}
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
						searchParams.put("color", sb.toString());
					}
				}

				if ("carSource".equals(key)) {
					StringBuilder sb = new StringBuilder("");
					for (int i = 0; i < filterLabels.size(); i++) {
						if ("carSource".equals(filterKeys.get(i))) {
							// Chips show car-source names, so each one is mapped back to its code
							// with findCarSourceAttach before joining.
							sb.append(CommonUtils.findCarSourceAttach(filterLabels.get(i))).append(",");
						}
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
						searchParams.put("carSource", sb.toString());
					}
				}


				reloadCars();
			}
		});
	}

	/**
	 * Appends a page. It is ignored while any load runs, and the task copies searchParams at call
	 * time.
	 */
	private void loadPage(int page) {
		if (loading)
			return;
		loading = true;
		carAdapter.setLoadingComplete(false);
		ThreadUtils.execute(new CarListTask(page, searchParams));
	}

	/**
	 * Build filter item labels
	 */
	private void buildFilterLabels() {

		// Both lists are refilled from searchParams in a fixed order.
		filterLabels.clear();
		filterKeys.clear();

		String brandName = searchParams.get("brandName");
		// Brand, series and model names containing "不限" give no chip.
		if (CommonUtils.hasValue(brandName) && !brandName.contains("不限")) {
			filterLabels.add(brandName);
			filterKeys.add("brandName");
		}

		String level = CommonUtils.findCarLevelMain(searchParams.get("level"));
		if (CommonUtils.hasValue(level)) {
			filterLabels.add(level);
			filterKeys.add("level");
		}

		String seriesName = searchParams.get("series_name");
		if (CommonUtils.hasValue(seriesName) && !seriesName.contains("不限")) {
			filterLabels.add(seriesName);
			filterKeys.add("series_name");
		}

		String modelName = searchParams.get("modelName");
		if (CommonUtils.hasValue(modelName) && !modelName.contains("不限")) {
			filterLabels.add(modelName);
			filterKeys.add("modelName");
		}

		String price = searchParams.get("price");
		// A "0" price means no filter. A value with "-" is a range and any other value is a lower
		// bound: "10-15" shows "10-15万" and "30" shows "30万以上". Each price chip is also reported
		// to analytics.
		if (CommonUtils.hasValue(price) && !price.equals("0")) {
			if (price.contains("-")) {
				filterLabels.add(price + "万");
				AnalyticsReporter.getInstance().filterTaocheByPriceRange(price + "万");
			} else {
				filterLabels.add(price + "万以上");
				AnalyticsReporter.getInstance().filterTaocheByPriceRange(price + "万以上");
			}
			filterKeys.add("price");
		}

		String mile = searchParams.get("mile");
		if (CommonUtils.hasValue(mile) && !mile.equals("0")) {
			if (mile.contains("-")) {
				filterLabels.add(mile + "万公里");
			} else {
				filterLabels.add(mile + getString(R.string.car_mile_not_more));
			}
			filterKeys.add("mile");
		}

		String builtYear = searchParams.get("year");
		if (CommonUtils.hasValue(builtYear) && !builtYear.equals("0")) {
			if (builtYear.contains("-")) {
				filterLabels.add(builtYear + "年");
			} else {
				filterLabels.add(builtYear
						+ getString(R.string.car_year_not_more));
			}
			filterKeys.add("year");
		}

		String liter = searchParams.get("liter");
		if (CommonUtils.hasValue(liter) && !liter.equals("0")) {
			if (liter.contains("-")) {
				filterLabels.add(liter + "L");
			} else {
				filterLabels.add(liter + "L及以上");
			}
			filterKeys.add("liter");
		}

		String engineType = searchParams.get("engine");
		if (CommonUtils.hasValue(engineType)) {

			if (engineType.equals("0")) {
				filterLabels.add("自然吸气");
			} else if (engineType.equals("1")) {
				filterLabels.add("涡轮增压");
			}
			// Only known codes add a label, and the key is added only when a label was, so an
			// unknown code such as "3" adds neither and the lists stay aligned.
			if (filterLabels.size() > filterKeys.size()) {
				filterKeys.add("engine");
			}
		}

		String gearType = searchParams.get("gear");
		if (CommonUtils.hasValue(gearType)) {
			if (gearType.equals("2")) {
				filterLabels.add("自动");
			} else if (gearType.equals("1")) {
				filterLabels.add("手动");
			}
			if (filterLabels.size() > filterKeys.size()) {
				filterKeys.add("gear");
			}
		}

		String ds = searchParams.get("ds");
		if (CommonUtils.hasValue(ds)) {
			switch (ds) {
				case "5":
					filterLabels.add("国五");
					break;
				case "4-5":
					filterLabels.add("国四及以上");
					break;
				case "3-5":
					filterLabels.add("国三及以上");
					break;
				case "2-5":
					filterLabels.add("国二及以上");
					break;

			}
			if (filterLabels.size() > filterKeys.size()) {
				filterKeys.add("ds");
			}
		}

		String seller = CommonUtils.sellerTypeText(searchParams.get("sellerType"));
		if (CommonUtils.hasValue(seller)) {
			filterLabels.add(seller);
			filterKeys.add("sellerType");
		}

		String color = searchParams.get("color");
		if (CommonUtils.hasValue(color)) {
			// Each comma-separated color becomes its own chip keyed "color".
			for (String s : color.split(",")) {
				filterLabels.add(s);
				filterKeys.add("color");
			}
		}
		String carSource = searchParams.get("carSource");
		if (CommonUtils.hasValue(carSource)) {
			for (String attach : carSource.split(",")) {
				// Codes without a known name give no chip.
				if (CommonUtils.hasValue(CommonUtils.buildCarSourceNames(attach))) {
					filterLabels.add(CommonUtils.buildCarSourceNames(attach));
					filterKeys.add("carSource");
				}
			}
		}

		String makerTypeText = CommonUtils.makerTypeText(searchParams.get("makerType"));
		if (CommonUtils.hasValue(makerTypeText)){
			filterLabels.add(makerTypeText);
			filterKeys.add("makerType");
		}

		String fuelType = searchParams.get("fuel_type");
		if (CommonUtils.hasValue(fuelType)) {
			for (String s : fuelType.split(",")) {
				if (CommonUtils.hasValue(CommonUtils.findFuelTypeName(s))) {
					filterLabels.add(CommonUtils.findFuelTypeName(s));
					filterKeys.add("fuel_type");
				}
			}
		}

		updateFilterVisibility();

		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * The header height and the pull-to-refresh spinner end point follow whether the chip row
	 * shows: header 86 and spinner end 131 dp with chips, 41 and 86 dp without.
	 */
	private void updateFilterVisibility(){

		boolean visibility = true;
		int distance = 86, padding = 86;
		if(filterLabels.size() > 0){
			visibility = true;
			distance = 86; padding = 131;
		}else{
			visibility = false;
			distance = 41; padding = 86;
		}

		if(visibility){
			filterList.setVisibility(View.VISIBLE);
			filterPanel.setVisibility(View.VISIBLE);
		}else{
			filterList.setVisibility(View.GONE);
			filterPanel.setVisibility(View.GONE);
		}
		carAdapter.setHeaderHeight(distance);
		refreshLayout.setProgressViewEndTarget(true, UiUtils.dipToPx(getActivity(), padding));
	}

	/**
	 * Reload car list
	 */
	private synchronized void reloadCars() {
		// A load still running is superseded. The handler drops its result.
		loadGeneration++;
		// loading is set even if a load is already running, since that load is now superseded and
		// the new task's result clears the flag. The CarListTask created below reads the
		// generation after the increment.
		loading = true;
		nearMode = false;
		buildFilterLabels();
		scrollDistance = 0;
		pageNumber = 0;
		noMoreData = false;
		loadingView.setVisibility(View.VISIBLE);
		ThreadUtils.execute(new CarListTask(searchParams));
	}

	/**
	 * Chooses between reloading and redrawing cached cars. It reloads when the city flag is set or
	 * when the stored sort or the current search differs from the last successful request, as
	 * after a sort saved elsewhere; otherwise it redraws carList, or enters near mode when carList
	 * is empty.
	 */
	private void refreshIfChanged() {
		buildFilterLabels();

		Map<String, String> sort = dataLoader.loadMap("carSortKey");
		if (cityChanged || !sort.equals(lastSortParams)
				|| !searchParams.equals(lastSearchParams)) {
			cityChanged = false;
			reloadCars();
		} else {
			UiUtils.clearAdapter(carRecyclerView);
			if (carList.size() == 0)
				resetCarList();
			else
				UiUtils.appendNewCars(carRecyclerView, carList);
		}
	}

	private void initCity() {
		// loadSearchParams replaces searchParams with the stored search, so the city and prov from
		// DataLoader are written afterwards and override stored ones.
		loadSearchParams();
		city = dataLoader.getCarCity();
		cityView.setText(city);
		TwoInfo cityAndProvId = Data.getCityAndProvId(city);
		searchParams.put("city", cityAndProvId.getAttach());
		searchParams.put("prov", cityAndProvId.getMain());
	}

	private void loadSearchParams() {
		searchParams.clear();
		searchParams.putAll(dataLoader.loadMap("CarSearchMap"));
		// The price popup is created once, seeded with the stored price; later calls only clear
		// its selection when the stored price is an empty string.
		if (priceFilter == null)
			priceFilter = new PriceFilterPopup(getHostActivity(), searchParams.get("price"), this);
		if (searchParams.get("price") != null && searchParams.get("price").equals(""))
			priceFilter.setSelectedRange("");
	}

	@Override
	public void loadData() {
		// The search check runs once the buy-city request finishes.
		loadBuyCities();
	}

	@Override
	public void refreshData() {
		// Reloads the stored search and city, so a search saved by another screen is picked up,
		// then reloads the list or redraws it as needed.
		initCity();
		refreshIfChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Request code 2000: the search screen returns a "CarSearchMap" that onActivityResult
			// merges in.
			case R.id.search_layout: {
				onOpened();
				Intent i = new Intent(getHostActivity(),
						NewSearchActivity.class);
				i.putExtra("city", cityView.getText());
				i.putExtra("category", "buy");
				i.putExtra("last_class_name", "carFragment");
				SearchState.searchOpened = true;
				startActivityForResult(i, 2000);
				break;
			}
			case R.id.resource_style:
				UiUtils.switchListMode(getHostActivity(),dataLoader,sortButton,carRecyclerView,handler);

				break;
			// Request code 5000: the selector returns a brand, series and model.
			case R.id.car_chooser: // start car selector
			{
				Intent i = new Intent(getHostActivity(),
						CarSelectorActivity.class);
				i.putExtra("enableNoLimit", true);
				i.putExtra("category", "buy");
				i.putExtra("carSelectLevel", 2);
				startActivityForResult(i, 5000);
			}
			break;
			case R.id.iv_dingche_new_car:
				if (!CommonUtils.isNetworkAvailable(getActivity())) {
					showToast(getString(R.string.internet_err));
					return;
				}
				// 判断是否登录~

				if (isLoggedIn()) {
					Intent intent3 = new Intent(getHostActivity(),
							NewBookCarActivity.class);
					intent3.putExtra("intoBookFlag", "carInto");
					intent3.putExtra("bookCarActivityType", 2);
					intent3.putExtra("carMap", (Serializable) searchParams);
					startActivity(intent3);
				} else {
					requireLogin(1);
				}
				break;
			case R.id.backToTop:
				// Resetting scrollDistance keeps the button hidden until the user scrolls down
				// again.
				scrollDistance = 0;
				if (loading)
					loadingView.setVisibility(View.VISIBLE);
				if (filterLabels.size() > 0) {
					filterList.setVisibility(View.VISIBLE);
					filterPanel.setVisibility(View.VISIBLE);
				}
				carRecyclerView.scrollToPosition(0);
				backToTopButton.setVisibility(View.GONE);
				break;
			case R.id.carbook_intoelsebook: {
				Intent i = new Intent(getHostActivity(), NewBookCarActivity.class);
				i.putExtra("bookCarActivityType", 2);
				i.putExtra("intoBookFlag", "carInto");
				i.putExtra("carMap", (Serializable) searchParams);
				startActivity(i);
				break;
			}

			case R.id.carbook_intoformbook:
				AnalyticsReporter.getInstance().enterBuyHelpService(cityView.getText().toString(), "", "", "", "", "淘车页面顶部banner");
				Intent intentTaoche = new Intent(getHostActivity(), BookCarActivity.class);
				intentTaoche.putExtra("bookCarActivityType", 0); // car
				intentTaoche.putExtra("last_class_name", "CarFragment");
				startActivity(intentTaoche);
				DataLoader.getInstance(getActivity().getApplicationContext()).save(getActivity().getApplicationContext(),"car_resource_city4vipbuy", cityView.getText().toString());
				break;

			case R.id.filterIcon:
			// Both open the advanced filter screen with request code 2.
			case R.id.bookCarTab:
				onOpened();
				Intent i = new Intent(getHostActivity(), NewBookCarActivity.class);
				i.putExtra("bookCarActivityType", 1); // more
				startActivityForResult(i, 2);
				AnalyticsReporter.getInstance().enterAdvancedFilterPage("淘车tab");
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed screens leave the search untouched.
		if (resultCode != Activity.RESULT_OK){
			return;
		}
		switch (requestCode) {

		//进入新的订车页面
			case 1:

				Intent intent3 = new Intent(getHostActivity(),NewBookCarActivity.class);
				intent3.putExtra("intoBookFlag", "carInto");
				intent3.putExtra("bookCarActivityType", 2);
				intent3.putExtra("carMap", (Serializable) searchParams);
				startActivity(intent3);

				break;

			case 2:// 更多
			{

				// resetParams(true) clears every key, city and prov included; the city comes back
				// from the returned extras.
				resetParams(true);

				// Get returned selection
				String city = data.getStringExtra("city");
				String str = data.getStringExtra("prov");
				// The city name is looked up from the numeric province and city IDs in the extras.
				this.city = Data.getCityName(CommonUtils.toInt((Object) str),
						CommonUtils.toInt((Object) city));
				cityView.setText(this.city);
				// Each extra is copied as it is; a missing extra stores a null value under its
				// key.
				searchParams.put("city", city);
				searchParams.put("prov", str);

				String carName = data.getStringExtra("carName");
				searchParams.put("carName", carName);
				String brand = data.getStringExtra("brand");
				searchParams.put("brand", brand);
				String series = data.getStringExtra("series");
				searchParams.put("series", series);
				String model = data.getStringExtra("model");
				searchParams.put("model", model);
				String level = data.getStringExtra("level");
				searchParams.put("level", level);
				String carSource = data.getStringExtra("carSource");
				searchParams.put("carSource", carSource);
				String engineType = data.getStringExtra("engine");
				searchParams.put("engine", engineType);
				String gearType = data.getStringExtra("gear");
				searchParams.put("gear", gearType);
				String mile = data.getStringExtra("mile");
				searchParams.put("mile", mile);
				String year = data.getStringExtra("year");
				searchParams.put("year", year);
				String price = data.getStringExtra("price");
				searchParams.put("price", price);
				String liter = data.getStringExtra("liter");
				searchParams.put("liter", liter);
				String ds = data.getStringExtra("ds");
				searchParams.put("ds", ds);

				String color = data.getStringExtra("color");
				searchParams.put("color", color);

				String makerType = data.getStringExtra("makerType");
				searchParams.put("makerType", makerType);

				String sellerType = data.getStringExtra("sellerType");
				searchParams.put("sellerType", sellerType);

				String seriesName = data.getStringExtra("series_name");
				searchParams.put("series_name", seriesName);


				String brandName = data
						.getStringExtra("brandName");
				searchParams.put("brandName", brandName);


				String modelName = data.getStringExtra("modelName");
				searchParams.put("modelName", modelName);

				String fuel_type = data.getStringExtra("fuel_type");
				searchParams.put("fuel_type", fuel_type);


				priceFilter.setSelectedRange(price);

				// cityChanged stays set after this reload until the next refreshIfChanged, which
				// then reloads once more.
				cityChanged = true;
				reloadCars();
			}
			break;
			case 5000: // Car selected
			{
				// Load selected brand/series/model ID & name
				if (data.getStringExtra("noLimit") != null) {
					String carName = data.getStringExtra("noLimit");
					int brandId = data.getIntExtra("brandId", 0);
					if (brandId == -1)
						brandId = 0;
					int seriesId = data.getIntExtra("seriesId", 0);
					if (seriesId == -1)
						seriesId = 0;
					int modelId = 0;
					String modelName = "";
					searchParams.put("carName", carName);
					searchParams.put("brand", "" + brandId);
					searchParams.put("series", "" + seriesId);
					searchParams.put("model", "" + modelId);
					searchParams
							.put("brandName", data.getStringExtra("brandName"));
					searchParams.put("series_name",
							data.getStringExtra("series_name"));
					searchParams.put("modelName", modelName);
				} else {
					// Otherwise the chosen model supplies its ID and name, and the name also
					// becomes carName.
					ModelInfo model = (ModelInfo) data
							.getSerializableExtra("modelInfo");

					int brandId = data.getIntExtra("brandId", 0);
					int seriesId = data.getIntExtra("seriesId", 0);
					int modelId = model.getId();
					String modelName = model.getName();
					String carName = model.getName();

					searchParams.put("carName", carName);
					searchParams.put("brand", "" + brandId);
					searchParams.put("series", "" + seriesId);
					searchParams.put("model", "" + modelId);
					searchParams
							.put("brandName", data.getStringExtra("brandName"));
					searchParams.put("series_name",
							data.getStringExtra("series_name"));
					searchParams.put("modelName", modelName);
				}

				reloadCars();
				//用来统计我要同城车搜索车品牌名称的
				AnalyticsReporter.getInstance().filterTaocheByBrand(data.getStringExtra("brandName"), data.getStringExtra("series_name"));
				break;
			}
			case 6000: // City selected
			{
				// A result without a city changes nothing.
				String city = data.getStringExtra("city");
				if (city == null)
					return;
				// Saved under "CarFragmentCity" before the search is updated.
				dataLoader.saveCity("CarFragmentCity", city);

				cityView.setText(city);
				this.city = city;

				// Set search city
				searchParams.remove("city");
				searchParams.remove("prov");
				TwoInfo cityId = Data.getCityAndProvId(city);
				searchParams.put("city", cityId.getAttach());
				searchParams.put("prov", cityId.getMain());
				cityChanged = true;
				reloadCars();
				break;
			}
			case 2000: // 查询结果回调
			{
				// resetParams(false) keeps city and prov, so the returned map is laid over the
				// current city.
				resetParams(false);
				Map<String, String> searchMap = (Map<String, String>) data
						.getSerializableExtra("CarSearchMap");
				searchParams.putAll(searchMap);

				reloadCars();

				break;
			}
		}
	}

	@Override
	public void onOpened() {
	}

	/**
	 * Loads one near-mode page on a new thread. It reads searchParams and page on that thread when
	 * it runs, not at the call, and stamps the result with the generation current at the call.
	 */
	private void loadNearCars() {
		if (loading)
			return;
		loading = true;
		carAdapter.setLoadingComplete(false);
		final int generation = loadGeneration;

		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.putAll(searchParams);
				params.put("page", Integer.toString(page));
				// Sort entries go in last, as in CarListTask, but no default sort is stored here.
				params.putAll(dataLoader.loadMap("carSortKey"));

				RestResult result = dataLoader.getNearCarList(params);
				if (result.isSuccess()) {
					handler.obtainMessage(MSG_LOAD_NEAR_CAR_OK, generation, 0,
							result.getData()).sendToTarget();
				} else {
					handler.obtainMessage(MSG_LOAD_CAR_FAIL, generation, 0,
							result.getMessage()).sendToTarget();
				}
			}
		}).start();
	}

	private void persistSearch() {
		saveSearchMap();
	}

	private void saveSearchMap() {
		dataLoader.saveMap("CarSearchMap", searchParams);
	}

	/**
	 * Enters near mode: page 1, cleared rows, footer shown, noMoreData off, then the first near
	 * page. When reached from a first-page result, loading has just been cleared, so loadNearCars
	 * does not return early.
	 */
	private void resetCarList() {
		nearMode = true;
		page = 1;
		carAdapter.showFooter();
		carAdapter.clear();
		noMoreData = false;
		loadNearCars();
	}

	/**
	 * The same city switch as request code 6000, but callable from outside; it does not update
	 * cityView, and cityChanged stays set until the next refreshIfChanged.
	 */
	public void changeCity(String city) {
		dataLoader.saveCity("CarFragmentCity", city);
		this.city = city;
		searchParams.remove("city");
		searchParams.remove("prov");
		TwoInfo cityId = Data.getCityAndProvId(city);
		searchParams.put("city", cityId.getAttach());
		searchParams.put("prov", cityId.getMain());
		cityChanged = true;
		reloadCars();
	}

	/**
	 * With keepCity false, the old city and prov are put back after clearing; with true, the map
	 * is left empty.
	 */
	private void resetParams(boolean keepCity) {
		String city = searchParams.get("city");
		String prov = searchParams.get("prov");
		searchParams.clear();
		if (!keepCity) {
			searchParams.put("city", city);
			searchParams.put("prov", prov);
		}
	}

	/**
	 * onClick reads this view's text for the search screen's city and for analytics.
	 */
	public void setCityView(TextView cityView) {
		this.cityView = cityView;
	}

}
