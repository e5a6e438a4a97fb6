/*
 * Lists the user's car-source subscriptions and lets them open, add or delete them. Each refresh
 * shows the loading hint, and for a logged-in user it starts a background chain: LoadCarLevelTask
 * posts message 2 on success, the handler then runs LoadSubscriptionsTask, and that task posts 1
 * with the list or 0 with an error text. Refresh runs on every resume, after a deletion and after
 * an OK activity result. All view changes happen in the handler on the main thread. Edit mode is
 * shared state between onClick, enterEditMode, exitEditMode, toggleSelectAll and onStateChanged,
 * kept in the inherited allSelected and editMode flags.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.R;

import com.brasalor.adapter.SubscriptionAdapter;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.NetHintView;
import com.brasalor.component.SwipeItemClickListener;
import com.brasalor.component.swipe.mode.ShowMode;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.text.MessageFormat;
import java.util.List;

public class SubscriptionActivity extends SelectableListActivity {

    /**
     * Static, so every instance shares it; onResume sets it, and the handler reads it when a list
     * arrives.
     */
    private static boolean resumed;

    private TextView footerCountText;
    NetHintView netHint;

    private View footerView;
    private ImageButton backButton;
    private View editBar;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper; worker threads post here instead of touching views.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the activity has started finishing are dropped, so no view
            // of a closing screen is touched.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    netHint.setVisibility(View.GONE);
                    editBar.setVisibility(View.VISIBLE);
                    List<SubscribeInfo> list = (List<SubscribeInfo>) msg.obj;
                    int size = list.size();
                    // An empty list switches to the empty-state bar. A non-empty list fills the
                    // adapter and the footer count; for example, three items show 3 in the footer
                    // text.
                    if (size == 0) {
                        showNormalBar();
                    } else {
                        showEditBar();
                        ((SubscriptionAdapter) itemAdapter).setSubscriptions(list);
                        showRecordCount(size);
                        // The footer is added only once, so repeated refreshes do not stack
                        // footers, and passing false makes it unselectable.
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView, null, false);
                        }
                    }
                    // When the flag is clear, the edit bar is reset to its single-row height and
                    // shown.
                    if (!resumed) {
                        SubscriptionActivity.this.resumed = false;
                        ViewGroup.LayoutParams layoutParams = editBar.getLayoutParams();
                        layoutParams.height = (int) getResources().getDimension(R.dimen.edit_bar_height_single);
                        editBar.setLayoutParams(layoutParams);
                        editBar.setVisibility(View.VISIBLE);
                    }
                    break;
                // The car level has loaded, so the subscriptions are fetched next on the thread
                // pool.
                case 2:
                    ThreadUtils.execute(new LoadSubscriptionsTask());
                    break;
                // Carries an error text from loading or deleting. The one fixed text compared
                // below switches the hint view to its reload state and hides the edit bar; any
                // other text is shown as a toast.
                case 0:
                    String msg2 = (String) msg.obj;
                    if ("网络开小差了，请检查网络！".equals(msg2)) {
                        netHint.showContent();
                        editBar.setVisibility(View.GONE);
                    } else {
                        showLongToast((String) msg.obj);
                        netHint.setVisibility(View.GONE);
                    }
                    break;
                // Follows a successful delete and reloads the list.
                case 3:
                    netHint.setVisibility(View.GONE);
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // Every way out reports RESULT_OK to the launching activity.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void showNormalBar() {
        super.showNormalBar();
        ImageView noDataImg = (ImageView) findViewById(R.id.no_data_img);
        noDataImg.setImageResource(R.drawable.noinform);
        TextView noDataTxt = (TextView) findViewById(R.id.no_data_txt1);
        noDataTxt.setText("您还没有订阅车源呦");
        TextView noDataTxt2 = (TextView) findViewById(R.id.no_data_txt2);
        noDataTxt2.setText("您可以立即添加订阅\n当有新车时会即刻提醒您");
        noDataTxt2.setVisibility(View.VISIBLE);
    }

    /**
     * allSelected also serves as the in-edit-mode flag for onClick, so clearing it here means the
     * next bar tap enters edit mode again.
     */
    protected void exitEditMode() {
        findViewById(R.id.title_left_button).setVisibility(View.VISIBLE);
        itemAdapter.setEditMode(false);
        allSelected = false;
        editMode = false;
        deleteText.setText("删除");
        cancelText.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
    }

    /**
     * Runs dataLoader.loadCarSource on a new plain thread on each call; this class does not use
     * its result.
     */
    public void loadCarSourceAsync() {
        new Thread(new Runnable() {
            public void run() {
                dataLoader.loadCarSource();
            }
        }).start();
    }

    protected void enterEditMode() {
        if (null == itemAdapter) {
            return;
        }
        findViewById(R.id.title_left_button).setVisibility(View.GONE);
        // Open swipe rows are closed before the checkboxes are shown.
        itemAdapter.closeAllItems();
        itemAdapter.setEditMode(true);
        // allSelected set to true marks edit mode for onClick, and editMode set to true means the
        // next select-all tap selects every row.
        allSelected = true;
        editMode = true;
        cancelText.setVisibility(View.VISIBLE);
        cancelText.setText("全选");
        selectAllLayout.setVisibility(View.VISIBLE);
        deleteText.setText("取消");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored. The request code is not checked, so any activity started
        // for a result that returns OK triggers a reload.
        if (RESULT_OK != resultCode) {
            return;
        }
        refresh();
    }

    @Override
    public void onClick(View v) {
        ((BaseApplication) getApplication()).isLoggedIn();
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                return;
            case R.id.newsub:
                Intent intent = new Intent(this, NewBookCarActivity.class);
                intent.putExtra("bookCarActivityType", 2);
                intent.putExtra("intoBookFlag", "mineInto");
                intent.putExtra("newSub", true);
                startActivityForResult(intent, 0);
                return;
            case R.id.delete:
                // Deleting needs at least one selected position. The UI then leaves edit mode at
                // once while the request runs in the background, and the outcome arrives as
                // message 0 or 3.
                final List<Integer> selectPositions = this.itemAdapter.getSelectedPositions();
                if (selectPositions == null || selectPositions.size() == 0) {
                    showLongToast("请选择至少一项删除");
                } else {
                    netHint.showHint("删除中");
                    deleteSelected(selectPositions);
                    this.itemAdapter.setEditMode(false);
                    allSelected = false;
                    cancelText.setVisibility(View.GONE);
                    selectAllLayout.setVisibility(View.GONE);
                    deleteText.setText("删除");
                    findViewById(R.id.title_left_button).setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = editBar.getLayoutParams();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.edit_bar_height_single);
                    editBar.setLayoutParams(layoutParams);
                }
                return;
            case R.id.deleteText:
            // Toggles edit mode, reading allSelected as the current state.
            case R.id.subscriptionBar:
                ViewGroup.LayoutParams layoutParams = editBar.getLayoutParams();
                if (allSelected) {
                    exitEditMode();
                    layoutParams.height = (int) getResources().getDimension(R.dimen.edit_bar_height_single);
                    editBar.setLayoutParams(layoutParams);
                } else {
                    if (itemAdapter == null) {
                        return;
                    }
                    enterEditMode();
                    layoutParams.height = 0;
                }
                return;
            case R.id.cancelText:
            case R.id.selectAll:
                // editMode is passed as the select-all direction, and toggleSelectAll then flips
                // it for the next tap.
                toggleSelectAll(editMode);
                break;
            case R.id.reload:
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carsource);
        ((TextView) findViewById(R.id.title)).setText(R.string.my_bookcar);
        netHint = (NetHintView) findViewById(R.id.netHintView);
        // The hint view's reload button reports back to this onClick and lands in the reload case.
        netHint.setBadReloadClick(this);
        initViews();
        footerLayout.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.title_left_button);
        backButton.setImageResource(R.drawable.back_black);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.carsourcelist);
        // Inflated without a parent and added to the list only once data arrives.
        footerView = LayoutInflater.from(this).inflate(R.layout.subscription_footer, null);
        footerCountText = (TextView) footerView.findViewById(R.id.book_count);
        itemAdapter = new SubscriptionAdapter(this);
        itemAdapter.setMode(ShowMode.Single);
        listView.setAdapter(itemAdapter);
        // A long press opens a delete confirmation for that row. When the row's checkbox is
        // visible (edit mode), it returns false instead, so the event passes on.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                View listItemView = UiUtils.getListItemView(position, listView);
                CheckBox checkBox = (CheckBox) listItemView.findViewById(R.id.car_check);
                if (checkBox.getVisibility() == View.VISIBLE) {
                    return false;
                }
                SubscriptionAdapter.DeleteClickListener clickListener = ((SubscriptionAdapter) itemAdapter).new DeleteClickListener(position);
                UiUtils.showConfirmDialog(SubscriptionActivity.this, false, clickListener);
                return true;
            }
        });
        listView.setOnItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemPicked(int arg2) {
                // A tap opens a subscription only outside edit mode; the item's new flag is then
                // cleared locally and the list redrawn.
                boolean notEditMode = !itemAdapter.isEditMode();
                if (notEditMode) {
                    SubscribeInfo item = (SubscribeInfo) itemAdapter.getItem(arg2);
                    if (item != null) {
                        Intent intent = new Intent(SubscriptionActivity.this, SubscriptionCarListActivity.class);
                        intent.putExtra("subscribeInfo", item);
                        intent.putExtra("title", "我的订阅");
                        startActivity(intent);
                        item.setHasNew(false);
                        itemAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        initEditBar();
        // The add-subscription view, which the handler and onClick later resize and show.
        editBar = findViewById(R.id.newsub);
        editBar.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads, so coming back from the detail or add screen shows fresh data.
        this.resumed = true;
        refresh();
    }

    public void refresh() {
        // loadCarSourceAsync runs whether or not the user is logged in. Only a logged-in user
        // starts the level-then-subscriptions chain; otherwise requestLogin is called instead.
        boolean loggedIn = ((BaseApplication) getApplication()).isLoggedIn();
        netHint.showLoading();
        loadCarSourceAsync();
        if (loggedIn) {
            ThreadUtils.execute(new LoadCarLevelTask());
        } else {
            requestLogin();
        }
    }

    /**
     * When editMode is true, every adapter position is added to the adapter's selection list (4
     * rows give 0, 1, 2, 3); otherwise the list is emptied. The list object taken from the adapter
     * is changed in place. editMode is then set to the opposite of the argument, and each enabled
     * row's checkbox is set to the argument.
     */
    private void toggleSelectAll(boolean selected) {
        List<Integer> selectedPositions = itemAdapter.getSelectedPositions();
        if (editMode) {
            selectedPositions.clear();
            for (int i = 0; i < itemAdapter.getCount(); i++) {
                selectedPositions.add(i);
            }
            cancelText.setText("重置");
        } else {
            selectedPositions.clear();
            cancelText.setText("全选");
        }
        editMode = !selected;
        int childCount = itemAdapter.getCount();
        for (int i = 0; i < childCount; i++) {
            if (itemAdapter.isEnabled(i)) {
                View listItemView = UiUtils.getListItemView(i, listView);
                CheckBox checkBox = (CheckBox) listItemView.findViewById(R.id.car_check);
                checkBox.setChecked(selected);
            }
        }
    }

    public void showRecordCount(int count) {
        if (count == 0) {
            this.showNormalBar();
        } else {
            // Passing the count as a String avoids MessageFormat's number grouping, so 1200
            // appears as 1200 rather than 1,200.
            footerCountText.setText(MessageFormat.format("以上是您近期订阅历史的{0}条记录", new Object[]{String.valueOf(count)}));
        }
    }

    class LoadCarLevelTask implements Runnable {
        public void run() {
            RestResult result = dataLoader.loadCarLevel();
            // A failed level load sends nothing, so the subscription fetch does not run.
            if (result.isSuccess()) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    class LoadSubscriptionsTask implements Runnable {
        public void run() {
            RestResult subScriptionsFromWeb = dataLoader.getSubScriptionsFromWeb();
            // On success the data object is sent as message 1, and the handler casts it to a list;
            // otherwise the error text is sent as message 0.
            if (subScriptionsFromWeb.isSuccess()) {
                handler.obtainMessage(1, subScriptionsFromWeb.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, subScriptionsFromWeb.getMessage()).sendToTarget();
            }
        }
    }

    /**
     * Joins the subKey of each selected row with commas and sends one delete request on a new
     * thread; for example, rows 0 and 2 with keys k0 and k2 give k0,k2. The outcome comes back as
     * message 0 with the error text or message 3 to reload.
     */
    protected void deleteSelected(List<Integer> selectPositions) {
        final StringBuilder toDeleteKeys = new StringBuilder();
        int size = selectPositions.size();
        for (int i = 0; i < size; i++) {
            SubscribeInfo item = (SubscribeInfo) itemAdapter.getItem(selectPositions.get(i));
            toDeleteKeys.append(item.getSubKey());
            if (i < size - 1) {
                toDeleteKeys.append(",");
            }
        }
        // No request is sent when the joined keys are empty.
        if (toDeleteKeys.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                RestResult result = dataLoader.deleteSubscription(toDeleteKeys.toString());
                if (!result.isSuccess()) {
                    handler.obtainMessage(0, result.getMessage()).sendToTarget();
                } else {
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onStateChanged(boolean selectAll) {
        // Keeps the select-all label and the editMode direction in step with the adapter: when
        // every row is selected the next tap resets, otherwise it selects all.
        if (selectAll) {
            cancelText.setText("重置");
            editMode = false;
        } else {
            editMode = true;
            cancelText.setText("全选");
        }
    }
}
