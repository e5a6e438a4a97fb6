/*
 * Lists the user's browsing history in a RecyclerView and lets them delete chosen rows in an edit
 * mode whose flags and buttons come from BaseSelectableFragment. BrowseHistoryTask fetches the
 * history on a ThreadUtils worker and posts RELOAD_OK or RELOAD_ERROR to the Handler, which fills
 * the list or reports the error. Deletion calls dataLoader on the calling thread and then reloads.
 * The adapter's selected-position list holds the selection; checkboxes exist only on bound view
 * holders, so loops over adapter positions and the scroll listener keep them in step. Becoming
 * invisible exits edit mode and reloads the history.
 */
package com.brasalor.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.component.NetHintView;
import com.brasalor.component.swipe.mode.ShowMode;
import com.brasalor.data.CarInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryFragment extends BaseSelectableFragment {
    private CarListAdapter3 adapter2;
    private NetHintView netHintView;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;

    @Override
    public void resetEditMode() {
        if (inEditMode) {
            exitEditMode();
        }

        // The selection is cleared even when edit mode was not active.
        adapter2.clearSelectedPositions();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The adapter's browse-history mode is off while visible and back on while hidden.
        adapter2.setBrowseHistoryMode(false);
    }

    // 当界面不可见时
    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Order on hiding: switch the adapter mode, leave edit mode, then fetch the history again.
        adapter2.setBrowseHistoryMode(true);
        exitEditMode();
        reloadHistory();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.delete_btn: {
                // 点击编辑按钮
                if (!inEditMode) {
                    // Entering edit mode starts from an empty selection, with the select-all
                    // toggle reset and the back button hidden.
                    adapter2.setSelectMode(true);

                    backButton.setVisibility(View.GONE);
                    allSelected = false;
                    selectAllButton.setText("全选");
                    selectAllButton.setVisibility(View.VISIBLE);
                    selectAllButton.setOnClickListener(this);

                    adapter2.clearSelectedPositions();
                    inEditMode = true;

                    confirmButton.setVisibility(View.VISIBLE);
                    deleteButton.setText("取消");

                    // 可以show出多选框
                    for (int i = 0; i < adapter2.getCars().size(); i++) {
                        CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder == null) {
                            continue;
                        }
                        CheckBox selectBox = holder.selectBox;
                        if (selectBox != null) {
                            selectBox.setChecked(false);
                            holder.selectBox.setVisibility(View.VISIBLE);
                            // Swiping is off while selecting, so a drag cannot open a row's swipe
                            // layout.
                            holder.swipeLayout.setSwipeEnabled(false);
                        }
                    }
                } else {
                    exitEditMode();
                }
                break;
            }
            // Both reload buttons start the same background fetch.
            case R.id.reload:
            case R.id.snap_reload_btn: {
                reloadHistory();
                break;
            }
            case R.id.btn_selectall: {
                // allSelected chooses the direction of the toggle; onStateChanged also keeps it in
                // step with the adapter.
                if (!allSelected) {
                    // 设置全选
                    setAllItemsChecked(true);
                    // 设置按钮为取消全选

                    selectAllButton.setText("重置");
                    allSelected = true;
                } else {
                    selectAllButton.setText("全选");
                    // 设置全部不选
                    setAllItemsChecked(false);
                    allSelected = false;
                }
                break;
            }
            case R.id.btn_ok: {
                List<Integer> positions = adapter2.getSelectedPositions();

                // An empty or null selection only shows a toast; edit mode stays on.
                if (positions == null || positions.size() == 0) {
                    showToast("请选择至少一项删除");
                    return;
                }

                // Positions are turned into car ids before any list change, then edit mode ends
                // and the list is fetched again.
                deleteSelected(positions);
                exitEditMode();
                reloadHistory();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        TextView hintTv = (TextView) findView(R.id.empty_hint_text);
        hintTv.setText("您还没有浏览记录呦");
    }

    protected void exitEditMode() {
        backButton.setVisibility(View.VISIBLE);
        allSelected = false;
        selectAllButton.setVisibility(View.GONE);
        adapter2.setSelectMode(false);
        inEditMode = false;

        confirmButton.setVisibility(View.GONE);
        deleteButton.setText("删除");

        // Buttons and flags are reset before this check, so a null car list only skips the
        // checkbox loop.
        if (adapter2.getCars() == null) {
            return;
        }
        // 隐藏多选框
        for (int i = 0; i < adapter2.getCars().size(); i++) {
            CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                continue;
            }
            CheckBox selectBox = holder.selectBox;
            if (selectBox != null) {
                selectBox.setChecked(false);
                holder.selectBox.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_browse_history);

        FragmentActivity activity = getActivity();

        findContentViews();
        emptyView = (LinearLayout) findView(R.id.snap_empty_view);
        emptyView.setVisibility(View.GONE);

        netHintView = (NetHintView) findView(R.id.net_hint_view);

        netHintView.setBadReloadClick(this);

        recyclerView = (RecyclerView) findView(R.id.snap_car_list_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // Configured before it is attached; the fragment itself gets the adapter's selection and
        // count callbacks.
        adapter2 = new CarListAdapter3(activity);
        adapter2.enableEndMarker();
        adapter2.setSelectionListener(this);
        adapter2.setCountListener(this);
        adapter2.setBrowseHistoryMode(true);
        adapter2.setSwipeEnabled(true);
        adapter2.setMode(ShowMode.Single);

        recyclerView.setAdapter(adapter2);

        // 滚动时同步新出现条目的多选框状态
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position;
                CarListAdapter3.CarViewHolder holder;

                // A downward scroll, or none (dy 0), checks the last visible row; an upward one
                // checks the first. Only that one row is updated per event, with its checkbox
                // shown and ticked by edit mode and by membership in the selected positions.
                if(dy >= 0) {
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    holder = (CarListAdapter3.CarViewHolder) BrowseHistoryFragment.this.recyclerView.findViewHolderForAdapterPosition(position);
                } else {
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    holder = (CarListAdapter3.CarViewHolder) BrowseHistoryFragment.this.recyclerView.findViewHolderForAdapterPosition(position);
                }

                if (holder == null) {
                    return;
                }
                CheckBox selectBox = holder.selectBox;

                if (selectBox != null) {
                    if (inEditMode) {
                        selectBox.setVisibility(View.VISIBLE);
                        holder.swipeLayout.setSwipeEnabled(false);

                        // contains autoboxes position, and Integer equality compares values.
                        if (adapter2.getSelectedPositions().contains(position)) {
                            holder.selectBox.setChecked(true);
                        } else {
                            holder.selectBox.setChecked(false);
                        }
                    } else {
                        selectBox.setVisibility(View.GONE);
                        holder.swipeLayout.setSwipeEnabled(true);
                    }
                }


            }
        });

        initEditViews();

    }

    @Override
    public void onPositionSelected(int position) {
        // Zero switches to the empty state; any other value changes nothing here.
        if (position == 0) {
            showEmptyState();
        }
    }

    // 选中状态的回调, 用于监听那些选中了, 来设置反选按钮状态
    @Override
    public void onStateChanged(boolean allChecked) {
        // Keeps allSelected and the toggle label in step with the adapter's report of whether
        // every row is checked.
        if (allChecked) {
            allSelected = true;
            selectAllButton.setText("重置");
        } else {
            allSelected = false;
            selectAllButton.setText("全选");
        }
    }

    // 设置所有Item的checked
    private void setAllItemsChecked(boolean checked) {
        List<Integer> selectedPositions = adapter2.getSelectedPositions();

        if (checked) {
            // Both loops run over the cars only; this list shows no header, footer or end row, so
            // a car's index is its adapter position.
            for (int i = 0; i < adapter2.getCars().size(); i++) {
                // The contains check keeps positions unique: with [2] selected and four cars, the
                // list becomes [2, 0, 1, 3].
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }

                CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }
                CheckBox selectBox = holder.selectBox;
                if (selectBox != null) {
                    selectBox.setChecked(true);
                }
            }
        } else {
            // 设置所有Item都是反选的
            for (int i = 0; i < adapter2.getCars().size(); i++) {
                // remove(Integer) removes the value i; remove(int) would remove by index and could
                // drop the wrong entry.
                selectedPositions.remove(Integer.valueOf(i));

                CarListAdapter3.CarViewHolder holder = (CarListAdapter3.CarViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    continue;
                }
                CheckBox selectBox = holder.selectBox;
                if (selectBox != null) {
                    selectBox.setChecked(false);
                }
            }
        }
    }

    // 重新加载历史浏览记录
    public void reloadHistory() {
        // The loading state ends when the Handler hides netHintView after the result arrives.
        netHintView.showLoading();
        ThreadUtils.execute(new BrowseHistoryTask());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Edit mode ends only on a change from visible to hidden; userVisible records the previous
        // state.
        if (userVisible && !isVisibleToUser) {
            exitEditMode();
        }
        userVisible = isVisibleToUser;
    }

    /**
     * Each position indexes adapter2.getCars() as it stands. All ids are collected before
     * dataLoader changes anything.
     */
    protected void deleteSelected(List<Integer> positions) {
        netHintView.showHint("删除中");
        List<String> carIDs = new ArrayList<>();

        for (int position : positions) {
            CarInfo car = (CarInfo) adapter2.getCars().get(position);
            carIDs.add(car.getCarID());
        }

        dataLoader.removeBrowseHistory(carIDs);
        // Queued rather than handled inline, so the success toast appears after the current click
        // has been handled.
        handler.sendEmptyMessage(DELETE_CART_OK);
    }

    class BrowseHistoryTask implements Runnable {
        @Override
        public void run() {
            // Runs on a ThreadUtils worker; data or message is handed to the main thread through
            // msg.obj.
            RestResult result = dataLoader.getBrowseHistory();
            if (result.isSuccess()) {
                handler.obtainMessage(RELOAD_OK, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(RELOAD_ERROR, result.getMessage()).sendToTarget();
            }
        }
    }

    /**
     * Message codes shared by BrowseHistoryTask, deleteSelected and the Handler.
     */
    private static final int RELOAD_OK = 1;
    private static final int RELOAD_ERROR = 0;
    private static final int DELETE_CART_OK = 10;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are ignored.
            if (getActivity() == null) {
                return;
            }

            switch (msg.what) {
                case RELOAD_OK: {
                    List<CarInfo> items = (List<CarInfo>) msg.obj;
                    // An empty history shows the empty state. Otherwise the old rows are cleared
                    // before the new ones are appended, so reloads never duplicate rows.
                    if (items.size() == 0) {
                        showEmptyState();
                    } else {
                        showContent();
                        UiUtils.clearAdapter(recyclerView);
                        UiUtils.appendNewCars(recyclerView, items);
                    }
                    break;
                }
                case RELOAD_ERROR: {
                    String message = (String) msg.obj;
                    // 如果失败，应该是显示重新加载UI
                    if ("网络开小差了，请检查网络！".equals(message)) {
                        netHintView.showContent();
                        return;
                    } else {
                        showToast(message);
                    }
                    break;
                }
                case DELETE_CART_OK: {
                    showToast("删除成功");
                    break;
                }
                default:
                    break;
            }

            // Runs after every message but a network error's while an activity is attached.
            netHintView.setVisibility(View.GONE);
        }
    };
}
