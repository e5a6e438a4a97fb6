/*
 * Runs a low-price car home screen. initViews binds the views, shows the saved or default city and
 * sets up a price-range grid and a hot-brand grid. It routes banner gestures through the scroll
 * view, then loads home info and hot brands on worker threads that post their results back with
 * runOnUiThread. Taps start other activities with filter maps, and the city picker and search
 * screen answer through onActivityResult under request codes 6000 and 2000. Scrolling fades the
 * header from transparent to white and swaps its icons between white and black.
 */
package com.brasalor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.activity.NewCarPriceActivity;
import com.brasalor.activity.NewModelActivity;
import com.brasalor.activity.NewSearchActivity;
import com.brasalor.activity.R;
import com.brasalor.activity.SelectResultActivity;
import com.brasalor.adapter.BinderAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.component.GradationScrollView;
import com.brasalor.component.ImageBanner;
import com.brasalor.component.NoScrollGridView;
import com.brasalor.data.BannerPicInfo;
import com.brasalor.data.BrandInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.HomeInfo;
import com.brasalor.data.NewBrandInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.UiUtils;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 低价车页面
 */
public class LowPriceCarFragment extends BaseFragment implements GradationScrollView.ScrollViewListener {


    @BindView(R.id.location_image)
    ImageView locationImage;
    @BindView(R.id.location_city)
    TextView locationCity;
    @BindView(R.id.scroll)
    GradationScrollView scroll;
    @BindView(R.id.header_rl)
    RelativeLayout headerRl;
    @BindView(R.id.top_banner)
    ImageBanner topBanner;
    @BindView(R.id.search_image)
    ImageView searchImage;
    @BindView(R.id.gv_single)
    NoScrollGridView gvSingle;
    @BindView(R.id.gv_brand)
    NoScrollGridView gvBrand;
    /**
     * Set only by a successful home-info load. While it is null, banner taps do nothing and
     * reloadData fetches it again.
     */
    private HomeInfo homeInfo;
    /**
     * Static, so the static block fills it once and every instance shares it. List order fixes the
     * grid positions, with moreOption at index 8, which the click handler tests by number.
     */
    private static ArrayList<TwoInfo> priceOptions = new ArrayList<>();
    /**
     * The price-grid binder compares items to this field by reference, and the cell holding that
     * exact object gets the highlighted background and white text.
     */
    private static TwoInfo moreOption = new TwoInfo("更多条件", "-1");
    /**
     * Backing list of the brand grid's adapter. It is cleared and refilled in place on the UI
     * thread before the adapter is notified, and while it is empty reloadData fetches brands
     * again.
     */
    private List<BrandInfo> hotBrands = new ArrayList<>();

    static {
        // Each option pairs a label with the value later sent as "price": empty for no limit, a
        // dash-separated range such as "8-12", or a single number.
        priceOptions.add(new TwoInfo("不限", ""));
        priceOptions.add(new TwoInfo("8万以下", "0-8"));
        priceOptions.add(new TwoInfo("8-12万", "8-12"));
        priceOptions.add(new TwoInfo("12-18万", "12-18"));
        priceOptions.add(new TwoInfo("18-25万", "18-25"));
        priceOptions.add(new TwoInfo("25-40万", "25-40"));
        priceOptions.add(new TwoInfo("40-80万", "40-80"));
        priceOptions.add(new TwoInfo("80万以上", "80"));
        priceOptions.add(moreOption);

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_low_price, container, false);
    }

    @Override
    public void onFragmentInvisible() {

    }

    @Override
    public void initViews() {
        // Must come first, since every later step touches the injected views.
        ButterKnife.bind(this, rootView);
        initLocation();
        // Adapters are set before loadHotBrands because its UI callback casts
        // gvBrand.getAdapter(). initLocation runs before loadHomeInfo, which reads the city name
        // on screen.
        setupAdapters();
        setupBannerScroll();
        loadHomeInfo();
        loadHotBrands();
    }

    private void loadHotBrands() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread. If the result or its hot list is null, nothing changes
                // and the ll_hot section is not made visible.
                final NewBrandInfo data = DataLoader.getInstance(getActivity()).getNewCarBrandList();
                if (data != null && data.getHot_brand_list() != null) {
                    // getActivity() is null once the fragment is detached, and the loaded brands
                    // are then dropped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is changed on the UI thread because the adapter reads
                                // it there.
                                hotBrands.clear();
                                hotBrands.addAll(data.getHot_brand_list());
                                rootView.findViewById(R.id.ll_hot).setVisibility(View.VISIBLE);
                                ((BaseAdapter) gvBrand.getAdapter()).notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }).start();

    }

    private void setupAdapters() {
        topBanner.setSwitcherImageOptions(R.drawable.home_banner_default);
        topBanner.setImgRes(R.drawable.home_banner_majia);

        gvSingle.setAdapter(new BinderAdapter(getActivity(), priceOptions, R.layout.item_home_price).setBinder(new ItemBinder<TwoInfo>() {
            @Override
            public void bind(ViewHolder holder, TwoInfo item) {
                TextView textView = (TextView) holder.getView(R.id.item);
                textView.setText(item.getMain());
                if (item == moreOption) {
                    textView.setBackgroundResource(R.drawable.radiob);
                    textView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    textView.setBackgroundResource(R.drawable.radio_default);
                    textView.setTextColor(Color.parseColor("#666666"));
                }
            }
        }));

        gvSingle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moreOption = priceOptions.get(position);
                // 最后一项为“更多条件”
                if (position == 8) {
                    // Position 8 is the last option, so it opens the price list in filter mode
                    // with no map.
                    openCarPriceList("filter");
                } else {
                    // Any other cell opens the results screen with a one-entry map. Tapping
                    // position 2, "8-12万", sends {"price": "8-12"}, and position 0 sends an empty
                    // price.
                    Intent intent = new Intent(getActivity(), SelectResultActivity.class);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("price", moreOption.getAttach());
                    intent.putExtra("map", map);
                    startActivity(intent);
                }
                ((BaseAdapter) gvSingle.getAdapter()).notifyDataSetChanged();
            }
        });

        gvBrand.setAdapter(new BinderAdapter(getActivity(), hotBrands, R.layout.item_hot_brand).setBinder(new ItemBinder<BrandInfo>() {
            @Override
            public void bind(ViewHolder holder, BrandInfo item) {
                // The brand id goes through String.valueOf so that MessageFormat inserts it as
                // plain text. A raw number such as 1234 would come out with grouping as "1,234".
                ImageLoader.load(MessageFormat.format(DataLoader.server("http://assets.carsite.example/theme/images/brand/large/b{0}.jpg"), String.valueOf(item.getId())), (ImageView) holder.getView(R.id.iv_icon));
                holder.setText(R.id.tv_name, item.getName());
            }
        }));

        gvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> filterMap = new HashMap<>();
                // The tapped brand's id is sent as a string under "brand" to the price list in
                // brand mode.
                filterMap.put("brand", hotBrands.get(position).getId() + "");
                openCarPriceList("brand", filterMap);
            }
        });
    }

    private void setupBannerScroll() {
        RelativeLayout.LayoutParams bannerLP = topBanner.getDotsLayoutParams();
        // Lifts the banner's dot indicator 48dp above the banner's bottom edge.
        bannerLP.setMargins(0, 0, 0, UiUtils.dipToPx(getActivity(), 48));
        topBanner.setDotsLayoutParams(bannerLP);

        scroll.setScrollViewListener(this);
        // If the touch's Y lies inside the banner's band, handleBannerTouch decides what happens.
        // A true return consumes the event so the scroll view does not act on it, and outside the
        // band the listener returns false.
        scroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    int[] topBannerLoc = new int[2];
                    topBanner.getLocationInWindow(topBannerLoc);
                    int statusHeight = UiUtils.getStatusBarHeight(getActivity());
                    // The band starts at the banner's top in window coordinates minus the status
                    // bar height and spans a fixed 160dp. With the top at 75px, a 75px status bar
                    // and density 3, Y from 0 to 480 counts.
                    int minY = topBannerLoc[1] - statusHeight;
                    int maxY = minY + UiUtils.dipToPx(getActivity(), 160);  //banner高度 160dp
                    if (minY < event.getY() && event.getY() < maxY) {
                        return handleBannerTouch(topBanner, event);
                    }
                } catch (Exception e) {
                    // Any exception while measuring hands the event back to the scroll view
                    // unconsumed.
                    return false;
                }
                return false;
            }


        });
    }

    /**
     * Set on ACTION_DOWN and read on the matching ACTION_UP to measure the gesture.
     */
    private float downX;
    private float downY;

    /**
     * 轮播大图的手势监听
     */
    private boolean handleBannerTouch(final ImageBanner banner, MotionEvent ev) {
        boolean bannerConsume = false;//banner是否消化事件

        // Only DOWN and UP are inspected. Every other action returns false, so scrolling goes on
        // as normal.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = ev.getY();  //按下时的纵坐标
                downX = ev.getX();  //按下时的横坐标
                bannerConsume = false;
                break;
            }
            case MotionEvent.ACTION_UP: {
                float x = ev.getX();
                float y = ev.getY();
                // A gesture counts as vertical when it moved more up or down than sideways, and by
                // more than 100px. The banner then leaves it to the scroll view.
                if ((Math.abs(y - downY) > Math.abs(x - downX))
                        && (Math.abs(y - downY) > 100))  //如果纵向滑动距离大于横向且大于100px,就当上下滑动处理
                {
                    bannerConsume = false;
                } else {   //否则,当做左右滑动处理
                    // Otherwise the gesture is horizontal: more than 50px right calls
                    // switchImage(true), more than 50px left calls switchImage(false), and under
                    // 10px is a tap. A shift of 10 to 50px is not consumed. Example: down at (100,
                    // 50) and up at (190, 70) give dy 20 and dx 90, so the banner switches with
                    // true.
                    if (x - downX > 50) {
                        bannerConsume = true;
                        banner.setSkipNextSwitch(true);
                        banner.switchImage(true);
                    } else if (downX - x > 50) {
                        bannerConsume = true;
                        banner.setSkipNextSwitch(true);
                        banner.switchImage(false);
                    } else if (Math.abs(downX - x) < 10) {  //点击事件
                        bannerConsume = true;
                        onClick(banner);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        return bannerConsume;
    }

    /**
     * 初始化所在城市的信息
     */
    private void initLocation() {
        // An empty stored city falls back to "全国". The name shown is also saved under
        // "HomeLeftTopCityName".
        String locationcity = dataLoader.getInitCity();
        if (CommonUtils.isEmptyString(locationcity)) {
            locationcity = "全国";
        }
        locationCity.setText(locationcity);
        DataLoader.getInstance(getActivity()).save(getActivity(), "HomeLeftTopCityName", locationcity);
    }

    /**
     * 加载首页信息和顶部轮播图
     */
    private void loadHomeInfo() {
        // The city id is read from the name on screen before the worker starts, so a later city
        // change needs a new call.
        final int cityID = Data.getCityID(locationCity.getText().toString());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RestResult result = dataLoader.getHomeInfo(cityID + "");
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the server message is shown as a toast. On success, a
                            // null HomeInfo leaves the banner as it was.
                            if (result.isSuccess()) {
                                homeInfo = (HomeInfo) result.getData();
                                if (homeInfo != null) {
                                    topBanner.setData(homeInfo.getTopBanner(), 0);
                                }
                            } else {
                                showToast(result.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner switching resumes here, and onPause turns it off with setDoSwitch(false).
        topBanner.setSwitcher(3);
    }

    @Override
    public void onPause() {
        super.onPause();
        topBanner.setDoSwitch(false);
    }

    @Override
    public void reloadData() {
        // Only data that is still missing is fetched again, so a loaded section is not reloaded.
        if (homeInfo == null) {
            loadHomeInfo();
        }
        if (hotBrands.size() == 0) {
            loadHotBrands();
        }
    }

    /**
     * Annotated for three ids only. The top_banner case runs when handleBannerTouch calls onClick
     * with the banner after a tap.
     */
    @OnClick({R.id.ll_search, R.id.ll_location, R.id.all_brand})
    @Override
    public void onClick(View view) {
        Intent it = new Intent();
        switch (view.getId()) {
            case R.id.ll_location:
                it.setClass(getActivity(), GetAllCityActivity.class);
                it.putExtra("getOnlyNation", true);
                startActivityForResult(it, 6000);
                break;

            case R.id.top_banner:
                int currentPosition = topBanner.getCurrentPosition();
                // Taps do nothing until home info with a non-empty banner list has loaded and the
                // banner reports a non-negative position.
                if (homeInfo != null && homeInfo.getTopBanner() != null && homeInfo.getTopBanner().size() > 0 && currentPosition >= 0) {
                    BannerPicInfo bpi = (BannerPicInfo) homeInfo.getTopBanner().get(currentPosition);
                    if (bpi != null) {
                        if (CommonUtils.hasValue(bpi.getTitle())) {
                            AnalyticsReporter.getInstance().bannerClickCount(bpi.getTitle());
                        }
                        String url = bpi.getUrl();
                        if (CommonUtils.hasValue(url)) {

                            // If the banner's system-browser value is "1" and its url has the
                            // carapp webview prefix, the prefix is cut off and the rest is opened
                            // with UiUtils.openUrl. Other banners go to CommonUtils.openLink with
                            // their login flag and banner id.
                            if (bpi.getAndroid_use_sys_browser() != null && bpi.getAndroid_use_sys_browser().equals("1") && url.startsWith("carapp://open/webv/")) {
                                UiUtils.openUrl(getActivity(), url.substring("carapp://open/webv/".length()));
                            } else if (bpi.getAndroid_use_sys_browser() != null && bpi.getAndroid_use_sys_browser().equals("0")) {
                                CommonUtils.openLink(url, getActivity(), "", bpi.isNeedLogin(), bpi.getId());
                            } else {
                                CommonUtils.openLink(url, getActivity(), "", bpi.isNeedLogin(), bpi.getId());
                            }
                        }
                    }
                }
                break;

            case R.id.all_brand:
                openCarPriceList("brand");
                break;

            case R.id.ll_search:
                it.setClass(getActivity(), NewSearchActivity.class);
                it.putExtra("category", "newcarprice");
                it.putExtra("last_class_name", "newCarPrice");
                startActivityForResult(it, 2000);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results and unknown request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("CarSearchMap");
                    String series = map.get("series");
                    if (CommonUtils.hasValue(series) && Integer.parseInt(series) > 0) {
                        Intent it = new Intent(getActivity(), NewModelActivity.class);
                        it.putExtra("series", series);
                        it.putExtra("series_name", map.get("series_name"));
                        it.putExtra("last_class_name", "HomeFragment");
                        startActivity(it);
                    } else {
                        openCarPriceList("brand", map);
                    }
                    break;
                case 6000:
                    // A null city leaves everything as it is. Otherwise the new city is shown,
                    // saved, and used to reload home info.
                    String city = data.getStringExtra("city");
                    if (city != null) {
                        locationCity.setText(city);
                        DataLoader.getInstance(getActivity()).save(getActivity(), "HomeLeftTopCityName", city);
                        loadHomeInfo();
                    }
                    break;
            }
        }
    }

    private void openCarPriceList(String str) {
        openCarPriceList(str, null);
    }

    /**
     * 打开新车报价页，select参数为filter或brand
     */
    private void openCarPriceList(String str, HashMap<String, String> map) {
        // Each entry to the price page reports the analytics event and saves "android_home" as
        // "app_entrance" before the activity starts.
        AnalyticsReporter.getInstance().enterNewCarLowestPriceHome("首页入口");
        DataLoader.getInstance(getActivity()).save(getActivity(), "app_entrance", "android_home");
        Intent intent = new Intent(getActivity(), NewCarPriceActivity.class);
        intent.putExtra("select", str);  //进入小类:brand or filter
        intent.putExtra("CarSearchMap", map);
        startActivity(intent);
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The header's white background fades in over the first 300px of scroll, with alpha = 255
        // * y / 300, so y = 150 gives 127. Icons turn black above alpha 200 and white below 50,
        // and between the two the style set last is kept.
        if (y <= 0) {
            headerRl.setBackgroundColor(Color.argb((int) 0, 255, 255, 255));
            updateTopBarStyle(true);
        } else if (y > 0 && y <= 300) {
            float scale = (float) y / 300;
            float alpha = (255 * scale);
            headerRl.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            if (alpha > 200) {
                updateTopBarStyle(false);
            } else if (alpha < 50) {
                updateTopBarStyle(true);
            }
        } else {
            headerRl.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
            updateTopBarStyle(false);
        }

    }

    /**
     * 更新顶部搜索栏样式
     *
     * @param top true,更新为顶部白色样式
     */
    private void updateTopBarStyle(boolean top) {
        // true suits the transparent header and makes the location icon, city text and search icon
        // white; false makes all three black.
        if (top) {
            locationImage.setImageResource(R.drawable.nav_location_white);
            locationCity.setTextColor(getResources().getColor(R.color.white));
            searchImage.setImageResource(R.drawable.nav_search_white);
        } else {
            locationImage.setImageResource(R.drawable.nav_location_black);
            locationCity.setTextColor(getResources().getColor(R.color.black));
            searchImage.setImageResource(R.drawable.nav_search_black);
        }
    }
}
