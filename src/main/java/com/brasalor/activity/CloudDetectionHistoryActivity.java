/*
 * Shows the user's cloud inspection reports as a paged list, with pull-to-refresh and load-more on
 * scroll. Each page is fetched by a HistoryTask on a worker thread, which posts the result to
 * handler9 tagged with the page it asked for. The handler ignores results whose page no longer
 * matches the current one, then replaces or appends records and notifies the adapter. page,
 * hasMore and loading are shared by the scroll listener, the refresh listener and the handler.
 * When there are no records an empty view appears, with an apply button only if the home city is
 * in the test-city list loaded at start.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.DetectionHistoryAdapter;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.NetHintView;
import com.brasalor.data.CityInfo;
import com.brasalor.data.CloudDetectionHistoryInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudDetectionHistoryActivity extends BaseActivity {
    public ListView listView;
    private SwipeRefreshLayout refreshLayout;

    private BaseAdapter adapter;
    /**
     * Current 1-based page; incremented before a load-more request and decremented again if that
     * request fails.
     */
    private int page = 1;
    private List<CloudDetectionHistoryInfo> records = new ArrayList<CloudDetectionHistoryInfo>();
    /**
     * Cleared when a page returns no items, which stops further load-more; pull-to-refresh sets it
     * again.
     */
    private boolean hasMore = true;
    /**
     * Blocks a second load-more while one is pending; only a result whose page matches is reset in
     * handler9.
     */
    private boolean loading = false;
    NetHintView hintView;
    /**
     * Filled asynchronously by loadTestCities; until it arrives it is empty, and showEmpty then
     * keeps the apply button hidden.
     */
    ArrayList<CityInfo> testCities = new ArrayList<CityInfo>();

    private void loadTestCities() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The list is replaced only when a non-null result carries data; otherwise the
                // empty initial list stays.
                RestResult result = dataLoader.getTestCity();
                if (result != null && result.getData() != null) {
                    testCities = (ArrayList<CityInfo>) result.getData();
                }
            }
        }).start();
    }

    private Handler handler9 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // Codes: 23 shows the refresh spinner for a first-page load, 1 delivers a loaded page
            // and 0 reports a failed page.
            switch (msg.what) {
                case 23:
                    if (!refreshLayout.isRefreshing()) {
                        refreshLayout.measure(0, 0);
                        refreshLayout.setRefreshing(true);
                    }
                    break;
                case 1:
                    // arg1 holds the page the task requested; a result for another page, such as
                    // page 2 arriving after a refresh reset page to 1, is dropped without touching
                    // loading or the list.
                    if (msg.arg1 != page) {
                        break;
                    }
                    loading = false;
                    refreshLayout.setRefreshing(false);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setEnabled(true);
                        }
                    }, 100);

                    hintView.setVisibility(View.GONE);
                    List<CloudDetectionHistoryInfo> list = (List<CloudDetectionHistoryInfo>) msg.obj;
                    int size = list.size();
                    // An empty page ends paging: on page 1 it means there are no records at all,
                    // and on later pages it only shows a toast. The method returns here, leaving
                    // the list and adapter unchanged.
                    if (size == 0) {
                        hasMore = false;
                        if (page == 1) {
                            showEmpty();
                        } else {
                            showLongToast("没有更多数据了");
                        }
                        return;
                    }
                    showList();

                    // A first page replaces the records and later pages append to them, so the
                    // adapter keeps the same list instance.
                    if (page == 1) {
                        records.clear();
                    }
                    records.addAll(list);
                    onPageLoaded(size);
                    adapter.notifyDataSetChanged();

                    break;
                case 0:
                    if (msg.arg1 != page) {
                        break;
                    }
                    loading = false;
                    // Undoes the increment from the scroll listener so the next scroll retries the
                    // same page: a failed page 3 sets page back to 2, and the next load-more asks
                    // for 3 again.
                    if (page > 1) {
                        page--;
                    }
                    refreshLayout.setRefreshing(false);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setEnabled(true);
                        }
                    }, 100);

                    // With nothing listed yet, the network hint view takes over the screen; with
                    // records already shown, only a toast with the error appears.
                    if (records.size() == 0) {
                        hintView.showContent();
                    } else {
                        String message2 = (String) msg.obj;
                        showLongToast(message2);
                        hintView.setVisibility(View.GONE);
                    }
                    break;
            }
        }



    };

    public void requestHistory() {
        // The task captures the current page when it is created, so later changes to page do not
        // alter what this request fetches.
        ThreadUtils.execute(new HistoryTask(page));
    }

    public void reload() {
        // Restarts from page 1; when the user is not logged in, requestLogin is called instead of
        // fetching.
        page = 1;
        if (((BaseApplication) getApplication()).isLoggedIn()) {
            requestHistory();
        } else {
            requestLogin();
        }
    }

    public void showList() {
        listView.setVisibility(View.VISIBLE);
        // The empty layout may not exist yet, because it comes from a ViewStub that only showEmpty
        // inflates.
        View emptyLayout = findViewById(R.id.layout_empty);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void showEmpty() {
        listView.setVisibility(View.GONE);
        // The stub inflates once; after that, findViewById no longer finds it, and the inflated
        // layout is looked up by its own id.
        ViewStub stub = (ViewStub) findViewById(R.id.layout_empty_stub);
        if (stub != null) {
            stub.inflate();
        }
        View emptyLayout = findViewById(R.id.layout_empty);
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        ImageView imageView = (ImageView) findViewById(R.id.iv_illustration);
        imageView.setImageResource(R.drawable.img_illustration_inspect);

        TextView textView = (TextView) findViewById(R.id.tv_message);
        textView.setText("您还没有检测记录呦");
        TextView feedbackBtn = (TextView) findViewById(R.id.btn_feedback);

        // The apply button appears only if the home city from DataLoader matches a test city name,
        // ignoring case.
        boolean contains = false;
        if (testCities != null) {
            String city = DataLoader.getInstance(this).getHomeLeftTopCity();
            for (int i = 0; i < testCities.size(); i++) {
                if (testCities.get(i).getCityName().equalsIgnoreCase(city)) {
                    contains = true;
                }
            }
        }
        if (contains) {
            feedbackBtn.setText("申请检测");
            feedbackBtn.setOnClickListener(this);
            feedbackBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens CloudInspectActivity and passes the caller's last_class_name extra along.
            case R.id.btn_feedback:
                AnalyticsReporter.getInstance().enterCloudCheckPage("我的检测报告");
                Intent intent = new Intent(this, CloudInspectActivity.class);
                intent.putExtra("last_class_name", getIntent().getStringExtra("last_class_name"));
                startActivity(intent);
                break;
            case R.id.reload:
            case R.id.reloadButton:
                // Both reload ids hide the list and the hint, then restart from page 1.
                listView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                reload();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_history);
        hintView = (NetHintView) findViewById(R.id.net_hint_view);
        // Reload clicks on the hint view land in this activity's onClick.
        hintView.setBadReloadClick(this);
        setupTitleBarByRes(R.string.inspect_report, R.drawable.return_btn, 0);
        findViewById(R.id.iv_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lv_history);
        adapter = new DetectionHistoryAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The report opens in a web view using the item's report URL.
                CloudDetectionHistoryInfo info = (CloudDetectionHistoryInfo) adapter.getItem(position);
                Intent intent = new Intent(CloudDetectionHistoryActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", info.getReport_url());
                intent.putExtra("title", "报告详情");
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when scrolling stops with the last item visible, more pages
                // remain and no load is pending; after two pages, for example, it requests page 3.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (hasMore && !loading) {
                            loading = true;
                            ++page;
                            requestHistory();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_history);
        refreshLayout.setColorSchemeResources(R.color.theme_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets paging but does not set loading, so the page 1 result replaces
                // the records.
                hasMore = true;
                page = 1;
                requestHistory();
            }
        });

        // Test cities load in parallel with the first page, so showEmpty may run before they
        // arrive.
        loadTestCities();

        reload();
    }

    class HistoryTask implements Runnable {
        /**
         * The task keeps its own copy of the page to fetch, which shadows the activity's field.
         */
        private int page;

        HistoryTask(int page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Only a first-page load shows the refresh spinner, through code 23.
            if (page == 1) {
                handler9.obtainMessage(23).sendToTarget();
            }
            RestResult result = dataLoader.getDetectionHistory(page);
            if (result.isSuccess()) {
                // The page is sent as arg1 so handler9 can match the result to the current page.
                handler9.obtainMessage(1, page, 0, result.getData()).sendToTarget();
            } else {
                handler9.obtainMessage(0, page, 0, result.getMessage()).sendToTarget();
            }
        }
    }

    public void onPageLoaded(int size) {
        // Shows the empty view when the loaded page has zero items.
        if (size == 0) {
            showEmpty();
        }
    }
}
