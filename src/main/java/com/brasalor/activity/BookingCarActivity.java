/*
 * Runs a form screen for a help-to-buy-a-car request, where the TextViews themselves hold the
 * current selections. onCreate reads optional intent extras, prefills the city and car labels and
 * starts the header-image request. Each clickable row opens a picker screen under its own request
 * code, and onActivityResult writes the chosen label back into the matching TextView. The brand,
 * series and model ids and names, plus carTypeInfo, are kept in fields because the labels alone
 * cannot carry them. On submit the form is validated, then the labels are translated into filter
 * values and posted together with a readable summary string.
 */
package com.brasalor.activity;

import app.network.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.R;
import com.google.gson.JsonObject;
import com.brasalor.application.BaseApplication;
import com.brasalor.data.BaseInfo;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.UiUtils;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.ImageLoader;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮买车
 */
public class BookingCarActivity extends BaseActivity {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.adv_car)
    TextView advCar;
    @BindView(R.id.car_price)
    TextView carPrice;
    @BindView(R.id.adv_city)
    TextView advCity;
    @BindView(R.id.car_year)
    TextView carYear;
    @BindView(R.id.car_level)
    TextView carLevel;
    @BindView(R.id.car_mile)
    TextView carMile;
    @BindView(R.id.car_color)
    TextView carColor;
    @BindView(R.id.car_out)
    TextView carOut;
    @BindView(R.id.car_speed)
    TextView carSpeed;
    @BindView(R.id.car_engine)
    TextView carEngine;
    @BindView(R.id.car_standard)
    TextView carStandard;
    @BindView(R.id.car_made)
    TextView carMade;
    @BindView(R.id.show_more_ll)
    LinearLayout showMoreLl;
    @BindView(R.id.go_arraw)
    ImageView goArraw;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.show_more)
    TextView showMore;

    @BindView(R.id.lin_car)
    LinearLayout linCar;
    @BindView(R.id.lin_car_price)
    LinearLayout linCarPrice;
    @BindView(R.id.lin_city)
    LinearLayout linCity;
    @BindView(R.id.lin_car_year)
    LinearLayout linCarYear;
    @BindView(R.id.lin_car_level)
    LinearLayout linCarLevel;
    @BindView(R.id.lin_car_mile)
    LinearLayout linCarMile;
    @BindView(R.id.lin_car_color)
    LinearLayout linCarColor;
    @BindView(R.id.lin_car_out)
    LinearLayout linCarOut;
    @BindView(R.id.lin_car_speed)
    LinearLayout linCarSpeed;
    @BindView(R.id.lin_car_engine)
    LinearLayout linCarEngine;
    @BindView(R.id.lin_car_standard)
    LinearLayout linCarStandard;
    @BindView(R.id.lin_car_made)
    LinearLayout linCarMade;
    @BindView(R.id.ll_more)
    LinearLayout llMore;

    @BindView(R.id.book_car_header)
    ImageView bookCarHeader;

    /**
     * Names of the chosen car; any still null at submit time are sent as empty strings.
     */
    private String brandName, seriesName, modelName;
    private String fromNotify;
    private String cityName;
    /**
     * Ids default to 0, and 0 is what the server receives when no brand, series or model was
     * picked.
     */
    private int brandId, seriesId, modelId;
    /**
     * Selected car level: getMain() is the label shown in carLevel and getAttach() is the value
     * sent as "level"; it stays null until CarTypeActivity returns one.
     */
    private TwoInfo carTypeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_car);
        setupTitleBarWithRight("帮买服务", R.drawable.btn_back_selector, R.drawable.btn_phone_selector);
        // Binding must follow setContentView so the views exist, and must precede fillDefaults,
        // which writes into them.
        ButterKnife.bind(this);

        // The extra arrives as a string and is parsed here; a non-numeric value would make
        // Integer.parseInt throw and stop onCreate.
        if (CommonUtils.hasValue(getIntent().getStringExtra("brand_id"))) {
            brandId = Integer.parseInt(getIntent().getStringExtra("brand_id"));
        }
        if (CommonUtils.hasValue(getIntent().getStringExtra("series_id"))) {
            seriesId = Integer.parseInt(getIntent().getStringExtra("series_id"));
        }
        if (CommonUtils.hasValue(getIntent().getStringExtra("series_name"))) {
            seriesName = getIntent().getStringExtra("series_name");
        }
        if (CommonUtils.hasValue(getIntent().getStringExtra("brand_name"))) {
            brandName = getIntent().getStringExtra("brand_name");
        }
        if (CommonUtils.hasValue(getIntent().getStringExtra("city_name"))) {
            cityName = getIntent().getStringExtra("city_name");
        }
        if (CommonUtils.hasValue(getIntent().getStringExtra("fromNotify"))) {
            fromNotify = getIntent().getStringExtra("fromNotify");
        }

        // Runs after the extras are read because it uses cityName and seriesName from them.
        fillDefaults();
        loadBanner();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen was opened from a notification, NaviActivity is started as this screen
        // is destroyed; a rotation's recreation closes nothing.
        if ("notify".equals(fromNotify) && !isChangingConfigurations()) {
            startActivity(new Intent(this, NaviActivity.class));
        }
    }

    /**
     * One handler serves every bound id; icon1 and icon2 fall through to the title-bar actions.
     * Each picker's request code must match a case in onActivityResult, or its result is ignored.
     */
    @Override
    @OnClick({R.id.tv_title_bar_left, R.id.tv_title_bar_right, R.id.show_more_ll, R.id.lin_city, R.id.lin_car,
            R.id.lin_car_price, R.id.lin_car_mile, R.id.lin_car_level, R.id.lin_car_year, R.id.lin_car_color,
            R.id.lin_car_made, R.id.lin_car_speed, R.id.lin_car_engine, R.id.lin_car_standard, R.id.lin_car_out,
            R.id.submit})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.icon1:
            case R.id.tv_title_bar_left:
                finish();
                break;
            case R.id.icon2:
            case R.id.tv_title_bar_right:
                UiUtils.showCallDialog(BookingCarActivity.this);
                break;
            case R.id.lin_car:
                intent = new Intent(this, CarSelectorActivity.class);
                // Lets the car picker return a "noLimit" label instead of a model, which case 5000
                // handles separately.
                intent.putExtra("enableNoLimit", true);
                intent.putExtra("category", "buy");
                intent.putExtra("carSelectLevel", 2);
                startActivityForResult(intent, 5000);
                break;
            case R.id.lin_carPrice:
                // The current label is passed in so the picker can show the existing choice; the
                // same type key is used again when the result is applied.
                intent = buildSelectIntent(carPrice, "booking_price", "选择价格");
                startActivityForResult(intent, 17000);
                break;

            case R.id.lin_city:
                intent = new Intent(this, GetAllCityActivity.class);
                intent.putExtra("getAll", false);
                startActivityForResult(intent, 6000);
                break;
            case R.id.lin_carYear:
                intent = buildSelectIntent(carYear, "year", "选择年限");
                startActivityForResult(intent, 19000);
                break;
            case R.id.lin_carLevel:
                intent = new Intent(this, CarTypeActivity.class);
                // Passes the current level, which is null on first use.
                intent.putExtra("select", carTypeInfo);
                startActivityForResult(intent, 100);
                break;
            case R.id.lin_carMile:
                intent = buildSelectIntent(carMile, "mile", "选择里程");
                startActivityForResult(intent, 18000);
                break;
            case R.id.lin_carColor:
                intent = new Intent(this, CarColorSelectActivity.class);
                intent.putExtra("select", carColor.getText().toString());
                startActivityForResult(intent, 20000);
                break;
            case R.id.lin_carOut:
                intent = buildSelectIntent(carOut, "liter", "选择排量");
                startActivityForResult(intent, 10000);
                break;
            case R.id.lin_carSpeed:
                intent = buildSelectIntent(carSpeed, "gear", "选择变速箱");
                startActivityForResult(intent, 11000);
                break;
            case R.id.lin_carEngine:
                intent = buildSelectIntent(carEngine, "engine", "选择发动机");
                startActivityForResult(intent, 12000);
                break;
            case R.id.lin_carStandard:
                intent = buildSelectIntent(carStandard, "ds", "选择排放标准");
                startActivityForResult(intent, 13000);
                break;
            case R.id.lin_carMade:
                intent = buildSelectIntent(carMade, "makerType", "选择产地");
                startActivityForResult(intent, 15000);
                break;
            case R.id.submit:
                // An invalid form returns before any request is built.
                if (!validateInput()) {
                    return;
                }
                submitBooking();
                break;
            case R.id.show_more_ll:

                // Toggles the optional section and keeps the caption and arrow icon in step with
                // its visibility.
                if (llMore.getVisibility() == View.GONE) {
                    llMore.setVisibility(View.VISIBLE);
                    showMore.setText("收起选填项");
                    goArraw.setImageDrawable(getResources().getDrawable(R.drawable.ic_shang_gray));
                } else {
                    llMore.setVisibility(View.GONE);
                    showMore.setText("展开选填项");
                    goArraw.setImageDrawable(getResources().getDrawable(R.drawable.ic_xia));
                }
                break;
        }
    }

    /**
     * Enforces two rules: a city must be set, and brand and price cannot both be unrestricted. For
     * example, advCar "不限" with carPrice "不限" shows a button-less dialog and returns false.
     */
    private boolean validateInput() {

        // advCity can still be empty here when the home city is "全国" and no city_name extra was
        // given, because fillDefaults then writes nothing.
        if (TextUtils.isEmpty(advCity.getText())) {
            showLongToast("请选择地区");
            return false;
        }

        // Uses contains, so any label that includes "不限" counts as unrestricted.
        if (carPrice.getText().toString().contains("不限") && advCar.getText().toString().contains("不限")) {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
            messageDialogBuilder.setMessage("意向品牌和期望价格必须选择其中一项哦~");
            messageDialogBuilder.hideButtons();
            messageDialogBuilder.create().show();
            return false;
        }
        return true;
    }

    /**
     * The home screen's city is applied first, and a city_name extra overrides it. "全国"
     * (nationwide) is not accepted as a city, so the user must pick one before submitting.
     */
    private void fillDefaults() {
        String city = dataLoader.getHomeLeftTopCity();
        if (CommonUtils.hasValue(city) && !"全国".equals(city)) {
            advCity.setText(city);
        }
        if (CommonUtils.hasValue(cityName)) {
            advCity.setText(cityName);
        }

        if (CommonUtils.hasValue(seriesName)) {
            advCar.setText(seriesName);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the earlier selection and fields untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:
                carTypeInfo = (TwoInfo) data.getSerializableExtra("info");
                if (carTypeInfo != null) {
                    carLevel.setText(carTypeInfo.getMain());
                }
                break;
            // All three ids are cleared before reading the result, so an older modelId is not sent
            // with a newly chosen brand or series.
            case 5000:
                brandId = 0;
                seriesId = 0;
                modelId = 0;
                String noLimit = data.getStringExtra("noLimit");
                // The no-limit branch never sets modelId or modelName, so modelId stays 0; a
                // returned -1 for brand or series is stored as 0.
                if (noLimit != null) {
                    advCar.setText(noLimit);
                    brandId = data.getIntExtra("brandId", 0);
                    if (brandId == -1) {
                        brandId = 0;
                    }
                    seriesId = data.getIntExtra("seriesId", 0);
                    if (seriesId == -1) {
                        seriesId = 0;
                    }
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                } else {
                    // The model branch takes the display label and modelId from the returned
                    // ModelInfo, and brand and series ids from the plain int extras.
                    BaseInfo modelInfo = (ModelInfo) data.getSerializableExtra("modelInfo");
                    brandId = data.getIntExtra("brandId", 0);
                    seriesId = data.getIntExtra("seriesId", 0);
                    brandName = data.getStringExtra("brandName");
                    seriesName = data.getStringExtra("series_name");
                    modelName = modelInfo.getName();
                    modelId = modelInfo.getId();
                    advCar.setText(modelInfo.getName());
                }
                break;
            case 6000:
                String addr = data.getStringExtra("city");
                // Returns without touching advCity when no city came back.
                if (addr == null) {
                    return;
                }
                advCity.setText(addr);
                break;
            // Every list-style picker result goes through applySelectResult with the same type key
            // its buildSelectIntent call used, so the label round-trips through the same mapping.
            case 10000:
                applySelectResult(carOut, "liter", data);
                break;
            case 11000:
                applySelectResult(carSpeed, "gear", data);
                break;
            case 12000:
                applySelectResult(carEngine, "engine", data);
                break;
            case 13000:
                applySelectResult(carStandard, "ds", data);
                break;
            case 15000:
                applySelectResult(carMade, "makerType", data);
                break;
            case 17000:
                applySelectResult(carPrice, "booking_price", data);
                break;
            case 18000:
                applySelectResult(carMile, "mile", data);
                break;
            case 19000:
                applySelectResult(carYear, "year", data);
                break;
            case 20000:
                String colors = data.getStringExtra("colors");
                // An empty colour string keeps the previous carColor text.
                if (!CommonUtils.isEmptyString(colors)) {
                    carColor.setText(colors);
                }
                break;
        }
    }

    /**
     * Collects ids, names, location, price and optional filters into form fields, then posts them
     * off the main thread.
     */
    private void submitBooking() {
        Map<String, String> params = new HashMap<>();
        params.put("brand", brandId + "");
        params.put("series", seriesId + "");
        params.put("model", modelId + "");
        params.put("brand_name", brandName == null ? "" : brandName);
        params.put("model_name", modelName == null ? "" : modelName);
        params.put("series_name", seriesName == null ? "" : seriesName);
        final String cityName = advCity.getText().toString();
        // The city label is mapped to a pair whose main part is sent as "prov" and whose attach
        // part as "city".
        final TwoInfo cityAndProvId = Data.getCityAndProvId(cityName);
        params.put("city_name", cityName);
        params.put("prov", cityAndProvId.getMain());
        params.put("city", cityAndProvId.getAttach());
        String priceLabel = carPrice.getText().toString().trim();
        String expectPrice;
        // An exact "不限" price is sent as "0"; any other label is converted through the
        // booking_price filter mapping.
        if ("不限".equals(priceLabel)) {
            expectPrice = "0";
        } else {
            expectPrice = CommonUtils.translateFilterToValue("booking_price", priceLabel);
        }

        params.put("price", expectPrice + "");

        params.put("from", "android_booking");
        // Adds a readable copy of the choices next to the coded fields.
        params.put("buy_condition", buildBuyCondition());
        params.put("device_token", BaseApplication.getCityName());

        // Optional filters are added only when chosen; a missing key means no restriction.
        putFilter(params, "year", carYear, "year");
        if (carTypeInfo != null) {
            params.put("level", carTypeInfo.getAttach());
        }
        putFilter(params, "mile", carMile, "mile");
        // Unlike putFilter, colour is compared with equals and sent as raw text with no
        // translation, so only an exact "不限" is left out.
        if (!"不限".equals(CommonUtils.getTextTrimmed(carColor))) {
            params.put("color", CommonUtils.getTextTrimmed(carColor));
        }
        putFilter(params, "liter", carOut, "liter");
        putFilter(params, "gear", carSpeed, "gear");
        putFilter(params, "ds", carStandard, "ds");
        putFilter(params, "engine", carEngine, "engine");
        putFilter(params, "makerType", carMade, "makerType");


        // The request is subscribed on the io scheduler and observed on the main thread, so these
        // callbacks run where views and toasts may be used.
        ApiClient.postForm(false, ApiClient.TYPE_NEWCAR, "api/lib/buy_car_authorized/add_booking", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLongToast(getResources().getString(R.string.system_error));
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // The response is expected to carry a boolean "status"; on success the
                        // server's "msg" is shown and the submission is reported.
                        if (result.get("status").getAsBoolean()) {
                            showLongToast(result.get("msg").getAsString());
                            // The cityName used here is the local copy of advCity's text, which
                            // shadows the field.
                            AnalyticsReporter.getInstance().submitBuyHelpServiceWithIntent("提交成功", brandName, carPrice.getText().toString().trim(), cityName);
                        } else {
                            // One specific server error text is treated as a duplicate: it is
                            // reported and shown in a dialog, while any other error text becomes a
                            // toast.
                            if ("该预约已经提交过了".equals(result.get("error").getAsString())) {
                                AnalyticsReporter.getInstance().submitBuyHelpServiceWithIntent("重复提交", "", "", "");
                                MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(BookingCarActivity.this);
                                dialogBuilder.setMessage("该预约已经提交过了");
                                dialogBuilder.setPositiveText("我知道了");
                                dialogBuilder.hideButtons();
                                dialogBuilder.create().show();
                            } else {
                                showLongToast(result.get("error").getAsString());
                            }
                        }
                    }
                });
    }

    /**
     * Skips any field whose label contains "不限"; otherwise it sends the value that filterKey's
     * mapping gives for the label. Every call site passes the same string for key and filterKey.
     */
    private void putFilter(Map<String, String> params, String key, TextView textView, String filterKey) {
        String value = CommonUtils.getTextTrimmed(textView);
        if (!value.contains("不限")) {
            String cond = CommonUtils.translateFilterToValue(filterKey, value);
            params.put(key, cond);
        }
    }

    /**
     * Handles only rows with exactly two children, treating child 0 as the label and child 1 as
     * the value; any other row shape adds nothing.
     */
    private void appendRow(StringBuilder sb, LinearLayout lineLayout) {
        if (lineLayout.getChildCount() != 2) {
            return;
        }
        TextView label = (TextView) lineLayout.getChildAt(0);
        TextView value = (TextView) lineLayout.getChildAt(1);
        // The check is made on the first child's text, and a written row takes the form
        // "label:value;".
        if (!CommonUtils.getTextTrimmed(label).contains("不限")) {
            sb.append(label.getText().toString());
            sb.append(":");
            sb.append(CommonUtils.getTextTrimmed(value));
            sb.append(";");
        }
    }


    /**
     * Writes the brand, price and city entries every time, even when they say "不限", then adds the
     * optional rows in a fixed order. Example start: "意向品牌:X;期望价格:不限;所在地区:Y;".
     */
    private String buildBuyCondition() {
        StringBuilder sb = new StringBuilder();
        sb.append("意向品牌:");
        sb.append(CommonUtils.getTextTrimmed(advCar));
        sb.append(";");

        sb.append("期望价格:");
        sb.append(CommonUtils.getTextTrimmed(carPrice));
        sb.append(";");

        sb.append("所在地区:");
        sb.append(CommonUtils.getTextTrimmed(advCity));
        sb.append(";");

        appendRow(sb, linCarYear);
        appendRow(sb, linCarLevel);
        appendRow(sb, linCarMile);
        appendRow(sb, linCarColor);
        appendRow(sb, linCarOut);
        appendRow(sb, linCarSpeed);
        appendRow(sb, linCarEngine);
        appendRow(sb, linCarStandard);
        appendRow(sb, linCarMade);

        return sb.toString();
    }

    /**
     * Wraps the current label and its translated value in a TwoInfo, main holding the label and
     * attach the value, so the shared picker screen can preselect it for the given type and title.
     */
    private Intent buildSelectIntent(TextView sourceView, String type, String title) {
        String label = sourceView.getText().toString();
        TwoInfo id = new TwoInfo();
        id.setMain(label);
        String value = CommonUtils.translateFilterToValue(type, label);
        id.setAttach(value);

        Intent intent = new Intent(this, BookCarContainsCustomItemActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("select", id);
        return intent;
    }

    /**
     * Rebuilds the displayed text from the returned value (attach) through the type's mapping
     * rather than using the picker's label; a null info leaves the TextView as it was.
     */
    private void applySelectResult(TextView target, String type, Intent data) {
        TwoInfo id = (TwoInfo) data.getSerializableExtra("info");
        if (id != null) {
            String label = CommonUtils.translateFilterToLabel(type, id.getAttach());
            target.setText(label);
        }
    }


    /**
     * Fetches the header image once per screen creation; a failed request shows the generic
     * system-error toast.
     */
    private void loadBanner() {
        // 帮买车配图更新
        ApiClient.getForm(true, ApiClient.TYPE_NEWCAR, "car/bookingBuyCarBanner", new HashMap<String, String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLongToast(getResources().getString(R.string.system_error));
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // The image is set only when status is true, from data.image_url;
                        // otherwise the header keeps its layout default.
                        if (result.get("status").getAsBoolean()) {
                            String img = result.getAsJsonObject("data").get("image_url").getAsString();
                            ImageLoader.load(img, bookCarHeader);
                        }
                    }
                });
    }
}
