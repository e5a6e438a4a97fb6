/*
 * Shows a paged, filterable list of cars. Filter criteria are kept as string pairs in filterParams
 * and sort options in extraParams, and every change to either ends in loadCarList. Loads run on
 * worker threads (CarListLoader, the near-car thread and the car-source thread) and report back
 * only through uiHandler messages, so adapter and view changes happen on the main thread. The
 * loading flag is set by each load starter and cleared by the handler cases, and it keeps loads
 * from overlapping. When the first page comes back empty, paging switches from currentPage to
 * nearPage and loadNearCarList, and the filter tags above the list are rebuilt from filterParams
 * by refreshFilterTags.
 */
package com.brasalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.component.HorizontalListView;
import com.brasalor.component.NetHintView;
import com.brasalor.component.PriceFilterCallback;
import com.brasalor.component.PriceFilterPopup;
import com.brasalor.component.SortPopupListener;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterCarListActivity extends BaseActivity implements PriceFilterCallback {
    /**
     * Values up to NEAR_CAR_LOAD_SUCCESS, except CIRCLE_CAR_SELECT, are what codes for uiHandler.
     * CIRCLE_CAR_SELECT and the REQ_ values are request codes matched in onActivityResult.
     */
    private static final int CIRCLE_CAR_SELECT = 1;
    private static final int UPDATE_FILTER_TAG = 3;
    private static final int CAR_LOAD_SUCCESS = 13;
    private static final int CAR_LOAD_FAIL = 14;
    private static final int CAR_LOAD_MORE_SUCCESS = 22;
    private static final int SHOW_PROGRESS = 23;
    private static final int HIDE_HUD = 25;
    private static final int REMOVE_CARS = 26;
    private static final int RESET_SORT_WAY = 27;
    private static final int NEAR_CAR_LOAD_SUCCESS = 32;
    /**
     * Passed to requireLogin by the bookCar tap, so a successful login comes back to
     * onActivityResult under this code.
     */
    private static final int REQ_NEW_BOOK = 2;
    private static final int REQ_CAR_SELECT = 5000;
    private ImageView sortArrow;
    /**
     * Query parameters sent with every list, near-list and count request. Its keys double as the
     * keys kept in selectedKeys. It is created in onCreate before anything reads it.
     */
    Map<String, String> filterParams;
    private RecyclerView recyclerView;
    private CarListAdapter3 listAdapter;
    /**
     * Number of main-list pages loaded so far. A reset sets it to 0 and page 1's success makes it
     * 1, so the first scroll-triggered request asks for page 2.
     */
    private int currentPage = 0;
    /**
     * True from the start of a load until the handler receives that load's result. Every load
     * starter, the pull-to-refresh path and tag removal return early while it is set.
     */
    private boolean loading;
    /**
     * Stops scroll-triggered loading once a load-more page comes back empty or a near-car batch is
     * short.
     */
    private boolean noMoreData;
    /**
     * Set when the first page is empty. Scroll loading then continues with loadNearCarList instead
     * of loadNextPage until the next loadCarList clears it.
     */
    private boolean firstPageEmpty;
    /**
     * Next page to request from getNearCarList. It is reset to 1 when the main list comes back
     * empty and incremented after each successful batch.
     */
    private int nearPage = 1;
    /**
     * Sort parameters. They are merged after filterParams, so they win on a shared key, and they
     * are replaced wholesale by the intent's sort map or by RESET_SORT_WAY.
     */
    private Map<String, String> extraParams = new HashMap<>();
    /**
     * Only created when a SubscribeInfo extra is present. Without one, the price button gets no
     * click listener and the price syncs in onActivityResult and tag removal are skipped.
     */
    private PriceFilterPopup priceHelper;
    /**
     * Running sum of the dy values seen by the scroll listener. A positive sum means the list has
     * moved down from where it started.
     */
    private int scrollOffset = 0;
    private SwipeRefreshLayout refreshLayout;
    private View filterBar;
    private View tagBar;
    private HorizontalListView tagListView;
    private View backToTopButton;
    private View bookButton;
    private LinearLayout filterEntry;
    /**
     * Value of the flag extra. "recommend" hides the tag rows and enables the count popup, and the
     * other known values choose an analytics label in onClick.
     */
    private String sourceFlag;
    /**
     * Subscription passed in by the caller. When present, its criteria seed filterParams in
     * onCreate.
     */
    SubscribeInfo subscribeInfo;
    NetHintView netHintView;
    /**
     * This field initializer runs on the main thread, so the no-argument Handler binds to the main
     * looper and every case below runs there. Messages that arrive after the activity starts
     * finishing are dropped.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (isFinishing()) {
                return;
            }
            switch (message.what) {
                // Posted only by full reloads (CarListLoader without a page), so load-more
                // requests do not show the pull spinner.
                case SHOW_PROGRESS:
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(true);
                    }
                    break;
                case HIDE_HUD:
                    onOpened();
                    break;
                // Result of a full reload of page 1. A null list is shown as an access failure and
                // the current list is left as it is.
                case CAR_LOAD_SUCCESS: {
                    // loading must be cleared before loadNearCarList below is called, because that
                    // method returns at once while loading is set.
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    final List results = (List) message.obj;
                    if (results == null) {
                        showToastRes(R.string.accessFailed);
                    } else {
                        // An empty first page switches the screen to the near-car list, starting
                        // at nearPage 1 on a cleared adapter.
                        if (results.size() == 0) {
                            firstPageEmpty = true;
                            nearPage = 1;
                            listAdapter.showFooter();
                            listAdapter.clear();
                            noMoreData = false;
                            loadNearCarList();
                        } else {

                            // After a reset, currentPage becomes 1 here, and the next scroll
                            // request asks for currentPage + 1.
                            currentPage++;
                            listAdapter.hideFooter();
                            UiUtils.appendNewCars(recyclerView, results);
                            // Fewer than 20 results marks the adapter complete. For example, 12
                            // cars means page 1 is also the last page.
                            if (results.size() < 20) {
                                listAdapter.setLoadingComplete(true);
                            }
                        }
                    }
                    netHintView.setVisibility(View.GONE);
                    break;
                }
                // Appends the list in message.obj to the recycler view and leaves the paging state
                // unchanged.
                case REMOVE_CARS: {
                    final List cars = (List) message.obj;
                    UiUtils.appendNewCars(recyclerView, cars);
                    break;
                }
                // Replaces the sort map with the one in message.obj and reloads from page 1.
                case RESET_SORT_WAY: {
                    extraParams = (Map<String, String>) message.obj;
                    loadCarList();
                    break;
                }
                // Result of one near-car batch. A null list only shows a toast; loading is
                // cleared, but nearPage and noMoreData are left unchanged.
                case NEAR_CAR_LOAD_SUCCESS: {
                    loading = false;
                    final List results = (List) message.obj;
                    if (results == null) {
                        showToastRes(R.string.accessFailed);
                        break;
                    }
                    listAdapter.appendCars(results);
                    // A short batch also sets noMoreData, which ends scroll loading. For example,
                    // if nearPage 3 returns 7 cars, paging stops after that page.
                    if (results.size() < 20) {
                        listAdapter.setLoadingComplete(true);
                        noMoreData = true;
                    }
                    nearPage++;
                    break;
                }
                // Posted by the car-source thread started in onCreate. It runs after onCreate has
                // built tagAdapter.
                case UPDATE_FILTER_TAG: {
                    refreshFilterTags();
                    break;
                }
                // Shared by the main and near loads. With cars already shown, only a toast
                // appears; with an empty list, netHintView is shown in the list's place.
                case CAR_LOAD_FAIL: {
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    final String message1 = (String) message.obj;
                    if (listAdapter.getCars() != null && listAdapter.getCars().size() != 0) {
                        showLongToast(message1);
                    } else {
                        netHintView.showContent();
                    }
                    break;
                }
                // Result of loadNextPage. currentPage advances even when the page is empty.
                case CAR_LOAD_MORE_SUCCESS: {
                    loading = false;
                    final List results = (List) message.obj;
                    if (results == null) {
                        showToastRes(R.string.accessFailed);
                    } else {
                        currentPage++;
                        // An empty page ends paging and returns straight away, skipping the
                        // netHintView change and super.handleMessage.
                        if (results.size() == 0) {
                            noMoreData = true;
                            listAdapter.setLoadingComplete(true);
                            return;
                        } else {

                            UiUtils.appendNewCars(recyclerView, results);
                            noMoreData = false;
                        }
                    }
                    netHintView.setVisibility(View.GONE);
                    break;
                }
            }
            super.handleMessage(message);
        }
    };
    /**
     * Set in onStart. PopupCountLoader's worker thread polls it before it touches the popup.
     */
    boolean started = false;
    /**
     * Display texts of the active filters. The same list instance backs tagAdapter, so it is
     * changed in place and never reassigned.
     */
    List<String> selectedTags = new ArrayList<>();
    /**
     * The filterParams key for each tag, at the same index as in selectedTags. refreshFilterTags
     * and the tag click handler keep both lists the same length.
     */
    ArrayList<String> selectedKeys = new ArrayList<>(8);
    ArrayAdapter tagAdapter;

    /**
     * Applies the result of the car picker, the full filter screen or a login, then reloads the
     * list where filters changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK, including cancel, leaves the filters unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of CarSelectorActivity, opened by filterBtn2.
            case REQ_CAR_SELECT: {
                int brandId = 0;
                int seriesId = 0;
                int modelId = 0;
                String name = null;
                String modelName = "";
                String noLimit = intent.getStringExtra("noLimit");
                // A noLimit extra means a brand or series was chosen without a model. Its text
                // becomes carName, and an id of -1 becomes 0; for example, brandId -1 is sent as
                // brand "0".
                if (noLimit != null) {
                    brandId = intent.getIntExtra("brandId", 0);
                    brandId = brandId == -1 ? 0 : brandId;
                    seriesId = intent.getIntExtra("seriesId", 0);
                    seriesId = seriesId == -1 ? 0 : seriesId;
                    name = noLimit;
                } else {
                    // Without noLimit, a ModelInfo extra supplies the model's id and name.
                    ModelInfo model = (ModelInfo) intent.getSerializableExtra("modelInfo");
                    brandId = intent.getIntExtra("brandId", 0);
                    seriesId = intent.getIntExtra("seriesId", 0);
                    name = model.getName();
                    modelId = model.getId();
                    modelName = model.getName();
                }
                // All seven keys are overwritten so that a previous model does not linger.
                // getStringExtra gives null for a missing name.
                filterParams.put("carName", name);
                filterParams.put("brand", brandId + "");
                filterParams.put("series", seriesId + "");
                filterParams.put("model", modelId + "");
                filterParams.put("brandName", intent.getStringExtra("brandName"));
                filterParams.put("series_name", intent.getStringExtra("series_name"));
                filterParams.put("modelName", modelName);
                loadCarList();
                break;
            }
            // Reached after requireLogin(REQ_NEW_BOOK) from the bookCar tap returns OK. It opens
            // the booking screen as a tap by a logged-in user would.
            case REQ_NEW_BOOK: {
                Intent filter = new Intent(this, NewBookCarActivity.class);
                filter.putExtra("bookCarActivityType", 2);
                filter.putExtra("carMap", (Serializable) filterParams);
                startActivity(filter);
                break;
            }
            // Result of the filter screen opened by filterEntry. Each listed key is replaced by
            // its extra, so a filter missing from the result is stored as null.
            case CIRCLE_CAR_SELECT:
                String city = intent.getStringExtra("city");
                String prov = intent.getStringExtra("prov");
                filterParams.put("city", city);
                filterParams.put("prov", prov);
                filterParams.put("carName", intent.getStringExtra("carName"));
                filterParams.put("brand", intent.getStringExtra("brand"));
                filterParams.put("series", intent.getStringExtra("series"));
                filterParams.put("model", intent.getStringExtra("model"));
                filterParams.put("level", intent.getStringExtra("level"));
                filterParams.put("carSource", intent.getStringExtra("carSource"));
                filterParams.put("engine", intent.getStringExtra("engine"));
                filterParams.put("gear", intent.getStringExtra("gear"));
                filterParams.put("mile", intent.getStringExtra("mile"));
                filterParams.put("year", intent.getStringExtra("year"));
                filterParams.put("price", intent.getStringExtra("price"));
                filterParams.put("liter", intent.getStringExtra("liter"));
                filterParams.put("ds", intent.getStringExtra("ds"));
                filterParams.put("color", intent.getStringExtra("color"));
                filterParams.put("makerType", intent.getStringExtra("makerType"));
                filterParams.put("sellerType", intent.getStringExtra("sellerType"));
                filterParams.put("series_name", intent.getStringExtra("series_name"));
                filterParams.put("brandName", intent.getStringExtra("brandName"));
                filterParams.put("modelName", intent.getStringExtra("modelName"));
                filterParams.put("fuel_type", intent.getStringExtra("fuel_type"));
                // Keeps the price popup's selected range in step with the price chosen on the
                // other screen.
                if (priceHelper != null) {
                    priceHelper.setSelectedRange(intent.getStringExtra("price"));
                }
                loadCarList();
                break;
        }
    }

    /**
     * Closes the screen directly with finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Handles the taps on the title bar, filter bar, list controls and booking buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon1:
            case R.id.title_back:
                finish();
                break;
            // onOpened runs first, then sourceFlag chooses the analytics label. A null or unknown
            // flag gives index -1, and no event is sent.
            case R.id.filterEntry: {
                onOpened();
                int index = -1;
                switch (sourceFlag == null ? "" : sourceFlag) {
                    case "search":
                        index = 0;
                        break;
                    case "carRank":
                        index = 1;
                        break;
                    case "freeAsk":
                        index = 2;
                        break;
                    case "assessResult":
                        index = 3;
                        break;
                    case "accurateResult":
                        index = 4;
                        break;
                    case "homeFragment":
                        index = 5;
                        break;
                    default:
                        break;
                }
                // assessResult and accurateResult report the same label.
                switch (index) {
                    case 0:
                        AnalyticsReporter.getInstance().enterAdvancedFilterPage("淘车-搜索-车源列表");
                        break;
                    case 1:
                        AnalyticsReporter.getInstance().enterAdvancedFilterPage("二手车排行榜-车源列表");
                        break;
                    case 2:
                        AnalyticsReporter.getInstance().enterAdvancedFilterPage("免费询底价-查看二手车-车源列表");
                        break;
                    case 3:
                        AnalyticsReporter.getInstance().enterAdvancedFilterPage("估值报告-全网淘车");
                        break;
                    case 4:
                        AnalyticsReporter.getInstance().enterAdvancedFilterPage("估值报告-全网淘车");
                        break;
                    case 5:
                        AnalyticsReporter.getInstance().enterAdvancedFilterPage("首页-性价比高");
                        break;
                    default:
                        break;
                }
                // Opens the filter screen as type 3 with the current filterParams. Its answer
                // comes back as CIRCLE_CAR_SELECT.
                Intent intent = new Intent(this, NewBookCarActivity.class);
                intent.putExtra("bookCarActivityType", 3);
                intent.putExtra("carMap", (Serializable) filterParams);
                startActivityForResult(intent, CIRCLE_CAR_SELECT);
                break;
            }
            // Brings back the bars hidden by downward scrolling. The tag rows come back only when
            // at least one tag exists.
            case R.id.backToTop: {
                filterBar.setVisibility(View.VISIBLE);
                if (selectedTags.size() > 0) {
                    tagListView.setVisibility(View.VISIBLE);
                    tagBar.setVisibility(View.VISIBLE);
                }
                recyclerView.scrollToPosition(0);
                backToTopButton.setVisibility(View.GONE);
                break;
            }
            // A network is required. Without login, the request goes through requireLogin, and
            // onActivityResult finishes the path under REQ_NEW_BOOK.
            case R.id.bookCar: {
                if (!CommonUtils.isNetworkAvailable(this)) {
                    showLongToast(getString(R.string.noNetwork));
                    return;
                }
                if (isLoggedIn()) {
                    Intent intent = new Intent(this, NewBookCarActivity.class);
                    intent.putExtra("bookCarActivityType", 2);
                    intent.putExtra("carMap", (Serializable) filterParams);
                    startActivity(intent);
                } else {
                    requireLogin(REQ_NEW_BOOK);
                }
                break;
            }
            // Both retry controls hide the hint and reload from page 1.
            case R.id.reload:
            case R.id.loadRetry: {
                netHintView.setVisibility(View.GONE);
                loadCarList();
                break;
            }
            // Picker at level 2 with a no-limit choice allowed. Its answer is handled under
            // REQ_CAR_SELECT.
            case R.id.filterBtn2: {
                Intent intent = new Intent(this, CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, REQ_CAR_SELECT);
                break;
            }
            // Delegates the list mode change to UiUtils, handing over the loader, the changeMode
            // arrow, the list and uiHandler.
            case R.id.changeMode: {
                UiUtils.switchListMode(this, dataLoader, sortArrow, recyclerView, uiHandler);
                break;
            }
            // Opens the booking screen with the current filters directly, without the network and
            // login checks used for bookCar.
            case 2131232388: {
                Intent intent = new Intent(this, NewBookCarActivity.class);
                intent.putExtra("bookCarActivityType", 2);
                intent.putExtra("carMap", (Serializable) filterParams);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Views, listeners and the adapter are set up before the intent extras fill filterParams.
     * setupTagList comes next, and loadCarList runs last because it uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_filer_list);
        setupTitleBarWithRight("车源列表", R.drawable.icon_list_bar_share, 0);
        ((ImageButton) findViewById(R.id.title_back)).setOnClickListener(this);
        // Loads car-source data off the main thread. Only on success does it post
        // UPDATE_FILTER_TAG, so the tags are rebuilt on the main thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarSource();
                if (result.isSuccess()) {
                    uiHandler.obtainMessage(UPDATE_FILTER_TAG).sendToTarget();
                }
            }
        });
        thread.start();
        netHintView = findViewById(R.id.netHintView);
        netHintView.setBadReloadClick(this);
        filterEntry = findViewById(R.id.filterEntry);
        filterEntry.setOnClickListener(this);
        filterBar = findViewById(R.id.barLayout);
        tagListView = findViewById(R.id.flowLayout);
        tagBar = findViewById(R.id.tagLayout);
        backToTopButton = findViewById(R.id.backToTop);
        bookButton = findViewById(R.id.bookCar);
        backToTopButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        TextView sortTitle = findViewById(R.id.sortTitle);
        sortArrow = findViewById(R.id.changeMode);
        sortArrow.setOnClickListener(this);
        View sortLayout = findViewById(R.id.sortLayout);
        ImageView sortImageView = findViewById(R.id.sortButton);
        // The sort popup gets uiHandler so that it can post back to this activity.
        sortLayout.setOnClickListener(new SortPopupListener(this, uiHandler, sortTitle, sortImageView));
        findViewById(R.id.filterBtn2).setOnClickListener(this);
        View priceButton = findViewById(R.id.priceLayout);
        refreshLayout = findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.orangeButton);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // During a load, the spinner is stopped and the loadCarList below returns at once,
                // so a pull does not start a second request.
                if (loading) {
                    refreshLayout.setRefreshing(false);
                }
                loadCarList();
            }
        });
        recyclerView = findViewById(R.id.carList);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A (0, 0) callback comes from a layout pass rather than a scroll and is ignored.
                if (dx == 0 && dy == 0) {
                    return;
                }

                // The back-to-top button shows only while the list is below its start and moving
                // up. For example, with an offset of 300, dy -15 shows it and dy 15 hides it.
                scrollOffset += dy;
                if (scrollOffset > 0 && dy < 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                } else {
                    backToTopButton.setVisibility(View.GONE);
                }

                // Moves of 10 px or less in either direction leave the bars as they are.
                if (dy > 10) //下滑隐藏
                {
                    if (filterBar.getVisibility() == View.VISIBLE) {
                        filterBar.setVisibility(View.GONE);
                    }
                    if (tagListView.getVisibility() == View.VISIBLE) {
                        tagListView.setVisibility(View.GONE);
                    }
                    if (tagBar.getVisibility() == View.VISIBLE) {
                        tagBar.setVisibility(View.GONE);
                    }
                } else if (dy < -10) {
                    // The tag rows come back only if tags exist.
                    if (tagBar.getVisibility() == View.GONE && selectedTags.size() > 0) {
                        tagBar.setVisibility(View.VISIBLE);
                    }
                    if (tagListView.getVisibility() == View.GONE && selectedTags.size() > 0) {
                        tagListView.setVisibility(View.VISIBLE);
                    }
                    if (filterBar.getVisibility() == View.GONE) {
                        filterBar.setVisibility(View.VISIBLE);
                    }
                }
                // this here is the anonymous scroll listener, so the lock belongs to the listener
                // and not to the activity.
                synchronized (this) {
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int total = lm.getItemCount();
                    int last = lm.findLastVisibleItemPosition();
                    if (!noMoreData && !loading) {
                        // Prefetches when the last visible row is within 6 of the end. For
                        // example, with 20 items, last visible 14 triggers a load (14 + 6 >= 20)
                        // and 13 does not.
                        if (last + 6 >= total) {
                            // After an empty first page, paging continues on the near list.
                            if (firstPageEmpty) {
                                loadNearCarList();
                            } else {
                                loadNextPage(currentPage + 1);
                            }
                        }
                    }
                }
            }
        });
        // The adapter shows a header and an end marker, and footer taps go to onClick.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        listAdapter = new CarListAdapter3(this);
        listAdapter.showHeader();
        listAdapter.enableEndMarker();
        listAdapter.setFooterClickListener(this);
        recyclerView.setAdapter(listAdapter);
        // Created here, before the subscription data below fills it and before loadCarList reads
        // it.
        filterParams = new HashMap<>();
        Intent intent = getIntent();
        // The booking button is shown only when the showSub extra is true.
        boolean showSub = intent.getBooleanExtra("showSub", false);
        if (showSub) {
            bookButton.setVisibility(View.VISIBLE);
        } else {
            bookButton.setVisibility(View.GONE);
        }
        // A non-empty sort map becomes extraParams and sets the sort label. Otherwise, the default
        // sort title is shown and extraParams stays empty.
        HashMap<String, String> sortMap = (HashMap<String, String>) intent.getSerializableExtra("sort");
        if (sortMap != null && sortMap.size() > 0) {
            UiUtils.showSortLabel(sortMap, sortTitle, sortImageView);
            extraParams = sortMap;
        } else {
            sortTitle.setText("默认排序");
        }
        sourceFlag = intent.getStringExtra("flag");
        subscribeInfo = (SubscribeInfo) intent.getSerializableExtra("subscribeInfo");
        // A subscription copies its criteria into filterParams under the same keys used by the
        // tags and requests.
        if (subscribeInfo != null) {
            Map map = new HashMap<>();
            map.put("subKey", subscribeInfo.getSubKey());
            map.put("city", subscribeInfo.getCityId());
            map.put("prov", subscribeInfo.getProvId());
            map.put("brand", subscribeInfo.getBrandId());
            map.put("series", subscribeInfo.getSeriesId());
            map.put("model", subscribeInfo.getModelId());
            map.put("engine", subscribeInfo.getEngineType());
            map.put("gear", subscribeInfo.getGearType());
            map.put("mile", subscribeInfo.getCarMile());
            map.put("year", subscribeInfo.getCarAge());
            map.put("price", subscribeInfo.getCarPrice());
            map.put("liter", subscribeInfo.getCarLiter());
            map.put("ds", subscribeInfo.getStandard());
            map.put("sellerType", subscribeInfo.getSellerType());
            map.put("level", subscribeInfo.getLevel());
            map.put("color", subscribeInfo.getColor_());
            map.put("makerType", subscribeInfo.getMade_());
            map.put("brandName", subscribeInfo.getBrandName());
            map.put("series_name", subscribeInfo.getSeriesName());
            map.put("modelName", subscribeInfo.getModelName());
            map.put("carName", subscribeInfo.getTitle());
            // The price popup starts from the subscription's price range and becomes the price
            // button's listener.
            priceHelper = new PriceFilterPopup(this, (String) map.get("price"), this);
            priceButton.setOnClickListener(priceHelper);
            filterParams.putAll(map);
        }
        TextView titleView = findViewById(R.id.title);
        String title = intent.getStringExtra("title");
        if (CommonUtils.hasValue(title)) {
            titleView.setText(title);
        }
        // Must run before loadCarList, because refreshFilterTags calls
        // tagAdapter.notifyDataSetChanged.
        setupTagList();
        // For "recommend", the tag rows are hidden and the header is set to 1. refreshFilterTags
        // returns early for this flag, so they stay hidden.
        if ("recommend".equals(sourceFlag)) {
            findViewById(R.id.flowLayout).setVisibility(View.GONE);
            findViewById(2131231932).setVisibility(View.GONE);
            listAdapter.setHeaderHeight(1);
        }
        // First load, page 1.
        loadCarList();
    }

    /**
     * Sets the started flag that PopupCountLoader waits for.
     */
    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    /**
     * Starts a load-more request for one page without the spinner. It clears the adapter's
     * complete mark and returns early while another load runs.
     */
    private void loadNextPage(int page) {
        if (loading) {
            return;
        }
        loading = true;
        listAdapter.setLoadingComplete(false);
        ThreadUtils.execute(new CarListLoader(page));
    }

    /**
     * Rebuilds selectedTags and selectedKeys from filterParams in a fixed order, adding each tag's
     * key at the same index, and resizes the header and spinner target to match.
     */
    private void refreshFilterTags() {
        if ("recommend".equals(sourceFlag)) {
            return;
        }
        selectedTags.clear();
        selectedKeys.clear();
        String key = "brandName";
        String value = filterParams.get(key);
        // Names that contain 不限 are skipped.
        if (CommonUtils.hasValue(value) && !value.contains("不限")) {
            selectedTags.add(value);
            selectedKeys.add(key);
        }
        key = "level";
        // level, sellerType and makerType go through CommonUtils helpers, and each adds a tag only
        // when its helper returns a value.
        value = CommonUtils.findCarLevelMain(filterParams.get(key));
        if (CommonUtils.hasValue(value)) {
            selectedTags.add(value);
            selectedKeys.add(key);
        }
        key = "series_name";
        value = filterParams.get(key);
        if (CommonUtils.hasValue(value) && !value.contains("不限")) {
            selectedTags.add(value);
            selectedKeys.add(key);
        }
        key = "modelName";
        value = filterParams.get(key);
        if (CommonUtils.hasValue(value) && !value.contains("不限")) {
            selectedTags.add(value);
            selectedKeys.add(key);
        }
        key = "price";
        value = filterParams.get(key);
        // Price "0" means no filter. A range gets 万 appended and a single value gets 万以上; for
        // example, "10-20" shows "10-20万" and "30" shows "30万以上".
        if (CommonUtils.hasValue(value) && !value.equals("0")) {
            if (value.contains("-")) {
                selectedTags.add(value + "万");
            } else {
                selectedTags.add(value + "万以上");
            }
            selectedKeys.add(key);
        }
        key = "mile";
        value = filterParams.get(key);
        // mile, year and liter follow the same pattern as price, with their own suffixes.
        if (CommonUtils.hasValue(value) && !value.equals("0")) {
            if (value.contains("-")) {
                selectedTags.add(value + "万公里");
            } else {
                selectedTags.add(value + getString(R.string.gongli));
            }
            selectedKeys.add(key);
        }
        key = "year";
        value = filterParams.get(key);
        if (CommonUtils.hasValue(value) && !value.equals("0")) {
            if (value.contains("-")) {
                selectedTags.add(value + "年");
            } else {
                selectedTags.add(value + getString(R.string.year));
            }
            selectedKeys.add(key);
        }
        key = "liter";
        value = filterParams.get(key);
        if (CommonUtils.hasValue(value) && !value.equals("0")) {
            if (value.contains("-")) {
                selectedTags.add(value + "L");
            } else {
                selectedTags.add(value + "L及以上");
            }
            selectedKeys.add(key);
        }
        key = "engine";
        String engineType = filterParams.get(key);
        // Only "0" and "1" produce a tag. The size check adds the key only when a tag was added,
        // which keeps the two lists aligned; gear and ds use the same check.
        if (CommonUtils.hasValue(engineType)) {
            if (engineType.equals("0")) {
                selectedTags.add("自然吸气");
            } else if (engineType.equals("1")) {
                selectedTags.add("涡轮增压");
            }
            if (selectedKeys.size() < selectedTags.size()) {
                selectedKeys.add(key);
            }
        }
        key = "gear";
        String gear = filterParams.get(key);
        if (CommonUtils.hasValue(gear)) {
            if (gear.equals("2")) {
                selectedTags.add("自动");
            } else if (gear.equals("1")) {
                selectedTags.add("手动");
            }
            if (selectedKeys.size() < selectedTags.size()) {
                selectedKeys.add(key);
            }
        }
        key = "ds";
        String stand = filterParams.get(key);
        if (CommonUtils.hasValue(stand)) {
            // Any ds value not listed adds no tag.
            switch (stand) {
                case "5":
                    selectedTags.add("国五");
                    break;
                case "4-5":
                    selectedTags.add("国四及以上");
                    break;
                case "3-5":
                    selectedTags.add("国三及以上");
                    break;
                case "2-5":
                    selectedTags.add("国二及以上");
                    break;
            }
            if (selectedKeys.size() < selectedTags.size()) {
                selectedKeys.add(key);
            }
        }
        key = "sellerType";
        value = CommonUtils.sellerTypeText(filterParams.get(key));
        if (CommonUtils.hasValue(value)) {
            selectedTags.add(value);
            selectedKeys.add(key);
        }
        key = "color";
        String colors = filterParams.get(key);
        // Each comma-separated color becomes its own tag with the key color. For example, "A,B"
        // gives two tags.
        if (CommonUtils.hasValue(colors)) {
            String[] selectedColors = colors.split(",");
            for (String selColor : selectedColors) {
                selectedTags.add(selColor);
                selectedKeys.add(key);
            }
        }
        key = "carSource";
        String sources = filterParams.get(key);
        if (CommonUtils.hasValue(sources)) {
            String[] selectedSources = sources.split(",");
            for (String seSource : selectedSources) {
                // Source codes without a display name are skipped.
                if (CommonUtils.hasValue(CommonUtils.buildCarSourceNames(seSource))) {
                    selectedTags.add(CommonUtils.buildCarSourceNames(seSource));
                    selectedKeys.add(key);
                }
            }
        }

        key = "makerType";
        value = CommonUtils.makerTypeText(filterParams.get(key));
        if (CommonUtils.hasValue(value)) {
            selectedTags.add(value);
            selectedKeys.add(key);
        }
        key = "fuel_type";
        value = filterParams.get(key);
        if (CommonUtils.hasValue(value)) {
            String[] fuels = value.split(",");
            for (String f : fuels) {
                if (CommonUtils.hasValue(CommonUtils.findFuelTypeName(f))) {
                    selectedTags.add(CommonUtils.findFuelTypeName(f));
                    selectedKeys.add(key);
                }
            }
        }
        // The header is 41 without tags and 86 with them. The spinner target moves by the same 45
        // dp, from 86 to 131.
        if (selectedTags.size() <= 0) {
            findViewById(R.id.flowLayout).setVisibility(View.GONE);
            findViewById(R.id.tagLayout).setVisibility(View.GONE);
            listAdapter.setHeaderHeight(41);
            refreshLayout.setProgressViewEndTarget(true, UiUtils.dipToPx(this, 86));
        } else {
            findViewById(R.id.flowLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.tagLayout).setVisibility(View.VISIBLE);
            listAdapter.setHeaderHeight(86);
            refreshLayout.setProgressViewEndTarget(true, UiUtils.dipToPx(this, 131));
        }
        // tagAdapter wraps selectedTags itself, so this call alone refreshes the displayed tags.
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Binds tagAdapter to selectedTags. Tapping a tag removes it together with the filterParams
     * entries it stands for, then reloads.
     */
    private void setupTagList() {
        tagAdapter = new ArrayAdapter<String>(this, R.layout.comp_filter_item, R.id.tagName, selectedTags);
        tagListView.setAdapter(tagAdapter);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignored during a load, so filters cannot change under a running request.
                if (loading) {
                    return;
                }
                // The tag is removed first, but its key is read at the same position and removed
                // later at selectedKeys.remove, so both lists end up aligned.
                selectedTags.remove(position);
                if (selectedTags.size() == 0) {
                    tagListView.setVisibility(View.GONE);
                    tagBar.setVisibility(View.GONE);
                }
                tagAdapter.notifyDataSetChanged();
                String key = selectedKeys.get(position);
                switch (key) {
                    // Dropping a brand also drops the series and model below it.
                    case "brandName":
                        filterParams.remove("brand");
                        filterParams.remove("series");
                        filterParams.remove("model");
                        filterParams.remove("series_name");
                        filterParams.remove("modelName");
                        break;
                    // brand is cleared only when no brandName tag remains to keep it.
                    case "series_name":
                        filterParams.remove("series");
                        filterParams.remove("model");
                        filterParams.remove("modelName");
                        if (!selectedKeys.contains("brandName")) {
                            filterParams.remove("brand");
                        }
                        break;
                    // series is cleared only when no series_name tag remains.
                    case "modelName":
                        filterParams.remove("model");
                        if (!selectedKeys.contains("series_name")) {
                            filterParams.remove("series");
                        }
                        break;
                    // Resets the price popup's selected range.
                    case "price":
                        if (priceHelper != null) {
                            priceHelper.setSelectedRange("");
                        }
                        break;
                }
                selectedKeys.remove(position);
                // Removes the tag's own key. For color and carSource this drops every value, and
                // the loops below rebuild them from the remaining tags.
                filterParams.remove(key);
                // For example, with color tags A and B, removing A leaves color as "B". Removing
                // the last color leaves the key absent.
                if ("color".equals(key)) {
                    StringBuilder stringBuilder = new StringBuilder("");
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if ("color".equals(selectedKeys.get(i))) {
                            stringBuilder.append(selectedTags.get(i)).append(",");
                        }
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        filterParams.put("color", stringBuilder.toString());
                    }
                }
                // Display names are mapped back to source codes through findCarSourceAttach.
                if ("carSource".equals(key)) {
                    StringBuilder stringBuilder = new StringBuilder("");
                    for (int i = 0; i < selectedTags.size(); i++) {
                        if ("carSource".equals(selectedKeys.get(i))) {
                            stringBuilder.append(CommonUtils.findCarSourceAttach(selectedTags.get(i))).append(",");
                        }
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        filterParams.put("carSource", stringBuilder.toString());
                    }
                }
                // Reloads from page 1 with the reduced filters.
                loadCarList();
            }
        });
    }

    /**
     * Full reload from page 1. While a load runs, it does nothing; otherwise it resets paging and
     * near-list mode, rebuilds the tags, clears the list and shows the filter bar before starting
     * CarListLoader.
     */
    private void loadCarList() {
        if (loading) {
            return;
        }
        loading = true;
        firstPageEmpty = false;
        refreshFilterTags();
        currentPage = 0;
        noMoreData = false;
        listAdapter.clear();
        filterBar.setVisibility(View.VISIBLE);
        ThreadUtils.execute(new CarListLoader());
        // Does nothing unless sourceFlag is "recommend".
        showCarCountPopup();
    }

    /**
     * Builds a full-width 38 dp popup with a translucent black background and hands it, with its
     * text view, to PopupCountLoader on a new thread.
     */
    private void showCarCountPopup() {
        if (!"recommend".equals(sourceFlag)) {
            return;
        }
        LinearLayout countLayout = new LinearLayout(this);
        countLayout.setBackgroundColor(Color.parseColor("#99000000"));
        TextView countView = new TextView(this);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        countView.setLayoutParams(llParam);
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER);
        countLayout.addView(countView);
        PopupWindow popup = new PopupWindow(countLayout, ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(this, 38));
        Thread thread = new Thread(new PopupCountLoader(this, countView, popup));
        thread.start();
    }

    /**
     * Fetches nearPage of the near-car list on a new thread. It has the same guard as the other
     * loaders.
     */
    private void loadNearCarList() {
        if (loading) {
            return;
        }
        loading = true;
        listAdapter.setLoadingComplete(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.putAll(filterParams);
                params.put("page", Integer.toString(nearPage));
                // extraParams is merged last, so sort keys override filter keys with the same
                // name.
                params.putAll(extraParams);
                RestResult result = dataLoader.getNearCarList(params);
                if (result.isSuccess()) {
                    uiHandler.obtainMessage(NEAR_CAR_LOAD_SUCCESS, result.getData()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(CAR_LOAD_FAIL, result.getMessage()).sendToTarget();
                }
            }
        });
        thread.start();
    }

    /**
     * Has an empty body. It is reached from HIDE_HUD and from the filterEntry tap.
     */
    @Override
    public void onOpened() {
    }

    /**
     * Background request for one page of the main list. The no-argument form loads page 1 as a
     * full reload with the spinner and CAR_LOAD_SUCCESS; the page form is a load-more that reports
     * CAR_LOAD_MORE_SUCCESS.
     */
    class CarListLoader implements Runnable {
        private int page = 1;
        private boolean loadMore = false;

        CarListLoader() {
        }

        /**
         * Used by loadNextPage, which passes currentPage + 1.
         */
        CarListLoader(int page) {
            this.page = page;
            loadMore = true;
        }

        @Override
        public void run() {
            if (!loadMore) {
                uiHandler.obtainMessage(SHOW_PROGRESS).sendToTarget();
            }
            // Keys are merged in the order filterParams, page, extraParams, so a later map wins on
            // a shared key.
            Map<String, String> params = new HashMap<>();
            params.putAll(filterParams);
            params.put("page", Integer.toString(page));
            if (extraParams.size() == 0) {
                extraParams.put("", "");
            }
            params.putAll(extraParams);
            RestResult result = dataLoader.getCarList(params);
            // Both success messages carry result.getData(), and a failure carries
            // result.getMessage() to CAR_LOAD_FAIL.
            if (result.isSuccess()) {
                if (loadMore) {
                    uiHandler.obtainMessage(CAR_LOAD_MORE_SUCCESS, result.getData()).sendToTarget();
                } else {
                    uiHandler.obtainMessage(CAR_LOAD_SUCCESS, result.getData()).sendToTarget();
                }
            } else {
                uiHandler.obtainMessage(CAR_LOAD_FAIL, result.getMessage()).sendToTarget();
            }
        }
    }

    /**
     * Applies brand, series and model from the price popup. Each id above 0 stores the id and its
     * name; otherwise it stores id "0" and a null name, so for example seriesId 0 clears
     * series_name.
     */
    @Override
    public void onParamsSelected(Map<String, Serializable> params) {
        ModelInfo model = (ModelInfo) params.get("modelInfo");

        if (model != null) {
            filterParams.put("model", String.valueOf(model.getId()));
            filterParams.put("modelName", model.getName());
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
        loadCarList();
    }

    /**
     * An empty value or "0" removes price, giving no price tag and no price parameter. Any other
     * value, such as "10-20", is stored as is.
     */
    @Override
    public void onRangeSelected(String value) {
        if (CommonUtils.hasValue(value) && !value.equals("0")) {
            filterParams.put("price", value);
        } else {
            filterParams.remove("price");
        }
        loadCarList();
    }
}
