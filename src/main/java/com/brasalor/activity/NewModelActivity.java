/*
 * Loads the model list of the series named by the "series" extra on a worker thread and shows it
 * through ModelAdapter, with NetHintView covering the list while loading. The hint view's reload
 * button comes back through onClick and starts the same load again.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasalor.R;
import com.brasalor.adapter.ModelAdapter;
import com.brasalor.component.NetHintView;
import com.brasalor.data.ModelListInfo;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

/**
 * The models of one series (extras "series" = series id, "series_name"), grouped by model year,
 * with their guide prices.
 */
public class NewModelActivity extends BaseActivity {

    private ListView modelList;
    private NetHintView netHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_model);
        setupTitleBarWithRight(getIntent().getStringExtra("series_name"), R.drawable.back, 0);
        modelList = (ListView) findViewById(R.id.listView);
        netHintView = (NetHintView) findViewById(R.id.net_hint_view);
        netHintView.setBadReloadClick(this);
        loadModels();
    }

    @Override
    public void onClick(View v) {
        // Only the hint view's reload is handled here; every other click goes to the base
        // activity.
        if (v.getId() == R.id.reload) {
            loadModels();
        } else {
            super.onClick(v);
        }
    }

    private void loadModels() {
        netHintView.showLoading();
        // The extra arrives as a string and is parsed to the int id the loader takes.
        final int seriesId = Integer.parseInt(getIntent().getStringExtra("series"));
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final ModelListInfo models = dataLoader.getCarModelList(seriesId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load may outlast the screen; a finishing activity is left untouched.
                        if (isFinishing()) {
                            return;
                        }
                        if (models == null) {
                            netHintView.showContent();
                            return;
                        }
                        netHintView.setVisibility(View.GONE);
                        // Width handed to the adapter: screen width less 100dp in pixels, e.g. a
                        // 1080-pixel screen where 100dp is 300 px gives 780.
                        float width = getResources().getDisplayMetrics().widthPixels - UiUtils.dipToPx(NewModelActivity.this, 100);
                        modelList.setAdapter(new ModelAdapter(NewModelActivity.this, models, width));
                    }
                });
            }
        });
    }
}
