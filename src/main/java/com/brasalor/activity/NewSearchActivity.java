/*
 * Lets the user pick a car brand or series and returns the choice to the calling screen as a
 * result map, then finishes. Typing runs a fuzzy search on a new thread, and the result comes back
 * to the main thread through mHandler22. The same handler also delivers the popular-search list
 * (code 2) and picks the first result (code 42). History chips, popular-search chips and result
 * rows each save the pick under the current category, then call onSearchInfoPicked, which builds
 * the brand/series map. The hot-platform list and the car-source screen instead return a single
 * carSource entry. onCreate reads the intent extras before building views, because the category
 * decides which history is loaded.
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;
import app.network.ApiClient;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.umengsocial.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.ChannelLinearLayout;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SearchActionListener;
import com.brasalor.data.CarSearchInfo;
import com.brasalor.data.HotSourceInfo;
import com.brasalor.data.NewCarSearchInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.ThreadUtils;

import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSearchActivity extends BaseActivity {

    /**
     * Holds one chip per shown history entry; refreshHistory empties and refills it.
     */
    private ChannelLinearLayout historyLayout;
    /**
     * Panel shown while the search box is empty; the history and popular-search sections live
     * inside it, so initViews must find it before those sections are set up.
     */
    private View emptyView;
    private ListView resultListView; // 搜索结果
    private EditText searchEditText;
    /**
     * After readIntentExtras this is only "newcarprice" or "buy"; it keys every history read, save
     * and clear.
     */
    private String category;    // 搜索的品类: newcarprice|buy
    /**
     * Latest trimmed input; search replies compare their query against it to tell whether they are
     * stale.
     */
    private String keyword;

    /**
     * At most the first ten entries from dataLoader's history for the category; rebuilt on every
     * refresh.
     */
    List<CarSearchInfo> historyList = new ArrayList<CarSearchInfo>();
    /**
     * Caller name from the intent; it decides the home analytics on a pick, whether hot platforms
     * load, and the newCarPrice search flag.
     */
    private String lastClassName;

    private ChannelLinearLayout popSearchLayout;
    /**
     * Written on a background thread in loadPopSearch and read on the main thread only after
     * message 2 arrives.
     */
    private List<NewCarSearchInfo> popSearchList = null; // 热门搜索

    /**
     * List shown by the result adapter and indexed by row clicks; each code-0 message replaces it.
     */
    private ArrayList<CarSearchInfo> searchResults = new ArrayList<CarSearchInfo>();

    /**
     * Created with the main-thread looper during construction, so every branch below can touch
     * views.
     */
    Handler mHandler22 = new Handler() { // NOPMD
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Drops messages that arrive after finish() so a closing screen's views are not
            // rebuilt.
            if (isFinishing()) return;

            // Every code dismisses the loading dialog first, including popular-search code 2 and
            // code 1, which changes nothing else.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 42: {
                    // Takes the first current result, e.g. results [A, B] pick A; an empty or null
                    // list does nothing.
                    CarSearchInfo info = searchResults != null && searchResults.size() > 0 ? searchResults.get(0) : null; // NOPMD
                    if (info != null) {
                        dataLoader.addSearchInfo(info, category); // 保存搜索记录
                        onSearchInfoPicked(info);
                    }
                    break;
                }
                case 0: {
                    // The cast requires msg.obj to be an ArrayList of CarSearchInfo, which is the
                    // data of a successful getFuzzyList result.
                    searchResults = (ArrayList<CarSearchInfo>) msg.obj;
                    ArrayAdapter<CarSearchInfo> resultAdapter = new ArrayAdapter<CarSearchInfo>(
                            NewSearchActivity.this, R.layout.simple_text_item, searchResults
                    );
                    resultListView.setAdapter(resultAdapter);
                    break;
                }
                case 1: {
                    // Leaves the previous adapter and results in place.
                    break;
                }
                case 2:
                    // 2 是热门搜索
                    if (popSearchList != null && popSearchList.size() > 0) { // NOPMD

                        // Clears old chips first so a repeated code 2 does not duplicate them.
                        popSearchLayout.removeAllViewsInLayout();
                        findViewById(R.id.pop_search_container).setVisibility(View.VISIBLE); // 出现热门搜索框

                        // 添加热门搜索点击事件
                        View.OnClickListener popOnclickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if (tag instanceof NewCarSearchInfo) {
                                    // 热门搜索数据项是 NewCarSearchInfo
                                    NewCarSearchInfo newCarSearchInfo = (NewCarSearchInfo) tag;
                                    CarSearchInfo searchInfo = new CarSearchInfo();
                                    searchInfo.setBrandId(newCarSearchInfo.getBrand());
                                    searchInfo.setSeriesId(newCarSearchInfo.getSeries());
                                    searchInfo.setTitle(newCarSearchInfo.getTitle());
                                    dataLoader.addSearchInfo(searchInfo, category); // 保存搜索记录
                                    // 处理搜索结果
                                    onSearchInfoPicked(searchInfo);
                                }
                            }
                        };


                        for (NewCarSearchInfo popSearch : popSearchList) {
                            // Only the inner TextView is added to the layout; it carries the text,
                            // the tag and the listener.
                            View popSearchItem = LayoutInflater.from(NewSearchActivity.this).inflate(R.layout.hot_sources_item, null);
                            TextView textView = (TextView) popSearchItem.findViewById(R.id.textview);
                            textView.setText(popSearch.getTitle());
                            popSearchLayout.addView(textView); // textview 加入子视图
                            textView.setTag(popSearch);
                            textView.setOnClickListener(popOnclickListener);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 刷新搜索历史
     */
    private void refreshHistory() {
        // 从 dataLoader 里加载最新的搜索数据
        List<CarSearchInfo> searchList = dataLoader.getSearchInfo(category);

        // Rebuilt from dataLoader each call rather than appended to.
        historyList.clear();

        if (searchList.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
            // Caps the shown history at ten, e.g. 15 saved entries show entries 0 to 9 and 4 show
            // all four; with none the whole section is hidden.
            if (searchList.size() < 10) {
                historyList.addAll(searchList);
            } else {
                historyList.addAll(searchList.subList(0, 10));
            }
            // Removes the previous chips before adding the refreshed ones.
            historyLayout.removeAllViewsInLayout();

            // Tapping a history chip saves it again under the category and then picks it.
            View.OnClickListener itemListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof CarSearchInfo) {
                        CarSearchInfo searchInfo = (CarSearchInfo) tag;
                        dataLoader.addSearchInfo(searchInfo, category);
                        onSearchInfoPicked(searchInfo);
                    }
                }

            };

            for (CarSearchInfo info : historyList) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.hot_sources_item, null);
                TextView textView = (TextView) itemView.findViewById(R.id.textview);
                textView.setText(info.getTitle());
                textView.setTag(info);
                textView.setOnClickListener(itemListener);
                historyLayout.addView(textView);
            }
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Assigned in initHistoryViews; refreshHistory uses it, so history can only be refreshed after
     * that setup.
     */
    private View historyContainer;

    private void initHistoryViews() {
        // The trash label clears history through onClick's delView case.
        TextView delView = (TextView) emptyView.findViewById(R.id.delView);
        delView.setOnClickListener(this);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a 14dp
        // square; a null drawable leaves no icon.
        Drawable drawable = getResources().getDrawable(R.drawable.ico_trash_gray);
        if (drawable != null) {
            int size = UiUtils.dipToPx(this, 14.0F);
            drawable.setBounds(0, 0, size, size);
        }
        delView.setCompoundDrawables(drawable, null, null, null);
        historyContainer = emptyView.findViewById(R.id.history_container);
        historyLayout = (ChannelLinearLayout) historyContainer.findViewById(R.id.channels_layout);
        refreshHistory();
    }

    private void loadPopSearch() {
        // The layout is looked up on the main thread before the worker starts, since code 2 fills
        // it later.
        popSearchLayout = (ChannelLinearLayout) emptyView.findViewById(R.id.pops_layout);
        // 从后台线程获取热门搜索
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                popSearchList = dataLoader.getPopSearch();
                mHandler22.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Must run first in onCreate because category and lastClassName are used by all later setup.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        category = intent.getStringExtra("category");
        // 品类只能为：buy|newcarprice
        if (!"newcarprice".equals(category)) {
            category = "buy";
        }

        lastClassName = intent.getStringExtra("last_class_name");
    }


    private void initViews() {
        // Created here and used by the text watcher only after the user types, which happens after
        // onCreate finishes.
        loadingDialog = new LoadingDialog(this);

        // 点击空白页的软键盘隐藏
        emptyView = findViewById(R.id.empty_search);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so it still reaches the panel's
                // children.
                return false;
            }
        });
    }

    private void loadHotSources() {
        // 点击车源平台链接
        findViewById(R.id.carsource_link).setOnClickListener(this);

        // 加载车源列表
        final String url = "api/lib/util/car/hotCarSource";
        Map<String, String> params = new HashMap<String, String>();
        // Request runs on the io scheduler and its callbacks run on the main thread, so they can
        // touch views.
        ApiClient.getInfo(false, ApiClient.TYPE_NEWCAR, url, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<JsonArray>() {
                @Override
                public void onNext(JsonArray data) {
                    // The platform section is shown only when data arrives; onError hides it.
                    findViewById(R.id.hot_sources_container).setVisibility(View.VISIBLE);

                    ListView listView = (ListView) findViewById(R.id.hot_sources_listView);
                    final List<HotSourceInfo> list = JsonUtils.parseList(data.toString(), HotSourceInfo.class);

                    // One set of image options for every row: no_image as placeholder and error
                    // image, cached in memory and on disk.
                    ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                    builder.setPlaceholder(R.drawable.no_image);
                    builder.setError(R.drawable.no_image);
                    builder.setCacheInMemory(true);
                    builder.setCacheOnDisk(true);
                    final ImageLoader.DisplayOptions options = builder.build();

                    BaseListAdapter<HotSourceInfo> adapter =
                    new BaseListAdapter<HotSourceInfo>(
                            NewSearchActivity.this, list, R.layout.this_hot_sources_item) {

                        @Override
                        public void convert(ViewHolder helper, HotSourceInfo item) {
                            // For car_count 35 the row reads 全国35辆在售, with the 35 in orange
                            // through the HTML font tag.
                            helper.setText(R.id.on_sale_text, Html.fromHtml("全国<font color='#ff9702'>" + item.getCar_count() + "</font>辆在售"));
                            ImageView sourceView = (ImageView) helper.findView(R.id.image);
                            ImageLoader.loadWithOptions(item.getIcon_url(), sourceView, options);
                        }
                    };
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The event label is 1-based: the first row reports 热门平台1.
                            AnalyticsReporter.getInstance().clickHotPlatform(MessageFormat.format("热门平台{0}", position + 1));
                            Map<String, String> params = new HashMap<String, String>();
                            // Returns only the tapped platform's car_source; returnResult then
                            // finishes the screen.
                            params.put("carSource", list.get(position).getCar_source());
                            returnResult(params);
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    findViewById(R.id.hot_sources_container).setVisibility(View.GONE);
                }

                @Override
                public void onCompleted() {
                }
            });
    }

    private void initSearchViews() {
        final View clearButton = findViewById(R.id.clear_button);
        final View cancelBtn = findViewById(R.id.cancel_button);
        cancelBtn.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.input);
        // The editor action listener gets mHandler22, the handler whose code 42 picks the first
        // result.
        searchEditText.setOnEditorActionListener(new SearchActionListener(mHandler22));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                //lookup the filtered query
                keyword = s.toString().trim();
                // Empty text shows the history panel, hides results and clears the result list.
                if (keyword.equals("")) {
                    emptyView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.INVISIBLE);
                    clearButton.setVisibility(View.GONE);
                    if (searchResults != null) {
                        searchResults.clear();
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);
                    resultListView.setVisibility(View.VISIBLE);

                    // Each non-empty edit starts its own search thread, and the dialog is
                    // dismissed and shown again for it.
                    loadingDialog.dismiss();
                    loadingDialog.show();

                    //通过关键字调用接口 并显示搜索结果
                    final String query = keyword;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String newCarPrice = "";
                            // Only the exact-case caller name "newCarPrice" sets the flag to "1";
                            // otherwise it is an empty string.
                            if ("newCarPrice".equals(lastClassName)) {
                                newCarPrice = "1";
                            }
                            final RestResult result = dataLoader.getFuzzyList(query, "", newCarPrice);
                            // post runs the block on the main thread, and handleMessage is then
                            // called directly rather than queued.
                            mHandler22.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A successful search for the current text delivers code 0
                                    // with the result list. Anything else delivers code 1, whose
                                    // text the handler does not show.
                                    if (result.isSuccess() && query.equals(keyword)) {
                                        mHandler22.handleMessage(mHandler22.obtainMessage(0, result.getData()));
                                    } else {
                                        mHandler22.handleMessage(mHandler22.obtainMessage(1, result.getMessage()));
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });

        resultListView = (ListView) findViewById(R.id.search_result_list);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes searchResults, the list the current adapter was built from.
                CarSearchInfo info = searchResults.get(position);
                dataLoader.addSearchInfo(info, category);
                onSearchInfoPicked(info);
            }
        });
    }

    /**
     * 收起软键盘
     */
    public void hideKeyboard() {
        // Does nothing while searchEditText has not been found yet.
        if (searchEditText != null) {
            UiUtils.hideKeyboard(searchEditText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 100 is the request code used when opening CarSourceActivity; the returned TwoInfo's
        // attach becomes carSource, and a missing info returns nothing.
        if (requestCode == 100) {
            TwoInfo info = (TwoInfo) data.getSerializableExtra("info");
            if (info != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("carSource", info.getAttach());
                returnResult(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.carsource_link: {  // 热门车源
                // The chosen car source comes back through onActivityResult.
                startActivityForResult(new Intent(this, CarSourceActivity.class), 100);
                break;
            }
            case R.id.cancel_button: {  // 取消搜索
                finish();
                hideKeyboard();
                break;
            }
            case R.id.clear_button: {  //文本搜索框的清除按钮
                // Setting empty text triggers afterTextChanged, which shows the empty panel and
                // clears results; history is then redrawn.
                searchEditText.setText("");
                refreshHistory();
                break;
            }
            case R.id.delView: {  // 清空搜索历史
                // Clears history for the current category only, then hides the empty section
                // through refreshHistory.
                dataLoader.clearSearchInfo(category);
                refreshHistory();
                showLongToast("已清空");
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsearch);

        readIntentExtras();
        initSearchViews();
        // initViews creates emptyView and loadingDialog, which loadPopSearch and initHistoryViews
        // below need.
        initViews();
        // 加载热门平台要判断从哪里进入 首页的进入热门平台
        loadPopSearch(); // 加载热门搜索

        initHistoryViews();

        // Hot platforms load only when the caller name is "carFragment" or "home".
        if ("carFragment".equals(lastClassName) || "home".equals(lastClassName)) {
            loadHotSources(); // 加载热门平台
        }
    }

    /**
     * 选择车系
     */
    private void onSearchInfoPicked(CarSearchInfo info) {
        // Redraws history with the pick the caller just saved, before the screen finishes.
        refreshHistory();

        if ("home".equals(lastClassName)) { // 首页 埋桩
            AnalyticsReporter.getInstance().enterTaocheHomePage("首页搜索入口");
            AnalyticsReporter.getInstance().browseTaocheList("首页搜索入口");
        }
        returnSearchInfo(info);
    }

    /**
     * 返回搜索信息
     */
    private void returnSearchInfo(final CarSearchInfo info) {
        String brandId = info.getBrandId();    // 设置品牌
        String seriesId = info.getSeriesId();  // 设置车系

        Map<String, String> params = new HashMap<String, String>();
        params.put("brand", brandId);
        params.put("series", seriesId);
        // A positive series id wins: seriesId "12" with brandId "3" adds series_name and reports
        // the search, seriesId "0" with brandId "3" adds brandName, and neither positive sends
        // only brand and series.
        if (CommonUtils.toInt((Object) seriesId) > 0) {
            params.put("series_name", info.getTitle());
            // 点击搜索埋点上报
            AnalyticsReporter.getInstance().trackUserSearchHistory(info.getTitle());
        } else if (CommonUtils.toInt((Object) brandId) > 0) {
            params.put("brandName", info.getTitle());
        }

        returnResult(params);
    }

    /**
     * 设置返回结果
     */
    private void returnResult(Map<String, String> params) {
        Intent intent = new Intent();
        // Every caller passes a HashMap, which is Serializable; the caller reads it under
        // "CarSearchMap".
        intent.putExtra("CarSearchMap", (Serializable) params);
        setResult(RESULT_OK, intent);
        // Sets RESULT_OK with the map, finishes, then hides the keyboard.
        finish();
        hideKeyboard();
    }
}
