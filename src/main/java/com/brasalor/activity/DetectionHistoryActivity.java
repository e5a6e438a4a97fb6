/*
 * Lists the logged-in user's cloud detection reports, opens a report in a web view, and deletes
 * reports through edit mode or a long press. Loading and deleting run on threads from ThreadUtils
 * and post results to messageHandler: what 0 shows an error toast, what 1 fills the adapter and
 * count, and what 10 reloads. Edit state lives in the inherited allSelected and editMode flags and
 * in the adapter's selected indexes. enterEditMode, exitEditMode and toggleSelectAll keep these
 * flags and the bar labels in step. The handler dismisses the loading dialog after every message
 * unless the activity is finishing.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.R;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.DetectionHistoryAdapter2;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.SwipeItemClickListener;
import com.brasalor.component.swipe.mode.ShowMode;
import com.brasalor.data.CloudDetectionHistoryInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.text.MessageFormat;
import java.util.List;

public class DetectionHistoryActivity extends SelectableListActivity {
  /**
   * Created during construction on the main thread, so the worker tasks' results are handled
   * there.
   */
  private Handler messageHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // Messages arriving after finish are dropped, including the dialog dismiss.
      if (isFinishing()) {
        return;
      }
      switch (msg.what) {
        case 0:
          String errorMessage = (String) msg.obj;
          showLongToast(errorMessage);
          break;
        case 1:
          // FetchHistoryTask sends result.getData() as this list.
          List<CloudDetectionHistoryInfo> rows = (List<CloudDetectionHistoryInfo>) msg.obj;
          int count = rows.size();
          // An empty result shows the empty-state bar, and the adapter keeps its previous items.
          if (count == 0) {
            showNormalBar();
          } else {
            showEditBar();
            ((DetectionHistoryAdapter2) itemAdapter).setItems(rows);
            updateReportCount(count);
          }
          break;

        case 10:
          loadHistory();
          break;
      }
      loadingDialog.dismiss();
    }
  };

  /**
   * Callers pass editMode, so the branch and the checkbox state agree: true selects every index,
   * checks the boxes and sets editMode to false, and the next call clears the selection and sets
   * it back to true.
   */
  private void toggleSelectAll(boolean selectAll) {
    // Toggle the select status
    List<Integer> selectedIndex = itemAdapter.getSelectedIndexes();
    if (editMode) { // select all
      selectedIndex.clear();
      for (int i = 0; i < itemAdapter.getCount(); i++) {
        selectedIndex.add(i);
      }
      cancelText.setText("重置");
    } else {
      selectedIndex.clear();
      cancelText.setText("全选");
    }
    editMode = !selectAll;

    // Update UI
    int count = itemAdapter.getCount();
    for (int i = 0; i < count; i++) {
      // Only rows that the adapter reports as enabled get their checkbox updated.
      if (itemAdapter.isEnabled(i)) {
        View view = UiUtils.getListItemView(i, listView);
        CheckBox deleteCheckbox = (CheckBox) view
            .findViewById(R.id.checkboxDelete);
        deleteCheckbox.setChecked(selectAll);
      }
    }
  }

  @Override
  protected void showNormalBar() {
    super.showNormalBar();
    ((ImageView) findViewById(R.id.img_empty)).setImageResource(2131165862);
    ((TextView) findViewById(R.id.tip0)).setText("您还没有检测记录呦");
    TextView tip1View = (TextView) findViewById(R.id.tip1);
    tip1View.setText("在首页点击全车检测按钮\n就可以在这里查看检测报告");
    tip1View.setVisibility(View.VISIBLE);

    TextView goHomePageButton = (TextView) findViewById(R.id.button_goto);
    goHomePageButton.setText("申请检测");
    goHomePageButton.setOnClickListener(this);
    goHomePageButton.setVisibility(View.VISIBLE);
  }

  protected void exitEditMode() {
    findViewById(R.id.back).setVisibility(View.VISIBLE);
    itemAdapter.setCheckable(false);
    allSelected = false;
    editMode = false;

    deleteText.setText("删除");
    cancelText.setVisibility(View.GONE);
    selectAllLayout.setVisibility(View.GONE);
  }

  protected void enterEditMode() {
    // Without an adapter, edit mode is not entered at all.
    if (itemAdapter == null) {
      return;
    }

    findViewById(R.id.back).setVisibility(View.GONE);
    // Selections are reset before the checkboxes appear; allSelected true marks edit mode as
    // active, which the deleteText click uses to choose between exit and enter.
    itemAdapter.resetItems();
    itemAdapter.setCheckable(true);
    allSelected = true;
    editMode = true;

    cancelText.setVisibility(View.VISIBLE);
    cancelText.setText("全选");
    selectAllLayout.setVisibility(View.VISIBLE);

    deleteText.setText("取消");
  }

  public void loadHistory() {
    // When the user is not logged in, no request is made and no loading dialog is shown.
    if (((BaseApplication) getApplication()).isLoggedIn()) {
      loadingDialog.show();
      ThreadUtils.execute(new FetchHistoryTask());
    } else {
      handleNotLoggedIn();
    }
  }

  @Override
  public void onClick(View v) {
    // The base class handles the click first, then the cases below run.
    super.onClick(v);

    switch (v.getId()) {
      case R.id.back:
        finish();
        break;
      case R.id.button_goto:
        // open the inspect page
        Intent intent = new Intent(this, InspectActivity.class);
        // Passes the last_class_name extra through, so the inspect page resolves the same city.
        intent.putExtra("last_class_name", getIntent().getStringExtra("last_class_name"));
        startActivity(intent);
        break;

      case R.id.deleteText:
      case 2131231177:
        if (allSelected) {
          exitEditMode();
        } else {
          if (itemAdapter == null) {
            return;
          }

          enterEditMode();
        }
        break;
      case R.id.cancelText:
      case R.id.selectAll:
      case R.id.cancel:
        toggleSelectAll(editMode);
        break;

      case R.id.delete:
        List<Integer> selectedIndex2 = itemAdapter.getSelectedIndexes();
        // An empty selection stops here with a toast; otherwise the delete starts, the edit bar is
        // closed and loadHistory is called at once, and a second load follows when what 10
        // arrives.
        if (selectedIndex2 == null || selectedIndex2.size() == 0) {
          showLongToast("请选择至少一项删除");
          return;
        }
        deleteItems(selectedIndex2);
        itemAdapter.setCheckable(false);
        allSelected = false;

        cancelText.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        deleteText.setText("删除");
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        loadHistory();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131427374);
    ((TextView) findViewById(R.id.title)).setText(2131624089);

    // The loading dialog must exist before loadHistory runs at the end of onCreate.
    loadingDialog = new LoadingDialog(this);
    initViews();
    findViewById(R.id.back).setOnClickListener(this);

    listView = (ListView) findViewById(R.id.listView);
    itemAdapter = new DetectionHistoryAdapter2(this);
    itemAdapter.setMode(ShowMode.Single);
    listView.setAdapter(itemAdapter);
    listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view,
          final int position, long id) {
        // If the row's checkbox is already visible, the long press is not consumed; otherwise a
        // confirm dialog deletes that position through the adapter's listener.
        View deleteLayout = UiUtils.getListItemView(position, listView).findViewById(R.id.checkboxDelete);
        if (deleteLayout.getVisibility() == View.VISIBLE) { //如果删除布局按钮已经显示
          return false;
        } else {
          DetectionHistoryAdapter2.DeleteClickListener listener = ((DetectionHistoryAdapter2) itemAdapter).new DeleteClickListener(position);
          UiUtils.showConfirmDialog(DetectionHistoryActivity.this, false, listener);
        }
        return true;
      }
    });

    listView.setOnItemClickListener(new SwipeItemClickListener() {
      @Override
      public void onItemPicked(int position) {
        // The item at the picked position supplies the report url for the web view.
        CloudDetectionHistoryInfo detection = (CloudDetectionHistoryInfo) itemAdapter
            .getItem(position);
        Intent intent = new Intent(DetectionHistoryActivity.this,
            SimpleWebViewActivity.class);
        intent.putExtra("url", detection.getReport_url());

        startActivity(intent);
      }
    });

    // The edit bar is set up before the first load, whose result may switch to it.
    initEditBar();
    loadHistory();
  }

  @Override
  public void onStateChanged(boolean showDelete) {
    if (showDelete) {
      cancelText.setText("重置");
      editMode = false;
    } else {
      editMode = true;
      cancelText.setText("全选");
    }
  }

  public void updateReportCount(int count) {
    if (count == 0) {
      showNormalBar();
    } else {
      // With count 3 this reads 以上是您的3份检测报告; String.valueOf keeps MessageFormat from adding number
      // grouping such as 1,000.
      countText.setText(MessageFormat.format("以上是您的{0}份检测报告",
          String.valueOf(count)));
    }
  }

  protected void deleteItems(List<Integer> index) {
    // Joins the report ids of the selected rows with commas: rows 0 and 2 with ids a and c give
    // "a,c".
    StringBuilder ids = new StringBuilder();

    int selectedCount = index.size();
    for (int i = 0; i < selectedCount; i++) {
      int id = index.get(i);
      CloudDetectionHistoryInfo item = (CloudDetectionHistoryInfo) itemAdapter
          .getItem(id);
      ids.append(item.getReport_id());
      if (i < selectedCount - 1) {
        ids.append(",");
      }
    }

    // An empty id string means nothing was selected, so no request is sent.
    if (ids.length() == 0) {
      return;
    }

    loadingDialog.setMessage("删除中");
    loadingDialog.show();
    // The delete runs off the main thread; success posts what 10 so the handler reloads, and
    // failure posts the server message as what 0.
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        RestResult result = dataLoader.deleteDetectionHistoryItem(ids
            .toString());
        if (result.isSuccess()) {
          messageHandler.sendEmptyMessage(10);
        } else {
          messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
      }
    });
  }

  class FetchHistoryTask implements Runnable {

    @Override
    public void run() {
      // Fetches only page 1 of the history.
      RestResult result = dataLoader.getDetectionHistory(1);
      if (result.isSuccess()) {
        messageHandler.obtainMessage(1, result.getData()).sendToTarget();
      } else {
        messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
      }
    }

  }
}
