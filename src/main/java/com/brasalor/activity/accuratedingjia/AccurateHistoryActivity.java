/*
 * Lists the user's pricing orders in a paged list with pull-to-refresh and lets rows be deleted.
 * loadOrders posts the current page number, and its callbacks on the main thread either replace
 * the rows (page 1) or append them. The callbacks also switch the empty-state panel and re-enable
 * the swipe layout, whose enabled flag doubles as the busy flag that blocks a second load while
 * one is running. The refresh gesture, the scroll-to-end check, the reload click and the
 * pay-result receiver all share page, hasMore and loadFailed. onCreate binds the views, sets them
 * up, registers the receiver and then starts the first load.
 */
package com.brasalor.activity.accuratedingjia;

import com.google.gson.Gson;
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
import com.brasalor.activity.BaseActivity;
import com.brasalor.adapter.AccurateHistoryAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.AccurateHistoryInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AccurateHistoryActivity extends BaseActivity {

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
    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.tvMain)
    TextView tvMain;
    @BindView(R.id.tvSub)
    TextView tvSub;
    @BindView(R.id.tvBtn)
    TextView tvBtn;
    @BindView(R.id.rlNoRecord)
    RelativeLayout rlNoRecord;
    @BindView(R.id.tvBadmes)
    TextView tvBadmes;
    @BindView(R.id.viewSub)
    NetHintView mViewStub;

    AccurateHistoryAdapter adapter;
    /**
     * Page number sent with the next load: it starts at 1, goes up by one for each scroll to the
     * end, and a refresh or pay result resets it to 1.
     */
    private int page = 1;
    /**
     * Cleared once a later page comes back empty while rows are shown; the scroll check then stops
     * asking for more until a refresh or pay result sets it again.
     */
    private boolean hasMore = true;
    // The last load failed: the next load asks for the same page again.
    private boolean loadFailed;

    /**
     * Handed to the adapter below; each change to it is followed by a notify call on the adapter.
     */
    ArrayList<AccurateHistoryInfo.DataBean> dataList = new ArrayList<>();

    /**
     * Must run after ButterKnife.bind, since it uses the bound views at once.
     */
    private void initViews() {
        mViewStub.setBadReloadClick(this);
        title.setText(getResources().getString(2131623993));
        icon2.setVisibility(View.GONE);
        icon1.setImageResource(2131165772);
        ivIcon.setImageResource(2131165809);
        tvMain.setText(getResources().getString(2131624180));
        rlNoRecord.setVisibility(View.GONE);

        swiperefresh = findViewById(R.id.swiperefresh);
        swiperefresh.setColorSchemeResources(2131034260);
        // A pull resets paging and reloads page 1; the rows on screen are replaced only when that
        // answer brings at least one item.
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Example: with 10 rows, itemCount is 9, so a load starts only when scrolling
                // stops with index 9 visible. With no rows both sides are -1, because
                // findLastVisibleItemPosition gives NO_POSITION, so the check passes too.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                int itemCount = linearLayoutManager.getItemCount() - 1;
                int last = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last == itemCount) {
                    // isEnabled stays false from the start of loadOrders until its answer or error
                    // arrives, so no second page request goes out while one is pending.
                    if (hasMore && swiperefresh.isEnabled()) {
                        // After a failure, page is left unchanged so the retry asks for the same
                        // page: for example, if page 3 fails, the next scroll to the end loads
                        // page 3 again.
                        if (!loadFailed) {
                            page++;
                        }
                        loadOrders();
                    }

                }
            }
        });
        adapter = new AccurateHistoryAdapter(this, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapter);
    }

    /**
     * Shows the loading state and posts the order number. On success, the first row whose order id
     * matches, ignoring case, is closed in the adapter, removed, and the list is redrawn.
     */
    public void deleteOrder(final String orderNo) {
        mViewStub.showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("orders", orderNo);
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/delete_pricing_order", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onError(Throwable e) {
                        mViewStub.setVisibility(View.GONE);
                        showLongToast("删除失败");
                    }

                    @Override
                    public void onNext(JsonObject response) {
                        mViewStub.setVisibility(View.GONE);
                        try {
                            // The status must be present and read as the string "true"; any other
                            // value, no matching row, or an exception while reading ends at the
                            // failure toast below.
                            if (response.has("status")
                                    && response.get("status").getAsString().equals("true")) {
                                showLongToast("删除成功");
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (dataList.get(i).getOrder_id().equalsIgnoreCase(orderNo)) {
                                        // The index is passed to the adapter before remove shifts
                                        // the later rows down by one.
                                        adapter.closeItem(i);
                                        dataList.remove(i);
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        showLongToast("删除失败");
                    }

                    @Override
                    public void onCompleted() {

                    }


                });
    }

    /**
     * Disabling the swipe layout blocks a pull during the request and also serves as the busy flag
     * the scroll listener checks.
     */
    public void loadOrders() {
        mViewStub.showLoading();

        swiperefresh.setEnabled(false);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", "" + page);
        params.put("mch_type", "che300_c2c");
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/pricing_order_list", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onError(Throwable e) {
                        // Marks the failure, so the next scroll to the end keeps page unchanged
                        // and asks for the same page again.
                        loadFailed = true;
                        swiperefresh.setRefreshing(false);
                        swiperefresh.setEnabled(true);
                        rlNoRecord.setVisibility(View.GONE);
                        mViewStub.showContent();
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        // Success clears the retry mark, so the next scroll to the end moves on to
                        // the following page.
                        loadFailed = false;
                        mViewStub.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                        swiperefresh.setEnabled(true);

                        Gson gson = new Gson();
                        Type type = new TypeToken<AccurateHistoryInfo>() {
                        }.getType();
                        AccurateHistoryInfo info = gson.fromJson(apiResponse.toString(), type);
                        if (info != null) {
                            ArrayList<AccurateHistoryInfo.DataBean> data = info.getData();
                            if (data.size() > 0) {
                                // Page 1 replaces the rows, so a refresh does not append to the
                                // old list; later pages are appended.
                                if (page == 1) {
                                    dataList.clear();
                                }
                                dataList.addAll(data);
                                adapter.notifyDataSetChanged();
                            } else if (data.size() <= 0) {
                                // An empty page while rows are shown means the end is reached; an
                                // empty first load leaves hasMore true and only shows the
                                // empty-state panel below.
                                if (dataList.size() > 0) {
                                    hasMore = false;
                                    showLongToast("没有更多数据了");
                                }

                            }

                            //没有订单
                            if (dataList.size() == 0) {
                                rlNoRecord.setVisibility(View.VISIBLE);
                            } else if (dataList.size() > 0) {
                                rlNoRecord.setVisibility(View.GONE);
                            }

                        }
                    }

                    @Override
                    public void onCompleted() {

                    }


                });
    }

    @Override
    @OnClick({R.id.icon1, R.id.icon3, R.id.icon4, R.id.icon2, R.id.rl_reload})
    public void onClick(View view) {
        // Only icon1 and the reload views act here; clicks on icon2, icon3 and icon4 arrive but
        // match no case.
        switch (view.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.reload:
            // Reload repeats the current page without resetting page or hasMore.
            case R.id.rl_reload:
                loadOrders();
                break;
        }
    }

    public void registerPayReceiver() {
        // The receiver is registered under the key "PAY_RESULT", the same key onDestroy uses to
        // remove it.
        BroadcastManager.getInstance(this).addAction("PAY_RESULT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads when the "result" extra is true or absent, since absent defaults to
                // true. The reload starts again from page 1.
                if (intent.getAction() != null
                        && intent.getAction().equals("PAY_RESULT")
                        && intent.getBooleanExtra("result", true)) {
                    hasMore = true;
                    page = 1;
                    loadOrders();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which finds the views in that content,
        // and initViews needs the bound fields.
        setContentView(2131427392);
        ButterKnife.bind(this);

        initViews();

        registerPayReceiver();
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in registerPayReceiver, so pay results no longer reach this
        // finished activity.
        BroadcastManager.getInstance(this).destroy("PAY_RESULT");
    }
}
