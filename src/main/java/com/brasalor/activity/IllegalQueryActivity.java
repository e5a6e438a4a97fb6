/*
 * Loads the cities that support violation queries on a worker thread, lets the user pick one
 * through GetIllegalQueryCityActivity, and posts the plate number, with optional engine and frame
 * numbers, as a query. Both background jobs report back through one main-thread handler, which
 * dismisses the loading dialog and then stores the city map, opens the result screen or shows the
 * error text. Only a successful city load sets provinceCities, which gates selectCity, and only a
 * valid pick sets selectedCity, which gates sendRequest.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.IllegalInfo;
import com.brasalor.data.IllegalQueryInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.ThreadUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * Traffic-violation query: the city (which sets the plate prefix and which of engine and frame
 * number it needs), the plate number, then the query; the violations found show in
 * IllegalHistoryActivity.
 */
public class IllegalQueryActivity extends BaseActivity {

    /**
     * Request code of the city picker; onActivityResult ignores results for any other code.
     */
    private static final int REQUEST_CITY = 1;
    /**
     * What codes of the handler messages; each carries its payload in obj: the city map, the
     * violation list or the error text.
     */
    private static final int MSG_CITIES = 1;
    private static final int MSG_RESULT = 2;
    private static final int MSG_ERROR = 3;

    TextView tvCity;
    LinearLayout llCity;
    EditText etLicenseNum;
    EditText etEngineNum;
    LinearLayout llEngineNum;
    EditText etVinNum;
    LinearLayout llVinNum;
    Button btnSubmmit;
    TextView tvIsprefix;

    /** Cities with their query rules, by province name. */
    private HashMap<String, List<IllegalQueryInfo>> provinceCities;
    private IllegalQueryInfo selectedCity;

    /**
     * Created on the main thread as a field, so this handler runs on the main looper and its
     * switch may touch views and the dialog.
     */
    private final Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // The worker may finish after the screen is closed; the message is then dropped so a
            // finishing activity's views are left alone.
            if (isFinishing()) {
                return;
            }
            loadingDialog.dismiss();
            switch (msg.what) {
                case MSG_CITIES:
                    // Copied into a HashMap, which is Serializable, so selectCity can pass it
                    // whole as an intent extra.
                    provinceCities = new HashMap<String, List<IllegalQueryInfo>>((Map<String, List<IllegalQueryInfo>>) msg.obj);
                    break;
                case MSG_RESULT: {
                    Intent intent = new Intent(IllegalQueryActivity.this, IllegalHistoryActivity.class);
                    // The full plate is the city prefix shown in tvIsprefix followed by the typed
                    // number, e.g. prefix X and 12345 give X12345.
                    intent.putExtra("license", tvIsprefix.getText().toString() + etLicenseNum.getText().toString());
                    // Copied into an ArrayList so the extra is Serializable whatever list type the
                    // loader returned.
                    intent.putExtra("list", (Serializable) new ArrayList<IllegalInfo>((List<IllegalInfo>) msg.obj));
                    startActivity(intent);
                    break;
                }
                case MSG_ERROR:
                    showLongToast((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_query);
        ButterKnife.bind(this);
        setTitleText("违章查询");
        // Starts loading at once so the city map is usually ready before selectCity is called.
        loadCities();
    }

    private void loadCities() {
        loadingDialog.show();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; its result reaches the screen only through handler
                // messages.
                RestResult result = dataLoader.getIllegalQueryInfo();
                if (result.isSuccess()) {
                    handler.obtainMessage(MSG_CITIES, result.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_ERROR, result.getMessage()).sendToTarget();
                }
            }
        });
    }

    void back() {
        finish();
    }

    void selectCity() {
        // Cities not loaded yet, because the load failed or is still running: the load is started
        // again instead of opening an empty picker, and the user must tap again afterwards.
        if (provinceCities == null) {
            loadCities();
            return;
        }
        Intent intent = new Intent(this, GetIllegalQueryCityActivity.class);
        intent.putExtra("map", provinceCities);
        startActivityForResult(intent, REQUEST_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current city and fields as they were.
        if (requestCode != REQUEST_CITY || resultCode != RESULT_OK || data == null) {
            return;
        }
        String prov = data.getStringExtra("prov");
        String city = data.getStringExtra("city");
        // The picker answers with names only, so the city is looked up again in the loaded map to
        // get its query rules; an unknown province or city changes nothing.
        List<IllegalQueryInfo> cities = provinceCities.get(prov);
        if (cities == null) {
            return;
        }
        for (IllegalQueryInfo info : cities) {
            if (info.getCityName().equals(city)) {
                selectedCity = info;
                tvCity.setText(city);
                tvIsprefix.setText(info.getIsPrefix());
                // engineno and frameno tell how many last characters the city needs; 0 means none.
                llEngineNum.setVisibility(info.getEngineNo() == 0 ? View.GONE : View.VISIBLE);
                llVinNum.setVisibility(info.getFrameNo() == 0 ? View.GONE : View.VISIBLE);
                break;
            }
        }
    }

    void sendRequest() {
        // The city supplies carorg and the prefix, so nothing can be sent before one is picked.
        if (selectedCity == null) {
            showLongToast("请选择城市");
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("carorg", selectedCity.getCarorg());
        params.put("lsprefix", selectedCity.getIsPrefix());
        // Plate and frame number are trimmed and upper-cased, the engine number only trimmed.
        // Fields hidden for this city are still sent with whatever text they hold, often empty.
        params.put("lsnum", etLicenseNum.getText().toString().trim().toUpperCase());
        params.put("engineno", etEngineNum.getText().toString().trim());
        params.put("frameno", etVinNum.getText().toString().trim().toUpperCase());
        loadingDialog.show();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.doIllegalQuery(params);
                if (result.isSuccess()) {
                    handler.obtainMessage(MSG_RESULT, result.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(MSG_ERROR, result.getMessage()).sendToTarget();
                }
            }
        });
    }
}
