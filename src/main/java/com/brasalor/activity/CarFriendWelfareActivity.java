/*
 * Shows a paged list of coupons, either current ones or expired ones, chosen by whether the
 * launching intent carries a non-empty "channel" extra. onCreate wires a CouponLoader to handler3,
 * reads the intent, builds the views and requests page 1. When scrolling stops, the next page is
 * requested. Each result reaches handler3, which appends items to couponInfo, rebuilds the adapter
 * while keeping the scroll position, and swaps between a loading footer and an end footer. The
 * fields page, loading and noMore are shared by the scroll listener and the handler to keep
 * requests in order and stop them once every row is loaded.
 */
package com.brasalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.coupon.CouponLoader;
import butterknife.R;

import com.brasalor.adapter.CouponAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.CouponInfo;
import com.brasalor.data.CouponInfo.CouponItem;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.UiUtils;

public class CarFriendWelfareActivity extends BaseActivity implements OnClickListener {

	private ListView listView;
	private View endFooterView;
	private View loadingFooterView;
	private ImageView loadingIcon;
	private TextView loadingText;

	private CouponAdapter adapter;
	/**
	 * One-based page number: the scroll listener increments it before each next-page request, and
	 * handler3 decrements it when that request fails, so the next attempt asks for the same page.
	 */
	private int page = 1;

	public CouponLoader couponPresenter;
	/**
	 * Holds every item loaded so far across pages; each new adapter is built over its data list.
	 */
	private CouponInfo couponInfo = new CouponInfo();

	private Activity activity;
	/**
	 * Set by parseIntent; selects the expired loader call and title, suppresses the end footer and
	 * disables item clicks.
	 */
	private boolean expired = false;
	private NetHintView netHintView;

	@Override
	public void finish() {
		// Every exit reports RESULT_OK, including the back button, which calls finish().
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	/**
	 * Created with no Looper argument, so it runs on the main thread that constructs the activity;
	 * loader results arriving here can touch views directly.
	 */
	private Handler handler3 = new Handler() {// 获取福利列表

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 71:
				String message = (String) msg.obj;
				// On the network-error text, a list that already has items only loses its loading
				// footer, while an empty list makes netHintView show its content. Any other
				// message is shown as a toast and the hint is hidden.
				if("网络开小差了，请检查网络！".equals(message)){

					if(couponInfo!=null&&couponInfo.getData().size()>0){

						listView.removeFooterView(loadingFooterView);
					}else{

						netHintView.showContent();
					}
				}else{

					showLongToast(message);
					netHintView.setVisibility(View.GONE);
				}

				// loading is true only when the failure came from a scroll-triggered request, so
				// only that case undoes the ++page.
				if (loading) {
					page--;
				}
				loading = false;
				break;
			case 76:
				CouponInfo couponInfos = (CouponInfo) msg.obj;
				// total_rows arrives as a string, so a total of zero is detected by comparing
				// against "0".
				if(couponInfos.getTotal_rows().equals("0")) {
					showEmptyState();
					netHintView.setVisibility(View.GONE);
				} else {
					couponInfo.setTotal_rows(couponInfos.getTotal_rows());
					couponInfo.setPage_size(couponInfos.getPage_size());
					couponInfo.getData().addAll(couponInfos.getData());
					if (couponInfo.getData().size() == 0) {
						showEmptyState();
						netHintView.setVisibility(View.GONE);
						return;
					}
					// For example, with total_rows "25", after 20 items the loading footer stays.
					// After 25 items the end footer is shown and noMore blocks further scroll
					// requests.
					if (couponInfo.getData().size() >= Integer
							.valueOf(couponInfo.getTotal_rows())) {
						updateFooter(true);
						noMore = true;
					} else {
						updateFooter(false);
					}
					// setAdapter resets the list to the top, so the first visible row and its
					// pixel offset are captured here and restored after the swap, keeping an
					// appended page from jumping the view.
					int firstVisible = listView.getFirstVisiblePosition();
					View firstChild = listView.getChildAt(0);
					int firstTop = firstChild == null ? 0 : firstChild.getTop();
					adapter = new CouponAdapter(activity, handler3,
							couponInfo.getData(),expired);
					listView.setAdapter(adapter);
					listView.setSelectionFromTop(firstVisible, firstTop);
					loading = false;
					netHintView.setVisibility(View.GONE);
				}

				break;
			// Inflates a layout and shows it as a custom toast view.
			case 77:
				View view = LayoutInflater.from(activity).inflate(
						R.layout.date_not_complete, null);
				UiUtils.showToastView(getApplicationContext(), view);
				break;
			default:
				break;
			}
		};
	};
	private boolean loading = false;
	private boolean noMore = false;

	/**
	 * Hides the list and shows the empty view. In current-coupon mode it also reveals a panel
	 * whose button reopens this activity in expired mode.
	 */
	public void showEmptyState(){

		listView.setVisibility(View.GONE);
		findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
		if(!expired){

			findViewById(R.id.ll_no_coupon).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_expired_coupon).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.putExtra("channel", "EXPIRED_COUPON");
					intent.setClass(activity, CarFriendWelfareActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		// reload and no_net_refresh_button re-request the current page without changing page.
		// btn_back, from the end footer, opens the expired list as a new activity.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.reload:
		case R.id.no_net_refresh_button:
			loadData();
			break;
		case R.id.call:
			UiUtils.showCallDialog(this);
			break;
		case R.id.btn_back:

			Intent intent = new Intent();
			intent.putExtra("channel", "EXPIRED_COUPON");
			intent.setClass(this, CarFriendWelfareActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.carfriend_welfare);
		couponPresenter = new CouponLoader(dataLoader, handler3);
		parseIntent();
		initViews();
		loadData();
	}

	/**
	 * Only the presence of the extra matters: any non-empty channel value turns on expired mode.
	 */
	public void parseIntent(){

		Intent intent = getIntent();
		if(intent==null){
			return;
		}
		String channel = intent.getStringExtra("channel");
		if(CommonUtils.isEmptyString(channel)){

			return;
		}else{
			expired = true;
		}
	}
	public void initViews() {


		netHintView = (NetHintView) findViewById(R.id.net_hint_view);
		netHintView.setBadReloadClick(this);

		// The end footer's two buttons route to this activity's onClick.
		endFooterView = LayoutInflater.from(activity).inflate(
				R.layout.endfooterview, null);
		endFooterView.findViewById(R.id.btn_back).setOnClickListener(this);
		endFooterView.findViewById(R.id.btn_kf).setOnClickListener(this);
		loadingFooterView = getLayoutInflater().inflate(
				R.layout.listview_loading, null);
		loadingIcon = (ImageView) loadingFooterView.findViewById(R.id.progress);
		loadingText = (TextView) loadingFooterView.findViewById(R.id.lable);
		TextView titleTextView = (TextView) findViewById(R.id.title);

		if(expired){

			titleTextView.setText("过期福利");
		}else{

			titleTextView.setText("车友福利");
		}

		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setImageResource(R.drawable.title_back_selector);

		ImageButton callImageButton = (ImageButton) findViewById(R.id.call);
		callImageButton.setImageResource(R.drawable.morecolumn_title_service_selector);
		callImageButton.setOnClickListener(this);

		back.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.call).setVisibility(View.VISIBLE);
		findViewById(R.id.call).setOnClickListener(this);
		findViewById(R.id.no_net_refresh_button).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.dataListView);
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Fires on any scroll stop, whatever the position, but only while no request is in
				// flight and rows remain. loading is set before the call, so later idle events
				// cannot issue a duplicate request.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& !loading&& !noMore) {

					loading = true;
					if(expired){

						couponPresenter.loadExpiredCouponsAsync(++page);
					}else{

						couponPresenter.loadCouponsAsync(++page);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Footer rows get positions after the data rows, so the getCount() check keeps
				// footer taps from reaching getItem.
				if(!expired && position < adapter.getCount()){

					Intent intent = new Intent();
					CouponItem couponItem = (CouponItem) adapter.getItem(position);
					// The extra parameters are joined with "&" directly onto detail_url, and the
					// result is opened in CordovaWebViewActivity.
					String url = new StringBuilder(couponItem.getDetail_url()).append("&tel=")
							.append(couponItem.getUser_tel()).append("&device_id=")
							.append(CommonUtils.getInfoByType(2, activity)).append("&che300_app=android").append("&")
							.append("che300_wap=android").toString();
					intent.putExtra("url", url);
					intent.setClass(activity,CordovaWebViewActivity.class);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Shows the loading hint and requests the current page; called from onCreate and from both
	 * reload buttons.
	 */
	public void loadData() {

		netHintView.showLoading();
		if(expired){

			couponPresenter.loadExpiredCouponsAsync(page);
		}else{

			couponPresenter.loadCouponsAsync(page);
		}
	}

	/**
	 * 更新底部状态 控件 state:true为没有更多数据了
	 */
	public void updateFooter(boolean state) {

		// The footer count serves as state because at most one footer is attached at a time: a
		// count of 1 means the loading footer, and 0 means none.
		if (state) {
			if (listView.getFooterViewsCount() == 1) {// 存在loading
				listView.removeFooterView(loadingFooterView);
			}
			if (listView.getFooterViewsCount() == 0&&!expired) {// 不存在end
				listView.addFooterView(endFooterView);
			}
		} else {
			// The loading footer and its animation are added only when no footer is present, so
			// repeated calls do not stack footers.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(loadingFooterView);
				loadingIcon.setVisibility(View.VISIBLE);
				Animation loadingAnimation = AnimationUtils.loadAnimation(this,
						R.anim.loading_progress_logo);
				loadingIcon.startAnimation(loadingAnimation);
				loadingText.setText("拼命加载中...");
			}
		}
	}
}
