/*
 * Shows the signed-in user's accurate-pricing history as a paged RecyclerView list. loadHistory
 * requests page pageIndex from the evalHistory endpoint on an IO thread, parses the JSON with Gson
 * on the main thread, then replaces or extends records and switches the empty layout on or off.
 * Scrolling to the last row moves pageIndex forward and loads the next page; a failed load moves
 * it back, and the retry in onClick moves it forward again. The first load runs when the fragment
 * becomes visible to a signed-in user; otherwise a login is requested with code 1000, whose result
 * either loads the list or sends the host back to page 0.
 */
package com.brasalor.fragment.accuratedingjia;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.gson.JsonObject;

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
import com.brasalor.adapter.AccurateRecordAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.AccurateRecordInfo;
import com.brasalor.fragment.BaseFragment2;

import rx.Subscriber;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AccurateRecordFragment extends BaseFragment2 {
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private NetHintView netHintView;
    /**
     * Owned by this fragment and handed to the adapter by reference, so the list is updated by
     * changing this list and then calling a notify method.
     */
    private ArrayList<AccurateRecordInfo.DataBean> records = new ArrayList<>();
    private com.brasalor.adapter.AccurateRecordAdapter adapter;
    /**
     * Page number sent as "page", starting at 1; callers set it before loadHistory, which reads it
     * as it stands.
     */
    private int pageIndex = 1;
    private boolean isFirstLoad = true;// 是否是第一次进入页面
    /**
     * Once false it is never set back to true in this class, so scroll paging stops for the life
     * of the fragment.
     */
    private boolean canLoadMore = true;
    /**
     * Checked only by the scroll listener, so a scroll at the bottom cannot start a second request
     * while one is in flight.
     */
    private boolean isLoading = false;
    private AssessHistoryActivity activity;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView reloadText;

    /**
     * Shows the hint view's loading state if it exists yet, then requests the current pageIndex.
     */
    public void loadHistory(){
        if (netHintView != null) {
            netHintView.showLoading();
        }
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        // Subscribed on the IO scheduler and observed on the main thread, so the callbacks below
        // can touch views directly.
        ApiClient.getForm(true, ApiClient.TYPE_C2C, "util/Eval_authorized/evalHistory", params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls the page number back, e.g. a failed page 3 leaves pageIndex at 2
                        // so the next scroll or retry asks for 3 again; page 1 stays at 1.
                        isLoading = false;
                        if (pageIndex > 1) pageIndex--;
                        emptyLayout.setVisibility(View.GONE);
                        netHintView.showContent();
                    }

                    @Override
                    public void onNext(JsonObject paper_info) {
                        // Cleared only on success, so a failed first load runs again the next time
                        // the fragment becomes visible.
                        isFirstLoad = false;
                        isLoading = false;
                        netHintView.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        Type type = new TypeToken<AccurateRecordInfo>() {
                        }.getType();
                        AccurateRecordInfo infos = gson.fromJson(paper_info.toString(), type);
                        ArrayList<AccurateRecordInfo.DataBean> pageDatas = infos.getData();
                        // A non-empty page 1 replaces the list and later pages append, e.g. page 1
                        // with 10 rows then page 2 with 10 rows gives 20.
                        if (pageDatas.size() > 0) {
                            if (pageIndex == 1)records.clear();
                            records.addAll(pageDatas);
                            adapter.notifyDataSetChanged();
                        } else if ( pageDatas.size() <= 0 && records.size()>0){
                            canLoadMore = false;
                            showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                        }
                        // No rows at all after this response shows the empty layout and also stops
                        // scroll paging.
                        if (records.size() == 0) {
                            canLoadMore = false;
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else if (records.size()>0){
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_car_back://返回
                getActivity().finish();
                break;
            case R.id.reload:
            case R.id.reload_text://重新加载
                // A failed later page was rolled back, so the retry asks for it again.
                if (records.size() > 0) pageIndex++;
                loadHistory();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Code 1000 is the login request from setUserVisibleHint: a cancelled login sends the host
     * activity to page 0, a successful one loads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 1000) {
                activity.selectPage(0);
            }
            return;
        }
        switch (requestCode) {
            case 1000:
                loadHistory();
                break;
            case 10000:// 查看精准定价详情页面
                // The row index comes back from the detail screen; -1 for a missing extra, or any
                // index outside the current list, skips the update.
                int position = data.getIntExtra("position",-1);
                if (position >= 0 && position < records.size()) {
                    AccurateRecordInfo.DataBean info = records.get(position);
                    info.setB2c_price(data.getStringExtra("b2c"));
                    info.setC2b_price(data.getStringExtra("c2b"));
                    info.setReport_time(data.getStringExtra("time"));
                    adapter.notifyItemChanged(position);
                }
                break;
        }
    }


    /**
     * Each time the fragment becomes visible it either loads once (only while isFirstLoad is true)
     * or asks for login again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isLoggedIn()) {
                if (isFirstLoad) {
                    loadHistory();
                }
            } else {
                requireLogin(1000);
            }
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accurate_record_fragment, parent, false);
    }

    @Override
    public void initViews() {
        netHintView = (NetHintView) rootView.findViewById(R.id.net_hint_view);
        // Both the hint view's reload and reload_text go to onClick, which retries the page that
        // last failed.
        netHintView.setBadReloadClick(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyImage = (ImageView) rootView.findViewById(R.id.empty_image);
        emptyImage.setImageResource(R.drawable.icon_null_myconsult);
        emptyText = (TextView) rootView.findViewById(R.id.tv_top_text);
        emptyText.setText("\u60a8\u8fd8\u6ca1\u6709\u7cbe\u51c6\u5b9a\u4ef7\u8bb0\u5f55\u5466");
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);
        reloadText = (TextView) rootView.findViewById(R.id.reload_text);
        reloadText.setOnClickListener(this);

        // Loads the next page only when scrolling stops with the last row visible, e.g. with 20
        // rows the last visible position must be 19.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) AccurateRecordFragment.this.recyclerView.getLayoutManager();
                // 获取所有item数量
                int item_count = layoutManager.getItemCount();
                int last_visible_position = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && last_visible_position == item_count - 1 && canLoadMore && !isLoading) {
                    // 滑到底部，加载下一页
                    pageIndex ++;
                    loadHistory();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // 适配器
        adapter = new AccurateRecordAdapter(this, records);
        // 创建LayoutManager
        LinearLayoutManager layoutManagaer = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManagaer);
        // 设置Adapter
        recyclerView.setAdapter(adapter);
        // The host must be an AssessHistoryActivity, or this cast throws.
        activity = (AssessHistoryActivity) getActivity();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }
}
