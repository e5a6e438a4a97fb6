/*
 * Shows the user's maintenance query records as a paged list from the server, with
 * pull-to-refresh, load-more on scroll, retry and per-record delete. onCreate binds the views,
 * reads the intent extras, builds the list and its listeners, registers a receiver for payment
 * results and then loads page 1. Every fetch goes through loadList. It shares pageNo, hasMore,
 * loading and loadFailed with the scroll listener, the refresh listener and the payment receiver,
 * and these decide which page is asked for next. deleteOrder removes a record on the server and,
 * on success, from the records list the adapter shows.
 */
package com.brasalor.activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import app.network.ApiClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.example.umengsocial.BroadcastManager;
import com.brasalor.adapter.MaintenanceHistoryAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.MaintenaceQueryBean;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged list of maintenance query records, with pull-to-refresh and delete.
 */
public class MaintenanceQueryHistoryActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(2131231176)
    ImageButton icon1;
    @BindView(2131231178)
    TextView icon3;
    @BindView(2131231179)
    TextView icon4;
    @BindView(2131231177)
    TextView icon2;
    @BindView(2131231960)
    ImageButton share;
    @BindView(2131231790)
    RecyclerView recyclerview;
    @BindView(2131232025)
    SwipeRefreshLayout swiperefresh;
    /**
     * records is handed to the adapter in initViews and is then changed in place, each change
     * followed by notifyDataSetChanged().
     */
    MaintenanceHistoryAdapter adapter;
    ArrayList<MaintenaceQueryBean> records = new ArrayList<>();
    @BindView(2131231280)
    ImageView ivIcon;
    @BindView(2131232264)
    TextView tvMain;
    @BindView(2131232383)
    TextView tvSub;
    @BindView(2131232136)
    TextView tvBtn;
    @BindView(2131231846)
    RelativeLayout rlNoRecord;
    @BindView(2131232122)
    TextView tvBadmes;
    @BindView(2131231798)
    TextView reload;

    @BindView(2131231642)
    NetHintView netHintView;
    /**
     * Page to request next, starting at 1. hasMore turns false when a later page comes back empty.
     * loading is true while a list request is outstanding, so the scroll listener does not start
     * another.
     */
    private int pageNo = 1;
    private boolean hasMore = true;
    private boolean loading;
    // The last load failed: the next load asks for the same page again.
    private boolean loadFailed;

    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427392);
        ButterKnife.bind(this);
        // flag picks the title in initViews. fromNotify is set only when its extra has a value,
        // and it decides in onDestroy whether NaviActivity is opened.
        flag = getIntent().getStringExtra("flag");
        if (CommonUtils.hasValue(getIntent().getStringExtra("fromNotify"))) {
            fromNotify = getIntent().getStringExtra("fromNotify");
        }
        // initViews has to run before loadList, which uses swiperefresh and the adapter that
        // initViews sets up.
        initViews();
        registerPayReceiver();
        loadList();
    }

    private String fromNotify;

    private void initViews() {
        String titleStr = null;
        // A flag of "order" gets a fixed title; any other value, including none, uses the string
        // resource.
        if ("order".equals(flag)) {
            titleStr = "维保查询订单";

        } else {
            titleStr = getResources().getString(2131624147);
        }
        title.setText(titleStr);
        icon2.setVisibility(View.GONE);
        icon1.setImageResource(2131165772);
        ivIcon.setImageResource(2131165809);
        tvMain.setText(getResources().getString(2131624180));
        rlNoRecord.setVisibility(View.GONE);
        swiperefresh = findViewById(2131232025);
        swiperefresh.setColorSchemeResources(2131034260);
        // Pull-to-refresh restarts paging. Page 1 clears records when it arrives, and hasMore is
        // reset so scrolling can load more again.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                pageNo = 1;
                loadList();
            }
        });
        recyclerview = findViewById(2131231790);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 20 items lastItemPosition is 19. When scrolling stops with item 19
                // visible, pageNo goes from 1 to 2 and page 2 is requested. With an empty list
                // both positions are -1, so an idle scroll also starts a load.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                final int lastItemPosition = layoutManager.getItemCount() - 1;
                final int lastVisibleItemPosition = layoutManager
                        .findLastVisibleItemPosition();
                // load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == lastItemPosition) {
                    // loading is cleared on both success and error, so after a failure the next
                    // idle scroll at the end tries again.
                    if (hasMore && !loading) {
                        if (!loadFailed) {
                            pageNo++;
                        }
                        loadList();
                    }

                }
            }
        });
        adapter = new MaintenanceHistoryAdapter(this, records);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);
    }

    @Override
    @OnClick({2131231176, 2131231178, 2131231179, 2131231177, 2131231798})
    public void onClick(View v) {
        // Only the reload and back ids act here. Clicks on the other bound ids reach this switch
        // and do nothing. Reload asks again for the current pageNo.
        switch (v.getId()) {
            case 2131231798:
                loadList();
                break;
            case 2131231176:
                finish();
                break;

        }
    }

    /**
     * Sends the id as the "orders" parameter. The loading indicator is hidden on either outcome.
     */
    public void deleteOrder(final String orderId) {
        netHintView.showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orders", orderId);
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/maintenance_query/maintenance_query_authorized/delete",
                params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                netHintView.setVisibility(View.GONE);
                showLongToast("删除失败");
            }

            @Override
            public void onNext(JsonObject apiResponse) {
                netHintView.setVisibility(View.GONE);
                // Success needs a "success" member whose string is "ok". The first record whose
                // order id matches, ignoring case, is then closed in the adapter and removed, and
                // the return skips the failure toast. A non-ok answer, any exception while
                // reading, or an ok answer with no matching record all reach the failure toast.
                try {
                    boolean ok = apiResponse.has("success") && apiResponse.get("success").getAsString().equals("ok");
                    if (ok) {
                        showLongToast("删除成功");
                        for (int i = 0; i < records.size(); i++) {
                            if (records.get(i).getOrder_id().equalsIgnoreCase(orderId)) {
                                // closeItem gets index i before records.remove shifts the later
                                // rows down.
                                adapter.closeItem(i);
                                records.remove(i);
                                adapter.notifyDataSetChanged();
                                return;

                            }
                        }
                    }
                } catch (Exception e) {

                }
                showLongToast("删除失败");
            }
        });
    }

    /**
     * Requests page pageNo. Pull-to-refresh is disabled and loading is set until a response or
     * error arrives, so refresh cannot start mid-request and the scroll listener skips loading.
     */
    public void loadList() {
        netHintView.showLoading();
        swiperefresh.setEnabled(false);
        loading = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", pageNo + "");
        ApiClient.postInfo(false, ApiClient.TYPE_C2C, "api/inception/maintenance_query/maintenance_query_authorized/list",
                params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonArray>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error clears loading and sets loadFailed, so the next scroll to the end
                // requests the same page. The empty-state view is hidden rather than shown.
                loading = false;
                loadFailed = true;
                swiperefresh.setRefreshing(false);
                swiperefresh.setEnabled(true);
                rlNoRecord.setVisibility(View.GONE);
                netHintView.showContent();
            }

            @Override
            public void onNext(JsonArray infoResponse) {
                loading = false;
                loadFailed = false;
                netHintView.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);
                swiperefresh.setEnabled(true);
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<MaintenaceQueryBean>>() {
                }.getType();
                ArrayList<MaintenaceQueryBean> list = gson.fromJson(infoResponse.toString(), type);
                // Page 1 replaces the list: records is cleared before the new rows are added, as
                // after a refresh or a payment. Example: page 3 with 10 rows appends them after
                // the 20 already shown.
                if (pageNo == 1) {
                    records.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty page ends paging only when records already has rows. An empty first
                // page leaves hasMore true and shows the empty-state view below.
                if (list.size() > 0) {
                    records.addAll(list);
                    adapter.notifyDataSetChanged();
                } else if (list.size() <= 0 && records.size() > 0) {
                    hasMore = false;
                    showLongToast("没有更多数据了");
                }
                if (records.size() == 0) {
                    rlNoRecord.setVisibility(View.VISIBLE);
                } else if (records.size() > 0) {
                    rlNoRecord.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Registered under the "PAY_RESULT" action in onCreate and removed by the same name in
     * onDestroy.
     */
    public void registerPayReceiver() {
        BroadcastManager.getInstance(this).addAction("PAY_RESULT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only an intent whose action is exactly "PAY_RESULT" is acted on; a null action
                // is ignored.
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("PAY_RESULT")) {
                        // A missing "result" extra counts as success. Success reloads from
                        // page 1.
                        if (intent.getBooleanExtra("result", true)) {
                            hasMore = true;
                            pageNo = 1;
                            loadList();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity opened from a notification brings up NaviActivity when it closes; a
        // rotation's recreation closes nothing.
        if ("notify".equals(fromNotify) && !isChangingConfigurations()) {
            Intent intent = new Intent(this, NaviActivity.class);
            startActivity(intent);
        }
        // Removes the receiver added in registerPayReceiver, so a payment result no longer calls
        // loadList on this closed activity.
        BroadcastManager.getInstance(this).destroy("PAY_RESULT");
    }

}
