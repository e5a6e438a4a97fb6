/*
 * Shows today's oil prices for one province as a key/value list. onCreate loads the stored
 * province if there is one, and the change-city control opens a province picker for result code
 * 7000. A picked province is saved, the list is cleared and a new fetch starts. Each fetch runs on
 * a worker thread as a PriceFetchTask tagged with the current load generation. The task posts its
 * outcome to the handler, which shows prices or a toast only if the tag still matches the latest
 * generation.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.adapter.KeyValueAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.OilPriceInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;

import java.text.MessageFormat;

public class OilPriceActivity extends BaseActivity {
    private KeyValueAdapter priceAdapter;
    private NetHintView netHintView;
    private TextView updateTimeView;
    private TextView todayTitleView;
    private TextView provinceView;
    // Increases with every loadPrice call; only results of the latest fetch are shown.
    private int loadGeneration;
    /**
     * Built on the main thread during construction, so handleMessage runs there and may touch
     * views. what 0 carries an OilPriceInfo, what 1 carries an error text, and arg1 carries the
     * fetch's generation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fetch can finish after the screen is closing, so its result is not shown then.
            if (isFinishing()) {
                return;
            }
            // Results of an older fetch are dropped so they never show under a newer title.
            if (msg.arg1 != loadGeneration) {
                return;
            }
            // The loading hint is hidden for both success and failure.
            netHintView.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    OilPriceInfo data = (OilPriceInfo) msg.obj;
                    priceAdapter.setData(data.getPriceMap());
                    updateTimeView.setText(MessageFormat.format("更新时间：{0}", data.getUpdateTime()));
                    break;
                case 1:
                    showLongToast((String) msg.obj);
                    break;
            }
        }
    };

    private void loadPrice(String prov) {
        netHintView.showHint("获取油价中");
        showTitle(prov);
        // This must come before the task is built, because PriceFetchTask copies loadGeneration
        // when it is created. For example, the first load tags its task 1 and a quick second pick
        // tags its task 2. A late reply tagged 1 no longer matches 2 and is dropped.
        loadGeneration++;
        ThreadUtils.execute(new PriceFetchTask(prov));
    }

    private void showTitle(String prov) {
        todayTitleView.setText(MessageFormat.format("{0}今日油价", prov));
        provinceView.setText(prov);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the current list and title as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 7000:
                String prov = data.getStringExtra("prov");
                // A result without a province is ignored.
                if (prov == null) {
                    break;
                }
                // Clears the previous province's prices so they are not shown while the new fetch
                // is pending.
                priceAdapter.clear();
                dataLoader.saveCity("OilPriceActivity", prov);
                loadPrice(prov);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oil_price_activity);
        setupTitleBarWithRight("今日油价", R.drawable.left, 0);
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        netHintView = (NetHintView) findViewById(R.id.netHintView);
        ListView lv = (ListView) this.findViewById(2131231588);
        priceAdapter = new KeyValueAdapter();
        lv.setAdapter(priceAdapter);
        updateTimeView = (TextView) findViewById(R.id.updateTime);
        todayTitleView = (TextView) findViewById(R.id.title_tv);
        provinceView = (TextView) findViewById(R.id.changeCity);
        findViewById(R.id.change_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OilPriceActivity.this, GetProvActivity.class);
                startActivityForResult(intent, 7000);
            }
        });
        String prov = this.dataLoader.getOilPriceProv();
        // Without a usable stored province, nothing is fetched until the user picks one.
        if (CommonUtils.hasValue(prov)) {
            loadPrice(prov);
        }
    }

    class PriceFetchTask implements Runnable {
        private String province;
        /**
         * Captured on the main thread when loadPrice builds the task, so later loads cannot change
         * the tag of this fetch.
         */
        private final int generation = loadGeneration;

        PriceFetchTask(String p) {
            province = p;
        }

        @Override
        public void run() {
            // Runs on the worker thread, so the result goes through the handler instead of
            // touching views here.
            RestResult result = dataLoader.getOilPriceByProv(province);
            if (result.isSuccess()) {
                handler.obtainMessage(0, generation, 0, result.getData()).sendToTarget();
            } else {
                handler.obtainMessage(1, generation, 0, result.getMessage()).sendToTarget();
            }
        }
    }
}
