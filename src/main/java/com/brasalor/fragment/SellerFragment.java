package com.brasalor.fragment;

import app.net.Http;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brasalor.R;
import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.HorizontalListView;
import com.brasalor.component.ListFooter;
import com.brasalor.component.PriceFilterPopup2;
import com.brasalor.component.TwoInfoPopup;
import com.brasalor.data.Constant;
import com.brasalor.data.Data;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.SellerListInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CacheUtils;
import com.brasalor.util.CommonUtils;
import com.tz.crypt.Crypt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SellerFragment extends BaseFragment2 {

    /**
     * Created at the end of initSellerList. The scroll listener and both request callbacks use it,
     * so they must not run before then.
     */
    private ListFooter loadMoreFooter;
    private TextView cityView;
    @BindView(R.id.lv_seller)
    ListView lvSeller;

    @BindView(R.id.no_seller)
    LinearLayout noSeller;
    @BindView(R.id.selector)
    LinearLayout selector;
    @BindView(R.id.iv_price)
    ImageView ivPrice;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.tv_price)
    TextView tvPrice;

    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.tv_brand)
    TextView tvBrand;
    @BindView(R.id.lv_taglist)
    HorizontalListView lvTagList;
    @BindView(R.id.tag_line)
    View tagLine;

    /**
     * Backs lvTagList's adapter directly. refreshTags changes this list in place and then notifies
     * the adapter.
     */
    List<TwoInfo> tagList = new ArrayList<>();
    /**
     * loading blocks scroll-triggered loads and tag taps while a request is out. hasMore turns
     * false once a page returns fewer than 20 rows.
     */
    private boolean hasMore = true, loading;
    private BaseAdapter sellerAdapter;

    @BindView(R.id.refresh)
    SwipeRefreshLayout refresh;

    private ArrayList<SellerListInfo> sellers = new ArrayList<>();
    @BindView(R.id.iv_brand)
    ImageView ivBrand;
    @BindView(R.id.lin_sort)
    LinearLayout linSort;
    @BindView(R.id.lin_price)
    LinearLayout linPrice;
    @BindView(R.id.lin_brand)
    LinearLayout linBrand;

    private TwoInfoPopup sortPopup;
    private PriceFilterPopup2 pricePopup;
    /**
     * Page that the next loadSellers call requests. It is reset to 1 by reloadSellers and
     * incremented by the scroll listener.
     */
    private int pageNo;
    /**
     * Incremented on every reload. Each request captures the value it started with, and its
     * callbacks ignore themselves once the value has moved on.
     */
    private int loadGeneration;
    /**
     * Holds every filter value, the display names brandName, series_name and priceName, and the
     * city and province ids. The whole map is sent as request params and serialised to the
     * sellerLoadMap cache.
     */
    private HashMap<String, String> params = new HashMap<>();

    /**
     * Adds one tag per non-empty filter among brand, series and price. Each tag carries the param
     * key that a tap clears, and brand and series tags also carry their display-name key.
     */
    private void refreshTags() {
        tagList.clear();
        if (CommonUtils.hasValue(params.get("brand_id"))) {
            tagList.add(new TwoInfo(params.get("brandName"), "brand_id", "brandName"));
        }
        if (CommonUtils.hasValue(params.get("series_id"))) {
            tagList.add(new TwoInfo(params.get("series_name"), "series_id", "series_name"));
        }
        if (CommonUtils.hasValue(params.get("price"))) {
            tagList.add(new TwoInfo(params.get("priceName"), "price"));
        }

        // The tag strip and its divider line are shown only while at least one filter is active.
        if (tagList.size()>0){
            lvTagList.setVisibility(View.VISIBLE);
            tagLine.setVisibility(View.VISIBLE);
        }else {
            lvTagList.setVisibility(View.GONE);
            tagLine.setVisibility(View.GONE);
        }
        ((BaseAdapter) lvTagList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Sets up the dealer adapter over the shared sellers list, pull-to-refresh, near-end paging
     * and row taps. Pull-to-refresh calls reloadSellers, which restarts at page 1.
     */
    private void initSellerList() {
        sellerAdapter = new BaseListAdapter<SellerListInfo>(getActivity(), sellers, R.layout.item_dealer) {
            @Override
            public void convert(ViewHolder holder, SellerListInfo sellerListInfo) {
                // The certified and top badges show only when their flag is exactly "1"; null or
                // any other value hides them.
                holder.findView(R.id.renzheng).setVisibility("1".equals(sellerListInfo.getIs_certified()) ? View.VISIBLE : View.GONE);
                holder.findView(com.brasalor.R.id.top).setVisibility("1".equals(sellerListInfo.getIs_top()) ? View.VISIBLE : View.GONE);
                if (CommonUtils.hasValue(sellerListInfo.getOnsale_brands())) {
                    holder.findView(R.id.tv_brand).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_brand, "主营品牌：" + sellerListInfo.getOnsale_brands());
                } else {
                    holder.findView(R.id.tv_brand).setVisibility(View.GONE);
                }

                holder.setText(R.id.name, sellerListInfo.getDealer_name());
                holder.setText(R.id.score, sellerListInfo.getDealer_score());
                holder.setText(R.id.xinyu, sellerListInfo.getDealer_credit());
                holder.setText(R.id.buycarcount, sellerListInfo.getOnsale_count());
                holder.setText(R.id.shopaddress, sellerListInfo.getAddress());
            }
        };
        lvSeller.setAdapter(sellerAdapter);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(() -> reloadSellers());
        lvSeller.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visibleItemCount, int i2) {
                // Loads the next page when the last visible row equals getCount() - 3. Example:
                // with a count of 20, reaching position 17 requests the next page. The !loading
                // guard keeps the repeated onScroll calls from raising pageNo more than once.
                if (!loading) {
                    if (absListView.getLastVisiblePosition() == absListView.getCount() - 3) {
                        if (hasMore) {
                            // pageNo is advanced before the request. onFailed steps it back for
                            // any page after the first.
                            pageNo++;
                            loadSellers();
                            loadMoreFooter.showLoading("拼命获取更多车商中...");
                        } else {
                            showToast("没有了，更多车商敬请期待");
                        }
                    }
                }
            }
        });
        lvSeller.setOnItemClickListener((parent, view, i, id) -> {
            // Positions at or beyond sellers.size(), such as footer rows, are ignored.
            if (i >= sellers.size()) {
                return;
            }
            if ("1".equals(sellers.get(i).getIs_top())) {
                AnalyticsReporter.getInstance().browsePromoMerchant("商家列表");
            }
            AnalyticsReporter.getInstance().enterMerchantStorePage("商家页");
            Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
            intent.putExtra("url", sellers.get(i).getDetail_url());
            intent.putExtra("title", "商家店铺");
            startActivity(intent);
        });
        loadMoreFooter = new ListFooter(lvSeller);
    }

    private void initFilters() {
        // An empty or "0" price means no limit and clears the filter. A value containing a dash is
        // labelled as a range in 万, and any other value as that amount 万以上. Example: "10-20" gives
        // "10-20万" and "50" gives "50万以上".
        pricePopup = new PriceFilterPopup2(getHostActivity(), price -> {
            if (!CommonUtils.hasValue(price) || price.equals("0")) {
                price = "";
                AnalyticsReporter.getInstance().filterMerchantByPriceRange("不限");
            } else if (price.contains("-")) {
                params.put("priceName", price + "万");
                AnalyticsReporter.getInstance().filterMerchantByPriceRange(price + "万");
            } else {
                params.put("priceName", price + "万以上");
                AnalyticsReporter.getInstance().filterMerchantByPriceRange(price + "万以上");
            }
            params.put("price", price);
            reloadSellers();
        });
        linPrice.setOnClickListener(pricePopup);

        // A choice stores its attach value as the sort param and reloads. A null selection only
        // turns the arrow back down.
        sortPopup = new TwoInfoPopup(getActivity(), Constant.sellerSortItem) {
            @Override
            public void onItemSelected(TwoInfo info) {
                if (info != null) {
                    params.put("sort", info.getAttach());
                    reloadSellers();
                } else {
                    ivSort.setImageResource(R.drawable.ic_sellerarrow_down6);
                }
            }
        };
        // Restores the filters saved by reloadSellers. When nothing is cached, Gson yields null
        // and defaults fill sort, price, brand_id and series_id.
        HashMap<String, String> loadMap = new Gson().fromJson(CacheUtils.get(getActivity(), "sellerLoadMap"), new TypeToken<HashMap<String, String>>() {
        }.getType());
        if (loadMap != null) {
            params.putAll(loadMap);
        } else {
            params.put("sort", "default_sort");
            params.put("price", "");
            params.put("brand_id", "");
            params.put("series_id", "");
        }
        // Syncs the price popup and the sort label with the restored values. The label keeps its
        // layout text if no sort item's attach matches.
        pricePopup.setSelectedRange(params.get("price"));
        for (TwoInfo twoInfo : Constant.sellerSortItem) {
            if (twoInfo.getAttach().equals(params.get("sort"))) {
                tvSort.setText(twoInfo.getMain());
            }
        }
        initTagList();
    }

    /**
     * A tap is ignored while loading. Otherwise it clears the tag's param key and any display-name
     * key it carries. Clearing price also resets the popup's range, and clearing brand_id also
     * clears series_id and series_name.
     */
    private void initTagList() {
        lvTagList.setAdapter(new ArrayAdapter(getHostActivity(), R.layout.layout_taglist_item, R.id.des, tagList));
        lvTagList.setOnItemClickListener((parent, view, position, id) -> {
            if (loading) {
                return;
            }
            TwoInfo info = tagList.get(position);
            params.put(info.getAttach(), "");
            if ("price".equals(info.getAttach())) {
                pricePopup.setSelectedRange("");
            } else if ("brand_id".equals(info.getAttach())) {
                params.put("series_id", "");
                params.put("series_name", "");
            }
            if (CommonUtils.hasValue(info.getOther())) {
                params.put(info.getOther(), "");
            }
            reloadSellers();
        });

    }

    /**
     * Rebuilds the tags, resets paging, hides the no-dealer view and shows the spinner before
     * requesting page 1.
     */
    private void reloadSellers() {
        refreshTags();
        hasMore = true;
        pageNo = 1;
        if (noSeller.getVisibility() == View.VISIBLE) {
            noSeller.setVisibility(View.GONE);
        }
        if (!refresh.isRefreshing())
            refresh.setRefreshing(true);
        // Incremented before loadSellers captures it, so any reply to an earlier request is
        // dropped.
        loadGeneration++;
        loadSellers();
        // Saved after loadSellers has added city_id and prov_id, so the cached map includes them.
        CacheUtils.put(getActivity(), "sellerLoadMap", new Gson().toJson(params));
    }

    /**
     * Captures page and generation as finals for the callbacks, since pageNo and loadGeneration
     * may change before the reply arrives.
     */
    private void loadSellers() {
        loading = true;
        final int page = pageNo;
        final int generation = loadGeneration;

        // The city and province ids come from cityView's current text, so setCityView must have
        // been called before the first load.
        TwoInfo cityIds = Data.getCityAndProvId(cityView.getText().toString());
        params.put("city_id", cityIds.getAttach());
        params.put("prov_id", cityIds.getMain());
        String sort = params.get("sort");
        String brand_id = params.get("brand_id");
        String price = params.get("price");
        String prov_id = params.get("prov_id");
        String city_id = params.get("city_id");
        String series_id = params.get("series_id");

        Http.RequestBuilder builder = Http.builder(getActivity());
        builder.addParam("page", page + "");
        builder.addParam("from", "android_newcar");
        builder.addParams(params);

        // The sign encrypts page, then sort, brand_id, price, prov_id, city_id and series_id, then
        // the from value, concatenated in that fixed order. Reordering or adding a field changes
        // the signed text.
        builder.addParam("sign", Crypt.getEncryptText(getActivity(), page + sort + brand_id
                + price + prov_id + city_id + series_id + "android_newcar"));
        builder.url("util/dealer/list");
        builder.send(new Http.ResultCallback<JsonArrayInfo<SellerListInfo>>() {
            @Override
            public void onSuccess(JsonArrayInfo<SellerListInfo> response) {
                // A stale reply returns before touching loading, which the newer request has
                // already set to true.
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                loadMoreFooter.hide();
                refresh.setRefreshing(false);
                if (Http.isSuccess(response)) {
                    // Page 1 replaces the list and scrolls to the top; later pages append.
                    if (page == 1) {
                        sellers.clear();
                        lvSeller.smoothScrollToPosition(0);
                    }
                    sellers.addAll(response.getData());
                    sellerAdapter.notifyDataSetChanged();
                    // An empty first page shows the no-dealer view and leaves hasMore true.
                    // Otherwise a page under 20 rows ends paging: for example, 13 rows on page 3
                    // sets hasMore to false.
                    if (response.getData().size() == 0 && page == 1) {
                        noSeller.setVisibility(View.VISIBLE);
                    } else if (response.getData().size() == 0 || response.getData().size() < 20) {
                        hasMore = false;
                        loadMoreFooter.showMessage("没有了，更多车商敬请期待～");
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (generation != loadGeneration) {
                    return;
                }
                loading = false;
                loadMoreFooter.hide();
                refresh.setRefreshing(false);
                showToast(getResources().getString(R.string.newwork_error));
                // A failed later page steps pageNo back so the next scroll retries it. A failed
                // page 1 leaves pageNo at 1.
                if (page != 1) {
                    pageNo--;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5000 is the brand and series picker started from onClick.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 5000:
                int brandId = data.getIntExtra("brandId", 0);
                int seriesId = data.getIntExtra("seriesId", 0);
                AnalyticsReporter.getInstance().filterMerchantByBrand(data.getStringExtra("brandName")+data.getStringExtra("series_name"));
                // An id of 0 or below, including a missing extra, is stored as "" and so clears
                // that filter.
                params.put("brand_id", brandId <=0 ? "" : String.valueOf(brandId));
                params.put("series_id", seriesId<=0 ? "" : String.valueOf(seriesId));
                params.put("brandName", data.getStringExtra("brandName"));
                params.put("series_name", data.getStringExtra("series_name"));
                reloadSellers();
                break;
        }
    }

    /**
     * The sort case opens the popup and turns the arrow up; the popup's null selection turns it
     * back down. The brand case opens the car selector at level 2 with a no-limit option and
     * awaits request 5000.
     */
    @Override
    @OnClick({R.id.lin_sort, R.id.lin_brand})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linSort:
                sortPopup.showPopup(tvSort);
                ivSort.setImageResource(R.drawable.ic_sellerarrow_up6);
                break;
            case R.id.brand_panel:
                Intent intent = new Intent(getHostActivity(), CarSelectorActivity.class);
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, 5000);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reloads from page 1. loadSellers takes the city from cityView's current text.
     */
    public void onCityChanged(String city) {
        reloadSellers();
    }

    /**
     * initFilters runs first because it restores params and sets the tag adapter that refreshTags
     * notifies. initSellerList then creates sellerAdapter and loadMoreFooter, which loadSellers'
     * callbacks use, and only after both does reloadSellers run.
     */
    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);
        initFilters();
        initSellerList();
        reloadSellers();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seller, container, false);
    }

    /**
     * Must be called before initViews, because the first reloadSellers reads this view's text.
     */
    public void setCityView(TextView cityView) {
        this.cityView = cityView;
    }


}
