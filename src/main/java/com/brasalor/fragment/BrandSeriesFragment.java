/*
 * Shows a drawer-based picker: a brand list, which a letter bar can jump through, leads to a side
 * panel of that brand's series grouped under headers. Brand and series data are fetched on plain
 * background threads through DataLoader and handed back as numbered messages to the inner Handler,
 * which builds the adapters and switches the loading and hint views. A brand can arrive by a tap
 * on the list, by setBrand or by a sticky EventBus event, and each path ends in loadSeriesList
 * once a brand adapter exists. The series drawer stays locked closed until a non-empty series
 * result is shown. The fragment registers with EventBus in onViewCreated and unregisters in
 * onDestroy.
 */
package com.brasalor.fragment;

import app.cache.NewCarFloorPriceNavigator;
import app.event.EventType;
import app.extensions.ToastKt;
import app.extensions.ViewExtensionsKt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brasalor.R;
import com.brasalor.adapter.BrandListAdapter2;
import com.brasalor.adapter.SectionedAdapter;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.NetHintView;
import com.brasalor.component.SlideBar;
import com.brasalor.data.BrandInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.data.NewBrandInfo;
import com.brasalor.data.SeriesInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrandSeriesFragment extends Fragment implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private ListView brandList;
    private SlideBar letterBar;
    private ListView seriesList;
    private LoadingDialog loadingDialog;
    private NetHintView netHintView;

    /**
     * Written by the brand-loading thread and read on the main thread. While it is null, onEvent
     * loads the brand list instead of scrolling to the brand.
     */
    private NewBrandInfo newBrandInfo = null;
    private List<SeriesInfo> seriesInfos = null;
    /**
     * Each series load takes the next number from this counter. A worker whose number is no longer
     * current drops its result: taps on brand A and then brand B give requests 1 and 2, so a late
     * reply for A is discarded.
     */
    private volatile int seriesRequest = 0;

    /**
     * The current brand: its id picks the list position and the series to fetch, and its name is
     * sent to analytics when a series is tapped.
     */
    private BrandInfo brandInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        drawerLayout = (DrawerLayout) inflater.inflate(R.layout.fragment_brand_series_drawer, container, false);
        // Locked closed so the series panel cannot be swiped open before any series exist; message
        // 5 unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // initViews looks every view up through drawerLayout, so it must run after the assignment
        // above.
        initViews();
        return drawerLayout;
    }

    /**
     * Returns true only when the fragment is visible and the END drawer was open and is now
     * closing, so a caller can treat the back press as handled.
     */
    public boolean closeDrawerIfOpen() {
        if (!isVisible()) return false;
        if(drawerLayout == null) return false;
        if(drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
            return true;
        }else {
            return false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // EventBus
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery hands over an event posted before registration as soon as onViewCreated
     * registers. MAIN mode lets the handler touch views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventType.Event event) {
        if (event == null) {
            return;
        }

        if (event == EventType.Event.NEW_CAR_SELECTED_BRAND) {
            // The payload must be a HashMap whose "brand" entry is the id as decimal text.
            // Integer.parseInt throws NumberFormatException on any other text.
            HashMap payload = (HashMap) event.getPayload();
            String brand = (String) payload.get("brand");

            if (brandInfo == null) {
                brandInfo = new BrandInfo();
            }

            // An empty brand leaves the previous id in place, so scrollToBrand either reuses the
            // earlier brand or returns if the id is not positive.
            if (CommonUtils.hasValue(brand)) {
                int brandId = Integer.parseInt(brand);
                brandInfo.setId(brandId);
            }

            // Loading alone is enough here, because message 4 calls scrollToBrand once the brand
            // adapter is attached.
            if (newBrandInfo == null) {
                loadBrandList();
            } else {
                scrollToBrand();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, and this method can run again
        // for a fragment instance whose view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册
            EventBus.getDefault().register(this);
        }
    }

    /**
     * scroll to brand, then load series
     */
    private void scrollToBrand() {
        // An id of zero or below means no brand has been chosen, so nothing is selected or
        // fetched.
        if(brandInfo == null || brandInfo.getId() <= 0) return;

        final BrandListAdapter2 adapter = (BrandListAdapter2) brandList.getAdapter();
        if (adapter == null) return;
        final int position = adapter.getPositionForBrand(brandInfo.getId());

        // The jump happens at once. The highlight and the series request run 100 ms later through
        // a Handler bound to the calling thread's Looper.
        brandList.setSelection(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                loadSeriesList();
            }
        }, 100);
    }

    private void initBrandList() {
        // 品牌列表
        brandList = (ListView) drawerLayout.findViewById(R.id.brand_list);
        brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrandListAdapter2 adapter = (BrandListAdapter2) brandList.getAdapter();
                Object item = adapter.getItem(position);
                // Hot-brand and section-header rows return a String or null, so only BrandInfo
                // rows change the selection.
                if (item == null || item instanceof String) {
                    // 不响应 热门品牌、section header的事件
                    return;
                }

                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                // Replaced before loadSeriesList, whose worker reads brandInfo's id when it runs.
                brandInfo = (BrandInfo) item;
                loadSeriesList();
            }
        });

        loadBrandList();
    }

    private void initLetterBar() {
        letterBar = (SlideBar) drawerLayout.findViewById(R.id.slide_bar);
        letterBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterListener() {
            @Override
            public void onTouchLetter(MotionEvent me, String letter) {
                int act = me.getAction();

                // Only press and drag jump the list; lifting the finger or a cancel changes
                // nothing.
                if (act != MotionEvent.ACTION_DOWN && act != MotionEvent.ACTION_MOVE)
                    return;

                BrandListAdapter2 adapter = (BrandListAdapter2) brandList.getAdapter();
                if (adapter == null) return;
                brandList.setSelection(adapter.getPositionForLetter(letter));
            }
        });
    }

    private void loadBrandList() {
        // The hint view stays in its loading state until message 2 or message 4 changes it.
        netHintView.showLoading();

        new Thread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                DataLoader dataloader = DataLoader.getInstance(activity);
                newBrandInfo = dataloader.getNewCarBrandList();

                // A null response, missing data and an empty list are all handled alike as message
                // 2.
                if (newBrandInfo == null || newBrandInfo.getData() == null
                        || newBrandInfo.getData().size() == 0) {
                    handler.obtainMessage(2).sendToTarget();
                    return;
                }

                // Letters and the adapter must be built on the main thread, so the worker only
                // signals message 4.
                handler.obtainMessage(4).sendToTarget();
            }
        }).start();
    }

    private void loadSeriesList() {
        loadingDialog.setMessage("加载车系中");
        loadingDialog.show();

        final SectionedAdapter adapter = (SectionedAdapter) seriesList.getAdapter();
        // Pre-incremented on the main thread before the worker starts: if the counter is 3, this
        // request gets number 4.
        final int request = ++seriesRequest;

        new Thread(new Runnable() {
            @Override
            public void run() {
                DataLoader dataloader = DataLoader.getInstance(getActivity());
                // brandInfo is read when the worker runs, not when the load was requested.
                List<SeriesInfo> result = dataloader.getNewCarSeriesList(brandInfo.getId());
                // Holding the lock makes the check and the store one step. An older worker that
                // gets here after a newer one has stored its result fails the check, so it cannot
                // overwrite the newer result.
                synchronized (BrandSeriesFragment.this) {
                    // A newer request has started, so this result is dropped.
                    if (request != seriesRequest) return;
                    seriesInfos = result;
                }

                // A null result means the fetch failed (message 1, network toast). An empty list
                // gives message 7 (no-series toast). Anything else gives message 5, which shows
                // the drawer.
                if (seriesInfos == null) {
                    handler.obtainMessage(1).sendToTarget();
                    return;
                }

                if (seriesInfos.size() == 0) {
                    handler.obtainMessage(7).sendToTarget();
                    return;
                }

                handler.obtainMessage(5).sendToTarget();
            }
        }).start();
    }

    public void initViews() {
        seriesList = (ListView) drawerLayout.findViewById(R.id.series_list);
        // 80% of the screen width, rounded to the nearest pixel by adding 0.5 before truncating:
        // 1081 px gives 864.8 + 0.5 = 865.3, so 865.
        int width = (int) (UiUtils.getScreenMetrics(getActivity()).widthPixels * 0.8 + 0.5);
        seriesList.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));

        drawerLayout.findViewById(R.id.back_button).setOnClickListener(this);
        FragmentActivity activity = getActivity();
        // The dialog and hint view must exist before initBrandList, which calls loadBrandList, and
        // that method uses netHintView at once.
        loadingDialog = new LoadingDialog(activity);
        netHintView = (NetHintView) drawerLayout.findViewById(R.id.net_hint_view);

        drawerLayout.findViewById(R.id.snap_reload_btn).setOnClickListener(this);

        initLetterBar();
        initBrandList();
    }

    /**
     * Groups runs of adjacent items that share a group name, keeping input order. A name that
     * comes back later overwrites its earlier entry but keeps that entry's place. Names A, A, B, A
     * give A to [third A] and B to [B], in the order A, B.
     */
    private LinkedHashMap<String, List<SeriesInfo>> groupSeriesByName(List<SeriesInfo> seriesInfos) {
        LinkedHashMap<String, List<SeriesInfo>> seriesGroupMap = new LinkedHashMap<>();

        String key = "";
        List<SeriesInfo> list = new ArrayList<>();

        for (SeriesInfo seriesInfo : seriesInfos) {
            String curKey = seriesInfo.getSeriesGroupName();

            if (!key.equals(curKey)) {
                if (list.size() > 0) {
                    seriesGroupMap.put(key, list);
                }
                list = new ArrayList<>();
                key = curKey;
            }
            list.add(seriesInfo);
        }

        // 最后一组
        seriesGroupMap.put(key, list);

        return seriesGroupMap;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_button:
                drawerLayout.closeDrawer(GravityCompat.END);
                break;
            case R.id.snap_reload_btn:
                loadBrandList();
                break;
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment. It handles
     * codes 1 (series fetch failed), 2 (no brands), 4 (brands ready), 5 (series ready) and 7
     * (empty series).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            // Results that arrive after the fragment has left its activity are dropped.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1: {
                    loadingDialog.dismiss();
                    ToastKt.showToastShort(getActivity(), "网络开小差了，请检查网络！");
                    break;
                }
                case 2: {
                    netHintView.showContent();
                    break;
                }
                case 4: {
                    netHintView.setVisibility(View.GONE);

                    // Returning here has the same effect as break; it skips building the brand
                    // adapter.
                    if (newBrandInfo == null) return;

                    // letter bar
                    List<String> initials = newBrandInfo.getInitial();
                    if (initials != null) {
                        String[] initial = new String[initials.size()];
                        initials.toArray(initial);
                        letterBar.setLetters(initial);
                    }
                    letterBar.invalidate();

                    // A new adapter on every load. scrollToBrand then reapplies any brand chosen
                    // before the data arrived.
                    BrandListAdapter2 brandAdapter = new BrandListAdapter2(BrandSeriesFragment.this,
                            newBrandInfo.getData(), newBrandInfo.getHot_brand_list());
                    brandList.setAdapter(brandAdapter);
                    scrollToBrand();
                    break;
                }
                case 5: {
                    // 显示车系列表
                    loadingDialog.dismiss();

                    if (seriesInfos == null) return;

                    // 加载该品牌的车系list

                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    // Built fresh on every result, with rows grouped by series group name through
                    // groupSeriesByName.
                    final SectionedAdapter seriesAdapter = new SectionedAdapter<SeriesInfo>(activity, groupSeriesByName(seriesInfos), R.layout.item_new_car_series_list) {
                        @Override
                        public void bindItem(View container, SeriesInfo s) {
                            ImageView series_icon = (ImageView) container.findViewById(R.id.series_icon);
                            if (CommonUtils.hasValue(s.getImage())) {
                                ViewExtensionsKt.loadRoundedImage(series_icon, s.getImage(), 6f);
                            } else {
                                series_icon.setImageResource(R.mipmap.img_recommend_image_default_banner);
                            }
                            ((TextView) container.findViewById(R.id.series_name)).setText(s.getName());

                            TextView stopSaleText = (TextView) container.findViewById(R.id.brand_bottom_text);
                            // Only a stop-sale value of exactly "1" shows the discontinued text.
                            // Any other value shows the lowest and highest price as a range.
                            if (CommonUtils.hasValue(s.getStop_sale()) && s.getStop_sale().equals("1")) {
                                stopSaleText.setText("该车系已停售");
                            } else {
                                stopSaleText.setText("指导价：" + s.getLowestPrice() + "-" +
                                        s.getHighestPrice() + "万");
                            }
                        }
                    };

                    seriesList.setAdapter(seriesAdapter);
                    seriesList.setOnItemClickListener(new ListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            SectionedAdapter<SeriesInfo> adapter = (SectionedAdapter<SeriesInfo>) seriesList.getAdapter();
                            SeriesInfo seriesInfo = (SeriesInfo) adapter.getItem(position);
                            Intent intent = new Intent();
                            // The series id is passed as text, together with its name and the name
                            // of a class.
                            intent.putExtra("series", String.valueOf(seriesInfo.getId()));
                            intent.putExtra("series_name", seriesInfo.getName());
                            intent.putExtra("last_class_name", "HomeFragment");
                            NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(getActivity(), intent);

                            AnalyticsReporter.getInstance().enterCarSeriesPage(brandInfo.getName(), seriesInfo.getName(), "新车底价-品牌选车-选择车系");
                        }
                    });

                    // Opened only after the adapter and click listener are set, so the panel never
                    // shows an old list.
                    drawerLayout.openDrawer(GravityCompat.END);
                    break;
                }
                case 7: {
                    loadingDialog.dismiss();
                    ToastKt.showToastShort(getActivity(), "暂无车系");
                    break;
                }
            }
        }
    };

    /**
     * If brandList has no adapter yet, the brand is applied when the brand list loads.
     */
    public void setBrand(BrandInfo brandInfo) {
        // Stored first, so a later brand-list load can still apply it if scrollToBrand returns
        // early now.
        this.brandInfo = brandInfo;
        scrollToBrand();
    }
}
