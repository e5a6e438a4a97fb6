/*
 * Shows a paged list of vehicle-history records from the server. The first page loads the first
 * time the fragment becomes visible to a logged-in user, and later pages load when the list is
 * scrolled to its last row. loadOrders sends the current page number, parses the JSON array into
 * the records list the adapter displays, and rolls page back by one on failure. The page, loading,
 * hasMore and firstLoad fields coordinate the scroll listener, the reload buttons and onDestroy.
 * Login runs through request code 1000.
 */
package com.brasalor.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import app.network.ApiClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.AssessHistoryActivity;
import com.brasalor.adapter.CarHistoryAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.CarHistoryRecordBean;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class CarHistoryFragment extends  BaseFragment2 {
	
	private NetHintView netHint;
	private RecyclerView recyclerView;
	private ImageView emptyImage;
	private TextView emptyText;
	private RelativeLayout emptyLayout;
	private TextView reloadText;

	private AssessHistoryActivity activity;
	private CarHistoryAdapter adapter;
	
	/**
	 * Next page to request, starting at 1; raised before a later page is asked for and lowered
	 * again when that request fails or is cancelled.
	 */
	private int page = 1;
	/**
	 * Cleared once a later page comes back empty, so scrolling to the end stops requesting more.
	 */
	private boolean hasMore = true;
	/**
	 * Becomes false only when a response arrives, so while loads keep failing, each visible moment
	 * asks for the first page again.
	 */
	private boolean firstLoad = true;
	private boolean loading = false;
	private Subscription subscription;
	private ArrayList<CarHistoryRecordBean> records = new ArrayList<>();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Answer to requireLogin(1000): a completed login loads the list, anything else makes the
		// host activity select page 0.
		if (requestCode == 1000) {
			if (resultCode == Activity.RESULT_OK) {
				loadOrders();
				
			} else {
				activity.selectPage(0);
			}
		} else super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(2131427462, container, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_btn:
				getActivity().finish();
				break;
			case R.id.reload:
			case R.id.reload_text:
				// A failed later page was rolled back, so the retry asks for it again.
				if (records.size() > 0) page += 1;
				loadOrders();
				break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
			// A cancelled request for a later page rolls the counter back, as onError would.
			if (loading && page > 1) {
				page -= 1;
			}
		}
		loading = false;
		super.onDestroy();
	}

	@Override
	public void loadData() {
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// if user still not log in, then open login activity
			if (!isLoggedIn()) {
				requireLogin(1000);
			} else {
				if (firstLoad) {
					loadOrders();
				}
			}
		}
	}
	
	public void loadOrders() {
		if (netHint != null)
			netHint.showLoading();
		HashMap<String, String> params = new HashMap<>();
		// Example: after two scroll loads page is 3, so "3" is sent.
		params.put("page", page + "");
		params.put("status", 4 + "");

		loading = true;
		// The result is handled on the main thread, and the Subscription is kept so onDestroy can
		// cancel it.
		subscription = ApiClient.postInfo(false, ApiClient.TYPE_C2C, "api/inception/vehicle_history/vehicle_history_query_authorized/get_order_list", params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JsonArray>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						loading = false;
						// Undoes the raise made before a later page was requested, so the next
						// scroll asks for the same page.
						if (page > 1) {
							page -= 1;
						}
						emptyLayout.setVisibility(View.GONE);
						netHint.showContent();
					}

					@Override
					public void onNext(JsonArray response) {
						loading = false;
						firstLoad = false;
						netHint.setVisibility(View.GONE);
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<CarHistoryRecordBean>>() {}.getType();
						ArrayList<CarHistoryRecordBean> beans = (ArrayList<CarHistoryRecordBean>)
								(gson.fromJson(response.toString(), listType));

						if (beans.size() > 0) {
							// Page 1 replaces what was shown; later pages are appended. The
							// adapter holds records itself, so notifyDataSetChanged is enough to
							// redraw.
							if (page == 1) {
								records.clear();
							}
							records.addAll(beans);

							adapter.notifyDataSetChanged();

						} else {
							// An empty page after records already exist marks the end; an empty
							// first page falls through to the placeholder below.
							if (beans.size() <= 0 && records.size() > 0) {
								hasMore = false;
								showToast("没有更多数据了");
							}
						}
						if (records.size() == 0) {
							emptyLayout.setVisibility(View.VISIBLE);
						} else if (records.size() > 0) {
							emptyLayout.setVisibility(View.GONE);
						}
					}
				});

	}

	@Override
	public void initViews() {
		netHint = (NetHintView) rootView.findViewById(R.id.nethint);
		netHint.setBadReloadClick(this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
		emptyImage = rootView.findViewById(R.id.empty_image);
		emptyImage.setImageResource(2131165865);
		emptyText = rootView.findViewById(R.id.empty_text);
		emptyText.setText("您还没有车史定价记录呦");
		emptyLayout = rootView.findViewById(R.id.empty_layout);
		emptyLayout.setVisibility(View.GONE);
		reloadText = rootView.findViewById(R.id.reload_text);
		reloadText.setOnClickListener(this);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager mLayoutManager = (LinearLayoutManager) CarHistoryFragment.this.recyclerView.getLayoutManager();
				int totalItemCount = mLayoutManager.getItemCount();
				int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
				// Example: with 20 rows, stopping with row 19 visible while more may exist and
				// nothing is loading raises page and requests the next one.
				if( newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount-1 && hasMore && !loading){
					page+=1;
					loadOrders();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		adapter = new CarHistoryAdapter(this, records);
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		// The host must be an AssessHistoryActivity, since onActivityResult calls selectPage on
		// it.
		activity = (AssessHistoryActivity)getActivity();

	}
}
