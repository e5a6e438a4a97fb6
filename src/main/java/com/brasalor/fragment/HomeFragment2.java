/*
 * Shows a car-brand home screen: a brand list topped by an embedded NewCarHomeFragment header, a
 * letter side bar for jumping between brand initials, and a side drawer that lists the selected
 * brand's series. Brand and series data are fetched on background threads, which store results in
 * fields and post message codes to uiHandler; the handler then rebuilds adapters and opens or
 * closes the drawer on the main thread. Selecting a brand, either in the list or through the
 * header fragment's listener, sets brandId and starts SeriesLoadTask, and picking a series or a
 * search result opens the series detail. Search and city-picker results come back through
 * onActivityResult under request codes 2000 and 6000. initViews must run before the other methods,
 * because it binds every view field.
 */
package com.brasalor.fragment;

import app.extensions.ViewExtensionsKt;
import app.cache.CacheHelper;
import app.cache.NewCarFloorPriceNavigator;
import app.event.EventType;
import app.analytics.Analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.privetor.newcar.module.new_car.NewCarHomeFragment;
import com.brasalor.R;
import com.brasalor.activity.AdviseActivity;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.NewCarPriceActivity;
import com.brasalor.activity.NewSearchActivity;
import com.brasalor.adapter.BrandListAdapter;
import com.brasalor.adapter.SectionedAdapter;
import com.brasalor.component.BaseDrawerLayout;
import com.brasalor.component.CorrectMeasureDrawerLayout;
import com.brasalor.component.SlideBar;
import com.brasalor.data.BaseInfo;
import com.brasalor.data.BrandInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.data.SeriesInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment2 extends BaseFragment2 {

    private CorrectMeasureDrawerLayout drawerLayout;

    private FrameLayout headerContainer;
    private ListView brandListView;
    private SlideBar letterSlideBar;
    /**
     * Reassigned from loadBrands' worker thread, first to the cached list and then to a private
     * copy, so readers on the main thread see it only after message 4 arrives.
     */
    private List<BrandInfo> brandList = new ArrayList<BrandInfo>();
    /**
     * Written by SeriesLoadTask on its worker thread; uiHandler reads it when message 5 arrives.
     */
    private List<SeriesInfo> seriesList = new ArrayList<SeriesInfo>();
    private LinearLayout sideDrawer;
    private ListView seriesListView;
    /**
     * Read by SeriesLoadTask when it runs, so a selection made just before loadSeries decides
     * which brand's series are fetched.
     */
    private int brandId;
    private String brandName;
    /**
     * Filled either by a tap in the series drawer or by a search result, then read by
     * openSeriesPage to build the detail intent.
     */
    private int selectedSeriesId;
    private String selectedSeriesName;
    private TextView cityNameView;

    // handle UI updates in this handler
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached, so every code is ignored once
            // there is no activity.
            FragmentActivity activity = getActivity();
            if (activity == null)
                return;
            switch (msg.what) {
                // Code 1 comes from SeriesLoadTask when the series fetch returns null, and shows a
                // network-problem toast.
                case 1:
                    showToast("网络开小差了，请检查网络！");
                    break;
                // Code 4 follows a successful loadBrands: the new brand list is pushed into the
                // adapter and any open series drawer is closed.
                case 4:
                    BrandListAdapter mAdapter;
                    // Once a header view is added, ListView wraps the adapter in a
                    // HeaderViewListAdapter, so the BrandListAdapter must be unwrapped before it
                    // can be updated.
                    if (brandListView.getHeaderViewsCount() == 0)
                        mAdapter = (BrandListAdapter) brandListView.getAdapter();
                    else
                        mAdapter = (BrandListAdapter) ((HeaderViewListAdapter) brandListView.getAdapter())
                                .getWrappedAdapter();
                    mAdapter.setBrands(brandList);

                    closeSideDrawer();
                    break;
                // Code 5 follows a non-empty series fetch: a sectioned adapter is built, the click
                // handler is bound and the drawer is opened at the end edge.
                case 5:
                    if (seriesList == null)
                        return;
                    // Lock mode is set to 0 before the drawer opens; onDrawerClosed sets it back
                    // to 1 when the side drawer closes.
                    drawerLayout.setDrawerLockMode(0);
                    SectionedAdapter<SeriesInfo> seriesAdapter = new SectionedAdapter<SeriesInfo>(activity,
                            groupSeriesByInitial(seriesList), R.layout.newcar_series_item) {
                        @Override
                        public void bindItem(View convertView, SeriesInfo item) {
                            ImageView logo = (ImageView) convertView.findViewById(R.id.newcar_series_logo);
                            // Series with an image get it loaded with a corner radius of 6; the
                            // rest show the grey placeholder drawable.
                            if (CommonUtils.hasValue(item.getImage()))
                                ViewExtensionsKt.loadRoundedImage(logo, item.getImage(), 6f);
                            else
                                logo.setImageResource(R.drawable.bg_no_pic_gray_580);
                            ((TextView) convertView.findViewById(R.id.newcar_series_name)).setText(item
                                                                                                           .getName());
                            TextView price = (TextView) convertView.findViewById(R.id.series_guide_price);
                            // A stop_sale value of exactly "1" shows the discontinued label; any
                            // other value shows the guide-price range, for example lowest 10.5 and
                            // highest 15.8 give "指导价：10.5-15.8万".
                            if (CommonUtils.hasValue(item.getStop_sale()) && item.getStop_sale().equals("1"))
                                price.setText("该车系已停售");
                            else
                                price.setText("指导价：" + item.getLowestPrice() + "-" + item.getHighestPrice() + "万");
                        }
                    };
                    seriesListView.setAdapter(seriesAdapter);
                    seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position is passed straight to SectionedAdapter.getItem, since
                            // this list has no header views to offset.
                            BaseInfo selectedSeriesInfo = (SeriesInfo) ((SectionedAdapter) seriesListView.getAdapter())
                                    .getItem(position);
                            selectedSeriesId = selectedSeriesInfo.getId();
                            selectedSeriesName = selectedSeriesInfo.getName();
                            openSeriesPage("首页品牌选择器");
                        }
                    });
                    drawerLayout.openDrawer(Gravity.END);
                    break;
                // Code 7 comes from SeriesLoadTask when the brand has no series, and shows a
                // no-series toast.
                case 7:
                    showToast("暂无车系");
                    break;
            }
        }
    };

    /**
     * Returns the child fragment hosted in the carsModuleFragmentContainer id, or null when the
     * fragment is detached or that slot holds something else.
     */
    private NewCarHomeFragment getSeriesFragment() {
        if (getActivity() == null) {
            return null;
        }
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.carsModuleFragmentContainer);
        if (fragment instanceof NewCarHomeFragment) {
            return (NewCarHomeFragment) fragment;
        }
        return null;
    }

    /**
     * 子类重写这个方法，返回它的main_layout
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_home3, container, false);
    }

    @Override
    public void initViews() {
        initViews3();
        showSavedCity();
        refreshSeriesFragment();
        // The guard keeps a second initViews call from registering twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opens search under request 2000; the chosen series or filter map comes back to
            // onActivityResult.
            case R.id.altright_tv_mycollect:
                Analytics cc = new Analytics();
                cc.putParam("来源", "首页头部");
                cc.trackEvent("搜索品牌车系");
                intent.setClass(getActivity(), NewSearchActivity.class);
                intent.putExtra("category", "newcarprice");
                intent.putExtra("last_class_name", "newCarPrice");
                startActivityForResult(intent, 2000);
                break;
            case R.id.altleft_tv_service:
                intent.setClass(getActivity(), AdviseActivity.class);
                startActivity(intent);
                break;
            // Opens the city picker under request 6000, with a custom enter animation and a
            // fade-out for this screen.
            case R.id.altleft_tv_set:
                intent.setClass(getActivity(), GetAllCityActivity.class);
                intent.putExtra("getOnlyNation", false);
                intent.putExtra("getAll", false);
                intent.putExtra("fromHome", true);
                startActivityForResult(intent, 6000);
                getActivity().overridePendingTransition(R.anim.new_car_honda_config_in, android.R.anim.fade_out);
                break;

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled search or city pick leaves the state
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 2000:
                        HashMap<String, String> map1 = (HashMap<String, String>) data
                                .getSerializableExtra("CarSearchMap");
                        // The result map carries the series id as a string; it is parsed into
                        // selectedSeriesId before deciding where to go.
                        selectedSeriesId = Integer.parseInt(map1.get("series"));
                        selectedSeriesName = map1.get("series_name");
                        // A positive series id opens that series' detail; otherwise the whole map
                        // is handed to the price screen as a brand filter.
                        if (CommonUtils.hasValue(String.valueOf(selectedSeriesId)) && selectedSeriesId > 0) {
                            openSeriesPage("品牌车系搜索框");
                        } else {
                            launchNewCarPrice("brand", map1);
                        }
                        break;

                    case 6000:
                        String city = data.getStringExtra("city");
                        // A result without a city is ignored, so the label and the saved value
                        // stay as they are.
                        if (city == null) return;
                        cityNameView.setText(city);
                        // Saved under the same key that showSavedCity writes at start-up, so both
                        // paths keep one stored city; the header fragment is then refreshed.
                        DataLoader.getInstance(getActivity()).save(getActivity(), "HomeLeftTopCityName", city);
                        refreshSeriesFragment();
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    // 点击车系跳转
    private void openSeriesPage(String source) {
        // The series id is sent as a string, and source goes under "trackValue" so the detail
        // screen knows which entry point was used.
        Intent intent = new Intent();
        intent.putExtra("series", String.valueOf(selectedSeriesId));
        intent.putExtra("series_name", selectedSeriesName);
        intent.putExtra("last_class_name", "HomeFragment");
        intent.putExtra("trackValue", source);
        NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(getActivity(), intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means an event posted before registration still reaches this fragment as
     * soon as initViews registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserEvent(EventType.Event i) {
        // Only the network-recovered event acts; loadBrands itself returns at once if brands were
        // already loaded.
        if (i == EventType.Event.NEWWORK_RECOVER_4HOMEFRAGMENT)
            loadBrands();
    }

    private void initViews3() {
        brandListView = rootView.findViewById(R.id.brandList);
        letterSlideBar = rootView.findViewById(R.id.brandLetterBar);
        sideDrawer = rootView.findViewById(R.id.sideDrawer);
        LinearLayout drawerOverlay = rootView.findViewById(R.id.drawerOverlay);
        seriesListView = rootView.findViewById(R.id.seriesList);
        // The series list takes 80% of the screen width, rounded to the nearest pixel: a
        // 1080-pixel screen gives 1080 × 0.8 + 0.5 = 864.5, cast to 864.
        seriesListView.setLayoutParams(new LinearLayout.LayoutParams((int) (UiUtils.getScreenMetrics(getContext()).widthPixels *
                0.8 + 0.5), LinearLayout.LayoutParams.MATCH_PARENT));
        drawerLayout = rootView.findViewById(R.id.drawerLayout);
        // The letter bar starts hidden; the scroll listener shows it only after the header has
        // mostly scrolled away.
        letterSlideBar.setVisibility(View.GONE);

        Context mContext = getContext();
        // The header container is created in code and given the fragment-container id, so the
        // child fragment can be placed in it and found again by getSeriesFragment.
        headerContainer = new FrameLayout(mContext);
        headerContainer.setId(R.id.carsModuleFragmentContainer);
        NewCarHomeFragment carModuleFragment = getSeriesFragment();
        // An existing child fragment is reused, so a second initViews call does not stack another
        // one.
        if (carModuleFragment == null) {
            carModuleFragment = new NewCarHomeFragment();
            // commitNowAllowingStateLoss runs the transaction at once, so the fragment exists
            // before setListener is called on it.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.carsModuleFragmentContainer, carModuleFragment)
                    .commitNowAllowingStateLoss();
        }
        carModuleFragment.setListener(new NewCarHomeFragment.NewCarHomeListener() {
            @Override
            public void onFilterSelected(int brandId, String brandName) {
                // A filter picked inside the header fragment behaves like a brand tap: it sets
                // brandId and loads that brand's series.
                HomeFragment2.this.onBrandSelected(brandId, brandName);
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onFinish() {

            }
        });
        // The header is added before setAdapter, so the adapter gets wrapped in a
        // HeaderViewListAdapter; every later lookup unwraps it and offsets positions by the header
        // count.
        brandListView.addHeaderView(headerContainer);
        cityNameView = rootView.findViewById(2131231572);
        rootView.findViewById(R.id.altleft_tv_set).setOnClickListener(this);
        rootView.findViewById(R.id.altright_tv_mycollect).setOnClickListener(this);
        RelativeLayout searchRoot = rootView.findViewById(R.id.new_search_rv_root);
        rootView.findViewById(R.id.altleft_tv_service).setOnClickListener(this);

        List<BrandInfo> brands = brandList;
        BrandListAdapter mAdapter = new BrandListAdapter(this, brands);
        brandListView.setAdapter(mAdapter);

        // Tapping the overlay beside the drawer slides the side drawer out.
        drawerOverlay.setOnClickListener(view -> drawerLayout.slideOut(sideDrawer));
        letterSlideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(MotionEvent event, String letter) {
                // Only down and move events scroll the list, so lifting the finger does not jump
                // again.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    int listViewHeaderCount = brandListView.getHeaderViewsCount();
                    BrandListAdapter adapter;
                    if (listViewHeaderCount == 0) {
                        adapter = (BrandListAdapter) brandListView.getAdapter();
                    } else {
                        adapter = (BrandListAdapter) ((HeaderViewListAdapter) brandListView
                                .getAdapter()).getWrappedAdapter();
                    }
                    if (adapter == null)
                        return;
                    // 滚到指定位置
                    int pos = adapter.getInitialPosition(letter);
                    // Adapter positions exclude the header, so the header count is added back: a
                    // letter at adapter position 5 with one header selects list row 6.
                    brandListView.setSelection(pos + listViewHeaderCount);
                }
            }
        });
        // The drawer starts in lock mode 1 with no scrim colour; loadSeries and message 5 switch
        // it to mode 0 when series are shown.
        drawerLayout.setDrawerLockMode(1);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerListener(new BaseDrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Only closing the side drawer restores lock mode 1; any close also clears the
                // close-more flag.
                if (drawerView.getId() == R.id.sideDrawer) {
                    drawerLayout.setDrawerLockMode(1);
                }
                drawerLayout.setCloseMore(false);
            }
        });
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                int listViewHeaderCount = brandListView.getHeaderViewsCount();
                BrandListAdapter adapter;
                if (listViewHeaderCount == 0) {
                    adapter = (BrandListAdapter) brandListView.getAdapter();
                } else {
                    adapter = (BrandListAdapter) ((HeaderViewListAdapter) brandListView
                            .getAdapter()).getWrappedAdapter();
                    // ListView positions count the header rows, so they are subtracted before
                    // asking the wrapped adapter; with one header, row 3 becomes item 2.
                    position -= listViewHeaderCount;
                }

                Object item = adapter.getItem(position);
                // Null items and String items are ignored, so only BrandInfo rows change the
                // selection and trigger a series load.
                if (item == null || item instanceof String) return;
                // The selection is stored in the adapter and the list redrawn before the series
                // load starts, so the tapped row is highlighted at once.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                BrandInfo selectedBrandInfo = (BrandInfo) item;
                brandId = selectedBrandInfo.getId();
                brandName = selectedBrandInfo.getName();
                loadSeries();
            }
        });

        brandListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The letter bar appears once the header's top has moved up by its height minus 20
                // dp; for a 600-pixel header at density 3, that is when its top reaches -540.
                if (Math.abs(headerContainer.getTop()) >= headerContainer.getHeight() - UiUtils.dipToPx(getContext(), 20.0F)) {
                    // The early returns keep the initials from being rebuilt on every scroll frame
                    // while the bar's visibility stays the same.
                    if (letterSlideBar.getVisibility() == View.VISIBLE) {
                        return;
                    } else {
                        letterSlideBar.setVisibility(View.VISIBLE);
                    }
                    List<String> listLetters = DataLoader.getInstance(getContext()).getBrandInitials();
                    if (listLetters != null) {
                        // The "#" entry is dropped from the initials before they go to the bar, so
                        // it never appears as a letter.
                        listLetters.remove("#");
                        String[] letters = listLetters.toArray(new String[listLetters.size()]);
                        letterSlideBar.setLetters(letters);
                    }
                    letterSlideBar.invalidate();
                } else {
                    if (letterSlideBar.getVisibility() == View.GONE) {
                        return;
                    } else {
                        letterSlideBar.setVisibility(View.GONE);
                    }
                }

            }
        });
        loadBrands();
    }

    /**
     * Returns false when either the view or the drawer layout is missing; otherwise the drawer
     * layout's isSlideable decides.
     */
    private boolean isDrawerContent(View drawerContent) {
        if (drawerContent == null) {
            return false;
        }
        if (drawerLayout == null) {
            return false;
        } else {
            return drawerLayout.isSlideable(drawerContent);
        }
    }

    /**
     * Returns true only when the press was used to slide the side drawer out; a hidden fragment or
     * an unslidable drawer leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        if (!isVisible()) {
            return false;
        }
        if (drawerLayout == null) {
            return false;
        }
        if (isDrawerContent(sideDrawer)) {
            drawerLayout.slideOut(sideDrawer);
            return true;
        }
        return false;
    }

    public void closeSideDrawer() {
        if (isDrawerContent(sideDrawer)) {
            drawerLayout.slideOut(sideDrawer);
        }
    }

    /**
     * Does nothing unless the child fragment exists and is visible, so calls made before it is
     * shown have no effect.
     */
    public void refreshSeriesFragment() {
        NewCarHomeFragment fragment = getSeriesFragment();
        if (fragment == null || !fragment.isVisible()) {
            return;
        }
        fragment.refreshAll();
    }

    // 加载品牌
    private void loadBrands() {
        // A non-empty list means brands are already loaded, which makes repeated network-recovered
        // events harmless.
        if (brandList != null && brandList.size() > 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                brandList = CacheHelper.loadBrands();
                if (brandList == null || brandList.size() == 0) {
                    uiHandler.obtainMessage(9).sendToTarget();
                    return;
                }
                // 复制到新列表，避免修改缓存中的列表
                ArrayList<BrandInfo> brandTemp = new ArrayList<BrandInfo>(Arrays.asList(
                        new BrandInfo[brandList.size()]));
                Collections.copy(brandTemp, brandList);
                brandList = brandTemp;
                // The first entry of the copy is removed before display; the cached list keeps it.
                brandList.remove(0);
                uiHandler.obtainMessage(4).sendToTarget();
            }
        }).start();
    }

    // 加载城市
    private void showSavedCity() {
        // An empty stored city falls back to "南京", and the result is saved back under the same key
        // that the city picker uses.
        String city = dataLoader.getInitCity();
        if (CommonUtils.isEmptyString(city))
            city = "南京";
        cityNameView.setText(city);
        DataLoader.getInstance(getActivity()).save(getActivity(), "HomeLeftTopCityName", city);
    }

    private void loadSeries() {
        // The drawer is switched to lock mode 0 before the background fetch, and message 5 opens
        // it once series arrive.
        drawerLayout.setDrawerLockMode(0);
        new Thread(new SeriesLoadTask()).start();
    }


    /**
     * Only the brand id is stored here; brandName keeps its previous value because the series load
     * does not need it.
     */
    public void onBrandSelected(int selectedBrandId, String brandName) {
        brandId = selectedBrandId;
        loadSeries();
    }

    private void launchNewCarPrice(String select, HashMap<String, String> filter) {
        // The entry is reported before the screen starts; select and the filter map are passed
        // through unchanged.
        AnalyticsReporter.getInstance().enterNewCarLowestPriceHome("首页入口");
        Intent intent = new Intent(getActivity(), NewCarPriceActivity.class);
        intent.putExtra("select", select);
        intent.putExtra("CarSearchMap", filter);
        startActivity(intent);
    }

    // 单独处理 车系列表逻辑

    class SeriesLoadTask implements Runnable {
        @Override
        public void run() {
            // Fetches the series for the brandId current at run time; null is reported as code 1,
            // an empty list as code 7 and any other list as code 5.
            seriesList = DataLoader.getInstance(getActivity()).getCarSeriesList(brandId);
            if (null == seriesList) {
                uiHandler.obtainMessage(1).sendToTarget();
                return;
            } else if (seriesList.size() == 0) {
                uiHandler.obtainMessage(7).sendToTarget();
                return;
            }
            uiHandler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Builds one section per run of equal group names, in list order; for group names A, A, B it
     * returns {A: [s1, s2], B: [s3]}. A name that comes back after another run reuses its key, so
     * the later run replaces the earlier list in the map.
     */
    private LinkedHashMap<String, List<SeriesInfo>> groupSeriesByInitial(List<SeriesInfo> seriesList) {
        LinkedHashMap<String, List<SeriesInfo>> sections = new LinkedHashMap<>();
        List<SeriesInfo> section = new ArrayList<>();
        String current = "";
        for (SeriesInfo series : seriesList) {
            String initial = series.getSeriesGroupName();
            if (!current.equals(initial)) {
                // A section is stored only when it already holds items, so the empty starting
                // section with key "" is skipped for non-empty input.
                if (section.size() > 0) {
                    sections.put(current, section);
                }
                section = new ArrayList<>();
                current = initial;
            }
            section.add(series);
        }
        // The last run is stored after the loop; for an empty input this leaves a single empty
        // section under key "".
        sections.put(current, section);
        return sections;
    }
}
