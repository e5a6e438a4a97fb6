/*
 * Shows a pageable, pull-to-refresh list of sellers whose query comes from a map passed in the
 * launching intent. onCreate sets the layout and calls initView. initView reads that map, binds
 * views, configures the RefreshLayout with an item binder and with refresh and load-more
 * listeners, then starts the first load. loadSellers builds a cached request from the intent map,
 * the current page and the common parameters, and on success either replaces or appends the parsed
 * rows. The page counter is the state shared between refresh and load-more calls, and tapping a
 * row opens its detail URL in a web view.
 */
package com.brasalor.activity;

import com.google.gson.JsonObject;
import app.net.Http;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.BinderAdapter;
import com.brasalor.adapter.holder.ItemBinder;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.refresh.RefreshLayout;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.data.SellerListInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.JsonUtils;

import java.util.List;
import java.util.Map;

public class EasySellerActivity extends BaseActivity {

    @BindView(R.id.listView)
    RefreshLayout mLayout;
    /**
     * Query parameters taken from the intent's "loadMap" extra and sent with every page request.
     */
    private Map<String, String> requestParams;
    /**
     * Next page to request; starts at 1 and only advances after a page has been parsed.
     */
    private int page = 1;

    /**
     * With refresh=true the page is reset to 1 and the list is replaced; with false the current
     * page is requested and appended. Example: after the first refresh succeeds page is 2, so the
     * next load-more asks for page 2 and then leaves page at 3.
     */
    public void loadSellers(final boolean refresh) {
        if (refresh) {
            page = 1;
        }
        Http.RequestBuilder builder = Http.builder(this);
        builder.enableCache();
        builder.addParams(requestParams);
        builder.addParam("page", page+"");
        builder.url("demo/PromotionStick/get_stick_list");
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.execute(new Http.ResultCallback<JsonObjectInfo<JsonObject>>() {
            @Override
            public void onSuccess(JsonObjectInfo<JsonObject> result) {
                // Only code 1 with a non-null data object counts as success; any other response
                // reports a load error to the list.
                if (result.getCode() == 1
                        && result.getData() != null) {
                    List<SellerListInfo> sellers = JsonUtils.parseList(result.getData().getAsJsonArray("record").toString(), SellerListInfo.class);
                    // If parsing yields null, nothing changes: the page is not advanced and no
                    // error is shown.
                    if (sellers != null) {
                        page++;
                        if (refresh) {
                            mLayout.setItems(sellers);
                        } else {
                            mLayout.appendItems(sellers);
                        }
                    }
                } else {
                    mLayout.onLoadError();
                }
            }

            @Override
            public void onFailed(String message) {
                mLayout.onLoadError();
            }
        });
    }

    public void initView() {
        Intent data = getIntent();
        // Unchecked cast: the extra must have been stored as a serializable Map of strings.
        requestParams = (Map<String, String>) data.getSerializableExtra("loadMap");
        // Without the map, setup stops here, so the title, the view binding and the first load are
        // all skipped.
        if (requestParams == null) {
            return;
        }
        setupTitleBarWithRight("车商列表", R.drawable.guide_close, 0);
        String title = data.getStringExtra("title");
        setTitleText(title);
        // Binding must happen before mLayout is used below; ButterKnife.bind assigns it through
        // the class named after this activity plus _ViewBinding.
        ButterKnife.bind(this);
        BinderAdapter<SellerListInfo> adapter = new BinderAdapter<>(this);
        adapter.setItemLayout(R.layout.rcv_item_seller);
        adapter.setBinder((ItemBinder<SellerListInfo>) (viewHolder, item) -> bindSellerItem(viewHolder, item));
        mLayout.setAdapter(adapter)
                .setBackToTopEnabled(false)
                .setRefreshEnabled(true)
                .setPageSize(20)
                .removeFooter()
                .setRefreshListener(() -> loadSellers(true))
                .setEmptyText("非常抱歉，没有找到你想要的商家")
                .setEmptyImage(R.drawable.img_no_more)
                .setLoadMoreListener(() -> loadSellers(false));
        // The initial load runs as a refresh, which sets page to 1 and fills the list from
        // scratch.
        loadSellers(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_seller);
        initView();
    }

    @OnClick(R.id.icon1)
    public void onClick() {
        finish();
    }

    private void bindSellerItem(ViewHolder viewHolder, SellerListInfo item) {
        // A badge shows only when its flag string is exactly "1"; null or any other value hides
        // it.
        viewHolder.findView(R.id.iv_is_certified).setVisibility("1".equals(item.getIs_certified()) ? View.VISIBLE : View.GONE);
        viewHolder.findView(com.brasalor.R.id.top).setVisibility("1".equals(item.getIs_top()) ? View.VISIBLE : View.GONE);
        // The brand line is hidden instead of left blank when the seller has no brands, so the row
        // does not keep an empty prefix.
        if (CommonUtils.hasValue(item.getOnsale_brands())) {
            viewHolder.findView(R.id.tv_seller_brand).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_seller_brand, "主营品牌：" + item.getOnsale_brands());
        } else {
            viewHolder.findView(R.id.tv_seller_brand).setVisibility(View.GONE);
        }
        viewHolder.setText(R.id.tv_seller_name, item.getDealer_name());
        viewHolder.setText(R.id.tv_dealer_score, item.getDealer_score());
        viewHolder.setText(R.id.tv_dealer_trade, item.getDealer_credit());
        viewHolder.setText(R.id.tv_onsale_count, item.getOnsale_count());
        viewHolder.setText(R.id.tv_city, item.getAddress());
        viewHolder.getItemView().setOnClickListener(v -> {
            Intent intent = new Intent(this, SimpleWebViewActivity.class);
            intent.putExtra("url", item.getDetail_url());
            intent.putExtra("title", "商家店铺");
            startActivity(intent);

        });
    }
}
