/*
 * Shows the logged-in user's favorite cars in a list, fetches them on a worker thread and filters
 * them locally by brand, series, model and price range. Workers post to the handler: what 1 stores
 * the full fetched list, what 2 rebuilds the visible list from it through filterFavorites and
 * refreshes the removable filter chips, and what 0 reports a failure. The car selector result, the
 * price popup and a chip tap all change filterParams or priceRange and then send what 2, so
 * changing a filter never refetches. Edit mode hides the filter bar and list header, shows check
 * boxes and deletes the chosen favorites on a background thread, after which what 20 fetches the
 * list again.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;

import app.event.EventType;

import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.HorizontalListView;
import com.brasalor.component.NetHintView;
import com.brasalor.component.PriceFilterCallback;
import com.brasalor.component.PriceFilterPopup;
import com.brasalor.component.SortPopup;
import com.brasalor.component.PositionListener;
import com.brasalor.component.swipe.mode.ShowMode;
import com.brasalor.data.CarInfo;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The inherited allSelected flag acts as the edit-mode switch here: enterEditMode sets it true and
 * exitEditMode sets it false, and the scroll listener, the back-to-top button and the delete
 * toggle all branch on it.
 */
public class FavoriteActivity extends SelectableListActivity implements PriceFilterCallback, PositionListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CarListAdapter3 favoriteAdapter;
    /**
     * Tracks the select-all toggle, not edit mode: true after every row was checked, which flips
     * cancelText between its select-all and deselect-all labels.
     */
    public boolean editing = false;

    private NetHintView netHintView;
    private View backToTopButton;

    private ImageButton backButton;

    private TextView sortText;
    private TextView sortArrow;
    private View filterBar;
    private View brandDivider;
    private HorizontalListView brandListView;

    /**
     * Kept as a field so that removing the price chip can reset the popup's chosen range.
     */
    private PriceFilterPopup carFilterListener;
    private TextView emptyActionText;


    private ArrayAdapter brandAdapter;
    private ImageView fIcon;
    /**
     * Price filter read by filterFavorites, either a "min-max" pair or a single lower bound; "0"
     * means no price filter.
     */
    private String priceRange;
    /**
     * Unfiltered result of the last successful fetch; filterFavorites reads it, and the scroll
     * listener and edit-mode loops use its size as the row count.
     */
    private List<CarInfo> favoriteCars = new ArrayList();
    /**
     * Current selection keyed by modelInfo, brandId, seriesId, brandName, series_name and price;
     * the ids drive filterFavorites, the names and price only drive the chips.
     */
    private Map<String, Serializable> filterParams = new HashMap();
    /**
     * Query sent by FavoritesFetcher; message 27 replaces it, and an empty map gets a default date
     * sort before the request.
     */
    private Map<String, String> requestParams = new HashMap();
    /**
     * selectedLabels and selectedKeys are parallel lists: the chip at index i was built from the
     * filterParams key at index i, and a chip tap removes both entries at that index.
     */
    private List<String> selectedLabels = new ArrayList();
    private List<String> selectedKeys = new ArrayList();
    /**
     * Running sum of vertical scroll deltas since the list was last at its top; the back-to-top
     * button and filterFavorites reset it to 0.
     */
    private int scrollOffset = 0;
    /**
     * Ensures the edit bar is shown only for the first non-empty fetch result, not on every
     * refetch.
     */
    private boolean firstLoad = true;

    /**
     * All UI updates from the worker threads pass through this handler, which runs on the looper
     * of the thread that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Results can arrive after finish() started, so they are dropped instead of touching
            // views that are being torn down.
            if (FavoriteActivity.this.isFinishing()) return;
            // Every message hides the hint view first, which also ends the loading state shown by
            // loadFavorites.
            netHintView.setVisibility(View.GONE);
            switch (message.what) {
                case 0:
                    String hint = (String) message.obj;
                    // Only the exact hint text compared here switches the hint view to its content
                    // state; any other failure text becomes a long toast.
                    if ("网络开小差了，请检查网络！".equals(hint)) {
                        netHintView.showContent();
                    } else {
                        showLongToast(hint);
                    }
                    return;
                case 1:
                    // An empty result shows the empty-state bar; a non-empty one is rendered
                    // through the filters by queueing what 2.
                    favoriteCars = (List<CarInfo>) message.obj;
                    if (favoriteCars.size() == 0) {
                        showNormalBar();
                    } else {
                        if (firstLoad) {
                            showEditBar();
                            firstLoad = false;
                        }
                        this.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    // The list is cleared and refilled on every pass, so repeated filter changes
                    // never leave duplicate rows.
                    UiUtils.clearAdapter(recyclerView);
                    List<CarInfo> favCars = filterFavorites();
                    // When the filters leave no car, the footer is shown and the delete button and
                    // bottom bar are hidden so there is nothing to edit.
                    if (favCars.size() == 0) {
                        favoriteAdapter.showFooter();
                        deleteText.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                    } else {
                        favoriteAdapter.hideFooter();
                        deleteText.setVisibility(View.VISIBLE);
                        UiUtils.appendNewCars(recyclerView, favCars);
                    }
                    // Chips are recomputed after each render so they always match filterParams.
                    refreshFilterLabels();
                    break;
                case 25:
                    onOpened();
                    break;
                case 26:
                    // Appends the given cars to the rows already shown, without clearing or
                    // filtering them.
                    UiUtils.appendNewCars(recyclerView, (List<CarInfo>) message.obj);
                    break;

                case 27:
                    // The map becomes the whole new query before refetching; the fetcher thread
                    // then reads it.
                    requestParams = (Map<String, String>) message.obj;
                    loadFavorites();
                    break;
                // Sent by deleteSelected after a successful delete, so the list reflects the
                // server state.
                case 20:
                    // re-fetch favorites
                    loadFavorites();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Every exit, including the back key routed through onBackPressed, reports RESULT_OK to
        // the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK answer to request 5000, the car selector launched from searchBtn, is
        // handled; any other result is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 5000:
                        String nonStopBrand = intent.getStringExtra("noLimit");
                        ModelInfo selModel;
                        int selBrandId = 0;
                        int selSeriesId = 0;
                        String selBrandName,
                                selSeriesName;
                        // With the noLimit extra an id of -1 becomes 0, which filterFavorites
                        // treats as no filter, since it only applies ids greater than 0.
                        if (nonStopBrand != null) {
                            selBrandId = intent.getIntExtra("brandId", 0);
                            selBrandId = selBrandId == -1 ? 0 : selBrandId;
                            selSeriesId = intent.getIntExtra("seriesId", 0);
                            selSeriesId = selSeriesId == -1 ? 0 : selSeriesId;
                        } else {
                            selModel = (ModelInfo) intent.getSerializableExtra("modelInfo");
                            selBrandId = intent.getIntExtra("brandId", 0);
                            selSeriesId = intent.getIntExtra("seriesId", 0);

                            selBrandName = selModel.getName();
                            int selModelId = selModel.getId();
                            selSeriesName = selModel.getName();
                        }
                        // Old brand, series and model keys are removed before the new ones go in,
                        // so no stale selection survives; ids are stored as Integer and read back
                        // through CommonUtils.toInt.
                        filterParams.remove("modelInfo");
                        filterParams.remove("seriesId");
                        filterParams.remove("brandId");
                        filterParams.remove("brandName");
                        filterParams.remove("series_name");
                        filterParams.put("modelInfo", intent.getSerializableExtra("modelInfo"));
                        filterParams.put("brandName", intent.getStringExtra("brandName"));
                        filterParams.put("series_name", intent.getStringExtra("series_name"));
                        filterParams.put("seriesId", selSeriesId);
                        filterParams.put("brandId", selBrandId);
                        // Refilters the list already loaded instead of fetching again.
                        this.handler.sendEmptyMessage(2);
                        break;
                }
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.deleteText:
                // The delete text toggles edit mode: with allSelected true it leaves edit mode and
                // turns remarks back on, otherwise it enters edit mode with remarks off.
                if (allSelected) {
                    favoriteAdapter.setRemarkDisabled(false);
                    exitEditMode();
                } else {
                    if (favoriteAdapter == null) return;
                    enterEditMode();
                    favoriteAdapter.setRemarkDisabled(true);
                }
                break;

            case R.id.reloadBtn:
                loadFavorites();
                break;

            case R.id.cancelText:
            case R.id.selectAll:
                // First tap checks every row and offers deselect-all, the next unchecks them;
                // onStateChanged keeps editing in step when the adapter reports the same change.
                if (!editing) {
                    setAllChecked(true);
                    cancelText.setText(getResources().getString(R.string.text_deselect_all));
                    editing = true;
                } else {
                    cancelText.setText(getResources().getString(R.string.text_select_all));
                    setAllChecked(false);
                    editing = false;
                }
                break;
            case R.id.delete:
                List<Integer> positions = favoriteAdapter.getSelectedPositions();
                // With nothing checked a toast is shown and edit mode stays on.
                if (positions == null || positions.size() == 0) {
                    showLongToast("请选择至少一项删除");
                    return;
                }
                // deleteSelected reads the car ids for these positions before it returns, so
                // exitEditMode changing the adapter's mode afterwards cannot affect which cars are
                // deleted.
                deleteSelected(positions);
                favoriteAdapter.setRemarkDisabled(false);
                exitEditMode();
                break;

            case R.id.backToTopBtn:
                // Resetting the offset keeps the scroll listener's thresholds measured from the
                // top after the jump.
                scrollOffset = 0;
                // Outside edit mode the filter bar comes back, and the chip row too only when
                // there are chips to show.
                if (!allSelected) {
                    if (selectedLabels != null && selectedLabels.size() > 0) {
                        brandListView.setVisibility(View.VISIBLE);
                        brandDivider.setVisibility(View.VISIBLE);
                    }
                    filterBar.setVisibility(View.VISIBLE);
                }
                recyclerView.scrollToPosition(0);
                backToTopButton.setVisibility(View.GONE);
                break;

            case R.id.searchBtn:
                // The chosen brand, series or model comes back in onActivityResult under request
                // code 5000.
                Intent selectIntent = new Intent(this, CarSelectorActivity.class);
                selectIntent.putExtra("enableNoLimit", true);
                selectIntent.putExtra("category", "buy");
                selectIntent.putExtra("carSelectLevel", 2);
                startActivityForResult(selectIntent, 5000);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_activity);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.favorite_sell_cars);

        netHintView = (NetHintView) findViewById(R.id.net_hint_view);
        // The hint view's reload button calls onClick, where reloadBtn refetches.
        netHintView.setBadReloadClick(this);
        // The inherited initViews must run first, because the next line uses its footerLayout.
        initViews();
        footerLayout.setVisibility(View.GONE);

        backButton = (ImageButton) findViewById(R.id.backBtn);
        backButton.setImageResource(R.drawable.imag);
        backButton.setOnClickListener(this);

        filterBar = findViewById(R.id.sellcarFilterBar);

        View recmndLabel = findViewById(R.id.sellcarFilterBar);
        sortText = (TextView) findViewById(R.id.sortText);
        sortArrow = (TextView) findViewById(R.id.sortArrow);

        fIcon = (ImageView) findViewById(R.id.sellcarFIcon);
        fIcon.setOnClickListener(this);
        View reset = findViewById(R.id.reloadBtn);
        reset.setOnClickListener(this);
        // SortPopup opens on a click of the view with id relativelayout_sort
        LinearLayout sortHolder = (LinearLayout) findViewById(R.id.relativelayout_sort);
        ImageView sortIcon = (ImageView) findViewById(R.id.sortIcon);
        SortPopup sortListener = new SortPopup(this, handler, sortText, sortIcon, sortArrow);
        sortHolder.setOnClickListener(sortListener);
        sortArrow.setOnClickListener(sortListener);
        sortText.setText(getString(R.string.sort_recommend));

        LinearLayout searchHolder = (LinearLayout) findViewById(R.id.searchBtn);
        searchHolder.setOnClickListener(this);

        View priceHolder = findViewById(R.id.priceHolder);
        // priceRange is still null here; the popup reports a chosen range through onRangeSelected.
        carFilterListener = new PriceFilterPopup(this, priceRange, this);
        priceHolder.setOnClickListener(carFilterListener);

        brandListView = (HorizontalListView) findViewById(R.id.brandTagList);
        brandDivider = findViewById(R.id.brandTagListDivider);

        // pull-to-refresh is disabled
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.sellcarRefresh);
        refreshLayout.setEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.sellcarList);
        // Hides the toolbars on a fast scroll down, shows them again on a scroll up, and keeps
        // each row's check box in line with edit mode as rows come into view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dX, int dY) {
                // Notifications with no movement, such as after a layout pass, change nothing.
                if (dX == 0 && dY == 0) return;

                scrollOffset += dY;

                if (!allSelected) {
                    // The back-to-top button shows only while away from the top and moving back
                    // toward it; any scroll down hides it.
                    if (scrollOffset > 0 && dY < 0) {
                        backToTopButton.setVisibility(View.VISIBLE);
                    } else {
                        backToTopButton.setVisibility(View.GONE);
                    }

                    // Example: 100 dp converts to 300 px on a 3x screen, so once the offset passes
                    // 300 px a step of more than 10 px down hides the bars, a step of less than
                    // -10 px shows them, and smaller steps leave them as they are.
                    if (scrollOffset > UiUtils.dipToPx(FavoriteActivity.this, 100) && (dY > 10)) {
                        // quickly scrolling, hide tools
                        if (filterBar.getVisibility() == View.VISIBLE) {
                            filterBar.setVisibility(View.GONE);
                        }
                        if (brandListView.getVisibility() == View.VISIBLE) {
                            brandListView.setVisibility(View.GONE);
                        }
                        if (brandDivider.getVisibility() == View.VISIBLE) {
                            brandDivider.setVisibility(View.GONE);
                        }
                    } else {
                        if (dY < -10) {
                            // scrolling up, show tools
                            if (filterBar.getVisibility() == View.GONE) {
                                filterBar.setVisibility(View.VISIBLE);
                            }
                            if (brandListView.getVisibility() == View.GONE) {
                                // The chip row and its divider return only when there are chips,
                                // so an empty row never appears.
                                if (selectedLabels.size() > 0) {
                                    brandListView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (brandDivider.getVisibility() == View.GONE) {
                                if (selectedLabels.size() > 0) {
                                    brandDivider.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                // The remaining steps sync the check box of the row at the edge being scrolled
                // toward: the last visible row when moving down, the first when moving up.
                super.onScrolled(recyclerView, dX, dY);
                int visibleItemPos;
                CarListAdapter3.CarViewHolder holder;

                if (dY >= 0) {
                    //向下滚动
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleItemPos = layoutManager.findLastVisibleItemPosition();
                    // Positions past favoriteCars.size() are skipped; while the header sits at
                    // position 0 the last car is at exactly that size.
                    if(visibleItemPos < 0 || visibleItemPos > favoriteCars.size()) return;

                    holder = (CarListAdapter3.CarViewHolder) FavoriteActivity.this.recyclerView.findViewHolderForAdapterPosition(visibleItemPos);
                } else {
                    //向上滚动
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    visibleItemPos = layoutManager.findFirstVisibleItemPosition();
                    if(visibleItemPos < 0 || visibleItemPos > favoriteCars.size()) return;

                    holder = (CarListAdapter3.CarViewHolder) FavoriteActivity.this.recyclerView.findViewHolderForAdapterPosition(visibleItemPos);
                }
                // The row may not be bound yet, so the holder can be null.
                if (holder != null && holder.selectBox != null) {
                    if (allSelected) {
                        // in edit mode
                        holder.selectBox.setVisibility(View.VISIBLE);
                        holder.swipeLayout.setSwipeEnabled(false);

                        // Recycled views can carry another row's checked state, so it is restored
                        // from the adapter's selected positions.
                        if (favoriteAdapter.getSelectedPositions().contains(visibleItemPos)) {
                            holder.selectBox.setChecked(true);
                        } else {
                            holder.selectBox.setChecked(false);
                        }
                    } else {
                        // out of edit mode
                        holder.selectBox.setVisibility(View.GONE);
                        holder.swipeLayout.setSwipeEnabled(true);
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        favoriteAdapter = new CarListAdapter3(this);
        favoriteAdapter.setFavoriteMode(true);
        // Header height 41 matches the filter bar; updateFilterVisibility raises it to 86 when the
        // chip row shows.
        favoriteAdapter.showHeader();
        favoriteAdapter.enableEndMarker();
        favoriteAdapter.setHeaderHeight(41);
        favoriteAdapter.setSelectionListener(this);
        favoriteAdapter.setCountListener(this);
        favoriteAdapter.setSwipeEnabled(true);
        favoriteAdapter.setMode(ShowMode.Single);
        recyclerView.setAdapter(favoriteAdapter);
        recyclerView.setItemAnimator(null);

        initEditBar();
        backToTopButton = findViewById(R.id.backToTopBtn);
        backToTopButton.setOnClickListener(this);

        // The result reaches the handler only after onCreate returns, so setupFilterList below has
        // already created brandAdapter by the time refreshFilterLabels uses it.
        loadFavorites();

        // The check avoids registering twice, which the event bus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setupFilterList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Favorite mode is off while paused and switched back on before the activity resumes.
        favoriteAdapter.setFavoriteMode(false);
    }

    @Override
    protected void onResume() {
        favoriteAdapter.setFavoriteMode(
            true);
        super.onResume();
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onParamsSelected(Map<String, Serializable> paramsMap) {
        filterParams.remove("modelInfo");
        filterParams.remove("seriesId");
        filterParams.remove("brandId");
        filterParams.remove("brandName");
        filterParams.remove("series_name");

        filterParams.putAll(paramsMap);
        this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onRangeSelected(String range) {
        // The trimmed range goes to priceRange for filtering and to filterParams for the chip.
        priceRange = range.trim();

        filterParams.remove("price");
        filterParams.put("price", priceRange);
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Runs on the main thread because it changes adapter data and redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventType.Event event) {

        // Copies the new comments onto the shown car whose id matches case-insensitively and
        // redraws; a null payload does nothing.
        if (event == EventType.Event.FAVORITE_REMARK_REFRESH) {
            CarInfo carInfo = (CarInfo) event.getPayload();
            if (carInfo == null) return;
            for (int i = 0; i < favoriteAdapter.getCars().size(); i++) {
                CarInfo car = (CarInfo) favoriteAdapter.getCars().get(i);
                // A null entry ends the scan, leaving any later cars unchecked.
                if (car == null) return;
                if (car.getCarID().equalsIgnoreCase(carInfo.getCarID())) {
                    ((CarInfo) favoriteAdapter.getCars().get(i)).setComments(carInfo.getComments());
                    favoriteAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Changes the adapter's selected-position list in place, so the adapter sees the new selection
     * without a copy.
     */
    private void setAllChecked(boolean checked) {
        List<Integer> checkedPositions = favoriteAdapter.getSelectedPositions();

        if (checked) {
            // Marks positions 0 to getItemCount() - 2, leaving the last adapter item out; with 5
            // items that is 0 to 3.
            for (int i = 0; i < favoriteAdapter.getItemCount() - 1; i++) {
                if (!checkedPositions.contains(i)) {
                    checkedPositions.add(i);
                }

                // Only rows currently bound are redrawn here; others pick up their state in the
                // scroll listener as they come into view.
                CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if(holder != null && holder.selectBox != null) {
                    holder.selectBox.setChecked(true);
                }
            }
        } else {
            for (int i = 0; i < favoriteAdapter.getItemCount() - 1; i++) {
                CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if(holder != null && holder.selectBox != null) {
                    holder.selectBox.setChecked(false);
                }
            }

            // Cleared after the loop, because the loop above only redraws bound rows.
            checkedPositions.clear();
        }
    }

    /**
     * Sets the list header and the refresh spinner's end point to fit the bars: 41 and 86 dp
     * without chips, 86 and 131 dp with the chip row, which is 45 dp more for each.
     */
    private void updateFilterVisibility() {
        int progressEndDip = 86;
        int paddingTopDip = 41;

        if (selectedLabels.size() > 0) {
            brandListView.setVisibility(View.VISIBLE);
            brandDivider.setVisibility(View.VISIBLE);

            progressEndDip = 131;
            paddingTopDip = 86;
        } else {
            brandListView.setVisibility(View.GONE);
            brandDivider.setVisibility(View.GONE);
        }

        favoriteAdapter.setHeaderHeight(paddingTopDip);
        refreshLayout.setProgressViewEndTarget(true, UiUtils.dipToPx(this, progressEndDip));
    }

    /**
     * Rebuilds both parallel chip lists from filterParams in the order brand, series, price, so a
     * chip's index always matches its key.
     */
    private void refreshFilterLabels() {
        selectedLabels.clear();
        selectedKeys.clear();

        String brand = (String) filterParams.get("brandName");
        // Names containing the marker text checked here are skipped, so an unrestricted choice
        // gets no chip.
        if (CommonUtils.hasValue(brand) && !brand.contains("不限")) {
            selectedLabels.add(brand);
            selectedKeys.add("brandName");
        }

        String series = (String) filterParams.get("series_name");
        if (CommonUtils.hasValue(series) && !series.contains("不限")) {
            selectedLabels.add(series);
            selectedKeys.add("series_name");
        }

        String price = (String) filterParams.get("price");
        // A price of "0" gets no chip; a range such as "10-20" gets a unit suffix, while a single
        // value takes its suffix from a string resource.
        if (CommonUtils.hasValue(price) && !price.equals("0")) {
            if (price.contains("-")) {
                selectedLabels.add(price + "万");
            } else {
                selectedLabels.add(price + getResources().getString(R.string.text_over_forty_thousande));
            }

            selectedKeys.add("price");
        }

        if (selectedLabels.size() > 0) {
            brandListView.setVisibility(View.VISIBLE);
            brandDivider.setVisibility(View.VISIBLE);
        } else {
            brandListView.setVisibility(View.GONE);
            brandDivider.setVisibility(View.GONE);
        }

        // Also called for its header and spinner height, which the visibility lines above leave
        // unchanged.
        updateFilterVisibility();
        // brandAdapter wraps selectedLabels itself, so notifying it is enough to show the rebuilt
        // chips.
        brandAdapter.notifyDataSetChanged();
    }

    private List<CarInfo> filterFavorites() {
        // The list is rebuilt from its first row, so the scroll offset starts over too.
        scrollOffset = 0;
        int selModelId = 0;
        int selSeriesId = 0;
        int selBrandId = 0;

        ModelInfo selModel;
        // A missing modelInfo and missing ids all become 0, meaning no limit at that level.
        selModel = (ModelInfo) filterParams.get("modelInfo");
        selModelId = selModel != null ? selModel.getId() : 0;
        selSeriesId = CommonUtils.toInt(filterParams.get("seriesId"));
        selBrandId = CommonUtils.toInt(filterParams.get("brandId"));

        List<CarInfo> brandCars = new ArrayList<>();
        List<CarInfo> resultCars = new ArrayList<>();
        String selPrice = priceRange;

        // Each level is checked only when the level above is set: with brandId 3 and seriesId 0
        // every car of brand 3 passes and the model is not checked, and with brandId 0 every car
        // passes.
        for (CarInfo car:
             favoriteCars) {
            if (selBrandId > 0) {
                if (Integer.parseInt(car.getCarBrandID()) == selBrandId) {
                    if (selSeriesId > 0) {
                        if (Integer.parseInt(car.getCarSeriesID()) == selSeriesId) {
                            if (selModelId > 0) {
                                if (Integer.parseInt(car.getCarModelID()) == selModelId) {
                                    brandCars.add(car);
                                }
                            } else {
                                brandCars.add(car);
                            }
                        }
                    } else {
                        brandCars.add(car);
                    }
                }
            } else {
                brandCars.add(car);
            }
        }

        // 处理价格范围筛选
        if (CommonUtils.hasValue(selPrice) && !selPrice.equals("0")) {
            String[] tmp = selPrice.split("-");
            double min = Double.valueOf(tmp[0]);
            double max = tmp.length > 1 ? Double.valueOf(tmp[1]) : Double.MAX_VALUE;

            for (CarInfo car : brandCars) {
                double curPrice = Double.valueOf(car.getCarPrice());
                if (curPrice >= min && curPrice <= max) {
                    resultCars.add(car);
                }
            }
            return resultCars;
        } else {
            return brandCars;
        }
    }

    private void setupFilterList() {
        // The adapter shows selectedLabels directly, so any change to that list shows after
        // notifyDataSetChanged.
        brandAdapter = new ArrayAdapter(this, R.layout.lbl_filter_item, R.id.name, this.selectedLabels);
        brandListView.setAdapter(brandAdapter);

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long viewId) {
                // The label goes first, but the key at the same index must be read before
                // selectedKeys loses it below; if the order changes the wrong filter would be
                // cleared.
                FavoriteActivity.this.selectedLabels.remove(position);
                if (FavoriteActivity.this.selectedLabels.size() == 0) {
                    brandListView.setVisibility(View.GONE);
                    brandDivider.setVisibility(View.GONE);
                }
                FavoriteActivity.this.brandAdapter.notifyDataSetChanged();
                String selKey = FavoriteActivity.this.selectedKeys.get(position);
                switch (selKey) {
                    // Removing the brand also clears the series; modelInfo stays, but
                    // filterFavorites ignores it once brandId is gone.
                    case "brandName":
                        FavoriteActivity.this.filterParams.remove("brandName");
                        FavoriteActivity.this.filterParams.remove("brandId");
                        FavoriteActivity.this.filterParams.remove("seriesId");
                        FavoriteActivity.this.filterParams.remove("series_name");

                        break;
                    case "series_name":
                        // modelInfo stays, but filterFavorites skips the model check once seriesId
                        // is gone.
                        FavoriteActivity.this.filterParams.remove("seriesId");
                        FavoriteActivity.this.filterParams.remove("series_name");

                        if (!selectedKeys.contains("brandName")) {
                            FavoriteActivity.this.filterParams.remove("brand");
                        }

                        break;
                    case "price":
                        FavoriteActivity.this.filterParams.remove("price");
                        // Resets the popup and sets priceRange to "0", which filterFavorites
                        // treats as no price filter.
                        carFilterListener.setSelectedRange("");
                        priceRange ="0";

                        break;
                }

                FavoriteActivity.this.selectedKeys.remove(position);
                // The rerender rebuilds both chip lists from filterParams, confirming the local
                // removals above.
                FavoriteActivity.this.handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Hides the back button, bars and chips and removes the header at position 0, so the first car
     * takes position 0 while editing.
     */
    private void enterEditMode() {
        findViewById(R.id.backBtn).setVisibility(View.GONE);
        filterBar.setVisibility(View.GONE);
        brandDivider.setVisibility(View.GONE);
        brandListView.setVisibility(View.GONE);
        backToTopButton.setVisibility(View.GONE);
        favoriteAdapter.hideHeader();
        favoriteAdapter.notifyItemRemoved(0);

        // editing starts false so the first select-all tap checks every row.
        editing = false;
        cancelText.setText("全选");
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setOnClickListener(this);
        // Swiped-open rows are closed first, then swipe is turned off on each bound row below.
        favoriteAdapter.closeAllItems();
        favoriteAdapter.setSelectMode(true);
        allSelected = true;
        selectAllLayout.setVisibility(View.VISIBLE);

        deleteText.setText("取消");

        // Starts at 0 because the header was just removed; rows not bound now are set up by the
        // scroll listener as they appear.
        for (int i = 0; i < favoriteCars.size(); i++) {
            CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

            if (holder != null) {
                if (holder.selectBox != null) {
                    holder.selectBox.setChecked(false);
                    holder.selectBox.setVisibility(View.VISIBLE);
                    holder.swipeLayout.setSwipeEnabled(false);
                }

            }
        }
    }

    @Override
    protected void showEditBar() {
        super.showEditBar();
    }

    /**
     * Fills the empty-state area with its image and hint and shows an action that opens the main
     * navigation screen on its car fragment and closes this one.
     */
    @Override
    protected void showNormalBar() {
        super.showNormalBar();

        View tipHolder = findViewById(R.id.editTipHolder);
        ImageView carIcon = (ImageView) tipHolder.findViewById(R.id.oneCar);
        carIcon.setImageResource(R.drawable.favorite_default_image);
        TextView message = (TextView) tipHolder.findViewById(R.id.text);
        message.setText(getResources().getString(R.string.favorite_empty_collection_hint));

        findViewById(R.id.footerLayout).setVisibility(View.VISIBLE);
        emptyActionText = (TextView) findViewById(R.id.emptyActionText);
        emptyActionText.setVisibility(View.VISIBLE);
        emptyActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavoriteActivity.this, NaviActivity.class);
                intent.putExtra("showFragment", "carFragment");
                startActivity(intent);
                FavoriteActivity.this.finish();
            }
        });

    }

    /**
     * Undoes enterEditMode: the header returns at position 0 and the list scrolls back by its 41
     * dp height to bring the header into view.
     */
    protected void exitEditMode() {
        findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
        filterBar.setVisibility(View.VISIBLE);

        if (selectedLabels.size() > 0) {
            brandDivider.setVisibility(View.VISIBLE);
            brandListView.setVisibility(View.VISIBLE);
        }
        favoriteAdapter.showHeader();
        favoriteAdapter.notifyItemInserted(0);
        recyclerView.scrollBy(0, -UiUtils.dipToPx(this, 41));
        editing = false;
        cancelText.setVisibility(View.GONE);
        favoriteAdapter.setSelectMode(false);
        allSelected = false;
        selectAllLayout.setVisibility(View.GONE);
        deleteText.setText("删除");

        // Starts at 1 because the header is back at position 0, so cars sit at 1 to
        // favoriteCars.size().
        for (int i = 1; i < favoriteCars.size() + 1; i ++) {
            CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

            if (holder != null) {
                if (holder.selectBox != null) {
                    holder.selectBox.setChecked(false);
                    holder.selectBox.setVisibility(View.GONE);
                    holder.swipeLayout.setSwipeEnabled(true);
                }
            }
        }
    }

    /**
     * Without a login nothing is fetched and requestLogin runs instead; otherwise the hint view
     * shows loading until the handler gets a result.
     */
    public void loadFavorites() {
        BaseApplication app = (BaseApplication) getApplication();
        if (app.isLoggedIn()) {
            netHintView.showLoading();
            ThreadUtils.execute(new FavoritesFetcher());
        } else {
            requestLogin();
        }
    }

    /**
     * Runs on a ThreadUtils worker and hands its outcome back as a message, since views may only
     * be touched on the handler's thread.
     */
    private class FavoritesFetcher implements Runnable {

        @Override
        public void run() {
            // Adds the default sort into the shared map itself, so later fetches keep it until
            // message 27 replaces the map.
            if (requestParams.size() == 0) {
                requestParams.put("postDateSort", "desc");
            }

            RestResult result = dataLoader.getFavorites(requestParams);
            // Success posts the list as what 1; failure posts the server message as what 0.
            if (result.isSuccess()) {
                List<CarInfo> favorites = (List<CarInfo>) result.getData();
                handler.obtainMessage(1, favorites).sendToTarget();
            } else {
                handler.obtainMessage(0, result.getMessage()).sendToTarget();
            }
        }
    }


    @Override
    public void onStateChanged(boolean allSelectedOrClear) {
        if(allSelectedOrClear) {
            editing = true;
            cancelText.setText(getResources().getString(R.string.text_deselect_all));
        } else {
            editing = false;
            cancelText.setText(getResources().getString(R.string.text_select_all));
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // A reported value of 0 switches to the empty-state bar.
        if (position == 0) {
            // recover normal view
            showNormalBar();
        }
    }

    /**
     * Joins the car ids of the given adapter positions with commas, for example ids a, b and c at
     * positions 0 to 2 with positions [0, 2] give "a,c", then deletes them on a new thread.
     */
    protected void deleteSelected(List<Integer> selPositions) {

        StringBuilder ids = new StringBuilder();
        int count = selPositions.size();
        int index = 0;
        for (int pos : selPositions) {
            ids.append(((CarInfo)favoriteAdapter.getCars().get(pos)).getCarID());
            if (index < count - 1) {
                ids.append(",");
            }
            index ++;
        }

        // With no ids nothing is sent and the hint view is left as it was.
        if (ids.length() == 0) return;
        netHintView.showHint("删除中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.deleteFavorite(ids.toString());

                // Failure goes to what 0 for the hint or toast; success sends what 20, which
                // refetches the list.
                if (!result.isSuccess()) {
                    handler.obtainMessage(0, result.getMessage()).sendToTarget();
                } else {
                    handler.obtainMessage(20).sendToTarget();
                }
            }
        }).start();
    }
}
