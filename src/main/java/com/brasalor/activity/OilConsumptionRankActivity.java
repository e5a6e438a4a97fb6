/*
 * Shows a fuel-consumption ranking for one car level, requesting ten entries, and lets the user
 * switch level from a dropdown on the title. Startup loads the level list on a worker thread and
 * posts it to handler23 as message 98. Only then is the dropdown installed and the first ranking
 * requested, because loadRank maps the title text to a level code through typeInfos. Message 96
 * retitles the screen with its text and reloads the ranking; handler23 is also the handler given
 * to DropdownPopup. Tapping a row opens FilterCarListActivity for that series in the user's city.
 */
package com.brasalor.activity;

import com.google.gson.JsonArray;
import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brasalor.component.NetHintView;
import com.brasalor.component.DropdownPopup;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.OilConsumptionBean;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.data.TwoInfo;

import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 油耗排行
 * */

public class OilConsumptionRankActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.icon2) ImageButton icon2;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.icon1) ImageButton icon1;
    @BindView(R.id.bg_header_rl) RelativeLayout headerRl;
    @BindView(R.id.reload) TextView reload;
    @BindView(R.id.net_hint) NetHintView netHintView;
    @BindView(R.id.listview) ListView listview;
    @BindView(R.id.content) LinearLayout content;

    /**
     * Backing list read by RankAdapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    private ArrayList<OilConsumptionBean> rankList = new ArrayList<>();
    private RankAdapter rankAdapter = new RankAdapter();
    /**
     * Level names in typeInfos order, passed to the dropdown.
     */
    private ArrayList<String> brandNames = new ArrayList<>(); //车辆级别名称
    /**
     * Each entry pairs a level name (main) with its code (attach), as getCarLevelCode reads them.
     */
    private ArrayList<TwoInfo> typeInfos = new ArrayList<>();  //车辆级别的【名称】和【编码】

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_consumption_rank);
        ButterKnife.bind(this);

        // Needs listview, so it runs after bind.
        initRankList();

        Intent intent = getIntent();
        // The title starts as the car_type extra, and the first loadRank looks up the level code
        // from that text.
        setupTitleBarWithRight(intent.getStringExtra("car_type"), R.drawable.oil_range_ico, 0);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadCarLevels();  //加载车辆级别
    }

    /*
    * 加载车辆级别：大型Suv、中小型轿车等
    * */
    private void loadCarLevels() {
        // The RestResult, failed or not, is posted as message 98 for the main thread.
        netHintView.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarLevel();
                Message msg = new Message();

                msg.obj = result;
                msg.what = 98;
                handler23.sendMessage(msg);

            }
        }).start();
    }

    //根据车辆级别加载油耗排行榜
    private void loadRank() {
        netHintView.showLoading();
        // The level code comes from the current title text; an unmatched title sends car_level as
        // an empty string.
        String carLevelCode = getCarLevelCode(title.getText().toString());
        HashMap<String, String> map = new HashMap<>();
        map.put("rank_length", "10");
        map.put("car_level", carLevelCode);
        // Request runs on the io scheduler and its callbacks run on the main thread.
        ApiClient.postInfo(true, ApiClient.TYPE_NEWCAR, "Used_car_rank/fuel_rate_rank", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the hint view shows its content, which holds the reload button, and
                // the list is hidden.
                netHintView.showContent();
                content.setVisibility(View.GONE);
            }

            @Override
            public void onNext(JsonArray infoResponse) {
                // Success hides the hint view and shows the list.
                netHintView.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                //解析json数据
                Gson gson = new Gson();
                // TypeToken keeps the generic element type so Gson builds OilConsumptionBean
                // objects.
                Type type = new TypeToken<ArrayList<OilConsumptionBean>>() {}.getType();
                ArrayList<OilConsumptionBean> oilConsumptionBeans = gson.fromJson(infoResponse.toString(), type);
                // Clears and refills rather than reassigning, since the adapter reads this exact
                // list.
                rankList.clear();
                rankList.addAll(oilConsumptionBeans);
                rankAdapter.notifyDataSetChanged();
            }
        });
    }

    //---rank list构建---
    public final class RankViewHolder {
        /**
         * Row views cached in the row's tag so recycled rows skip findViewById.
         */
        ImageView medalView;
        TextView seriesView;
        TextView rangeView;
        TextView rankView;
    }

    private class RankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public Object getItem(int position) {
            return rankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are unused and always 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder rankViewHolder;
            // Inflates only when there is no recycled row to reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.oil_consumption_layout, null);
                rankViewHolder = new RankViewHolder();
                rankViewHolder.rankView = (TextView) convertView.findViewById(R.id.rank);
                rankViewHolder.medalView = (ImageView) convertView.findViewById(R.id.medal_image);
                rankViewHolder.seriesView = (TextView) convertView.findViewById(R.id.series);
                rankViewHolder.rangeView = (TextView) convertView.findViewById(R.id.range);
                convertView.setTag(rankViewHolder);
            } else {
                rankViewHolder = (RankViewHolder) convertView.getTag();
            }
            OilConsumptionBean bean = rankList.get(position);

            // Positions 0 to 2 get medal images and position 3 onward shows its 1-based rank, e.g.
            // 3 shows "4"; both views' visibility is set each time because a recycled row may come
            // from the other branch.
            if (position == 0 || position == 1 || position == 2) {
                rankViewHolder.rankView.setVisibility(View.GONE);
                if (position == 0) {
                    rankViewHolder.medalView.setImageDrawable(getResources().getDrawable(R.drawable.first_rank));
                } else if (position == 1) {
                    rankViewHolder.medalView.setImageDrawable(getResources().getDrawable(R.drawable.second_rank));
                } else {
                    rankViewHolder.medalView.setImageDrawable(getResources().getDrawable(R.drawable.third_rank));
                }
                rankViewHolder.medalView.setVisibility(View.VISIBLE);
            } else {
                rankViewHolder.rankView.setVisibility(View.VISIBLE);
                rankViewHolder.medalView.setVisibility(View.GONE);
                rankViewHolder.rankView.setText(position + 1 + "");
            }
            rankViewHolder.seriesView.setText(bean.getSeries_name());
            rankViewHolder.rangeView.setText(bean.getFuel_average_range());
            return convertView;
        }
    }

    /*
    * initRankList榜单列表
    * */
    private void initRankList() {
        listview.setAdapter(rankAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids are turned into strings by concatenation; openFilterList adds the city and
                // province.
                OilConsumptionBean bean = rankList.get(position);
                SubscribeInfo subscribeInfo = new SubscribeInfo();
                subscribeInfo.setBrandId(bean.getBrand_id()+"");
                subscribeInfo.setBrandName(bean.getBrand_name()+"");
                subscribeInfo.setSeriesId(bean.getSeries_id()+"");
                subscribeInfo.setSeriesName(bean.getSeries_name());
                openFilterList(subscribeInfo);
            }
        });
    }

    Handler handler23 = new Handler() { // NOPMD
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                //隐藏popup窗口，恢复arrow_down
                case 97:
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources()
                            .getDrawable(R.drawable.arrow_down_ico),
                            null);
                    break;

                //点击车辆级别后【收起】popup窗口，恢复【arrow_down】
                case 96:
                    // Message 96's text becomes the title, and the ranking reloads for that level.
                    String ssName = msg.obj.toString();
                    title.setText(ssName);
                    loadRank(); //根据级别查询搜索列表
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources()
                            .getDrawable(R.drawable.arrow_down_ico),
                            null);
                    break;

                //加载车辆级别
                case 98:
                    RestResult result = (RestResult) msg.obj;
                    if (result != null && result.isSuccess()) {
                        // The level data is cast to TwoInfo entries, and each name is appended to
                        // brandNames.
                        typeInfos = (ArrayList<TwoInfo>) result.getData();
                        for (int i = 0; i < typeInfos.size(); i++) {
                            TwoInfo info = typeInfos.get(i);
                            brandNames.add(info.getMain());
                        }
                        // The dropdown is installed only after the levels load, so there is
                        // nothing to choose before that.
                        initTitle();  //标题栏初始化
                        loadRank();
                    } else {  // 请求失败
                        // If the level load fails, the reload hint shows and the list stays
                        // hidden.
                        netHintView.showContent();
                        content.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.reload)
    public void ReLoad() {
        loadRank();
    }

    //标题栏初始化
    private void initTitle() {
        // The popup gets handler23, the level names and the title view.
        title.setOnClickListener(new DropdownPopup(this, handler23, brandNames, title));
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, getApplication().getResources()
                .getDrawable(R.drawable.arrow_down_ico),
                null);
        // Padding is in pixels.
        title.setCompoundDrawablePadding(15);
    }

    /*
    * 根据name查询级别编码*/
    private String getCarLevelCode(String z) {
        // Case-insensitive match on the level name; the first match wins, and no match returns an
        // empty string.
        for (int i = 0; i < typeInfos.size(); i++) {
            if (typeInfos.get(i).getMain().equalsIgnoreCase(z)) {
                return typeInfos.get(i).getAttach();
            }
        }
        return "";
    }

    /**
     * 跳转车系列表
     */
    private void openFilterList(SubscribeInfo subscribeInfo) {
        // The stored car city resolves to a TwoInfo whose attach is the city id and whose main is
        // the province id.
        TwoInfo info = Data.getCityAndProvId(dataLoader.getCarCity());
        subscribeInfo.setCityId(info.getAttach() + "");
        subscribeInfo.setProvId(info.getMain() + "");

        Intent intent = new Intent(OilConsumptionRankActivity.this, FilterCarListActivity.class);
        intent.putExtra("subscribeInfo", subscribeInfo);
        intent.putExtra("flag", "carRank");
        // Saves "carRank" under "To_FilterCarList_Activity" before starting the list, alongside
        // the "flag" extra.
        DataLoader.getInstance(this).save(this, "To_FilterCarList_Activity", "carRank");
        startActivity(intent);
    }
}
