/*
 * Shows a pull-to-refresh list of topics from the "buy_car_seminar" endpoint and opens a detail
 * screen when a row is tapped. loadTopics clears the shared topics list, shows the spinner and
 * requests page 1 on an io thread. The result is parsed with Gson on the main thread and appended
 * to the same list the adapter reads. initViews sets up the adapter, the listeners and the first
 * load, and refreshData, the pull gesture and the NetHintView reload button all call loadTopics
 * again. A tap reads the city from cityView, so setCityView has to be called before any row is
 * tapped.
 */
package com.brasalor.fragment;

import app.network.ApiClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.umengsocial.R;
import com.brasalor.activity.webview.SubjectDetailActivity;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.component.NetHintView;
import com.brasalor.data.TopicInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.ImageLoader;

import com.google.gson.JsonArray;

import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicFragment extends BaseFragment2 {

    @BindView(2131231420)
    ListView list;

    @BindView(2131232025)
    SwipeRefreshLayout swiperefresh;

    @BindView(2131231642)
    NetHintView mViewStub;

    /**
     * Shared with the adapter by reference; it is only changed in place and followed by a notify,
     * never replaced.
     */
    private List<TopicInfo> topics = new ArrayList<>();

    private void loadTopics() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        // Guarded because a pull gesture has already turned the spinner on.
        if (!swiperefresh.isRefreshing()) {
            swiperefresh.setRefreshing(true);
        }

        // Because the list is cleared before the request, it shows empty while the request runs
        // and stays empty if the request fails.
        topics.clear();
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // Only page 1 is ever requested; there is no load-more here.
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "buy_car_seminar", params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the hint view switches to its content state and the spinner
                        // stops; the cleared list is not refilled.
                        mViewStub.showContent();
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onNext(JsonArray infoResponse) {
                        swiperefresh.setRefreshing(false);
                        mViewStub.setVisibility(View.GONE);
                        // TypeToken keeps the generic List<TopicInfo> type, so Gson builds
                        // TopicInfo elements instead of plain maps.
                        Type listType = new TypeToken<List<TopicInfo>>() {
                        }.getType();
                        List<TopicInfo> infos = new Gson().fromJson(infoResponse, listType);
                        // A null or empty result leaves the list cleared and sends no further
                        // notify.
                        if (infos != null && infos.size() > 0) {
                            topics.addAll(infos);
                            ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initViews() {
        ButterKnife.bind(this, rootView);
        // The reload button's click comes back to this fragment's onClick.
        mViewStub.setBadReloadClick(this);

        list.setAdapter(new BaseListAdapter<TopicInfo>(getActivity(), topics, 2131427648) {
            ImageLoader.DisplayOptions options;

            {
                ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
                builder.setError(2131166024);
                builder.setPlaceholder(2131166024);
                options = builder.build();
            }

            @Override
            public void convert(ViewHolder holder, TopicInfo item) {
                ImageView imageView = (ImageView) holder.findView(R.id.image);
                ImageView newTag = (ImageView) holder.findView(2131231192);

                // a new topic shows its tag only once the banner has loaded
                if (item.getIs_new() != null && item.getIs_new().equals("1")) {
                    ImageLoader.loadWithOptionsAndCallback(item.getBanner_pic(), imageView, options, new ImageLoader.LoadCallback() {
                        @Override
                        public void onSuccess() {
                            newTag.setVisibility(View.VISIBLE);
                        }

                        // A failed load leaves the new-topic tag as it is.
                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    ImageLoader.loadWithOptions(item.getBanner_pic(), imageView, options);
                    newTag.setVisibility(View.GONE);
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes topics directly, since this list has no header views.
                TopicInfo info = topics.get(position);
                Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
                intent.putExtra("id", info.getId());
                intent.putExtra("city", cityView.getText().toString());
                startActivity(intent);
                AnalyticsReporter.getInstance().viewTopicReadDetail(info.getTitle(), info.getId());
            }
        });
        swiperefresh.setColorSchemeResources(2131034260);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }
        });

        loadTopics();
    }

    @Override
    public void refreshData() {
        loadTopics();
    }

    @Override
    public void onClick(View v) {
        // Only the reload view's id is handled; any other click routed here is ignored.
        if (v.getId() == 2131231798) {
            loadTopics();
            mViewStub.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427554, container, false);
    }

    private TextView cityView;

    public void setCityView(TextView cityView) {
        this.cityView = cityView;
    }
}
