/*
 * Shows a paged list of the user's coupons and returns the tapped one to the caller as a
 * MyCouponBean under the "couponBean" extra with RESULT_OK. A fixed header row returns a bean of
 * its own through the same extra instead. setupList configures the RefreshLayout, mapping its
 * refresh listener to loadCoupons(true) and its load-more listener to loadCoupons(false).
 * loadCoupons tracks the next page in pageNo and either replaces or appends rows. The coupon id
 * passed in marks the currently chosen row.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.network.ApiClient;
import app.net.Http;

import com.brasalor.R;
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
import java.util.List;

public class SelectCouponActivity extends BaseActivity {
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.icon2)
    TextView icon2;
    @BindView(R.id.mLayout)
    RefreshLayout mLayout;

    /**
     * businessType comes from the "business" extra and is sent as business_type; couponId comes
     * from the "couponID" extra and may be absent.
     */
    private String businessType;
    private String couponId;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced only after a page
     * arrives with data.
     */
    private int pageNo = 1;

    List<MyCouponBean> releaseList = new ArrayList<>();
    List<MyCouponBean> changeList = new ArrayList<>();

    @Override
    @OnClick(R.id.icon1)
    public void onClick(View v) {
        // Only icon1 closes the screen; any other view sent here is ignored.
        if (v.getId() == R.id.icon1) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        ButterKnife.bind(this);
        setTitleText("选择优惠券");
        couponId = getIntent().getStringExtra("couponID");
        businessType = getIntent().getStringExtra("business");
        setupList();
    }
    private void setupList() {
        icon1.setImageResource(R.drawable.ic_close);
        icon2.setVisibility(View.GONE);
        View headView = LayoutInflater.from(this).inflate(R.layout.view_list_header_no_use_cocoupon, null);
        headView.setOnClickListener(view -> {
            MyCouponBean couponBean = new MyCouponBean();
            couponBean.setName("不使用优惠券");
            // Only the name and coupon_id are set on this bean, and it leaves through the same
            // extra key as a tapped coupon.
            couponBean.setCoupon_id("");

            Intent intent = new Intent();
            intent.putExtra("couponBean", couponBean);
            setResult(RESULT_OK, intent);
            finish();
        });
        BinderAdapter<MyCouponBean> couponAdapter = new BinderAdapter<MyCouponBean>(this);
        couponAdapter.setItemLayout(R.layout.view_my_coupon_item2);
        couponAdapter.setItemBinder((ItemBinder<MyCouponBean>) (holder, couponBean) -> bindCouponItem(holder, couponBean));

        mLayout.setAdapter(couponAdapter)
                .addHeaderView(headView)
                .setRefreshEnabled(false)
                .setBackToTopEnabled(true)
                .setPageSize(10)
                .removeFooter()
                .setRefreshListener((OnRefreshListener) () -> loadCoupons(true))
                .setEmptyText("您还没有未使用的优惠券")
                .setEmptyImage(R.drawable.no_car_in_coupon)
                .setLoadMoreListener((OnRetryListener) () -> loadCoupons(false))
                .triggerRefresh();
    }

    private void bindCouponItem(ViewHolder holder, MyCouponBean couponBean) {
        // A row is marked selected only when a couponId was passed in and equals this coupon's id;
        // both branches set the visibility explicitly, so the result never depends on the item
        // layout's default.
        if (CommonUtils.hasValue(couponId) && couponId.equals(couponBean.getCoupon_id())) {
            holder.findView(R.id.selectedView).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.selectedView).setVisibility(View.GONE);
        }
        holder.setText(R.id.tvCouponName, couponBean.getName());
        // Type "1" shows tv_90coupon and hides ivRelease; any other type, including null, shows
        // ivRelease and fills tv_qitacoupon with minus_price.
        if ("1".equals(couponBean.getType())) {
            holder.findView(R.id.tv_90coupon).setVisibility(View.VISIBLE);
            holder.findView(R.id.ivRelease).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_90coupon).setVisibility(View.GONE);
            holder.findView(R.id.ivRelease).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_qitacoupon, couponBean.getMinus_price());
        }
        holder.setText(R.id.tvCouponValidDate, "有效期至 " + CommonUtils.formatDayString(couponBean.getEnd_date()));
        holder.getItemView().setOnClickListener(
                view -> {
                    Intent intent = new Intent();
                    intent.putExtra("couponBean", couponBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
        );
    }

    /**
     * A refresh restarts at page 1 and replaces the list; otherwise the current pageNo is fetched
     * and appended. Example: after a refresh succeeds, pageNo is 2, so the next load-more asks for
     * page 2 and, on success, moves pageNo to 3.
     */
    public void loadCoupons(boolean refresh) {
        if(refresh) {
            pageNo = 1;
        }
        Http.RequestBuilder builder = Http.builder(this);
        builder.enableCache();
        builder.addParam("tel", dataLoader.load(this, "username", ""));
        builder.addParam("device_id", CommonUtils.getInfoByType(2, this));
        builder.addParam("page", pageNo + "");
        builder.addParam("status", "1");
        builder.addParam("business_type", businessType);
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.url("api/lib/util/User_authorized/coupon_list");
        builder.execute(new Http.ResultCallback<JsonArrayInfo<MyCouponBean>>() {
                    @Override
                    public void onSuccess(JsonArrayInfo<MyCouponBean> response) {
                        // Only code 1 counts as success; any other code shows the server message
                        // and leaves pageNo and the list unchanged.
                        if (response.getCode() == 1) {
                            ArrayList<MyCouponBean> couponList = response.getData();
                            if (couponList != null) {
                                // pageNo advances only when data is present, so after a null-data
                                // page the same page number is requested again on the next load.
                                pageNo++;
                                // 如果是刷新就需要调用替换函数
                                if (refresh) {
                                    mLayout.setItems(couponList);
                                } else {
                                    mLayout.appendItems(couponList);
                                }
                            } else {
                                mLayout.onLoadError();
                            }
                        } else {
                            showLongToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // A network failure and a success response with null data both end in
                        // onLoadError.
                        mLayout.onLoadError();
                    }
                });
    }

}
