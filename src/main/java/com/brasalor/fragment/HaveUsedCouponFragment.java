/*
 * Shows a paged, pull-to-refresh list of coupons requested with status 2, the value the request
 * marks as used, and draws each with a used badge. initViews binds the RefreshLayout and wires its
 * refresh and load-more listeners to loadCoupons. setUserVisibleHint triggers the first load once
 * the fragment is shown. page and needLoad are shared between these callers: page advances after
 * each non-null result, and needLoad turns false after the first code-1 reply, so later visibility
 * changes do not reload.
 */
package com.brasalor.fragment;

import app.network.ApiClient;
import app.net.Http;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasalor.R;
import com.brasalor.adapter.BinderAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.MyCouponBean;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;

public class HaveUsedCouponFragment extends BaseFragment2 {
    @BindView(R.id.refresh)
    RefreshLayout mLayout;
    /**
     * Next page to request. Refresh resets it to 1, and only a reply carrying a non-null list
     * advances it.
     */
    private int page = 1;
    /**
     * Stays true until a code-1 reply arrives. A failed first load is therefore retried the next
     * time the fragment becomes visible.
     */
    private boolean needLoad = true;

    /**
     * refresh=true restarts at page 1 and replaces the list, while false requests the current page
     * and appends. Example: a refresh leaves page at 2, a load-more asks for page 2, and page then
     * becomes 3.
     */
    public void loadCoupons(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        Http.RequestBuilder requestBuilder = Http.builder(getActivity());
        requestBuilder.enableCache();
        requestBuilder.addParam("tel", dataLoader.load(getContext(), "username", ""));
        requestBuilder.addParam("device_id", CommonUtils.getInfoByType(2,getContext()));
        requestBuilder.addParam("page", page + "");
        requestBuilder.addParam("status", "2");//2已使用
        requestBuilder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        requestBuilder.url("api/lib/util/User_authorized/coupon_list");
        requestBuilder.execute(new Http.ResultCallback<JsonArrayInfo<MyCouponBean>>() {
            @Override
            public void onSuccess(JsonArrayInfo<MyCouponBean> response) {
                if (response.getCode() == 1) {
                    needLoad = false;
                    ArrayList<MyCouponBean> coupons = response.getData();
                    // A code-1 reply without data is treated like an error. page is not advanced,
                    // so the same page is asked for again.
                    if (coupons != null) {
                        page++;
                        if (refresh) {
                            mLayout.setItems(coupons);
                        } else {
                            mLayout.appendItems(coupons);
                        }
                    } else {
                        mLayout.onLoadError();
                    }
                } else {
                    showToast(response.getMsg());
                    mLayout.onLoadError();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                mLayout.onLoadError();
            }
        });
    }

    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);
        // The header is inflated with a null parent, so its root layout_ attributes are not
        // applied at inflation.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.view_mycoupon_header, null);

        BinderAdapter<MyCouponBean> adapter = new BinderAdapter<>(getActivity());
        adapter.setItemLayout(R.layout.item_coupon);
        adapter.setItemBinder((holder, info) -> bindCouponItem(holder, info));
        mLayout.setAdapter(adapter).setBackToTopEnabled(false).setRefreshEnabled(true)
                .setPageSize(10).addHeaderView(header).removeFooter()
                .setRefreshListener(() -> loadCoupons(true))
                .setEmptyText("您还没有已使用的优惠券").setEmptyImage(R.drawable.nodata)
                .setLoadMoreListener(() -> loadCoupons(false));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needLoad) {
            loadCoupons(true);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carlist, container, false);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    /**
     * Every row uses the used-coupon logo. The validity line is the end_date passed through
     * CommonUtils.formatDayString.
     */
    private void bindCouponItem(ViewHolder holder, MyCouponBean info) {
        holder.setImageResource(R.id.iv_logo, R.drawable.coupon_used);
        holder.setText(R.id.tv_des, info.getName());
        // Only type "1" shows the discount view. Any other value, null included, shows the cut
        // view filled with minus_price.
        if ("1".equals(info.getType())) {// 1折扣 2满减
            holder.findView(R.id.tv_discount).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_cut).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_discount).setVisibility(View.GONE);
            holder.findView(R.id.tv_cut).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_cutPrice,info.getMinus_price());
        }
        holder.setText(R.id.tv_validTime,"有效期至 " + CommonUtils.formatDayString(info.getEnd_date()));
    }
}
