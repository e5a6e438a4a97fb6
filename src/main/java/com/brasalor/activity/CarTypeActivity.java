/*
 * Shows a single-choice list of car levels loaded on a background thread, and returns the tapped
 * entry under "info" with RESULT_OK. The current choice comes from the "select" extra, or defaults
 * to an entry labelled by string 2131624178 with an empty code. The adapter highlights the row
 * that equals that choice. TypeHandler receives the loaded data on the main thread, puts a row
 * with that same label first and refreshes the list.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.umengsocial.R;
import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarTypeActivity extends BaseActivity {

    /**
     * Created with the activity, so loader results are delivered and applied on the main thread.
     */
    private Handler handler7 = new TypeHandler(this);
    private ListView listView;
    private final List<TwoInfo> items = new ArrayList<>();
    private TwoInfo selected;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case 2131231176:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427692);
        setupTitleBarWithRight("选择车辆级别", 2131165772, 0);
        View button = findViewById(2131231176);
        button.setOnClickListener(this);

        listView = (ListView) findViewById(2131231420);
        selected = (TwoInfo) getIntent().getSerializableExtra("select");
        if (selected == null) {
            selected = new TwoInfo();
            selected.setMain(getResources().getString(2131624178));
            selected.setAttach("");
        }
        listView.setAdapter(new BaseListAdapter<TwoInfo>(this, items, 2131427729) {
            @Override
            public void convert(ViewHolder helper, TwoInfo tag) {
                ImageView image = (ImageView) helper.getView(R.id.image);
                TextView title = (TextView) helper.getView(2131232152);
                // Rows are compared with equals, not identity, because selected comes from the
                // launch extra or onCreate while the rows come from the handler.
                if (selected.equals(tag)) {
                    image.setVisibility(View.VISIBLE);
                    title.setTextColor(0xFFFF6600);
                } else {
                    image.setVisibility(View.INVISIBLE);
                    title.setTextColor(0xFF333333);
                }
                title.setText(tag.getMain());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is highlighted and the row at selected's index in items is reset
                // before finishing. indexOf gives -1 when selected isn't in the list, getChildAt
                // then returns null, and that step is skipped.
                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(2131232152)).setTextColor(0xFFFF6600);
                int oldPos = items.indexOf(selected);
                view = listView.getChildAt(oldPos);
                if (view != null) {
                    view.findViewById(R.id.image).setVisibility(View.INVISIBLE);
                    ((TextView) view.findViewById(2131232152)).setTextColor(0xFF333333);
                }
                Intent intent = new Intent();
                intent.putExtra("info", items.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadData();
    }

    /**
     * Success posts what 5 with the data, and failure posts what 0 with the message; TypeHandler
     * handles both.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarLevel();
                if (result.isSuccess()) {
                    handler7.obtainMessage(5, result.getData()).sendToTarget();
                } else {
                    handler7.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Holds the activity weakly and drops messages once it is collected or finishing.
     */
    private static class TypeHandler extends Handler {
        private WeakReference<CarTypeActivity> activityRef;

        public TypeHandler(CarTypeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarTypeActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 5:
                // Each load replaces the list: the default-labelled row goes first and the loaded
                // levels follow in the loader's order.
                activity.items.clear();
                TwoInfo allInfo = new TwoInfo();
                allInfo.setMain(activity.getResources().getString(2131624178));
                allInfo.setAttach("");
                activity.items.add(0, allInfo);
                activity.items.addAll((Collection<? extends TwoInfo>) msg.obj);
                ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                break;
            case 0:
                activity.showLongToast((String) msg.obj);
            }
        }
    }

}
