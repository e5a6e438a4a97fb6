/*
 * Lists the car series that match filters passed in the "map" extra, and opens a series' detail
 * screen when a row is tapped. onCreate reads the filters, sets up the views and calls loadSeries.
 * That method posts the filters, parses the returned JSON array into SelectResultInfo items, and
 * installs a fresh adapter and click listener for that result. netHintView shows loading while a
 * request runs, and its reload action leads back through onClick to loadSeries.
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;

import app.cache.NewCarFloorPriceNavigator;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasalor.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.NetHintView;
import com.brasalor.data.SelectResultInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.JsonUtils;

import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectResultActivity extends BaseActivity {

    /**
     * Filter parameters from the "map" extra; never null once onCreate passes its check, and only
     * ever sent as a copy.
     */
    HashMap<String, String> filterParams;

    private ListView seriesListView;
    NetHintView netHintView;

    private void loadSeries() {
        netHintView.showLoading();
        // Copying into a new map on every call means filterParams itself is never handed to the
        // request.
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : filterParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "util/car_model/model_filter_series_list", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onError(Throwable e) {
                        netHintView.showContent();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(JsonArray response) {
                        netHintView.setVisibility(View.GONE);
                        final List<SelectResultInfo> list = (List<SelectResultInfo>) JsonUtils.parseTypedList(response.toString(), new TypeToken<List<SelectResultInfo>>() {
                        });
                        // A null parse result leaves the previous adapter and listener in place,
                        // while an empty list still replaces them, so the old rows disappear
                        // behind the toast.
                        if (list == null) return;
                        if (list.size() == 0) {
                            showLongToast("无符合条件车型");
                        }
                        // Each row shows the series name, a price range built as lowest-highest
                        // followed by 万, and the count followed by the vehicle string; for
                        // example, lowest 10.5 and highest 15 give "<price>: 10.5-15万".
                        seriesListView.setAdapter(new BaseListAdapter<SelectResultInfo>(SelectResultActivity.this, list, R.layout.listview_filterresult) {

                            @Override
                            public void convert(ViewHolder holder, SelectResultInfo item) {
                                ((TextView) holder.getView().findViewById(R.id.carSeriesName)).setText(item.getSeries_name());
                                ((TextView) holder.getView().findViewById(R.id.priceTxt)).setText(getResources().getString(R.string.price) + ": " + item.getLowest_price() + "-" + item.getHighest_price() + "万");
                                ((TextView) holder.getView().findViewById(R.id.amountTxt)).setText(item.getCount() + getResources().getString(R.string.vehicle));
                            }
                        });

                        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The listener is recreated with each result and captures that
                                // result's list, so position indexes the same rows the adapter
                                // shows; no header is added here, so no offset applies.
                                SelectResultInfo item = list.get(position);
                                Intent intent = new Intent();
                                String seriesId = String.valueOf(item.getSeries_id());
                                String seriesName = item.getSeries_name();
                                intent.putExtra("series", seriesId);
                                intent.putExtra("series_name", seriesName);
                                intent.putExtra("last_class_name", "HomeFragment");
                                intent.putExtra("trackValue", "选车结果列表");
                                // The detail screen is opened first, then the visit is reported
                                // with an empty first argument and a fixed source label.
                                NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(view.getContext(), intent);
                                AnalyticsReporter.getInstance().enterCarSeriesPage("", item.getSeries_name(),"新车底价-条件选车-选车结果");
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // icon1 closes the screen and reload runs the request again; other ids do nothing.
        switch (v.getId()) {
            case R.id.icon1:
                finish();
                break;
            case R.id.reload:
                loadSeries();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterParams = (HashMap<String, String>) getIntent().getSerializableExtra("map");
        // Without filters there is nothing to request, so the screen closes before any layout is
        // set.
        if (filterParams == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_filterresult);
        setupTitleBarWithRight("选车结果", R.drawable.ic_close, 0);
        seriesListView = (ListView) findViewById(R.id.seriesListView);
        netHintView = (NetHintView) findViewById(R.id.netHintView);
        // Registers this activity as netHintView's reload click handler, which onClick's reload
        // case serves.
        netHintView.setBadReloadClick(this);
        loadSeries();
        findViewById(R.id.icon1).setOnClickListener(this);
    }
}
