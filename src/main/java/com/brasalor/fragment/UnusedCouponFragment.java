/*
 * Lists, in a paged RefreshLayout, the coupons that the server returns for status "1", and turns
 * some rows into shortcuts to other screens. loadData fetches the first page, and pull-to-refresh
 * and load-more call loadCoupons. loadCoupons sends the stored username, a device id and the page
 * counter, then replaces or appends rows. bindCouponItem fills each row and attaches a click
 * action chosen by the coupon's business type.
 */
package com.brasalor.fragment;

import app.event.EventType;
import app.net.Http;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.activity.NaviActivity;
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

import org.greenrobot.eventbus.EventBus;

public class UnusedCouponFragment extends BaseFragment2 {
    @BindView(2131231791)
    RefreshLayout mLayout;
    /**
     * Next page to send. A refresh sets it to 1, and each code-1 response with a non-null list
     * increases it, so the first load-more asks for page 2.
     */
    private int pageNo = 1;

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
        builder.addParam("page", "" + pageNo);
        // The same endpoint serves the expired list with status "3"; only the status value picks
        // this set.
        builder.addParam("status", "1");
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.url("api/lib/util/User_authorized/coupon_list");
        builder.execute(new Http.ResultCallback<JsonArrayInfo<MyCouponBean>>() {
            @Override
            public void onSuccess(JsonArrayInfo<MyCouponBean> response) {
                if (response.getCode() == 1) {
                    ArrayList<MyCouponBean> items = response.getData();
                    if (items != null) {
                        pageNo++;
                        if (refresh) {
                            mLayout.setItems(items);
                        } else {
                            mLayout.appendItems(items);
                        }
                    } else {//load error
                        // A code-1 response without a data list is treated like a failed load.
                        mLayout.onLoadError();
                    }
                } else {
                    // A code other than 1 shows the server's message and also puts the layout into
                    // its load-error state.
                    showToast(response.getMsg());
                    mLayout.onLoadError();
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
        adapter.setItemLayout(2131427599);
        adapter.setBinder((ItemBinder<MyCouponBean>) this::bindCouponItem);
        // Set up like the expired list but with its own row layout and empty text. Load-more
        // passes false, so its rows are appended.
        mLayout.setAdapter(adapter)
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(10)
                .addHeaderView(header)
                .removeFooter()
                .setRefreshListener((OnRefreshListener) () -> loadCoupons(true))
                .setEmptyText("您还没有未使用的优惠券")
                .setEmptyImage(2131165860)
                .setLoadMoreListener((OnRetryListener) () -> loadCoupons(false));

    }

    @Override
    public void loadData() {
        // Fetches the first page with refresh set to true, which resets pageNo and replaces any
        // existing rows.
        loadCoupons(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427675, container, false);
    }

    private void bindCouponItem(ViewHolder holder, MyCouponBean info) {
        holder.findView(2131231316).setVisibility(View.GONE);
        holder.setText(2131232289, info.getName());

        // A null type falls to the else branch, because "1".equals(null) is false, and that branch
        // shows the discount amount.
        if ("1".equals(info.getType())) {
            holder.findView(2131231486).setVisibility(View.VISIBLE);
            holder.findView(2131231514).setVisibility(View.GONE);
        } else {
            holder.findView(2131231486).setVisibility(View.GONE);
            holder.findView(2131231514).setVisibility(View.VISIBLE);
            holder.setText(2131232280, info.getMinus_price());
        }

        holder.setText(2131232187, "有效期至 " + CommonUtils.formatDayString(info.getEnd_date()));
        // Only business types "2" and "3" navigate; others ignore the click. A null business type
        // is ignored as well.
        holder.getItemView().setOnClickListener(v -> {
            // String.valueOf turns a null business type into "null", which matches no case.
            switch (String.valueOf(info.getBusiness_type())) {
                case "2":
                    //评估套餐
                    AssessTabFragment.pendingAccTab = true;
                    // The flag is set and the sticky event posted before NaviActivity starts;
                    // postSticky keeps the event for subscribers that register after this call.
                    EventBus.getDefault().postSticky(EventType.Event.JUMP_TO_ASSESS);
                    getContext().startActivity(new Intent(getActivity(), NaviActivity.class));
                    break;
                case "3":
                    //保养查询
                    getContext().startActivity(new Intent(getActivity(), MaintenanceQueryActivity.class));
                    break;
            }
        });
    }
}
