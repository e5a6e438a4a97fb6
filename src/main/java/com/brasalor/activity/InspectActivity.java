/*
 * Drives the vehicle-inspection request screen, where the user picks a city, enters a phone number
 * and submits. Network calls run on background threads, either raw Threads or ThreadUtils, and
 * report back only through the handler. The handler applies the results to the views on the main
 * thread and dismisses the loading dialog after each message it handles. On create, three loads
 * start in parallel: the cities, used to check a preset city; the articles, cut to two; and the
 * fee table, cached in a static field. Tapping the city field fetches the cities again and opens
 * LimitedCityActivity with request code 6000, and its result fills the city field.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.ArticleListAdapter;
import com.brasalor.adapter.InspectFeeAdapter;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.BaseInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.Article;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.InspectFeeInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InspectActivity extends BaseActivity {
    private TextView tvCity;
    private EditText etPhone;
    private TextView tvSubmit;
    private ListView lvArticles;
    private List<CityInfo> cities;
    private ArrayList<Article> articles;

    /**
     * Static, so fees fetched once stay for later instances of this activity in the same process.
     * A failed fetch leaves it null, and the next loadInspectFees tries again.
     */
    private static List<InspectFeeInfo> inspectFees;
    /**
     * Set from the "car_id" extra. When present, the request is tagged as coming from a car detail
     * page.
     */
    private String carId;

    /**
     * City name that dataLoader suggests from the caller's "last_class_name" extra. It is shown
     * only if it matches a fetched city.
     */
    private String presetCity;

    /**
     * Tapping an article opens SimpleWebViewActivity only when that article's URL has a value, so
     * items without one ignore taps.
     */
    private void showArticles() {
        ArticleListAdapter disposalListAdapter = new ArticleListAdapter(InspectActivity.this, articles);
        lvArticles.setAdapter(disposalListAdapter);
        lvArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = articles.get(position).getUrl();
                if (CommonUtils.hasValue(url)) {
                    Intent intent = new Intent(InspectActivity.this, SimpleWebViewActivity.class);
                    intent.putExtra("title", articles.get(position).getTitle());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    private void loadCities() {
        // The dialog opened here is closed by the handler when the city result or the error
        // arrives.
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult restResult = dataLoader.getTestCity();
                if (restResult.isSuccess()) {
                    handler.obtainMessage(HANDLER_MSG_INSPECT_CARD_CITY_FETCHED, restResult.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(HANDLER_MSG_ERROR, restResult.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    private void loadInspectFees() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the fees are already cached, no request is made and the fee message is sent
                // directly.
                if (inspectFees == null) {
                    RestResult restResult = dataLoader.getInspectFee();
                    if (restResult.isSuccess()) {
                        inspectFees = (List<InspectFeeInfo>) restResult.getData();
                    } else {
                        // Unlike the other loaders, this error shows a fixed text rather than the
                        // server's message.
                        handler.obtainMessage(HANDLER_MSG_ERROR, "获取收费标准失败").sendToTarget();
                        return;
                    }
                }
                handler.sendEmptyMessage(HANDLER_MSG_INSPECT_FEE_FETECHED);
            }
        }).start();
    }

    private void loadArticles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Calls getArticle with 1 and 2, and the handler still cuts whatever comes back to
                // at most two items.
                RestResult restResult = dataLoader.getArticle(1, 2);
                if (restResult.isSuccess()) {
                    handler.obtainMessage(HANDLER_MSG_ARTICLES_FETECHED, restResult.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(HANDLER_MSG_ERROR, restResult.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Validation runs on the main thread before any network work. An empty city, or fewer than 11
     * characters in the phone field, shows a toast, shakes that field and stops.
     */
    private void sendRequest() {
        if (tvCity.getText() == null || tvCity.getText().length() == 0) {
            showLongToast("请选择城市");
            UiUtils.shake(tvCity);
            return;
        }
        if (etPhone.getText() == null || etPhone.getText().length() < 11) {
            showLongToast("请输入11位手机号");
            UiUtils.shake(etPhone);
            return;
        }
        loadingDialog.setMessage("提交中");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = tvCity.getText().toString();
                HashMap<String, String> params = new HashMap<String, String>();
                // The city name is turned into an ID through Data.getCityID and sent as text, so
                // an ID of 12 becomes "12".
                params.put("city", Data.getCityID(city) + "");
                params.put("contact_tel", etPhone.getText().toString());

                if (carId != null) {
                    params.put("car_id", carId);
                    params.put("source", "android_car_detail");
                } else {
                    params.put("source", "android_inspect");
                }

                RestResult restResult = dataLoader.addInspectCarInfo(params);
                if (restResult.isSuccess()) {
                    handler.obtainMessage(HANDLER_MSG_INSPECT_CARD_POST_SUCCESSED).sendToTarget();
                } else {
                    handler.obtainMessage(HANDLER_MSG_ERROR, restResult.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    public static final int HANDLER_MSG_ERROR = 0;
    public static final int HANDLER_MSG_INSPECT_CARD_POST_SUCCESSED = 1;
    public static final int HANDLER_MSG_ARTICLES_FETECHED = 2;
    public static final int HANDLER_MSG_INSPECT_FEE_FETECHED = 3;
    public static final int HANDLER_MSG_INSPECT_CARD_CITY_FETCHED = 28;
    public static final int HANDLER_MSG_INSPECT_CARD_CITY_SELECTED = 30;
    public static final int HANDLER_MSG_UPDATE_SUBMIT_STATE = 40;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Returns early while the activity is finishing, so in that case no view is touched
            // and the loading dialog is not dismissed.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_INSPECT_CARD_CITY_FETCHED:
                    cities = (List<CityInfo>) msg.obj;
                    boolean hasPreset = false;
                    // The preset city is kept only on an exact, case-sensitive name match in the
                    // fetched list. A null list or an empty preset clears the field instead.
                    if (cities!=null && CommonUtils.hasValue(presetCity)) {
                        for (CityInfo city :cities) {
                            if (city.getCityName().equals(presetCity)) {
                                hasPreset = true;
                                break;
                            }
                        }
                    }
                    if (hasPreset) {
                        tvCity.setText(presetCity);
                    } else {
                        tvCity.setText("");
                    }
                    updateSubmitState();
                    break;
                case HANDLER_MSG_INSPECT_CARD_CITY_SELECTED:
                    // This path starts from CityFetcher and hands the list to the picker. The cast
                    // to Serializable requires the list object returned by the loader to be
                    // serializable.
                    cities = (List<CityInfo>) msg.obj;
                    Intent intent = new Intent();
                    intent.setClass(InspectActivity.this, LimitedCityActivity.class);
                    intent.putExtra("limitedCities", (Serializable) cities);

                    // Request code 6000 must match the case in onActivityResult.
                    startActivityForResult(intent, 6000);
                    break;
                case HANDLER_MSG_INSPECT_CARD_POST_SUCCESSED:
                    // Shows the explanatory dialog while the stored flag parses as true, which
                    // Boolean.parseBoolean checks without regard to case. It then stores "false",
                    // so later successes show only a toast.
                    String post_check_succ = dataLoader.load(InspectActivity.this, "show_inspect_notice", "true");
                    if (Boolean.parseBoolean(post_check_succ)) {
                        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(InspectActivity.this);
                        dialogBuilder.setMessage("您已成功提交检测申请，请等待客服致电。检测完毕后，在“我的-检测报告”中查看检测报告。");
                        dialogBuilder.setTitle("申请成功");
                        dialogBuilder.hideButtons();
                        dialogBuilder.setPositiveText("我知道了");
                        dialogBuilder.create().show();
                        dataLoader.save(InspectActivity.this, "show_inspect_notice", "false");
                    } else{
                        showLongToast("检车申请已提交");
                    }
                    break;
                case HANDLER_MSG_INSPECT_FEE_FETECHED:
                    ListView lvFees = (ListView) findViewById(R.id.lv_inspect_service);
                    InspectFeeAdapter adapter = new InspectFeeAdapter(InspectActivity.this, inspectFees);
                    lvFees.setAdapter(adapter);
                    break;
                case HANDLER_MSG_ARTICLES_FETECHED:
                    articles = (ArrayList<Article>) msg.obj;
                    // A null or empty list leaves the article list without an adapter.
                    if (articles != null && articles.size() > 0) {
                        // Items are removed from the end so the remaining indexes do not shift.
                        // With 5 items it removes 4, then 3, then 2, leaving items 0 and 1.
                        if (articles.size() > 2) {
                            // keep only the first two articles
                            for (int i = articles.size() - 1; i >= 2; i--) {
                                articles.remove(i);
                            }
                        }
                        showArticles();
                    }
                    break;
                case HANDLER_MSG_UPDATE_SUBMIT_STATE:
                    updateSubmitState();
                    break;
                case HANDLER_MSG_ERROR:
                    String message = (String) msg.obj;
                    showLongToast(message);
                    break;
            }
            // Runs for every handled message, including the fee and article results, which never
            // opened the dialog themselves.
            loadingDialog.dismiss();
        }
    };
    /**
     * Only recolors the submit view: red when a city is set and the phone field has at least 11
     * characters, gray otherwise. Clicks are not blocked, so sendRequest repeats its own checks.
     */
    public void updateSubmitState() {
        if (CommonUtils.hasValue(tvCity.getText().toString()) && etPhone.getText().toString().length() >= 11) {
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.color_red_active));
        } else {
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.color_gray_99));
        }
    }
    /**
     * Makes the same request as loadCities, but sends its result to the picker message instead of
     * the preset-matching one.
     */
    class CityFetcher implements Runnable {
        @Override
        public void run() {
            RestResult restResult = dataLoader.getTestCity();
            if (restResult.isSuccess()) {
                handler.obtainMessage(HANDLER_MSG_INSPECT_CARD_CITY_SELECTED, restResult.getData()).sendToTarget();
            } else {
                handler.obtainMessage(HANDLER_MSG_ERROR, restResult.getMessage()).sendToTarget();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6000:
                // A missing "city" extra leaves the current selection unchanged.
                String limitedCity = data.getStringExtra("city");
                if (limitedCity == null) {
                    return;
                }
                tvCity.setText(limitedCity);
                updateSubmitState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created for every click, but only the branches that open another screen
        // use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_introduce:
                intent.setClass(this, SimpleWebViewActivity.class);
                intent.putExtra("url", "detect_introduce.html");
                startActivity(intent);
                break;
            case R.id.iv_mine:
                intent.setClass(this, ListActivity.class);
                intent.putExtra("type", "inspect");
                startActivity(intent);
                break;
            case R.id.tv_inspect_city:
                loadingDialog.setMessage("加载城市中");
                loadingDialog.show();
                ThreadUtils.execute(new CityFetcher());
                break;
            case R.id.tv_submit:
                // Hides the keyboard of whichever view has focus before submitting.
                View current = this.getCurrentFocus();
                if (current != null) {
                    UiUtils.hideKeyboard(current);
                }
                sendRequest();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inspect);

        setupTitleBarWithRight("车辆检测", R.mipmap.title_back, R.mipmap.btn_mine);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_introduce).setOnClickListener(this);
        findViewById(R.id.iv_mine).setOnClickListener(this);
        findViewById(R.id.tv_inspect_city).setOnClickListener(this);

        // Created before any load starts, because loadCities shows it right away.
        loadingDialog = new LoadingDialog(this);

        lvArticles = (ListView) findViewById(R.id.lv_article);
        etPhone = (EditText) findViewById(R.id.et_phone_num);
        // The watcher receives the handler, whose HANDLER_MSG_UPDATE_SUBMIT_STATE case refreshes
        // the submit color.
        etPhone.addTextChangedListener(new BaseInputWatcher(handler));
        etPhone.setOnFocusChangeListener(new HintSwapFocusListener());
        tvCity = (TextView) findViewById(R.id.tv_inspect_city);

        Intent intent = getIntent();
        String fromActivity = getIntent().getStringExtra("last_class_name");
        presetCity = dataLoader.getInspectCarCity(fromActivity);

        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);

        carId = intent.getStringExtra("car_id");

        DisplayMetrics dm = UiUtils.getScreenMetrics(this);
        // This centers a 304 dp content column. A 1080 px wide screen at density 3 leaves 1080 -
        // 912 = 168 px, so each of the four sections gets 84 px of side padding. Screens with no
        // spare width keep their layout padding.
        float realMargin = dm.widthPixels - 304*dm.density;

        if (realMargin > 0) {
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            int margin = (int)(realMargin/2+0.5);
            findViewById(R.id.tv_article_tip).setPadding(margin, 0, margin, 0);
            findViewById(R.id.ll_real_car_car).setPadding(margin, 0, margin, 0);
            findViewById(R.id.ll_city_car).setPadding(margin, 0, margin, 0);
            findViewById(R.id.rl_feature_feature).setPadding(margin, 0, margin, 0);
        }

        BaseApplication app = getApp();
        // A logged-in user's username is prefilled into the phone field.
        if (app.isLoggedIn()) {
            etPhone.setText(app.getUsername());
        }

        // These three loads run concurrently, and their results reach the handler in whatever
        // order they finish.
        loadCities();
        loadArticles();
        loadInspectFees();
    }
}
