/*
 * Shows a side-by-side comparison of the cars passed in by the selection screen. loadCompareData
 * either fetches comparison data on a worker thread or reuses the static cmpInfo, and handler5
 * turns the result into a row of car header columns plus an expandable list of attribute groups.
 * Message 2 stores fetched data and re-posts message 1, which builds the views; message 0 reports
 * failure. Views registered in horizontalScrollViews scroll horizontally together through
 * SyncScrollListener, while the list's vertical scroll keeps the category title in step with the
 * top visible group.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.umengsocial.R;
import com.brasalor.adapter.CompareExpandableAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.component.ObservableHorizontalScrollView;
import com.brasalor.component.ScrollListener;
import com.brasalor.data.CarCmpInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SingleCarCmpInfo;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CarInfoCmpActivity extends BaseActivity {
	// 车辆对比数据
	private static CarCmpInfo cmpInfo;
	// 车辆属性栏 上方头部区域
	private LinearLayout carColumnsLayout;
	// 记录最近滑动到第几组属性 用于决定右上角区域显示哪个属性分类
	private int currentGroup;
	// 最上面的区域，用于展开车型对比属性列表
	private View categoryToggleView;
	// 车型对比属性区域最上分类区域的文字
	private TextView categoryTitle;
	// 所有滚动的Horizontal滚动
	private List<ObservableHorizontalScrollView> horizontalScrollViews = new ArrayList<>();
	// 滚动的x setScrollX
	private int scrollX;
	// 滚动的y
	private int scrollY;
	// 车型对比属性区域
	private ExpandableListView expandableList;
	// 车型对比属性展开适配器
	private CompareExpandableAdapter compareAdapter;
	// 加载对比属性参数界面
	NetHintView hintView;
	// 处理加载对比属性参数结果 显示对比属性参数界面
	private Handler handler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A load can finish after the screen has started closing; building views then is
			// skipped.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			// 加载失败，显示错误界面
			case 0:
				hintView.showContent();
				break;
			// 显示对比属性参数
			case 1:
				// 根据对比车辆数量，动态添加车辆对比条目
				// 主界面顶部条目显示车辆属性
				List<SingleCarCmpInfo> carInfos = cmpInfo.getCarInfos();
				carColumnsLayout = (LinearLayout) findViewById(R.id.columns);
				// Each car adds two children to carColumnsLayout, a 132dp column and a 1dp
				// divider, so car i sits at child 2*i, which RemoveCarClickListener relies on.
				int length = carInfos.size();
				for (int i = 0; i < length; i++) {
					SingleCarCmpInfo carInfo = carInfos.get(i);
					View layout = getLayoutInflater().inflate(
							R.layout.listitem_car_column, null);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							UiUtils.dipToPx(CarInfoCmpActivity.this, 132),
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(layoutParams);

					ImageView pictureView = (ImageView) layout
							.findViewById(R.id.picture);
					ImageLoader.load(carInfo.getImgUrl(), pictureView);
					TextView nameTextView = (TextView) layout
							.findViewById(R.id.name);
					nameTextView.setText(carInfo.getModelName());

					carColumnsLayout.addView(layout);

					LinearLayout divider = new LinearLayout(
							CarInfoCmpActivity.this);
					divider.setBackgroundResource(R.color.divider);
					ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(
							UiUtils.dipToPx(CarInfoCmpActivity.this, 1),
							ViewGroup.LayoutParams.MATCH_PARENT);
					divider.setLayoutParams(dividerLayoutParams);
					carColumnsLayout.addView(divider);
					// 删除车型点击事件
					layout.findViewById(R.id.close).setOnClickListener(new RemoveCarClickListener(i));
				}
				// 设置主对比属性界面的数据，并展示对比属性参数界面
				compareAdapter = new CompareExpandableAdapter(CarInfoCmpActivity.this, cmpInfo);
				expandableList.setAdapter(compareAdapter);
				// Every category group starts expanded so all attributes are visible; get(0) below
				// requires at least one category.
				for (int i = 0; i < cmpInfo.getCategoryList().size(); i++) {
					expandableList.expandGroup(i);
				}
				categoryToggleView.setVisibility(View.VISIBLE);
				categoryTitle.setText(cmpInfo.getCategoryList().get(0));
				expandableList.setSelectedGroup(0);
				hintView.setVisibility(View.GONE);
				break;
			// 加载对比属性参数成功
			case 2:
				hintView.setVisibility(View.GONE);
				// Rendering is left to message 1, so the cached path and the fetched path share
				// one rendering branch.
				cmpInfo = (CarCmpInfo) msg.obj;
				handler5.sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	};

	// 删除车型点击事件处理器
	class RemoveCarClickListener implements View.OnClickListener {

		/**
		 * Index of the car in cmpInfo's car list at the time this listener was bound.
		 */
		private int position;

		RemoveCarClickListener(int i) {
			position = i;
		}

		@Override
		public void onClick(View v) {
			List<SingleCarCmpInfo> carCmpInfoList = cmpInfo.getCarInfos();
			// 每辆车占用车型视图和分隔线两个子视图
			int viewIndex=position*2;
			// Example with three cars: removing position 1 drops children 2 and 3, and the third
			// car's column moves to child 2.
			carColumnsLayout.removeViews(viewIndex,2);
			carCmpInfoList.remove(position);
			
			int length = carCmpInfoList.size();
			// Later cars have shifted down by one, so every remaining close button is rebound with
			// its new index; a stale index would remove the wrong car or run past the list.
			for (int i = 0; i < length; i++) {
				carColumnsLayout.getChildAt(i*2).findViewById(R.id.close).setOnClickListener(new RemoveCarClickListener(i));
			}
			// 刷新界面
			compareAdapter.notifyDataSetChanged();
			// Removing the last car closes the screen, and finish() also clears cmpInfo.
			if(length==0){
				CarInfoCmpActivity.this.finish();
			}
		}
	}

	// 加载对比属性参数
	private void loadCompareData() {
		hintView.showLoading();
		// cmpInfo 为空时从网络加载
		if(cmpInfo==null) {
			Intent intent = getIntent();
			final String ids = intent.getStringExtra("ids");
			final List carInfos = (List) intent
					.getSerializableExtra("carInfos");
			// The request runs off the main thread; results return through handler5 as what 2 with
			// the data or what 0 with the error message.
			new Thread(new Runnable() {
				RestResult result;
	
				@Override
				public void run() {
					result = dataLoader.getCarCmpResult(ids, carInfos);
					if (result.isSuccess()) {
						handler5.obtainMessage(2, result.getData())
								.sendToTarget();
					} else {
						handler5.obtainMessage(0, result.getMessage())
								.sendToTarget();
					}
				}
			}).start();
		} else {
			handler5.sendEmptyMessage(1);
		}
	}

	@Override
	public void finish() {
		// Clearing the static data here makes the next comparison screen load fresh data from the
		// network.
		cmpInfo=null;
		super.finish();
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	public List<ObservableHorizontalScrollView> getHorizontalScrollViews() {
		return horizontalScrollViews;
	}

	@Override
	public void onClick(View v) {
		// The reload and retry buttons both repeat the whole load; any other id goes to
		// BaseActivity.
		int id = v.getId();
		switch (id) {
		case R.id.reload:
		case R.id.request_retry:
			loadCompareData();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	// 横向滚动监听
	public static class SyncScrollListener implements ScrollListener {

		private CarInfoCmpActivity activity;

		public SyncScrollListener(CarInfoCmpActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollChanged(ObservableHorizontalScrollView who, int x,
				int y, int oldx, int oldy) {
			// Every other registered view is moved to the same offset; the source view is skipped
			// because it is already there.
			for (ObservableHorizontalScrollView scrollView : activity
					.getHorizontalScrollViews()) {
				if (scrollView == who)
					continue;
				scrollView.scrollTo(x, y);
			}
			// The last offset is kept and exposed through getScrollX and getScrollY.
			activity.setScrollX(x);
			activity.setScrollY(y);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_comparison);
		setupTitleBarWithRight("车辆对比", R.drawable.icon_right_arrow, 0);
		((ImageButton) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hintView = (NetHintView) findViewById(R.id.hint);
		hintView.setBadReloadClick(this);
		// 最上面的区域，用于展开车型对比属性列表
		categoryToggleView = findViewById(R.id.category_toggle);
		categoryToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = categoryTitle.getText().toString();
				// The group index is recovered by looking up the displayed title in the category
				// list.
				int currentGroup = cmpInfo.getCategoryList().indexOf(name);
				if (expandableList.isGroupExpanded(currentGroup)) {
					expandableList.collapseGroup(currentGroup);
				} else {
					expandableList.expandGroup(currentGroup);
				}
				expandableList.setSelectedGroup(currentGroup);
			}
		});
		categoryTitle = (TextView) findViewById(R.id.category_title);
		expandableList = (ExpandableListView) findViewById(R.id.list);
		//设置拉到顶或底部后不在滚动，比如拉到顶部后，会有一个白光
		expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				ExpandableListView list = (ExpandableListView) view;
				// pointToPosition(0, 0) gives the flat position of the item under the list's
				// top-left corner; it is INVALID_POSITION when no item is there.
				int firstVisibleItemPosition = view
						.pointToPosition(0, 0);
				if (firstVisibleItemPosition == AdapterView.INVALID_POSITION) {
					return;
				}
				long listPosition = list
						.getExpandableListPosition(firstVisibleItemPosition);
				int groupPosition = ExpandableListView
						.getPackedPositionGroup(listPosition);
				if (groupPosition != currentGroup) {
					currentGroup = groupPosition;
					// Scrolling can happen before data arrives, so the title only changes once
					// cmpInfo exists, though currentGroup is already recorded.
					if (cmpInfo == null) {
						return;
					}
					categoryTitle.setText(cmpInfo.getCategoryList().get(
							currentGroup));
				}
			}
		});
		// 展开分组时定位到该分组
		expandableList
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Expanding a group, from the toggle or from the list itself, scrolls that
						// group to the top.
						expandableList.setSelectedGroup(groupPosition);
					}
				});

		ObservableHorizontalScrollView horizontalScroll = (ObservableHorizontalScrollView) findViewById(R.id.horizontal_scroll);
		// Registering the header's scroll view means scrolling any registered view moves it too.
		addHorizontalScrollView(horizontalScroll);
		//设置拉到顶或底部后不在滚动，比如拉到顶部后，会有一个白光
		horizontalScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
		horizontalScroll.setSyncScrollListener(new SyncScrollListener(this));
		loadCompareData();
	}

	public void setScrollX(int x) {
		scrollX = x;
	}

	public void setScrollY(int y) {
		scrollY = y;
	}

	public void addHorizontalScrollView(
			ObservableHorizontalScrollView scrollView) {
		horizontalScrollViews.add(scrollView);
	}

}
