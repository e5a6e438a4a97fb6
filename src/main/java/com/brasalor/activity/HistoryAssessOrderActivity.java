/*
 * Lists vehicle-history orders from the C2C API page by page, with pull-to-refresh, load-more at
 * the list end, deletion by order id and a reload after a payment broadcast. loadOrders is the
 * single fetch path. page, hasMore and loadFailed decide which page it asks for. records is shared
 * with CarHistoryAdapter2, so each change to it is followed by notifyDataSetChanged. Requests run
 * on the io scheduler and deliver results on the main thread, where the views are touched.
 * onDestroy removes the receiver that registerPayReceiver adds.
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
import com.brasalor.adapter.CarHistoryAdapter2;
import com.brasalor.component.NetHintView;
import com.brasalor.data.CarHistoryRecordBean;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAssessOrderActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.icon3)
    TextView icon3;
    @BindView(R.id.icon4)
    TextView icon4;
    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.share)
    ImageButton share;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout swiperefresh;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_main)
    TextView tvMain;
    @BindView(R.id.tv_sub)
    TextView tvSub;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.rl_no_record)
    RelativeLayout rlNoRecord;
    @BindView(R.id.tv_badmes)
    TextView tvBadmes;
    ArrayList<CarHistoryRecordBean> records = new ArrayList<>();
    @BindView(R.id.mViewStub)
    NetHintView mViewStub;
    /**
     * 1-based page number sent to the server. Refresh and a successful payment broadcast reset it
     * to 1.
     */
    private int page = 1;
    /**
     * Turns false once an empty page arrives while records holds rows, stopping load-more until a
     * refresh or a payment broadcast sets it back.
     */
    private boolean hasMore = true;
    // The last load failed: the next load asks for the same page again.
    private boolean loadFailed;
    CarHistoryAdapter2 assessAdapter;
    /**
     * The "fromNotify" extra, kept only when CommonUtils.hasValue accepts it. onDestroy compares
     * it with "notify".
     */
    private String fromNotify;

    private void initViews() {
        mViewStub.setBadReloadClick(this);
        title.setText("车史定价订单");
        icon2.setVisibility(View.GONE);
        icon1.setImageResource(R.drawable.actionbar_back);
        ivIcon.setImageResource(R.drawable.my_record);
        tvMain.setText(getResources().getString(R.string.no_record_tips));
        rlNoRecord.setVisibility(View.GONE);

        swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(R.color.org);
        // Pull-to-refresh restarts paging. records is not cleared here but in onNext, once page 1
        // arrives with items, so the old rows stay visible while the request runs.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                page = 1;
                loadOrders();
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerview.getLayoutManager();
                int count = manager.getItemCount();
                int lastPosition = manager.findLastVisibleItemPosition();
                // Loads more only when scrolling stops with the last item visible. swiperefresh is
                // disabled while a load runs, so isEnabled also blocks a second request. Example:
                // after page 2 failed, page stays 2 and is asked for again; after it succeeded,
                // page becomes 3.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == count - 1) {
                    if (hasMore && swiperefresh.isEnabled()) {
                        if (!loadFailed) {
                            page += 1;
                        }
                        loadOrders();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        assessAdapter = new CarHistoryAdapter2(this, records);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(assessAdapter);
    }

    /**
     * Posts the id under "orders". When "status" is "true", removes the first record whose
     * order_id matches ignoring case, calling closeItem(i) while index i still names that record.
     * A non-true status, no matching record, a parse exception or a network error all end in the
     * failure toast.
     */
    public void deleteOrder(final String orderId) {
        mViewStub.showLoading();
        HashMap<String, String> map = new HashMap();
        map.put("orders", orderId);
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/vehicle_history/vehicle_history_query_authorized/delete_order", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mViewStub.setVisibility(View.GONE);
                        showLongToast("删除失败");
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        mViewStub.setVisibility(View.GONE);
                        boolean isSuccess = false;
                        try {
                            // A missing "status" key throws here, and the catch turns that into
                            // the failure toast.
                            isSuccess = result.get("status").getAsString().equals("true");

                            if (isSuccess) {
                                showLongToast("删除成功");
                                for (int i = 0; i < records.size(); i++) {
                                    if (records.get(i).getOrder_id().equalsIgnoreCase(orderId)) {
                                        assessAdapter.closeItem(i);
                                        records.remove(i);
                                        assessAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showLongToast("删除失败");
                    }
                });
    }


    /**
     * Requests the current page and disables swiperefresh until onNext or onError enables it
     * again.
     */
    public void loadOrders() {
        mViewStub.showLoading();
        swiperefresh.setEnabled(false);
        HashMap map = new HashMap();
        map.put("page", "" + page);
        ApiClient.postInfo(false, ApiClient.TYPE_C2C, "api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list", map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Marks the failure, so the next load-more repeats this page instead of
                        // moving past it.
                        loadFailed = true;
                        swiperefresh.setRefreshing(false);
                        swiperefresh.setEnabled(true);
                        rlNoRecord.setVisibility(View.GONE);
                        mViewStub.showContent();
                    }

                    @Override
                    public void onNext(JsonArray result) {
                        loadFailed = false;
                        mViewStub.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                        swiperefresh.setEnabled(true);
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<CarHistoryRecordBean>>() {
                        }.getType();
                        ArrayList<CarHistoryRecordBean> list = gson.fromJson(result.toString(), type);
                        // A non-empty page 1 replaces records; a later page appends. An empty
                        // reply ends paging only when records already holds rows, so an empty
                        // first load just shows the no-record panel. Example: pages 1 and 2 return
                        // 10 rows each and page 3 returns none; records keeps 20, hasMore turns
                        // false and the no-more-data toast shows.
                        if (list.size() > 0) {
                            if (page == 1) {
                                records.clear();
                            }
                            records.addAll(list);
                            assessAdapter.notifyDataSetChanged();
                        } else {
                            if (list.size() <= 0 && records.size() > 0) {
                                hasMore = false;
                                showLongToast("没有更多数据了");
                            }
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
     * Listens for "PAY_RESULT" through BroadcastManager. onDestroy removes it by the same action
     * name, so both strings must match.
     */
    public void registerPayReceiver() {
        BroadcastManager.getInstance(this).addAction("PAY_RESULT", new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null) {
                    if (intent.getAction().equals("PAY_RESULT")) {
                        // A missing "result" extra counts as success. The reload starts again
                        // from page 1.
                        if (intent.getBooleanExtra("result", true)) {
                            hasMore = true;
                            page = 1;
                            loadOrders();
                        }
                    }
                }
            }

        });
    }

    /**
     * icon1 closes the screen and the view with id 2131231798 reloads the current page. icon2,
     * icon3 and icon4 are bound here but fall to the empty default case.
     */
    @Override
    @OnClick({R.id.icon1, R.id.icon3, R.id.icon4, R.id.icon2, 2131231798})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            case 2131231798:
                loadOrders();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_car_history_order_activity);
        ButterKnife.bind(this);
        if (CommonUtils.hasValue(getIntent().getStringExtra("fromNotify"))) {
            fromNotify = getIntent().getStringExtra("fromNotify");
        }
        // initViews must run before loadOrders, which relies on swiperefresh, mViewStub and the
        // adapter it sets up.
        initViews();
        registerPayReceiver();
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity opened with fromNotify "notify" opens NaviActivity as it closes; a
        // rotation's recreation closes nothing.
        if ("notify".equals(fromNotify) && !isChangingConfigurations()) {
            Intent intent = new Intent(this, NaviActivity.class);
            startActivity(intent);
        }
        // The receiver is removed even when the screen is only being recreated; the new instance
        // registers again in onCreate.
        BroadcastManager.getInstance(this).destroy("PAY_RESULT");
    }
}
