/*
 * Lets the user pick car source platforms from a list loaded on a background thread, and returns
 * them as one TwoInfo. Each row's mark is kept in its TwoInfo other field as "check" or
 * "no_check": the adapter paints from it, the click listener edits it, and buildResult reads it.
 * After a load, row 0 is a synthetic entry labelled by string 2131624183 whose attach code is
 * empty, and the code keeps it from being checked together with specific rows. The "select" extra
 * decides which rows start checked.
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

import com.brasalor.R;

import com.brasalor.adapter.BaseListAdapter;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarSourceActivity extends BaseActivity {

    /**
     * Created together with the activity, so it posts to the main thread; the loader thread sends
     * results through it, which keeps every change to items on the main thread.
     */
    private Handler handler6 = new SourceHandler(this);
    private ListView listView;
    private final List<TwoInfo> items = new ArrayList<>();
    private TwoInfo selected;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case 2131231176:
            finish();
            break;
        case R.id.bottom:
            Intent intent = new Intent();
            intent.putExtra("info", buildResult());
            setResult(RESULT_OK, intent);
            finish();
            break;
        }
    }

    /**
     * Joins the names and codes of the checked rows with commas, in list order. For example,
     * checked rows A/a and B/b give "A,B" and "a,b" once the trailing commas are cut. Both
     * builders gain one comma per checked row, so trimming code is valid whenever name is
     * non-empty.
     */
    private TwoInfo buildResult() {
        TwoInfo info = new TwoInfo();
        StringBuilder name = new StringBuilder("");
        StringBuilder code = new StringBuilder("");
        for (TwoInfo i : items) {
            if ("check".equals(i.getOther())) {
                name.append(i.getMain()).append(",");
                code.append(i.getAttach()).append(",");
            }
        }
        if (name.length() > 0) {
            name.deleteCharAt(name.length() - 1);
            code.deleteCharAt(code.length() - 1);
        }

        String title = name.toString();
        // When the joined name equals the label of row 0, the code is cleared.
        if (getString(2131624183).equals(title)) {
            code = new StringBuilder("");
        }

        info.setMain(name.toString());
        info.setAttach(code.toString());
        return info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427369);
        setupTitleBarWithRight("选择平台", 2131165772, 0);
        View button = findViewById(2131231176);
        button.setOnClickListener(this);
        button = findViewById(R.id.bottom);
        button.setOnClickListener(this);

        listView = (ListView) findViewById(2131231420);
        // If no "select" extra is passed, the default is the row-0 label with an empty code, so
        // the handler checks row 0.
        selected = (TwoInfo) getIntent().getSerializableExtra("select");
        if (selected == null) {
            selected = new TwoInfo();
            selected.setMain(getString(2131624183));
            selected.setAttach("");
        }
        listView.setAdapter(new BaseListAdapter<TwoInfo>(this, items, 2131427729) {
            @Override
            public void convert(ViewHolder helper, TwoInfo tag) {
                ImageView image = (ImageView) helper.getView(com.example.umengsocial.R.id.image);
                TextView title = (TextView) helper.getView(2131232152);
                if ("check".equals(tag.getOther())) {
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
                // The row-0 entry can't be unchecked by tapping it. Unchecking any other row
                // rebuilds the result, and if its codes fail CommonUtils.hasValue, row 0 is
                // checked again.
                if ("check".equals(items.get(position).getOther())) {
                    if (!getString(2131624183).equals(items.get(position).getMain())) {
                        items.get(position).setOther("no_check");
                        TwoInfo result = buildResult();
                        if (!CommonUtils.hasValue(result.getAttach())) {
                            items.get(0).setOther("check");
                        }
                    }
                } else {
                    // Checking row 0 clears rows 1 onward, and checking any other row clears row
                    // 0.
                    items.get(position).setOther("check");
                    if (getString(2131624183).equals(items.get(position).getMain())) {
                        for (int i = 1; i < items.size(); i ++) {
                            items.get(i).setOther("no_check");
                        }
                    } else {

                        items.get(0).setOther("no_check");
                    }
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
        loadData();
    }

    /**
     * Success posts what 1 with the data, and failure posts what 0 with the message; SourceHandler
     * handles both on the main thread.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.loadCarSource();
                if (result.isSuccess()) {
                    handler6.obtainMessage(1, result.getData()).sendToTarget();
                } else {
                    handler6.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Holds the activity weakly and drops messages once it is collected or finishing.
     */
    private static class SourceHandler extends Handler {
        private WeakReference<CarSourceActivity> activityRef;

        public SourceHandler(CarSourceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarSourceActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
            case 1:
                activity.items.clear();
                activity.items.addAll((Collection<? extends TwoInfo>) msg.obj);
                TwoInfo allInfo = new TwoInfo();
                allInfo.setMain(activity.getString(2131624183));
                allInfo.setAttach("");
                String text = activity.selected.getMain();
                String[] titleList;
                // A selection that passes CommonUtils.hasValue and differs from the row-0 label is
                // split on commas, and each loaded row whose name equals a part is checked. For
                // example, "A,C" checks A and C and leaves row 0 unchecked. Otherwise all loaded
                // rows are unchecked and row 0 is checked.
                if (CommonUtils.hasValue(text) && !text.equals(activity.getString(2131624183))) {
                    titleList = text.split(",");
                    allInfo.setOther("no_check");
                    for (TwoInfo i : activity.items) {
                        i.setOther("no_check");
                        for (String title : titleList) {
                            if (i.getMain().equals(title)) {
                                i.setOther("check");
                            }
                        }
                    }
                } else {
                    allInfo.setOther("check");
                    for (TwoInfo info : activity.items) {
                        info.setOther("no_check");
                    }
                }
                // The row-0 entry is added only after marking, so the name matching never touches
                // it.
                activity.items.add(0, allInfo);
                ((BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                break;
            case 0:
                // A failed load only shows the message, and items keeps its previous contents.
                activity.showLongToast((String) msg.obj);
            }
        }
    }

}
