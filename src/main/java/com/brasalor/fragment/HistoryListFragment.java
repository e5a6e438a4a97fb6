/*
 * Shows the user's quick-valuation history and lets them open, delete one, or multi-select and
 * delete entries. Loading and deletion run on a background thread through ThreadUtils, and results
 * are posted to a Handler: message 1 carries the list, 0 an error text, and 10 means deletion
 * finished. On 10 the list is reloaded. The delete button toggles edit mode, select-all fills or
 * clears the adapter's selection list in place, and confirm deletes the selected items. The list
 * is built in onCreateViewLazy and first loaded from onFirstViewCreated. A row click builds a
 * BaseAssessInfo from that entry and opens the result screen.
 */
package com.brasalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.NewAssessResultActivity;
import com.brasalor.adapter.AssessHistoryAdapter;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.StateListener;
import com.brasalor.component.SwipeItemClickListener;
import com.brasalor.component.swipe.mode.ShowMode;
import com.brasalor.data.AssessHistoryInfo;
import com.brasalor.data.BaseAssessInfo;
import com.brasalor.data.Data;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryListFragment extends BaseSelectableFragment implements StateListener {

	private View hintView;
	private TextView countText;
	private View footerView;
	/**
	 * Created with no Looper argument, so it runs messages on the thread that constructed the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A detached fragment drops the message; the dialog is then left undismissed.
			if (getActivity() == null)
				return;
			switch (msg.what) {
				case 1: {
					@SuppressWarnings("unchecked")
					List<AssessHistoryInfo> detectQuotations = (List<AssessHistoryInfo>) msg.obj;
					// An empty list (as opposed to a null one, reported as message 0) shows the
					// empty state.
					if (detectQuotations.size() == 0) {
						showEmptyState();
						
					}else {
						showContent();
						// With hintVisible false, the delete button stays hidden even though there
						// is content.
						if (!hintVisible) {
							deleteButton.setVisibility(View.GONE);
						}
						
						((AssessHistoryAdapter) adapter).setItems(detectQuotations);
						// Updates the footer count text; for example, 5 items produce a footer
						// carrying "5".
						onPositionSelected(detectQuotations.size());
						// The footer is added only once because it stays on the list across
						// reloads; false makes it not selectable.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView, null, false);
						}
						
					}
					break;
				}

				case 0: {
					String result = (String) msg.obj;
					showToast(result);
					break;
				}
				
				case 10: {
					showToast("删除成功");
					loadHistory();
					// Returns before the dismiss below: loadHistory shows the dialog again, and
					// the resulting message 1 or 0 dismisses it.
					return;
				}
			
			}
			loadingDialog.dismiss();
		}
	};

	@Override
	protected void onFirstViewCreated() {
		super.onFirstViewCreated();
		loadHistory();
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			
			case R.id.back_btn:
				getActivity().finish();
				break;

			case R.id.delete_btn:
				// The delete button doubles as cancel while in edit mode.
				if (inEditMode) {
					cancelEditMode();
				}else {
					if (adapter == null) {
						return;
					}
					enterEditMode();
				}
				break;
				
			case R.id.btn_selectall:
				if (allSelected) {
					setAllChecked(false);
				} else {
					setAllChecked(true);
				}
				break;
				
			case R.id.btn_ok:
				// This is the adapter's own selection list, the same one setAllChecked clears and
				// refills in place.
				List<Integer> posList = adapter.getSelectedPositions();
				if (posList == null || posList.size() == 0) {
					showToast("请选择至少一项删除");
					return;
				}
				// Deletion starts in the background while edit mode is left right away, before it
				// finishes.
				deleteSelected(posList);
				adapter.setEditMode(false);
				
				inEditMode = false;
				selectAllButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				deleteButton.setText("删除");
				getActivity().findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
				break;
				
			default:
				break;
		}
	}
	
	@Override
	protected void showEmptyState() {
		super.showEmptyState();
		// notice_text lives in the empty layout that super.showEmptyState has just inflated or
		// shown.
		TextView hint = (TextView)findView(R.id.notice_text);
		hint.setText("您还没有快速估值记录呦");
	}

	protected void cancelEditMode() {
		getActivity().findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		adapter.setEditMode(false);
		inEditMode = false;
		allSelected = false;
		deleteButton.setText("删除");
		selectAllButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
	}

	protected void enterEditMode() {
		if (adapter == null) {
			return;
		}
		
		// The activity's back button is hidden while editing, so the delete button (now reading
		// cancel) is the way out.
		getActivity().findViewById(R.id.back_btn).setVisibility(View.GONE);
		// Clears any earlier selection so a new edit session starts empty.
		adapter.resetSelection();
		adapter.setEditMode(true);
		inEditMode = true;
		allSelected = false;

		selectAllButton.setVisibility(View.VISIBLE);
		selectAllButton.setText("全选");
		selectAllButton.setOnClickListener(this);
		confirmButton.setVisibility(View.VISIBLE);
		deleteButton.setText("取消");
	}

	public void loadHistory() {
		loadingDialog.setMessage("加载中...");
		loadingDialog.show();
		ThreadUtils.execute(new LoadHistoryTask());
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a visible-to-hidden change cancels edit mode, so the shared activity buttons are
		// reset before another page uses them.
		if (userVisible && !isVisibleToUser) {
			cancelEditMode();
		}
		userVisible = isVisibleToUser;
	}

	private void setAllChecked(boolean checked) {
		int i;
		List<Integer> posList = adapter.getSelectedPositions();
		if (checked) {
			posList.clear();
			// Selecting all writes every position; with 3 items the list becomes [0, 1, 2].
			for (i = 0; i < adapter.getCount(); i++) {
				posList.add(i);
			}
			allSelected = true;
			selectAllButton.setText("重置");
		}
		else {
			posList.clear();
			selectAllButton.setText("全选");
			allSelected = false;
		}
		
		int count = adapter.getCount();
		// Only enabled rows have their checkbox updated; each row view is found through
		// UiUtils.getListItemView.
		for (i = 0; i < count; i++) {
			if (adapter.isEnabled(i)) {
				((CheckBox) UiUtils.getListItemView(i, listView).findViewById(R.id.selectchbox)).setChecked(checked);
			}
		}
	}

	class LoadHistoryTask implements Runnable {

		@Override
		public void run() {
			List<AssessHistoryInfo> list = dataLoader.getAssessHistory();
			// A null list counts as a failure and posts an error text; an empty list still goes
			// through message 1.
			if (list != null) {
				handler.obtainMessage(1, list).sendToTarget();
			} else {
				handler.obtainMessage(0, "获取估值历史失败").sendToTarget();
			}
		}
	}

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.history_list_fragment);
		
		final Context context = getActivity();
		// Replaces the dialog set by the base class; loadHistory and deleteSelected both need it.
		loadingDialog = new LoadingDialog(context);
		hintView = findView(R.id.layout_hint);
		hintView.setVisibility(View.GONE);
		// Inflated with no parent because the footer is attached to the list only after data
		// arrives.
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_layout, null);
		countText = (TextView) footerView.findViewById(R.id.hint);
		
		findContentViews();
		
		listView = (ListView)findView(R.id.list_view);
		adapter = new AssessHistoryAdapter(this);
		adapter.setShowMode(ShowMode.Single);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				View cbView = UiUtils.getListItemView(position, listView).findViewById(R.id.selectchbox);
				// A visible checkbox means edit mode, so the long click is left unconsumed and no
				// delete dialog opens.
				if (cbView.getVisibility() == View.VISIBLE) {
					return false;
				} else {
					// The listener is an inner instance of the adapter, tied to this row position,
					// and runs when the dialog is confirmed.
					AssessHistoryAdapter.DeleteClickListener positiveListener = ((AssessHistoryAdapter)adapter).new DeleteClickListener(position);
					UiUtils.showConfirmDialog(context, false, positiveListener);
				}
				return true;
			}
        	
        });
		
		listView.setOnItemClickListener(new SwipeItemClickListener() {

			@Override
			public void onItemPicked(int position) {
				AssessHistoryInfo info = (AssessHistoryInfo) adapter.getItem(position);
				Intent intent = new Intent();
				// The city name is mapped to an id, and the province id is derived from that city
				// id; numeric values are turned into strings with "" +.
				int cityID = Data.getCityID(info.getCity());
				BaseAssessInfo assessInfo = new BaseAssessInfo();
				assessInfo.setCity("" + cityID);
				assessInfo.setProv("" + Data.getCityProvinceID(cityID));
				assessInfo.setBrand("" + info.getBrandId());
				assessInfo.setSeries("" + info.getSeriesId());
				assessInfo.setModel("" + info.getModelId());
				assessInfo.setModelName(info.getTitle());
				assessInfo.setMile("" + info.getMileStr());
				assessInfo.setSeriesName(info.getSeriesName());
				assessInfo.setRegDate(CommonUtils.formatMonth(info.getRegDate()));
				intent.putExtra("assessInfo", assessInfo);
				// Only entries of type "sell" add the selectSell extra.
				if ("sell".equals(info.getType())) {
					intent.putExtra("selectSell", true);
				}
				intent.setClass(context, NewAssessResultActivity.class);
				startActivity(intent);
			}
			
		});
		// Must follow findContentViews and run after the list is set up, because onRevisible and
		// edit mode rely on these buttons.
		initEditViews();
		backButton.setOnClickListener(this);
	}
	
	protected void deleteSelected(List<Integer> posList) {
		loadingDialog.setMessage("删除中");
		loadingDialog.show();
		final List<AssessHistoryInfo> histories = new ArrayList<AssessHistoryInfo>();
		// Positions are turned into items now, on this thread, before the background removal runs.
		for (int pos : posList) {
			histories.add((AssessHistoryInfo)adapter.getItem(pos));
		}
		
		ThreadUtils.execute(new Runnable() {

			@Override
			public void run() {
				dataLoader.removeAssessHistories(histories);
				// Message 10 is sent whatever removeAssessHistories did, so the handler always
				// shows the success toast and reloads.
				handler.sendEmptyMessage(10);
			}
			
		});
	}

	@Override
	public void onStateChanged(boolean allSelected) {
		if (allSelected) {
			this.allSelected = true;
			selectAllButton.setText("重置");
		} else {
			this.allSelected = false;
			selectAllButton.setText("全选");
		}
	}

	/**
	 * Defaults to true; a change only takes effect on the next load result.
	 */
	private boolean hintVisible = true;
	
	public void setHintVisible(boolean visible) {
		this.hintVisible = visible;
	}

	@Override
	public void onPositionSelected(int pos) {
		// 0 shows the empty state; the handler only passes sizes above 0, so 0 comes from other
		// callers of this listener method.
		if (pos == 0) {
			showEmptyState();
		}else {
			countText.setText(MessageFormat.format("以上是您近期估值的{0}条记录", String.valueOf(pos)));
		}
	}

}
