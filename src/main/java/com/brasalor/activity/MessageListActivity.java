/*
 * Shows a paged list of push messages for one message category, chosen by the "msg_type" intent
 * extra, and lets the user delete them through an edit mode with checkboxes. loadMessages handles
 * every fetch. Full refreshes come from the first load, pull-to-refresh, retry, a matching local
 * broadcast or a finished delete, and load-more comes from the scroll listener. The page counter
 * and the loading and noMoreData flags are shared between these paths. enterEditMode and
 * exitEditMode switch the title bar, swipe refresh and the adapter's selection state, and the
 * adapter reports selection changes back through onStateChanged. A delete posts the chosen record
 * ids and then reloads from page 1.
 */
package com.brasalor.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.network.ApiClient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;

import com.brasalor.adapter.MessageListAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.component.StateListener;
import com.brasalor.data.MessageInfo;
import com.brasalor.data.MessageListResultBean;
import com.brasalor.data.ResultInfo;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageListActivity extends BaseActivity implements StateListener {

    /**
     * Category code from the intent, 0 when absent; it picks the title, the business_key sent to
     * the server and which broadcasts trigger a reload.
     */
    private int msgType;

    private RecyclerView recyclerView;

    private NetHintView netHintView;

    private ImageView backButton;
    private TextView deleteButton;
    private TextView selectAllButton;
    private TextView bottomDeleteButton;

    private LinearLayout emptyLayout;
    private RelativeLayout emptyView;

    private MessageListAdapter adapter;

    /**
     * True between enterEditMode and exitEditMode; the right title button reads it to decide which
     * of the two to call.
     */
    private boolean inEditMode = false;

    /**
     * Mirrors whether the select-all button currently means "select all" or "reset"; both onClick
     * and onStateChanged update it.
     */
    private boolean allSelected = false;

    /**
     * Next page to request, starting at 1; a refresh resets it to 1 and each accepted response
     * that reaches the append branch increments it.
     */
    private int page = 1;
    /**
     * Set while a request is in flight; both branches of loadMessages return early while it is
     * set, so only one load runs at a time and a refresh can be dropped during a load-more.
     */
    private boolean loading;
    /**
     * Set once a page returns fewer than 20 items; the scroll listener then stops asking for more
     * until a refresh or an error clears it.
     */
    private boolean noMoreData;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Holds only the most recent page from the server, replaced in onNext; the adapter keeps the
     * accumulated list.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    /**
     * Copied from the "fromNotify" extra only when it has a value; onDestroy checks it.
     */
    private String fromNotify;

    /**
     * Runs on the main thread; what 0 toasts the string in obj, what 2 opens the message's url
     * with its needLogin flag, what 1 does nothing, and every message handled while the activity
     * is not finishing hides netHintView. Runnables posted through it from loadMessages do not
     * reach handleMessage.
     */
    private Handler handler20 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    String tip = (String) msg.obj;
                    showLongToast(tip);
                    break;
                case 1:
                    break;
                case 2:
                    MessageInfo info = (MessageInfo) msg.obj;
                    CommonUtils.openLink(info.getUrl(), MessageListActivity.this, null, info.getNeedLogin());
                    break;
                default:
                    break;
            }
            netHintView.setVisibility(View.GONE);
        }
    };

    /**
     * Used when neither the latest page nor the adapter holds any message; the back button stays
     * visible so the user can leave.
     */
    protected void showEmptyState() {
        deleteButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Used by onError only when the adapter is empty; with items already shown a toast is used
     * instead.
     */
    public void showNetError() {
        deleteButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        netHintView.showContent();
    }

    /**
     * One receiver serves five actions; it reloads from page 1 only when the BROADCAST_MSG_TYPE
     * extra equals msgType as a decimal string, e.g. msgType 8 reacts to "8" and ignores "1".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgTypeStr = intent.getStringExtra("BROADCAST_MSG_TYPE");
            if ((String.valueOf(msgType)).equals(msgTypeStr)) {
                loadMessages(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches title-bar, select-all, bottom delete and retry taps.
        switch (v.getId()) {
            case R.id.base_title_left_image:
                finish();
                break;
            case R.id.base_title_right_text:
                if (inEditMode) {
                    // setLoading(true) is what blocks scroll-triggered load-more while editing,
                    // because onScrolled returns early when adapter.isLoading() is true; leaving
                    // edit mode clears it.
                    adapter.setLoading(false);
                    exitEditMode();
                } else {
                    if (null == adapter) {
                        break;
                    }
                    enterEditMode();
                    adapter.setLoading(true);
                }
                break;
            case R.id.select_all_btn:
                // Toggles between selecting every position and clearing the selection, keeping the
                // button text and allSelected in step.
                if (!allSelected) {
                    selectAll(true);
                    selectAllButton.setText(getResources().getString(R.string.release));
                    allSelected = true;
                } else {
                    selectAllButton.setText(getResources().getString(R.string.all_select));
                    selectAll(false);
                    allSelected = false;
                }
                break;
            case R.id.de_btn:
                // Builds a comma-separated id string in selection order, e.g. selected positions
                // [0, 2] holding ids 11 and 15 give "11,15".
                List<Integer> selectedList = adapter.getSelectedPositions();
                List<MessageInfo> list = adapter.getMessages();

                String record_ids = "";
                boolean first = true;
                for (int i = 0; i < selectedList.size(); i++) {
                    if (!first) {
                        record_ids += ",";
                    } else {
                        first = false;
                    }
                    record_ids += (list.get(selectedList.get(i)).getId());
                }
                // With nothing selected the user gets a toast and no request is sent.
                if (null == selectedList || selectedList.size() == 0) {
                    showLongToast("请选择至少一项删除");
                    break;
                }
                // Status "-1" with position -1 means a batch delete; on a "2000" reply
                // deleteMessages calls exitEditMode and reloads from page 1.
                deleteMessages("-1", record_ids, -1);
                // Edit mode is left right away, before the delete request answers.
                exitEditMode();
                break;
            // The empty-view reload button and the title retry text both trigger a full reload.
            case R.id.reload:
            case R.id.base_title_middle_text_retry:
                loadMessages(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views, adapter and receivers are set up and initViews runs before the
        // first loadMessages, so the async callbacks find deleteButton, emptyView and the adapter
        // already assigned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        findViewById(R.id.base_title_left_image).setOnClickListener(this);
        netHintView = (NetHintView) findViewById(R.id.nhv_data);
        netHintView.setBadReloadClick(this);
        // An optional "toast" extra is shown once on open.
        String tip = getIntent().getStringExtra("toast");
        if (!CommonUtils.isEmptyString(tip)) {
            Toast.makeText(MessageListActivity.this, tip, Toast.LENGTH_LONG).show();
        }

        if (CommonUtils.hasValue(getIntent().getStringExtra("fromNotify"))) {
            fromNotify = getIntent().getStringExtra("fromNotify");
        }

        msgType = getIntent().getIntExtra("msg_type", 0);

        TextView title = (TextView) findViewById(R.id.title);
        // Codes other than 8, 10, 1, 4 and 0 keep the layout's default title.
        switch (msgType) {
            case 8:
                title.setText("业务消息");
                break;
            case 10:
                title.setText("优选小秘书");
                break;
            case 1:
                title.setText("调价消息");
                break;
            case 4:
                title.setText("车源推荐");
                break;
            case 0:
                title.setText("系统消息");
                break;
        }
        hideEmptyLayout();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.message_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.themeColor);
        // Pull-to-refresh reloads page 1; loadMessages disables the gesture while loading and
        // onNext or onError re-enables it 100 ms after the reply.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages(false);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.message_list_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                synchronized (this) {
                    // True while edit mode is on, so scrolling in edit mode never pages.
                    if (adapter.isLoading()) {
                        return;
                    }
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int cnt = mLinearLayoutManager.getItemCount();
                    int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

                    if (noMoreData) {
                        return;
                    }
                    // Pages in when the last visible position is within 6 of the item count, e.g.
                    // 20 items with position 14 visible gives 14 + 6 = 20 >= 20 and loads the next
                    // page.
                    if (!loading && (lastItemPosition + 6) >= cnt) {
                        loadMessages(true);
                    }
                }
            }
        });
        // The adapter is configured before being attached; this activity is its selection and
        // footer listener.
        adapter = new MessageListAdapter(this, msgType);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        ((MessageListAdapter) adapter).setSelectionListener(this);
        ((MessageListAdapter) adapter).setSwipeEnabled(true);
        ((MessageListAdapter) adapter).hideHeader();
        ((MessageListAdapter) adapter).hideBanner();
        ((MessageListAdapter) adapter).setEndReached();
        ((MessageListAdapter) adapter).setFooterClickListener(this);
        recyclerView.setAdapter(adapter);
        // The same receiver is registered under actions "0", "1", "4", "8" and "10"; onDestroy
        // unregisters it once for all.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter(String.valueOf(0));
        broadcastManager.registerReceiver(receiver, intentFilter);

        IntentFilter filter2 = new IntentFilter(String.valueOf(1));
        broadcastManager.registerReceiver(receiver, filter2);

        IntentFilter filter4 = new IntentFilter(String.valueOf(4));
        broadcastManager.registerReceiver(receiver, filter4);

        IntentFilter filter8 = new IntentFilter(String.valueOf(8));
        broadcastManager.registerReceiver(receiver, filter8);

        IntentFilter filter10 = new IntentFilter(String.valueOf(10));
        broadcastManager.registerReceiver(receiver, filter10);

        initViews();
        loadMessages(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this screen was opened from a notification with fromNotify "notify", closing it
        // opens NaviActivity; a rotation's recreation closes nothing.
        if ("notify".equals(fromNotify) && !isChangingConfigurations()) {
            startActivity(new Intent(this, NaviActivity.class));
        }
        // Removes the receiver so reload broadcasts stop reaching a destroyed screen.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops edit mode and any selection.
        if (inEditMode) {
            exitEditMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Restores normal mode; the right button shows only when the adapter still holds messages.
     */
    protected void exitEditMode() {
        adapter.setLoading(false);
        swipeRefresh.setEnabled(true);
        findViewById(R.id.base_title_left_image).setVisibility(View.VISIBLE);
        allSelected = false;
        selectAllButton.setVisibility(View.GONE);
        adapter.setEditMode(false);
        inEditMode = false;
        bottomDeleteButton.setVisibility(View.GONE);
        deleteButton.setText("删除");
        int count = adapter.getMessages().size();
        if (count == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // Only attached holders are returned, off-screen positions give null, so the final
        // notifyDataSetChanged rebinds the rest.
        for (int i = 0; i < count; i++) {
            MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.checkBox != null) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected void hideEmptyLayout() {
        // Looks the view up itself, so it works before initViews has run.
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
    }

    protected void initViews() {
        // Grabs the title and bottom buttons and sets their starting texts and listeners; all edit
        // controls start hidden.
        backButton = (ImageButton) findViewById(R.id.base_title_left_image);
        deleteButton = (TextView) findViewById(R.id.base_title_right_text);
        selectAllButton = (TextView) findViewById(R.id.select_all_btn);
        selectAllButton.setText("全选");
        deleteButton.setText("删除");
        deleteButton.setTextColor(getResources().getColor(2131034288));
        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setTextColor(getResources().getColor(2131034288));
        selectAllButton.setVisibility(View.GONE);
        bottomDeleteButton = (TextView) findViewById(R.id.de_btn);
        bottomDeleteButton.setText("删除");
        bottomDeleteButton.setBackgroundResource(R.color.gray);
        bottomDeleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.GONE);
        emptyView = (RelativeLayout) findViewById(R.id.message_empty_view);
        emptyView.setVisibility(View.GONE);
    }

    protected void showList() {
        deleteButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void loadMessages(final boolean is_loadmore) {
        Map<String, String> params = new HashMap<String, String>();
        // Default key: msgType 1 asks for "PRICE_MSG", every other code starts as
        // "SYSTEM_MSG,USER_COUPON_MSG", and 8, 4 and 10 then override it; 0 and any unlisted code
        // keep the default.
        String business_key = msgType == 1 ? "PRICE_MSG" : "SYSTEM_MSG,USER_COUPON_MSG";
        if (msgType == 8) {
            business_key = "C2C_MTA_FAIL_MSG,C2C_MTA_SUCC_MSG,C2C_VH_HIS_SUCC_MSG,C2C_VH_HIS_FAIL_MSG";
        }
        if (msgType == 4) {
            business_key = "TOPIC_MSG";
        }
        if (msgType == 10) {
            business_key = "C2C_FAVOR_CAR_EVAL_USER,C2C_BUY_CAR_EVAL_USER";
        }
        // A refresh resets the paging state and clears both lists before the request, so the list
        // empties at once.
        if (!is_loadmore) {
            if (loading) {
                return;
            }
            swipeRefresh.setEnabled(false);
            page = 1;
            loading = true;
            noMoreData = false;
            messages.clear();
            adapter.clear();
        } else {
            // A load-more keeps page and the current items and only marks the footer busy.
            if (loading) {
                return;
            }
            loading = true;
            adapter.setFooterIdle(false);
        }
        netHintView.showLoading();
        params.put("business_key", business_key);
        // Every request sends is_read "yes" with the current page number.
        params.put("is_read", "yes");
        params.put("page", "" + page);
        ApiClient.postAdForm(false, ApiClient.TYPE_LEGACY, "api/push/get_msg_record", params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Clearing noMoreData after a failure lets scrolling try the same page again.
                loading = false;
                noMoreData = false;
                swipeRefresh.setRefreshing(false);
                if (adapter.getMessages().size() > 0) {
                    showLongToast(getResources().getString(R.string.net_error));
                } else {
                    showNetError();
                }
                // Swipe refresh is re-enabled 100 ms later through handler20 rather than at once.
                handler20.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setEnabled(true);
                    }
                }, 100);
            }

            @Override
            public void onNext(JsonObject s) {
                // The hint view is hidden and loading cleared before the response code is checked,
                // so a non-"2000" reply leaves the list untouched without a read broadcast.
                netHintView.setVisibility(View.GONE);
                loading = false;
                if (!is_loadmore) {
                    swipeRefresh.setRefreshing(false);
                    handler20.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setEnabled(true);
                        }
                    }, 100);
                }
                Gson gson = new Gson();
                java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<MessageListResultBean>() {
                }.getType();
                MessageListResultBean resultBean = (MessageListResultBean) gson.fromJson(s.toString(), type);

                String code = resultBean.getCode();
                if (!"2000".equals(code)) {
                    return;
                }
                messages = resultBean.convertToMessageIngoList();
                // Shows the empty state only when this page and the adapter are both empty; an
                // empty load-more page with items shown goes to the else branch, appends nothing,
                // bumps page and marks the end because 0 < 20.
                if (messages.size() == 0 && adapter.getMessages().size() == 0) {
                    showEmptyState();
                    if (is_loadmore) {
                        adapter.setFooterIdle(true);
                        noMoreData = true;
                    }
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    showList();
                    adapter.appendMessages(messages);
                    page++;
                    adapter.hideBanner();
                    // Pages hold 20 items: a full page of 20 keeps paging on, while 7 items mark
                    // the end of data.
                    if (messages.size() < 20) {
                        adapter.setFooterIdle(true);
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                    onCountChanged(adapter.getMessages().size());
                }
                // A read broadcast goes out after every response with code "2000".
                sendReadBroadcast();
            }
        });
    }

    /**
     * Hides the back button and disables swipe refresh so edit mode can only be left through the
     * right button or onPause.
     */
    private void enterEditMode() {
        findViewById(R.id.base_title_left_image).setVisibility(View.GONE);
        swipeRefresh.setEnabled(false);
        allSelected = false;
        selectAllButton.setText("全选");
        selectAllButton.setVisibility(View.VISIBLE);
        selectAllButton.setOnClickListener(this);
        // Selection state is reset before edit mode turns on, so checkboxes start empty.
        adapter.resetState();
        adapter.setEditMode(true);
        inEditMode = true;
        bottomDeleteButton.setVisibility(View.VISIBLE);
        deleteButton.setText("取消");

        // Shows checkboxes and disables swipe on attached rows; notifyDataSetChanged handles the
        // others.
        for (int i = 0; i < adapter.getMessages().size(); i++) {
            MessageListAdapter.MessageViewHolder holder = (MessageListAdapter.MessageViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder.checkBox != null) {
                holder.checkBox.setChecked(false);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.swipeLayout.setSwipeEnabled(false);
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void selectAll(boolean select) {
        // Selecting adds every index from 0 to count - 1 not already present, so no position
        // appears twice; deselecting clears them all.
        List<Integer> selectedPositions = adapter.getSelectedPositions();
        int count = adapter.getMessages().size();
        if (select) {
            for (int position = 0; position < count; position++) {
                if (!selectedPositions.contains(position)) {
                    selectedPositions.add(position);
                }
            }
        } else {
            selectedPositions.clear();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sent after each accepted load with action and extra set to the same string.
     */
    private void sendReadBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent("com.brasalor.BORADCAST_READ_MSG");
        intent.putExtra("BORADCAST_EXTRA_TYPE", "com.brasalor.BORADCAST_READ_MSG");
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void finish() {
        // Always reports RESULT_OK to the caller, whatever happened on this screen.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Called with the adapter size after an append; zero switches to the empty state.
     */
    public void onCountChanged(int curSize) {
        if (curSize == 0) {
            showEmptyState();
        }
    }

    @Override
    public void onStateChanged(boolean isAll) {
        if (isAll) {
            selectAllButton.setText("重置");
            allSelected = true;
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
        if (adapter.getSelectedPositions().size() == 0) {
            bottomDeleteButton.setBackgroundResource(R.color.gray);
        } else {
            bottomDeleteButton.setBackgroundResource(R.color.themeColor);
        }
    }

    /**
     * Only status "-1" reacts to the outcome with toasts and a reload; other statuses just hide
     * the hint view. Position -1 means a batch delete that calls exitEditMode, any other position
     * removes that one row.
     */
    public void deleteMessages(final String status, String record_ids, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("record_id", record_ids);
        params.put("status", status);
        netHintView.showHint("删除中");

        ApiClient.postAdForm(false, ApiClient.TYPE_LEGACY, "api/push/update_msg_status", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures for other statuses are silent apart from hiding the hint view.
                        if (status.equalsIgnoreCase("-1")) {
                            showLongToast(getResources().getString(R.string.net_error) );
                        }
                        netHintView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(JsonObject s) {
                        if (status.equalsIgnoreCase("-1")) {
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ResultInfo>() {
                            }.getType();
                            ResultInfo resultInfo = (ResultInfo) gson.fromJson(s.toString(), type);
                            String code = resultInfo.getCode();
                            // A reply without code "2000" keeps the list as it is and shows a data
                            // error toast.
                            if (!"2000".equals(code)) {
                                showLongToast(getResources().getString(R.string.get_data_error) );
                            } else {
                                showLongToast(getResources().getString(R.string.del_ok));
                                if (position == -1) {
                                    exitEditMode();
                                } else {
                                    adapter.removeItem(position);
                                }
                                // After a successful delete the list is reloaded from page 1 in
                                // both the batch and single cases.
                                loadMessages(false);
                            }
                        }
                        netHintView.setVisibility(View.GONE);
                    }
                });

    }

}
