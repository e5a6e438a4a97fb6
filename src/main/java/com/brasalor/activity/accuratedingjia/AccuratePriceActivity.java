/*
 * Shows a vehicle price evaluation report. onCreate reads a "params" or "reportId" extra and
 * loadEvalPrice posts it to an evaluation endpoint. The response's data is parsed into one
 * MakePriceInfo, which setupTabs hands to both pages of a two-tab pager. A good response also
 * enables the sell and search buttons, starts loadLoanCities to enable the loan button only when
 * the report's city is in the loan list, and hides sharing without a share URL. onClick routes
 * every bound click, and onBackPressed returns the report's prices to the caller.
 */
package com.brasalor.activity.accuratedingjia;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.ShareUtil;
import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.activity.BaseActivity;
import com.brasalor.activity.CarUserLoanActivity;
import com.brasalor.activity.FilterCarListActivity;
import com.brasalor.activity.SellCarActivity;
import com.brasalor.component.NetHintView;
import com.brasalor.component.UselessViewPager;
import com.brasalor.data.CityInfo;
import com.brasalor.data.DataUtil;
import com.brasalor.data.MakePriceInfo;
import com.brasalor.data.SellCarInfo;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.fragment.accuratedingjia.AccuratePriceFragment;
import com.brasalor.fragment.accuratedingjia.ModelConfigFragment;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccuratePriceActivity extends BaseActivity {
    /**
     * Stays null until a response with status true carries data; the tabs, the trade and loan
     * buttons and the back result all read this one object.
     */
    private MakePriceInfo priceInfo;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    UselessViewPager viewpager;
    @BindView(R.id.tv_sell_car)
    TextView tvSellCar;
    @BindView(R.id.tv_search_car)
    TextView tvSearchCar;
    @BindView(R.id.tv_loan)
    TextView tvLoan;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.view_stub)
    NetHintView mViewStub;
    @BindView(R.id.btn_share)
    ImageButton mShare;
    FragmentManager fragmentManager;
    FragmentPagerAdapter pagerAdapter;
    Fragment priceFragment;
    Fragment configFragment;
    List<Fragment> fragments = new ArrayList<>();
    List<String> tabTitles = new ArrayList<>();
    /**
     * Counts setupTabs calls so each pager build gets item IDs that no earlier build used.
     */
    private int tabSetupCount;
    // 分享
    private String shareUrl;
    private String shareTitle;
    private String shareImg;
    private String shareText;

    /**
     * The intent extras that choose the evaluation request; when both are set, params wins and
     * reportId is ignored.
     */
    private String params;
    private String reportId;


    /**
     * Picks the JSON or report-ID endpoint from the fields above and fills the page from the
     * response.
     */
    private void loadEvalPrice() {
        HashMap<String, String> params = new HashMap<>();
        String url;
        if (CommonUtils.hasValue(this.params)) {
            params.put("params", this.params);
            url = "util/eval_authorized/generateBaseEvalPriceByJson";
        } else if (CommonUtils.hasValue(reportId)) {
            params.put("reportId", this.reportId);
            url = "util/eval_authorized/generateBaseEvalPriceByReportId";
        } else {
            // With neither input there is nothing to evaluate, so the screen closes without
            // sending a request.
            finish();
            return;
        }
        mViewStub.showLoading();
        // The request runs on the IO scheduler but results are delivered on the main thread,
        // because every callback touches views.
        ApiClient.postForm(true, ApiClient.TYPE_C2C, url, params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mViewStub.showContent();
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        mViewStub.setVisibility(View.GONE);
                        // A false status only shows the server's msg as a toast; the container
                        // stays hidden and the buttons stay disabled.
                        if (apiResponse.getAsJsonPrimitive("status").getAsBoolean()) {
                            priceInfo = new Gson().fromJson(apiResponse.getAsJsonObject("data"), MakePriceInfo.class);
                            if (priceInfo != null) {
                                setTradeButtonsEnabled(true);
                                container.setVisibility(View.VISIBLE);
                                // Runs after priceInfo is assigned, because setupTabs serializes
                                // it into the fragment arguments and the city callback reads its
                                // city name.
                                setupTabs();
                                loadLoanCities();
                                shareUrl = priceInfo.getShare_url();
                                shareTitle = priceInfo.getShare_title();
                                shareImg = priceInfo.getShare_img();
                                shareText = priceInfo.getShare_text();
                                if (!hasShareUrl()) {
                                    mShare.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            showLongToast(apiResponse.getAsJsonPrimitive("msg").getAsString());
                        }
                    }
                });
    }


    /**
     * Rebuilds the adapter and both page lists on every call, so a reload swaps in fresh fragments
     * built from the current priceInfo.
     */
    private void setupTabs() {
        fragmentManager = getSupportFragmentManager();
        // FragmentPagerAdapter tags fragments by item ID and reattaches any fragment it finds
        // under an existing tag instead of calling getItem. Fresh IDs force new pages: the first
        // call uses IDs 0 and 1, the second uses 2 and 3.
        final long idBase = 2L * tabSetupCount++;
        pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                return idBase + position;
            }
        };

        // Cleared first so a repeated call leaves exactly two titles and two fragments, not four;
        // the adapter reads these same lists lazily.
        tabTitles.clear();
        fragments.clear();
        tabTitles.add("车辆定价");
        tabTitles.add("车辆配置");

        // One Bundle is shared by both fragments, so both pages get the same report.
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", priceInfo);
        priceFragment = new AccuratePriceFragment();
        priceFragment.setArguments(bundle);
        fragments.add(priceFragment);
        configFragment = new ModelConfigFragment();
        configFragment.setArguments(bundle);
        fragments.add(configFragment);
        // Set after the lists are filled so getCount returns 2; setupWithViewPager then builds the
        // tabs from getPageTitle.
        viewpager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewpager);

    }

    /**
     * Covers only search and sell; the loan button is enabled separately, and only when the city
     * check passes.
     */
    private void setTradeButtonsEnabled(boolean enabled) {
        tvSearchCar.setClickable(enabled);
        tvSellCar.setClickable(enabled);
    }

    //获取申请贷款城市数据
    private void loadLoanCities() {
        HashMap<String, String> params = new HashMap<>();
        ApiClient.getForm(false, ApiClient.TYPE_NEWCAR, "api/lib/util/city/list_loan_city", params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject apiResponse) {
                        if (apiResponse != null) {
                            try {
                                // Converts the Gson tree to org.json by round-tripping through its
                                // string form, since the city parser takes a JSONObject.
                                JSONObject json = new JSONObject(apiResponse.toString());
                                List<CityInfo> cityData = DataUtil.convertLimitCityInfo(json);
                                String cityName = priceInfo.getCity_name();
                                if (cityData != null && CommonUtils.hasValue(cityName)) {
                                    for (CityInfo info : cityData) {
                                        // City names must match exactly. The first match makes the
                                        // loan button clickable and darkens its text; no match
                                        // leaves the disabled grey state set in onCreate.
                                        if (info.getCityName().equals(cityName)) {
                                            tvLoan.setClickable(true);
                                            tvLoan.setTextColor(0xff333333);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //判断当前分享链接是否有效
    public boolean hasShareUrl() {
        return CommonUtils.hasValue(shareUrl);
    }

    @Override
    public void onBackPressed() {
        // A result is set only once a report has loaded; otherwise the activity finishes without
        // calling setResult.
        if (priceInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("b2c", "" + priceInfo.getB2c_price());
            intent.putExtra("c2b", "" + priceInfo.getC2b_price());
            intent.putExtra("time", "" + priceInfo.getReport_time());
            // Echoes the caller's own position extra, or -1 if it sent none, so the caller can
            // tell which entry the result belongs to.
            intent.putExtra("position", getIntent().getIntExtra("position", -1));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    @OnClick({R.id.back, R.id.tv_sell_car, R.id.tv_search_car, R.id.tv_loan, R.id.share, R.id.btn_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
            case R.id.back:
                onBackPressed();
                break;
            case R.id.icon2:
            case R.id.btn_share:
                ShareUtil.showShareWindow(this, shareUrl, shareTitle, shareImg, shareText);
                break;
            case R.id.reload:
            // Refresh re-requests both the evaluation and the loan city list.
            case R.id.share: //刷新
                loadEvalPrice();
                loadLoanCities();
                break;
            case R.id.tv_loan:  //贷款
                AnalyticsReporter.getInstance().enterOwnerLoanPage("估值页面");
                Intent tempIntent = new Intent();
                tempIntent.setClass(this, CarUserLoanActivity.class);
                tempIntent.putExtra("cityName", priceInfo.getCity_name());
                tempIntent.putExtra("source", "android_eval");
                tempIntent.putExtra("last_class_name", "AssessResultActivity");
                startActivity(tempIntent);
                break;
            case R.id.tv_search_car://找好车
                SubscribeInfo subscribe = new SubscribeInfo();
                // Prefills a search with the report model's brand and series and the report's
                // province and city.
                subscribe.setBrandId(priceInfo.getModelInfo().getBid());
                subscribe.setSeriesId(priceInfo.getModelInfo().getSid());
                subscribe.setBrandName(priceInfo.getModelInfo().getBrand_name());
                subscribe.setSeriesName(priceInfo.getModelInfo().getSname());
                subscribe.setProvId(priceInfo.getProv());
                subscribe.setCityId(priceInfo.getCity());
                Intent filterCarListIntent = new Intent(this, FilterCarListActivity.class);
                filterCarListIntent.putExtra("subscribeInfo", subscribe);
                filterCarListIntent.putExtra("flag", "accurateResult");
                dataLoader.save(this, "To_FilterCarList_Activity", "accurateResult");
                filterCarListIntent.putExtra("last_class_name", "AssessResultActivity");
                startActivity(filterCarListIntent);
                break;
            case R.id.tv_sell_car://卖车
                SellCarInfo sellCarInfo = new SellCarInfo();
                // These IDs and years arrive as strings and are parsed here, so each must be a
                // plain integer or Integer.parseInt throws.
                sellCarInfo.setBrandId(Integer.parseInt(priceInfo.getModelInfo().getBid()));
                sellCarInfo.setCityId(Integer.parseInt(priceInfo.getCity()));
                sellCarInfo.setCityName(priceInfo.getCity_name());
                sellCarInfo.setMileAge(priceInfo.getMile());
                sellCarInfo.setModelName(priceInfo.getModelInfo().getName());
                sellCarInfo.setModelId(Integer.parseInt(priceInfo.getModelInfo().getId()));
                // Year and month are joined with a hyphen and no padding is added here, so 2018
                // and 5 give "2018-5".
                sellCarInfo.setRegDate(priceInfo.getReg_year() + "-" + priceInfo.getReg_month());
                sellCarInfo.setSeriesId(Integer.parseInt(priceInfo.getModelInfo().getSid()));
                sellCarInfo.setMinRegYear(Integer.parseInt(priceInfo.getModelInfo().getMin_reg_year()));
                sellCarInfo.setMaxRegYear(Integer.parseInt(priceInfo.getModelInfo().getMax_reg_year()));

                Intent intent = new Intent();
                intent.putExtra("sellCarInfo", sellCarInfo);
                intent.putExtra("eval", true);
                intent.setClass(this, SellCarActivity.class);
                AnalyticsReporter.getInstance().enterSellCarPage("精准定价报告页");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come after setContentView and before any bound field is used below.
        setContentView(2131427359);
        setupTitleBarWithRight("优驰定价报告", 2131165772, 2131166019);
        ButterKnife.bind(this);
        // Routes the hint view's reload click to this activity's onClick.
        mViewStub.setBadReloadClick(this);
        // Nothing is usable until a report loads: trade buttons are off and the report container
        // is hidden.
        setTradeButtonsEnabled(false);
        container.setVisibility(View.GONE);
        params = getIntent().getStringExtra("params");
        reportId = getIntent().getStringExtra("reportId");
        loadEvalPrice();
        // Running after loadEvalPrice still works, since the response is delivered on the main
        // thread only after onCreate returns. So the loan button is always disabled and grey
        // before any city check can enable it.
        tvLoan.setClickable(false);
        tvLoan.setTextColor(0xff666666);
    }
}
