/*
 * Shows a paged list of cars for one saved subscription and lets the user narrow it with removable
 * filter chips, a car selector, a price popup and sort options. The query criteria live in
 * filterParams, which is seeded from the SubscribeInfo extra and changed by the selectors and chip
 * taps; each change ends in refreshCarList, which rebuilds the chips and fetches page one.
 * FetchCarsTask and loadNearbyCars run the network calls off the main thread and post their
 * results to handler27 as numbered messages. The loading flag lets only one request run at a time,
 * and refreshPending replays a refresh that arrived while one was running.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.component.HorizontalListView;
import com.brasalor.component.PriceFilterPopup;
import com.brasalor.component.PriceFilterCallback;
import com.brasalor.component.SortPopup;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.BaseInfo;
import com.brasalor.data.CarInfo;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionCarListActivity extends BaseActivity implements PriceFilterCallback {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private CarListAdapter3 carAdapter;
    /**
     * True from the moment a request is started until handler27 receives its result (messages 13,
     * 14, 22 or 32); while set, loadMore and loadNearbyCars return at once and refreshCarList only
     * sets refreshPending.
     */
    private boolean loading;
    /**
     * Set when a refresh is asked for during a running request; handler27 checks it after every
     * message and runs one refresh as soon as loading is false.
     */
    private boolean refreshPending;

    private ImageView shareButton;

    private PriceFilterPopup priceSelector;

    /**
     * Number of list pages already received; loadMore asks for carPage + 1. For example, a refresh
     * fetches page 1 and a non-empty result makes this 1, so the next scroll load asks for page 2.
     */
    private int carPage = 0;
    /**
     * Stops the scroll listener from starting further page loads once a short or empty page showed
     * that the list is exhausted; refreshCarList resets it.
     */
    private boolean noMoreData;

    private View emptyView;

    /**
     * Current query criteria, keyed by the request parameter names; created in onCreate before
     * anything reads it, and copied into each request.
     */
    private Map<String, String> filterParams;
    private View filterPanel;
    private HorizontalListView filterList;
    private View filterDivider;
    /**
     * Displays filterLabels in the horizontal chip row, so every change to that list must be
     * followed by notifyDataSetChanged.
     */
    ArrayAdapter filterAdapter;

    private View scrollTopButton;

    /**
     * When true, the scroll listener pages through loadNearbyCars instead of loadMore;
     * refreshCarList sets it back to false.
     */
    private boolean nearbyMode;
    /**
     * Next page to ask for in nearby mode; starts at 1 and grows by one after each nearby result.
     */
    private int nearbyPage = 1;
    /**
     * Extra request parameters such as the sort order; message 27 replaces the whole map, and
     * copyExtraParams puts in a default when it is empty.
     */
    private Map<String, String> extraParams = new HashMap<>();

    /**
     * Running total of vertical scroll distance in pixels, used to decide when the filter panel
     * and the scroll-to-top button appear.
     */
    private int scrollOffset = 0;

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * results posted from worker threads are handled on the UI thread, where views may be touched.
     */
    Handler handler27 = new Handler() {

        public void handleMessage(Message msg) {
            // Drops late results once the activity is finishing, so no views or toasts are touched
            // after that.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                // Result of a full refresh, posted by FetchCarsTask when it has no page. A null
                // list shows an error toast, and an empty one shows the empty view. Otherwise the
                // cars are appended and carPage goes up; for example, 12 cars make carPage 1 and,
                // being fewer than 20, mark the list complete.
                case 13: {
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    List<CarInfo> carList = (List<CarInfo>) msg.obj;
                    if (carList == null) {
                        showToastRes(2131624171);
                    } else {
                        if (carList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            carPage++;
                            carAdapter.hideFooter();
                            UiUtils.appendNewCars(recyclerView, carList);
                            if (carList.size() < 20) {
                                carAdapter.setLoadingComplete(true);
                            }
                        }
                    }
                    break;
                }

                // Failure from either fetch path; obj holds the server message. It clears both
                // progress indicators and the loading flag so that further requests can start.
                case 14: {
                    loadingDialog.dismiss();
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    String errorMsg = (String) msg.obj;
                    showLongToast(errorMsg);
                    break;
                }

                // Result of a load-more request. carPage grows on any non-null list, even an empty
                // one, and an empty page sets noMoreData so the scroll listener stops asking.
                case 22: {
                    loadingDialog.dismiss();
                    loading = false;
                    List<CarInfo> carList = (List<CarInfo>) msg.obj;
                    if (carList == null) {
                        showToastRes(2131624171);
                    } else {
                        carPage++;
                        if (carList.size() == 0) {
                            noMoreData = true;
                            carAdapter.setLoadingComplete(true);
                        } else {
                            UiUtils.appendNewCars(recyclerView, carList);
                            noMoreData = false;
                        }
                    }
                    break;
                }

                // Result of a nearby page. Fewer than 20 cars means the last page, so the list is
                // marked complete and no further page is asked for; for example, 7 cars end
                // paging.
                case 32: {
                    loading = false;
                    List<CarInfo> carList = (List<CarInfo>) msg.obj;
                    carAdapter.appendCars(carList);

                    if (carList.size() < 20) {
                        carAdapter.setLoadingComplete(true);
                        noMoreData = true;
                    }
                    nearbyPage++;
                    break;
                }

                // Posted by a refreshing FetchCarsTask before its network call, so the spinner
                // shows even when the refresh was not started by a pull.
                case 23:
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    break;

                // Appends cars that arrive outside the paging flow and leaves loading and the page
                // counters unchanged.
                case 26: {
                    List<CarInfo> cars = (List<CarInfo>) msg.obj;
                    UiUtils.appendNewCars(recyclerView, cars);
                    break;
                }

                // obj carries a complete new set of extra parameters, such as a new sort order; it
                // replaces extraParams, and the list reloads from page one.
                case 27: {
                    extraParams = (Map<String, String>) msg.obj;
                    refreshCarList();
                    break;
                }

                case 25:
                    onOpened();
                    break;
            }
            // Runs for every message code, so a refresh deferred during a request starts right
            // after the message that cleared loading.
            if (refreshPending && !loading) {
                refreshPending = false;
                refreshCarList();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 5000 is the request code used when the brand panel opens CarSelectorActivity. A
            // noLimit result keeps brand and series but maps -1 ids to 0 and clears the model.
            // Otherwise the chosen ModelInfo supplies the model id and name, and it must be
            // present. The resulting keys are written into filterParams, and the list reloads.
            if (requestCode == 5000) {
                String carName;
                String modelName;
                int brandId;
                int seriesId;
                int modelId;
                String noLimit = data.getStringExtra("noLimit");
                if (noLimit != null) {
                    brandId = data.getIntExtra("brandId", 0);
                    if (brandId == -1) {
                        brandId = 0;
                    }
                    seriesId = data.getIntExtra("seriesId", 0);
                    if (seriesId == -1) {
                        seriesId = 0;
                    }
                    carName = noLimit;
                    modelName = "";
                    modelId = 0;
                } else {
                    ModelInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    modelName = modelInfo.getName();
                    modelId = modelInfo.getId();
                    carName = modelInfo.getName();
                }
                filterParams.put("carName", carName);
                filterParams.put("brand", brandId + "");
                filterParams.put("series", seriesId + "");
                filterParams.put("model", modelId + "");
                filterParams.put("brandName", data.getStringExtra("brandName"));
                filterParams.put("series_name", data.getStringExtra("series_name"));
                filterParams.put("modelName", modelName);
                refreshCarList();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();

                break;

            // Opens the car selector with the no-limit option, limited to level 2; its choice
            // comes back through onActivityResult under request code 5000.
            case 2131231363:
                Intent i1 = new Intent(this, CarSelectorActivity.class);
                i1.putExtra("enableNoLimit", true);
                i1.putExtra("category", "buy");
                i1.putExtra("carSelectLevel", 2);
                startActivityForResult(i1, 5000);
                break;

            // Scrolls back to the top and brings back the filter panel, showing the chip row and
            // divider only when there are chips.
            case R.id.scrollTopButton:
                filterPanel.setVisibility(View.VISIBLE);
                if (filterLabels.size() > 0) {
                    filterList.setVisibility(View.VISIBLE);
                    filterDivider.setVisibility(View.VISIBLE);
                }
                recyclerView.scrollToPosition(0);
                scrollTopButton.setVisibility(View.GONE);
                break;

            // Hands the list, the data loader and handler27 to UiUtils to switch the browse mode.
            case R.id.imgSwitchBrowsMode:
                UiUtils.switchListMode(this, dataLoader, shareButton, recyclerView, handler27);
                break;

            // Sends the current criteria to the booking screen; filterParams is a HashMap and so
            // can travel as a Serializable extra.
            case R.id.btnSubscrBook:
                Intent it = new Intent(this, NewBookCarActivity.class);
                it.putExtra("bookCarActivityType", 2);
                it.putExtra("carMap", (Serializable) filterParams);
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427422);

        setupTitleBarWithRight("我的订阅", 2131165772, 0);
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载更多车源中");

        filterPanel = findViewById(2131231545);
        filterList = (HorizontalListView) findViewById(R.id.filter_list);
        filterDivider = findViewById(R.id.filter_divider);

        scrollTopButton = findViewById(R.id.scrollTopButton);
        scrollTopButton.setOnClickListener(this);

        TextView sortBtn = (TextView) findViewById(R.id.tvSort);
        TextView searchBtn = (TextView) findViewById(R.id.tvSearchCriteria);
        shareButton = (ImageView) findViewById(R.id.imgSwitchBrowsMode);
        shareButton.setOnClickListener(this);

        // SortPopup opens on a click of the view with id relativelayout_sort
        LinearLayout sortPanel = (LinearLayout) findViewById(R.id.relativelayout_sort);
        ImageView sortArror = (ImageView) findViewById(R.id.imgSortArror);
        SortPopup sortPopup = new SortPopup(this, handler27, sortBtn, sortArror, searchBtn);
        sortPanel.setOnClickListener(sortPopup);
        searchBtn.setOnClickListener(sortPopup);

        LinearLayout brandPanel = (LinearLayout) findViewById(2131231363);
        brandPanel.setOnClickListener(this);

        View pricePanel = findViewById(R.id.price_panel);

        emptyView = findViewById(R.id.layoutEmptyView);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(2131034260);
        // A pull-to-refresh starts again from page one with the current criteria.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshCarList();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvCarList);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips callbacks that report no movement, such as those RecyclerView sends after
                // a layout pass, so they cannot change the offset or start a load.
                if (dx == 0 && dy == 0) {
                    return;
                }

                scrollOffset += dy;
                // The button shows only while the user scrolls back up and the list is not at its
                // top; any downward scroll hides it.
                if (scrollOffset > 0 && dy < 0) {
                    scrollTopButton.setVisibility(View.VISIBLE);
                } else {
                    scrollTopButton.setVisibility(View.GONE);
                }

                // Hides the filter panel after more than 100dp of scrolling when the list moves
                // down by more than 10px in one step, and shows it again on an upward step of more
                // than 10px. The chip row and divider come back only when there are chips.
                if (scrollOffset > UiUtils.dipToPx(SubscriptionCarListActivity.this, 100.0F) && dy > 10) {
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.GONE);
                    }
                    if (filterList.getVisibility() == View.VISIBLE) {
                        filterList.setVisibility(View.GONE);
                    }
                    if (filterDivider.getVisibility() == View.VISIBLE) {
                        filterDivider.setVisibility(View.GONE);
                    }
                } else if (dy < -10) {
                    if (filterDivider.getVisibility() == View.GONE && filterLabels.size() > 0) {
                        filterDivider.setVisibility(View.VISIBLE);
                    }
                    if (filterList.getVisibility() == View.GONE && filterLabels.size() > 0) {
                        filterList.setVisibility(View.VISIBLE);
                    }
                    if (filterPanel.getVisibility() == View.GONE) {
                        filterPanel.setVisibility(View.VISIBLE);
                    }
                }

                synchronized (this) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = manager.getItemCount();
                    int lastVisibleItem = manager.findLastVisibleItemPosition();
                    // While a request is running or after the last page, nothing is loaded. For
                    // example, with 40 items and item 34 the last visible one, 40 - (34 + 6) = 0,
                    // so the next page is asked for.
                    if (!noMoreData && !loading) {
                        // load the next page when within 6 items of the end
                        int difference = totalItemCount - (lastVisibleItem + 6);
                        if (difference <= 0) {
                            if (nearbyMode) {
                                loadNearbyCars();
                            } else
                                loadMore(carPage + 1);
                        }
                    }
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter shows a header and an end marker; its footer clicks go to this activity's
        // onClick.
        carAdapter = new CarListAdapter3(this);
        carAdapter.showHeader();
        carAdapter.enableEndMarker();
        carAdapter.setFooterClickListener(this);
        recyclerView.setAdapter(carAdapter);

        // Must exist before the subscription fields are copied in and before refreshCarList, which
        // reads it through buildFilters and FetchCarsTask.
        filterParams = new HashMap<>();

        Intent intent = getIntent();
        SubscribeInfo subscribeInfo = (SubscribeInfo) intent.getSerializableExtra("subscribeInfo");
        // Without a subscription extra, filterParams stays empty, priceSelector stays null and the
        // price panel gets no click listener.
        if (subscribeInfo != null) {
            // Each subscription field is stored under the key name that buildFilters and the
            // request use; null values are stored as they come.
            Map<String, String> carMap = new HashMap<>();
            carMap.put("subKey", subscribeInfo.getSubKey());
            carMap.put("city", subscribeInfo.getCityId());
            carMap.put("prov", subscribeInfo.getProvId());
            carMap.put("brand", subscribeInfo.getBrandId());
            carMap.put("series", subscribeInfo.getSeriesId());
            carMap.put("model", subscribeInfo.getModelId());
            carMap.put("engine", subscribeInfo.getEngineType());
            carMap.put("gear", subscribeInfo.getGearType());
            carMap.put("mile", subscribeInfo.getCarMile());
            carMap.put("year", subscribeInfo.getCarAge());
            carMap.put("price", subscribeInfo.getCarPrice());
            carMap.put("liter", subscribeInfo.getCarLiter());
            carMap.put("ds", subscribeInfo.getStandard());
            carMap.put("sellerType", subscribeInfo.getSellerType());
            carMap.put("level", subscribeInfo.getLevel());
            carMap.put("color", subscribeInfo.getColor_());
            carMap.put("makerType", subscribeInfo.getMade_());
            carMap.put("brandName", subscribeInfo.getBrandName());
            carMap.put("series_name", subscribeInfo.getSeriesName());
            carMap.put("modelName", subscribeInfo.getModelName());
            carMap.put("carName", subscribeInfo.getTitle());
            carMap.put("fuel_type", subscribeInfo.getFuelType());
            carMap.put("carSource", subscribeInfo.getSource());

            // The price popup starts with the subscription's price range selected and reports new
            // ranges back to onRangeSelected.
            priceSelector = new PriceFilterPopup(this, carMap.get("price"), this);
            pricePanel.setOnClickListener(priceSelector);

            filterParams.putAll(carMap);
        }

        TextView titleView = (TextView) findViewById(R.id.title);
        String title = intent.getStringExtra("title");
        // A title extra with a value replaces the default title text.
        if (CommonUtils.hasValue(title)) {
            titleView.setText(title);
        }

        // Must run before refreshCarList, because buildFilters calls notifyDataSetChanged on
        // filterAdapter, which is created here.
        initFilterList();

        refreshCarList();
    }

    private void loadMore(int page) {
        if (loading) {
            return;
        }
        loading = true;

        // Clears the adapter's complete state for the new page; the task runs in load-more mode,
        // so its result arrives as message 22.
        carAdapter.setLoadingComplete(false);
        ThreadUtils.execute(new FetchCarsTask(page));
    }

    private Map<String, String> copyExtraParams() {
        // An empty map gets the postDateSort=desc default written into the shared extraParams
        // itself. The copy returned lets a task keep its own parameters even if the map is later
        // replaced or changed.
        if (extraParams.size() == 0) {
            extraParams.put("postDateSort", "desc");
        }
        return new HashMap<>(extraParams);
    }

    private void updateFilterLayout() {
        // Without chips, the header is 41 and the spinner's end target is 86dp; with chips, both
        // grow by 45, to 86 and 131, to make room for the chip row.
        int headerHeight = 41;
        int headerTotalHeight = 86;

        if (filterLabels.size() > 0) {
            filterList.setVisibility(View.VISIBLE);
            filterDivider.setVisibility(View.VISIBLE);

            headerHeight = 86;
            headerTotalHeight = 131;
        } else {
            filterList.setVisibility(View.GONE);
            filterDivider.setVisibility(View.GONE);
        }

        carAdapter.setHeaderHeight(headerHeight);
        swipeRefreshLayout.setProgressViewEndTarget(true, UiUtils.dipToPx(this, headerTotalHeight));
    }

    /**
     * filterLabels and filterKeys are parallel lists: the label at index i is the chip text, and
     * the key at i is the filterParams key it came from. Both must keep the same length and order,
     * and color, carSource and fuel_type can add several entries with the same key.
     */
    List<String> filterLabels = new ArrayList<>();
    ArrayList<String> filterKeys = new ArrayList<>(8);

    /**
     * Rebuilds the chips from filterParams in a fixed order, skipping empty values, "0" values and
     * names containing 不限.
     */
    private void buildFilters() {
        filterLabels.clear();
        filterKeys.clear();

        String brand = filterParams.get("brandName");
        if (CommonUtils.hasValue(brand) && !brand.contains("不限")) {
            filterLabels.add(brand);
            filterKeys.add("brandName");
        }

        String level = CommonUtils.findCarLevelMain(filterParams.get("level"));
        if (CommonUtils.hasValue(level)) {
            filterLabels.add(level);
            filterKeys.add("level");
        }

        String series = filterParams.get("series_name");
        if (CommonUtils.hasValue(series) && !series.contains("不限")) {
            filterLabels.add(series);
            filterKeys.add("series_name");
        }

        String model = filterParams.get("modelName");
        if (CommonUtils.hasValue(model) && !model.contains("不限")) {
            filterLabels.add(model);
            filterKeys.add("modelName");
        }

        String price = filterParams.get("price");
        // A hyphenated price is a range and gets the 万 suffix, for example "10-15" becomes
        // "10-15万"; a single number is an open lower bound, for example "30" becomes "30万以上". Each
        // rebuild also reports the range to analytics.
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

        String mile = filterParams.get("mile");
        if (CommonUtils.hasValue(mile) && !mile.equals("0")) {
            // Mileage and age follow the same rule as price: a hyphenated value is a range with a
            // unit, and a single value gets a string resource suffix.
            if (mile.contains("-")) {
                filterLabels.add(mile + "万公里");
            } else {
                filterLabels.add(mile + getString(2131624101));
            }
            filterKeys.add("mile");
        }

        String year = filterParams.get("year");
        if (CommonUtils.hasValue(year) && !year.equals("0")) {
            if (year.contains("-")) {
                filterLabels.add(year + "年");
            } else {
                filterLabels.add(year + getString(2131624103));
            }
            filterKeys.add("year");
        }

        String chosedLiter = filterParams.get("liter");
        if (CommonUtils.hasValue(chosedLiter) && !chosedLiter.equals("0")) {
            if (!chosedLiter.contains("-")) {
                filterLabels.add(chosedLiter + "L及以上");
            } else {
                filterLabels.add(chosedLiter + "L");
            }
            filterKeys.add("liter");
        }

        String engineType = filterParams.get("engine");
        // Only "0" and "1" produce a label. The key is added only when a label was added, which
        // the size comparison detects, so the two lists stay aligned for other values.
        if (CommonUtils.hasValue(engineType)) {
            if (engineType.equals("0")) {
                filterLabels.add("自然吸气");
            } else if (engineType.equals("1")) {
                filterLabels.add("涡轮增压");
            }
            if (filterLabels.size() > filterKeys.size()) {
                filterKeys.add("engine");
            }
        }

        String gearType = filterParams.get("gear");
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

        String discharge = filterParams.get("ds");
        if (CommonUtils.hasValue(discharge)) {
            // Only these four values produce a label, and the size check below adds the key only
            // in those cases.
            switch (discharge) {
                case "2-5":
                    filterLabels.add("国二及以上");
                    break;
                case "3-5":
                    filterLabels.add("国三及以上");
                    break;
                case "4-5":
                    filterLabels.add("国四及以上");
                    break;
                case "5":
                    filterLabels.add("国五");
                    break;
            }
            if (filterLabels.size() > filterKeys.size()) {
                filterKeys.add("ds");
            }
        }

        String sellerType = CommonUtils.sellerTypeText(filterParams.get("sellerType"));
        if (CommonUtils.hasValue(sellerType)) {
            filterLabels.add(sellerType);
            filterKeys.add("sellerType");
        }

        String colors = filterParams.get("color");
        if (CommonUtils.hasValue(colors)) {
            // Each comma-separated color becomes its own chip, for example "red,white" gives two
            // chips, both keyed "color".
            for (String color : colors.split(",")) {
                filterLabels.add(color);
                filterKeys.add("color");
            }
        }

        String carSource = filterParams.get("carSource");
        if (CommonUtils.hasValue(carSource)) {
            for (String source : carSource.split(",")) {
                // The chip shows the looked-up source name instead of the code, and codes with no
                // name get no chip.
                if (CommonUtils.hasValue(CommonUtils.buildCarSourceNames(source))) {
                    filterLabels.add(CommonUtils.buildCarSourceNames(source));
                    filterKeys.add("carSource");
                }
            }
        }

        String makerType = CommonUtils.makerTypeText(filterParams.get("makerType"));
        if (CommonUtils.hasValue(makerType)) {
            filterLabels.add(makerType);
            filterKeys.add("makerType");
        }
        String fuelType = filterParams.get("fuel_type");
        if (CommonUtils.hasValue(fuelType)) {
            for (String fuel : fuelType.split(",")) {
                if (CommonUtils.hasValue(CommonUtils.findFuelTypeName(fuel))) {
                    filterLabels.add(CommonUtils.findFuelTypeName(fuel));
                    filterKeys.add("fuel_type");
                }
            }
        }
        // Resizes the header and spinner for the new chip count before the chip row redraws.
        updateFilterLayout();
        filterAdapter.notifyDataSetChanged();
    }

    private void initFilterList() {
        HorizontalListView filterList = (HorizontalListView) findViewById(R.id.filter_list);
        filterAdapter = new ArrayAdapter(this, 2131427796, R.id.text2, filterLabels);
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Taps are ignored while a request is running, so the chips and filterParams
                // cannot change in the middle of a fetch.
                if (loading) {
                    return;
                }
                // Only the label is removed here; the key at i is still read below, and
                // filterKeys.remove(i) must come after that lookup.
                filterLabels.remove(i);
                if (filterLabels.size() == 0) {
                    filterList.setVisibility(View.GONE);
                    filterDivider.setVisibility(View.GONE);
                }
                filterAdapter.notifyDataSetChanged();
                String key = filterKeys.get(i);
                // Removing the brand also clears the series and model. Removing the series clears
                // the model, and clears the brand id only when there is no brand chip. Removing
                // the model clears the series id only when there is no series chip.
                switch (key) {
                    case "brandName":
                        filterParams.remove("brand");
                        filterParams.remove("series");
                        filterParams.remove("model");
                        filterParams.remove("series_name");
                        filterParams.remove("modelName");
                        break;
                    case "series_name": {
                        filterParams.remove("series");
                        filterParams.remove("model");
                        filterParams.remove("modelName");
                        if (!filterKeys.contains("brandName")) {
                            filterParams.remove("brand");
                        }
                        break;
                    }
                    case "modelName": {
                        filterParams.remove("model");
                        if (!filterKeys.contains("series_name")) {
                            filterParams.remove("series");
                        }
                        break;
                    }
                    // Resets the popup so that its selection matches the removed price filter.
                    case "price": {
                        priceSelector.setSelectedRange("");
                        break;
                    }
                }
                filterKeys.remove(i);
                // Removes the tapped key itself, for example "brandName" or "price"; for
                // multi-valued keys the remaining values are put back below.
                filterParams.remove(key);

                // 颜色
                if ("color".equals(key)) {
                    // Both lists are now shorter by one, so indexes line up again; the remaining
                    // color chips are joined back into the parameter. For example, tapping "red"
                    // in "red,white" leaves "white", and removing the last color leaves the key
                    // out.
                    StringBuilder newColors = new StringBuilder("");
                    for (int j = 0; j < filterLabels.size(); j++) {
                        if ("color".equals(filterKeys.get(j))) {
                            newColors.append(filterLabels.get(j)).append(",");
                        }
                    }
                    if (newColors.length() > 0) {
                        newColors.deleteCharAt(newColors.length() - 1);
                        filterParams.put("color", newColors.toString());
                    }
                }

                // 车源
                if ("carSource".equals(key)) {
                    // Same rebuild as for colors, except that each remaining chip name is mapped
                    // back to its source code.
                    StringBuilder newSource = new StringBuilder("");
                    for (int j = 0; j < filterLabels.size(); j++) {
                        if ("carSource".equals(filterKeys.get(j))) {
                            newSource.append(CommonUtils.findCarSourceAttach(filterLabels.get(j))).append(",");
                        }
                    }
                    if (newSource.length() > 0) {
                        newSource.deleteCharAt(newSource.length() - 1);
                        filterParams.put("carSource", newSource.toString());
                    }
                }

                // Reloads the list, which also rebuilds the chips from the updated filterParams.
                refreshCarList();
            }
        });
    }

    /**
     * A refresh that arrives while a request is still in flight waits: the list is not cleared
     * and the filters are not rebuilt yet, and the handler refreshes once that request ends.
     */
    private void refreshCarList() {
        if (loading) {
            refreshPending = true;
            return;
        }
        // Set before the task is queued so the scroll listener cannot start a page load for the
        // list that is about to be cleared.
        loading = true;
        nearbyMode = false;

        buildFilters();

        carPage = 0;
        noMoreData = false;
        carAdapter.clear();

        filterPanel.setVisibility(View.VISIBLE);

        // A task without a page asks for page 1, shows the spinner through message 23 and delivers
        // message 13.
        ThreadUtils.execute(new FetchCarsTask());
    }

    private void loadNearbyCars() {
        if (loading) {
            return;
        }
        loading = true;

        carAdapter.setLoadingComplete(false);

        // Nearby pages run on a new thread and report through messages 32 and 14.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, String> requestMap = new HashMap<>();
                // putAll order matters: the page overrides any "page" in the filters, and
                // extraParams overrides both.
                requestMap.putAll(filterParams);
                requestMap.put("page", Integer.toString(nearbyPage));
                requestMap.putAll(extraParams);
                RestResult ret = dataLoader.getNearCarList(requestMap);
                if (ret.isSuccess()) {
                    handler27.obtainMessage(32, ret.getData()).sendToTarget();
                } else {
                    handler27.obtainMessage(14, ret.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Each of model, series and brand is set only when the selector gave an id above 0; otherwise
     * its id becomes "0" and its name null. The list then reloads.
     */
    @Override
    public void onParamsSelected(Map<String, Serializable> params) {
        BaseInfo modelInfo = (ModelInfo) params.get("modelInfo");
        if (modelInfo != null) {
            filterParams.put("model", String.valueOf(modelInfo.getId()));
            filterParams.put("modelName", modelInfo.getName());
        } else {
            filterParams.put("model", "0");
            filterParams.put("modelName", null);
        }
        int seriesId = CommonUtils.toInt(params.get("seriesId"));
        if (seriesId > 0) {
            filterParams.put("series", String.valueOf(seriesId));
            filterParams.put("series_name", (String) params.get("series_name"));
        } else {
            filterParams.put("series", "0");
            filterParams.put("series_name", null);
        }
        int brandId = CommonUtils.toInt(params.get("brandId"));
        if (brandId > 0) {
            filterParams.put("brand", String.valueOf(brandId));
            filterParams.put("brandName", (String) params.get("brandName"));
        } else {
            filterParams.put("brand", "0");
            filterParams.put("brandName", null);
        }
        refreshCarList();
    }

    @Override
    public void onRangeSelected(String range) {
        // An empty range or "0" means no price limit, so the key is removed rather than stored.
        if (CommonUtils.hasValue(range) && !range.equals("0")) {
            filterParams.put("price", range);
        } else {
            filterParams.remove("price");
        }
        refreshCarList();
    }

    @Override
    public void onOpened() {
    }

    /**
     * One fetch of the normal car list. Built without a page, it refreshes page 1 and replies with
     * 13; built with a page, it loads more and replies with 22. Either way a failure replies with
     * 14.
     */
    class FetchCarsTask implements Runnable {
        private int page = 1;
        private boolean loadMoreMode = false;
        // Copied on the main thread when the task is created.
        private final Map<String, String> filterSnapshot = new HashMap<>(filterParams);
        private final Map<String, String> extraSnapshot = copyExtraParams();

        FetchCarsTask() {
        }

        FetchCarsTask(int page) {
            this.page = page;
            loadMoreMode = true;
        }

        @Override
        public void run() {
            if (!loadMoreMode) {
                handler27.obtainMessage(23).sendToTarget();
            }
            Map<String, String> requestMap = new HashMap<>();
            requestMap.putAll(filterSnapshot);
            // The page is put after the filter snapshot, so it overrides any "page" value there;
            // the extra parameters are put last and override both.
            requestMap.put("page", Integer.toString(page));
            // When no sort has been chosen, newest posts come first. This default is written into
            // the shared extraParams map when the task is created.
            requestMap.putAll(extraSnapshot);
            RestResult ret = dataLoader.getCarList(requestMap);
            if (ret.isSuccess()) {
                if (loadMoreMode) {
                    handler27.obtainMessage(22, ret.getData()).sendToTarget();
                } else {
                    handler27.obtainMessage(13, ret.getData()).sendToTarget();
                }
            } else {
                handler27.obtainMessage(14, ret.getMessage()).sendToTarget();
            }
        }
    }
}
