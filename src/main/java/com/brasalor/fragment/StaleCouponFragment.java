/*
 * Lists, page by page inside a RefreshLayout, the coupons that the server returns for status "3".
 * initViews binds the view and builds an adapter whose rows are filled by bindCouponItem. It wires
 * pull-to-refresh and load-more to loadCoupons, and both share the pageNo counter. The first load
 * starts when the fragment becomes visible and is tried again on each later visibility until a
 * response with code 1 arrives.
 */
package com.brasalor.fragment;

import app.net.Http;
import app.network.ApiClient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasalor.adapter.BinderAdapter;
import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.component.refresh.callback.OnRefreshListener;
import com.brasalor.component.refresh.callback.OnRetryListener;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.MyCouponBean;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;

public class StaleCouponFragment extends BaseFragment2 {
    @BindView(2131231791)
    RefreshLayout mLayout;
    /**
     * Next page to request: reset to 1 by a refresh, and increased only after a code-1 response
     * with a non-null list.
     */
    private int pageNo = 1;
    /**
     * Cleared only by a code-1 response, so setUserVisibleHint keeps starting the initial load
     * each time the fragment becomes visible until one succeeds.
     */
    private boolean firstLoad = true;

    @Override
    public void loadData() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427675, container, false);
    }

    public void loadCoupons(final boolean refresh) {
        if (refresh) {
            pageNo = 1;
        }
        Http.RequestBuilder builder = Http.builder(getActivity());
        builder.enableCache();
        builder.addParam("tel", dataLoader.load(getContext(),
                "username", ""));
        builder.addParam("device_id",
                CommonUtils.getInfoByType(2, getContext()));
        // pageNo is sent as text and is the page about to be fetched, for example 1 on a refresh
        // and then 2 for the first load-more.
        builder.addParam("page", "" + pageNo);
        builder.addParam("status", "3");

        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.url("api/lib/util/User_authorized/coupon_list");
        builder.execute(new Http.ResultCallback<JsonArrayInfo<MyCouponBean>>() {
            @Override
            public void onSuccess(JsonArrayInfo<MyCouponBean> response) {
                if (response.getCode() == 1) {
                    firstLoad = false;
                    ArrayList<MyCouponBean> items = response.getData();
                    if (items != null) {
                        // Increases even for an empty list, so the next load-more asks for the
                        // following page number.
                        pageNo++;
                        // refresh is captured from the call: a refresh replaces the rows and a
                        // load-more appends to them.
                        if (refresh) {
                            mLayout.setItems(items);
                        } else {
                            mLayout.appendItems(items);
                        }
                    } else {//load error
                        mLayout.onLoadError();
                    }
                } else {
                    // For any code other than 1, the server's message is shown and firstLoad stays
                    // true, so the next visibility tries again.
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailed(String result) {
                mLayout.onLoadError();
            }
        });
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);

        View header = LayoutInflater.from(getContext()).inflate(2131427482, null);
        BinderAdapter<MyCouponBean> adapter = new BinderAdapter<>(getActivity());
        adapter.setItemLayout(2131427600);
        adapter.setBinder((ItemBinder<MyCouponBean>) this::bindCouponItem);
        // Pull-to-refresh calls loadCoupons(true) and load-more calls loadCoupons(false); both
        // read and update pageNo.
        mLayout.setAdapter(adapter)
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(10)
                .addHeaderView(header)
                .removeFooter()
                .setRefreshListener((OnRefreshListener) () -> loadCoupons(true))
                .setEmptyText("您还没有已过期的优惠券")
                .setEmptyImage(2131165860)
                .setLoadMoreListener((OnRetryListener) () -> loadCoupons(false));
    }

    /**
     * The first fetch happens here rather than in loadData, which is empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstLoad) {
                loadCoupons(true);
            }
        }
    }

    /**
     * Type "1" shows one badge view and hides the other. Any other type, including null, shows the
     * second view together with the discount amount.
     */
    private void bindCouponItem(ViewHolder holder, MyCouponBean info) {
        holder.setImageResource(2131231265, 2131165291);
        holder.setText(2131232289, info.getName());

        if ("1".equals(info.getType())) {
            holder.findView(2131231486).setVisibility(View.VISIBLE);
            holder.findView(2131231514).setVisibility(View.GONE);
        } else {
            holder.findView(2131231486).setVisibility(View.GONE);
            holder.findView(2131231514).setVisibility(View.VISIBLE);
            holder.setText(2131232280, info.getMinus_price());
        }

        holder.setText(2131232187, "有效期至 " + CommonUtils.formatDayString(info.getEnd_date()));
    }
}
