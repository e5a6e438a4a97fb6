/*
 * Hosts a car-search form in three modes chosen by the int extra "bookCarActivityType": 0 sends a
 * help-buy request with a phone number, 1 edits a search filter, shows a live match count and
 * returns the filter as the activity result, and 2 submits a subscription. Worker threads fetch
 * levels, sources, colors, cities and counts and post them as numbered messages to messageHandler,
 * which updates views on the main thread. Form state lives mostly in the views; getters and
 * build*Range methods turn it into the string codes sent to the server. Filter changes funnel into
 * queryCarCount, whose sequence number discards stale counts.
 */
package com.brasalor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brasalor.adapter.ColorGridAdapter;
import com.brasalor.component.BaseInputWatcher;
import com.brasalor.component.HintSwapFocusListener;
import com.brasalor.component.NetHintView;
import com.brasalor.data.BaseInfo;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.ModelInfo;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * dataLoader, getApp, isLoggedIn, requestLogin, showLongToast and the title-bar setup calls are
 * not declared in this class, so they come from BaseActivity; onClick is the single click handler
 * for every view registered with setOnClickListener(this).
 */
public class BookCarActivity extends BaseActivity {

  private RadioGroup sellerGroup;
  /**
   * The custom-component groups are read through getCheckedRadioButtonId like the platform ones;
   * the range builders treat a positive id as a preset choice and otherwise fall back to the
   * paired min and max edits below.
   */
  private com.brasalor.component.RadioGroup mileageGroup;
  private com.brasalor.component.RadioGroup yearGroup;
  private com.brasalor.component.RadioGroup priceGroup;
  private com.brasalor.component.RadioGroup literGroup;
  private com.brasalor.component.RadioGroup standardGroup;
  private com.brasalor.component.RadioGroup makerGroup;
  /**
   * Custom range inputs: an empty min edit is read as "0" (formatNumber) and an empty max edit as
   * "不限" (formatPrice), so a blank max means no upper bound.
   */
  private EditText mileMinEdit;
  private EditText mileMaxEdit;
  private EditText yearMinEdit;
  private EditText yearMaxEdit;
  private EditText priceMinEdit;
  private EditText priceMaxEdit;

  private TextView modelNameView;
  /**
   * In mode 1 this view is also the "view results" button: its id is the one onClick handles by
   * returning the filter, and message 4 turns its clickability off when the count is zero.
   */
  private TextView carCountView;
  private TextView levelView;
  private TextView sourceView;

  private RadioGroup engineGroup;
  private RadioGroup gearGroup;

  // 输入手机号码
  private EditText phoneEdit;

  // 提交
  private TextView submitButton;

  private GridView colorGrid;
  private NetHintView netHintView;

  /**
   * 0 = help-buy request, 1 = filter editing, 2 = subscription; read once in onCreate and checked
   * in the handler, onClick and queryCarCount to choose behaviour.
   */
  private int activityType;
  /**
   * Set only in mode 0 from dataLoader.getVipBookCarCity; the booking text and the city id sent
   * with the request both come from it, not from cityView.
   */
  private String vipCity;
  private String lastClassName;

  /**
   * Mode 2 only: the filter map passed in the intent, used both to pre-fill the form and to look
   * up the subscription city.
   */
  private HashMap carMap;

  /**
   * Created on the main thread, so its messages run on the main looper; every worker thread in
   * this class reports back only through it, which keeps view updates off the workers.
   */
  private Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Results can arrive after the user has left; dropping them avoids touching views or
      // starting dialogs on a finishing activity.
      if (isFinishing()) {
        return;
      }
      // Hidden on every message, success or failure, so the "提交中..." hint shown before a submit
      // always disappears once any answer arrives.
      netHintView.setVisibility(View.GONE);
      switch (msg.what) {
        case 15:
          // In mode 2 the caller gets RESULT_OK only on this path, which is reached after a
          // successful subscription (message 3 leads here).
          if (activityType == 2) {
            setResult(RESULT_OK);
          }
          finish();
          break;
        case 40:
          // Only mode 0 has the phone field whose length drives the submit color.
          if (activityType == 0) {
            refreshSubmitColor();
          }
          break;
        case 0:
          if (activityType == 0) {
            // In mode 0 every failure reported through message 0 is logged to analytics with the
            // same label, whatever its cause.
            AnalyticsReporter.getInstance().submitBuyHelpService("重复提交");
          }
          String error = (String) msg.obj;
          Log.d("BookCarActivity", "重复订阅----------" + error);
          showLongToast(error);
          break;
        case 1:
          // Booking success is only meaningful in mode 0; other modes ignore message 1.
          if (activityType != 0) {
            break;
          }
          showLongToast("提交成功，稍后请注意您的来电");
          // 提交成功后分析
          AnalyticsReporter.getInstance().submitBuyHelpService("提交成功");
          break;
        case 2:
          // 获取限购城市
          limitedCities = (List<CityInfo>) msg.obj;

          // The city comes from the "city" intent extra, else from dataLoader.getInitCity, and is
          // kept only if a limited city has exactly that name. Example: extra absent, init city
          // "A", list ["A","B"] shows "A"; with list ["B"] the field is blanked. A null list also
          // blanks it.
          String initCity = initialCity;
          if (!CommonUtils.hasValue(initCity)) {
            initCity = dataLoader.getInitCity();
          }
          boolean inCity = false;
          if (limitedCities != null) {
            for (CityInfo city : limitedCities) {
              if (city.getCityName().equals(initCity)) {
                inCity = true;
                break;
              }
            }
          }
          if (!inCity) {
            initCity = "";
          }
          cityView.setText(initCity);
          // cityReset is only ever cleared, and only when a valid city was kept and the intent
          // carried a model name.
          if (!initCity.equals("") && modelName != null) {
            cityReset = false;
          }
          break;
        case 3:
          // The stored flag is read as text and defaults to "true", so the explanatory dialog
          // appears on the first successful subscription.
          boolean showNotice = Boolean.parseBoolean(dataLoader.load(BookCarActivity.this, "show_subscription_notice", "true"));
          if (showNotice) {
            MessageDialogBuilder builder = new MessageDialogBuilder(BookCarActivity.this);
            builder.setMessage("订阅成功，您可以在“我的-我的订阅”中查看您的订阅车源。");
            builder.setTitle("订阅成功");
            builder.hideButtons();
            builder.setPositiveText("我知道了");
            Dialog dialog = builder.create();
            // Finishing is deferred to dismissal so the dialog stays on screen until the user
            // closes it; message 15 then finishes with RESULT_OK in mode 2.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface di) {
                messageHandler.sendEmptyMessage(15);
              }
            });
            dialog.show();
            // Saving "false" means every later success takes the toast branch below instead of the
            // dialog.
            dataLoader.save(BookCarActivity.this, "show_subscription_notice", "false");
          } else {
            BookCarActivity.this.showLongToast("订阅成功");
            messageHandler.sendEmptyMessage(15);
          }
          break;
        case 4:
          // 查车数
          ArrayList<TwoInfo> data = (ArrayList<TwoInfo>) msg.obj;
          // arg1 carries the requestSeq value captured when the query started; any answer from an
          // older query is dropped so a slow response can't overwrite a newer count.
          int seq = msg.arg1;
          if (seq != requestSeq) {
            break;
          }
          // The first element holds the count in main and its scope in attach: "local" matches in
          // the chosen city, "near" matches from surrounding areas.
          TwoInfo twoInfo = data.get(0);
          String count = twoInfo.getMain();
          String type = twoInfo.getAttach();
          if ("local".equals(type)) {
            carCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            carCountView.setBackgroundResource(2131165361);
            carCountView.setText("查看" + count + "条车源");
            carCountView.setClickable(true);
          } else if ("near".equals(type)) {
            // A zero nearby count turns the button into a non-clickable "no results" state that
            // points the user to subscribing instead.
            if ("0".equals(count)) {
              carCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
              carCountView.setBackgroundResource(2131165373);
              carCountView.setText("无结果，添加订阅");
              carCountView.setClickable(false);
            } else {
              carCountView.setBackgroundResource(2131165361);
              carCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
              carCountView.setText("查看周边" + count + "条车源");
              carCountView.setClickable(true);
            }
          } else {
            if ("0".equals(count)) {
              carCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
              carCountView.setBackgroundResource(2131165373);
              carCountView.setText("无结果，添加订阅");
              carCountView.setClickable(false);
            }
          }
          break;
        case 5:
          // 获取汽车级别
          ArrayList<TwoInfo> levels = new ArrayList<>();
          levels.addAll((ArrayList<TwoInfo>) msg.obj);
          TwoInfo all = new TwoInfo();
          all.setMain("不限级别");
          all.setAttach("");
          levels.add(0, all);
          // Selects the entry whose code equals levelValue from fillFromParams; with no levelValue
          // nothing is selected and getLevel later falls back to the unlimited default.
          for (TwoInfo level : levels) {
            if (CommonUtils.hasValue(levelValue) && levelValue.equals(level.getAttach())) {
              selectedLevel = level;
              levelView.setText(selectedLevel.getMain());
            }
          }

          // The level may have changed the filter, so the count is refreshed once the list has
          // been applied.
          queryCarCount();
          break;
        case 6:
          // 填充数据
          fillFromParams((Map<String, String>) msg.obj);
          break;
        case 7:
          // 填充地址
          String subCity = (String) msg.obj;
          cityView.setText(subCity);
          break;
        // Rebuilds colorList in place; the list object itself is shared with the grid adapter and
        // getColors, so it is cleared and refilled rather than replaced.
        case 8:
          colorList.clear();
          colorList.addAll((Collection<? extends TwoInfo>) msg.obj);
          TwoInfo color = new TwoInfo();
          color.setMain("不限");
          color.setAttach("");
          // colorValue is a comma list of color names. Example: "A,B" marks the colors named A and
          // B "check", every other color and "不限" "no_check"; with no value only "不限" is checked.
          if (CommonUtils.hasValue(colorValue)) {
            String[] colorStr = colorValue.split(",");
            color.setOther("no_check");
            for (TwoInfo c : colorList) {
              c.setOther("no_check");
              for (int i = 0; i < colorStr.length; i++) {
                if (c.getMain().equals(colorStr[i])) {
                  c.setOther("check");
                }
              }
            }
          } else {
            color.setOther("check");
            for (TwoInfo c : colorList) {
              c.setOther("no_check");
            }
          }
          // "不限" always sits at index 0, which showColorGrid relies on when it checks or unchecks
          // the unlimited option by position.
          colorList.add(0, color);
          showColorGrid();
          queryCarCount();
          break;
        // Only the display text and code are kept; the fetched list itself is not stored beyond
        // this message.
        case 9:
          ArrayList<TwoInfo> sources = new ArrayList<>();
          sources.clear();
          sources.addAll((Collection<? extends TwoInfo>) msg.obj);
          TwoInfo sAll = new TwoInfo();
          sAll.setMain(getString(2131624183));
          sAll.setAttach("");

          StringBuilder sb = new StringBuilder("");
          // carSourceValue holds comma-separated codes matched against each source's attach.
          // Example: "a,b" with a→"X" and b→"Y" gives the text "X,Y" with the trailing comma
          // removed.
          if (CommonUtils.hasValue(carSourceValue)) {
            String[] sourcesStr = carSourceValue.split(",");
            for (TwoInfo source : sources) {
              for (int i = 0; i < sourcesStr.length; i++) {
                if (source.getAttach().equals(sourcesStr[i])) {
                  sb.append(source.getMain());
                  sb.append(",");
                }
              }
            }
            if (sb.length() > 0) {
              sb.deleteCharAt(sb.length() - 1);
            }
          } else {
            // No stored value means the unlimited source, whose code is empty.
            carSourceValue = "";
            sb.append(getString(2131624183));
          }
          sources.add(0, sAll);
          // selectedSource keeps the joined names as its display text and the original comma list
          // as its code, which is what getSource().getAttach() sends.
          selectedSource = new TwoInfo();
          selectedSource.setMain(sb.toString());
          selectedSource.setAttach(carSourceValue);
          sourceView.setText(sb.toString());
          queryCarCount();
          break;
      }
    }
  };
  // 品牌
  private String modelNameValue;
  /**
   * Brand, series and model ids use 0 for "not chosen"; fillFromParams uses that rule to decide
   * which name to show.
   */
  private int modelId;
  private int seriesId;
  private int brandId;
  private String brandName;
  private String seriesName;
  /**
   * Raw level, source and color values from fillFromParams, kept until the matching list arrives
   * through messages 5, 9 and 8.
   */
  private String levelValue;
  private String carSourceValue;
  private String colorValue;

  private TwoInfo selectedLevel;
  private TwoInfo selectedSource;
  private TextView cityView;
  private View mileWarning;
  private View yearWarning;
  private View priceWarning;
  /**
   * The "city" and "modelName" intent extras, read in initViews.
   */
  private String initialCity;
  private String modelName;
  private boolean cityReset;
  // 限购城市
  private List<CityInfo> limitedCities;

  /**
   * Written on the main thread by message 8 and the grid clicks and read by workers through
   * getColors, hence the synchronized wrapper.
   */
  private final List<TwoInfo> colorList = Collections.synchronizedList(new ArrayList<>());

  /**
   * Incremented on the main thread for every count query; only the answer carrying the latest
   * value is displayed.
   */
  private int requestSeq = 0;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled picker leaves the form unchanged; this also returns before dereferencing data,
    // which may be null in that case.
    if (resultCode != RESULT_OK) return;
    switch (requestCode) {
      case 100:
        // 级别
        selectedLevel = (TwoInfo) data.getSerializableExtra("info");
        if (selectedLevel != null) {
          levelView.setText(selectedLevel.getMain());
        }
        queryCarCount();
        break;
      case 200:
        // 来源
        selectedSource = (TwoInfo) data.getSerializableExtra("info");
        if (selectedSource != null) {
          sourceView.setText(selectedSource.getMain());
        }
        queryCarCount();
        break;
      case 5000:
        // 获取品牌
        BaseInfo info;
        // Ids are reset first so a choice at a coarser level (e.g. series only) doesn't keep a
        // model id from an earlier choice.
        brandId = 0;
        seriesId = 0;
        modelId = 0;
        String noLimit = data.getStringExtra("noLimit");
        // "noLimit" carries the label for an unlimited choice at some level; the picker may report
        // an unset brand or series as -1, which is mapped to the 0 that means "not chosen".
        if (noLimit != null) {
          modelNameView.setText(noLimit);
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
          // Otherwise a concrete model was picked and its id and name become the model filter
          // alongside the brand and series ids.
          info = (ModelInfo) data.getSerializableExtra("modelInfo");
          brandId = data.getIntExtra("brandId", 0);
          seriesId = data.getIntExtra("seriesId", 0);
          brandName = data.getStringExtra("brandName");
          seriesName = data.getStringExtra("series_name");

          modelNameValue = info.getName();
          modelId = info.getId();
          modelNameView.setText(info.getName());
        }
        queryCarCount();
        break;
      case 6000:
        // 获取城市
        String city = data.getStringExtra("city");
        // A result without a city is ignored completely, including the count refresh.
        if (city == null) return;
        cityView.setText(city);
        queryCarCount();
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // 返回
      case 2131231176:
        finish();
        break;
      // 重置
      case 2131231177:
        // Reset exists only in filter mode; it restores every default, puts the init city back and
        // blanks the model label that fillFromParams set to "不限品牌".
        if (activityType != 1) {
          return;
        }
        fillFromParams(new HashMap<>());
        String city = dataLoader.getInitCity();
        cityView.setText(city);
        modelNameView.setText("");

        queryCarCount();
        break;
      // 选择车型
      case 2131231365:
        // The picker depth depends on the mode: 3 for help-buy, 2 for filtering and subscribing, 0
        // otherwise; the picker is opened allowing an unlimited choice.
        int carSelectLevel;
        switch (activityType) {
          case 0:
            carSelectLevel = 3;
            break;
          case 1:
          case 2:
            carSelectLevel = 2;
            break;
          default:
            carSelectLevel = 0;
        }
        Intent carIntent = new Intent(this, CarSelectorActivity.class);
        carIntent.putExtra("enableNoLimit", true);
        carIntent.putExtra("category", "buy");
        carIntent.putExtra("carSelectLevel", carSelectLevel);
        startActivityForResult(carIntent, 5000);
        break;
      // 提交
      case 2131232056:
        // Every submit path first checks that no custom range has its max below its min.
        if (!validateRanges()) return;

        switch (activityType) {
          case 0:
            // 检测手机号码
            if (phoneEdit.getText() == null || phoneEdit.getText().length() < 11) {
              showLongToast("请输入11位手机号");
              UiUtils.shake(phoneEdit);
              return;
            }
            // A logged-out user is sent to login with the typed number; this screen does not
            // handle that result, so the user has to submit again after logging in.
            if (!isLoggedIn()) {
              Intent vipLoginIntent = new Intent(this, LoginActivity.class);
              vipLoginIntent.putExtra("phone", phoneEdit.getText().toString());
              startActivityForResult(vipLoginIntent, 1000);
              return;
            }

            netHintView.showHint("提交中...");
            // The request runs on a plain thread; its outcome comes back as message 1 on success
            // or message 0 with the server's message.
            new Thread(new Runnable() {
              @Override
              public void run() {
                TextView engineChecked = (TextView) findViewById(engineGroup.getCheckedRadioButtonId());
                TextView gearChecked = (TextView) findViewById(gearGroup.getCheckedRadioButtonId());
                TextView standardChecked = (TextView) findViewById(standardGroup.getCheckedRadioButtonId());
                TextView makeChecked = (TextView) findViewById(makerGroup.getCheckedRadioButtonId());
                TextView sellerChecked = (TextView) findViewById(sellerGroup.getCheckedRadioButtonId());
                // Builds a readable request text with 18 placeholders. Each range is split by
                // getLowerBound and getUpperBound: a price of "5-10" gives "5" and "10", an open
                // preset "30" gives "30" and "不限". Empty selections print as "不限", empty colors
                // included.
                String content = MessageFormat.format("城市：{0}；车型：{1}；车辆等级：{2}；来源平台：{3}；价格：{4}-{5}万元；里程：{6}-{7}万公里；年限：{8}-{9}年；排量：{10}-{11}升；变速箱：{12}；发动机：{13}；排放标准：{14}；卖家：{15}；颜色：{16}；产地：{17}。",
                    vipCity,
                    getBrandText(modelNameView),
                    getLevel().getMain(),
                    getSource().getMain(),
                    getLowerBound(buildPriceRange()),
                    getUpperBound(buildPriceRange()),
                    getLowerBound(buildMileRange()),
                    getUpperBound(buildMileRange()),
                    getLowerBound(buildYearRange()),
                    getUpperBound(buildYearRange()),
                    getLowerBound(buildLiterRange()),
                    getUpperBound(buildLiterRange()),
                    gearChecked == null ? "不限" : textOrUnlimited(gearChecked),
                    engineChecked == null ? "不限" : textOrUnlimited(engineChecked),
                    standardChecked == null ? "不限" : textOrUnlimited(standardChecked),
                    sellerChecked == null ? "不限" : textOrUnlimited(sellerChecked),
                    "".equals(getColors()) ? "不限" : getColors(),
                    makeChecked == null ? "不限" : textOrUnlimited(makeChecked));
                // The city id is derived from vipCity, not from cityView, and is sent as a string.
                RestResult result = dataLoader.bookCar("" + Data.getCityID(vipCity), content, phoneEdit.getText().toString());
                if (result.isSuccess()) {
                  messageHandler.obtainMessage(1).sendToTarget();
                } else {
                  messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
                }
              }
            }).start();
            break;
          case 2:
            submitSubscription();
            break;
        }
        break;
      // 选择城市
      case 2131231381:
        Intent cityIntent;
        // Help-buy may only target the cities loaded by BuyCityTask, so that list is handed to the
        // picker; the other modes offer every city. Both report back under request code 6000.
        if (activityType == 0) {
          // 限购城市说明
          cityIntent = new Intent(this, LimitedCityActivity.class);
          // The list is sent as a Serializable extra; it is null if the city request has not
          // succeeded.
          cityIntent.putExtra("limitedCities", (Serializable) limitedCities);
          startActivityForResult(cityIntent, 6000);
        } else {
          cityIntent = new Intent(this, GetAllCityActivity.class);
          startActivityForResult(cityIntent, 6000);
        }
        break;
      // 选择级别
      case 2131231368:
        Intent levelIntent = new Intent(this, CarTypeActivity.class);
        levelIntent.putExtra("select", selectedLevel);
        startActivityForResult(levelIntent, 100);
        break;
      // 选择来源
      case 2131231375:
        Intent sourceIntent = new Intent(this, CarSourceActivity.class);
        sourceIntent.putExtra("select", selectedSource);
        startActivityForResult(sourceIntent, 200);
        break;
      // 查看车源
      case 2131232436:
        // Returning the filter requires valid ranges, like submitting.
        if (!validateRanges()) return;
        // 获取筛选条件
        dataLoader.saveCity("CarFragmentCity", cityView.getText().toString());
        Intent carCountIntent = new Intent();
        // The city text maps to a pair whose main is the province id and attach the city id; an
        // empty field is looked up as "不限".
        TwoInfo cityProv = Data.getCityAndProvId(textOrUnlimited(cityView));
        carCountIntent.putExtra("city", cityProv.getAttach());
        carCountIntent.putExtra("prov", cityProv.getMain());
        carCountIntent.putExtra("model", "" + modelId);
        carCountIntent.putExtra("brand", "" + brandId);
        carCountIntent.putExtra("series", "" + seriesId);
        carCountIntent.putExtra("sellerType", getSellerType());
        carCountIntent.putExtra("level", getLevel().getAttach());
        carCountIntent.putExtra("carSource", getSource().getAttach());
        carCountIntent.putExtra("color", getColors());
        carCountIntent.putExtra("makerType", getMakerType());
        carCountIntent.putExtra("engine", getEngineType());
        carCountIntent.putExtra("gear", getGearType());
        carCountIntent.putExtra("mile", buildMileRange());
        carCountIntent.putExtra("year", buildYearRange());
        carCountIntent.putExtra("price", buildPriceRange());
        carCountIntent.putExtra("liter", buildLiterRange());
        carCountIntent.putExtra("ds", getStandard());
        carCountIntent.putExtra("carName", getBrandText(modelNameView));
        carCountIntent.putExtra("brandName", brandName);
        carCountIntent.putExtra("series_name", seriesName);
        carCountIntent.putExtra("modelName", modelNameValue);
        // The keys here match the map built in queryCarCount plus the display names, so the caller
        // receives the same filter the count was computed for.
        setResult(RESULT_OK, carCountIntent);
        finish();
        break;
      // 添加订阅
      case 2131232387:
        // The add-subscription button of mode 1 shares the subscription path used by mode 2's
        // submit button.
        if (!validateRanges()) return;
        submitSubscription();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131427449);
    FrameLayout contentLayout = (FrameLayout) findViewById(2131231149);
    LinearLayout subVipLayout = (LinearLayout) findViewById(2131231362);
    submitButton = (TextView) findViewById(2131232056);
    phoneEdit = (EditText) findViewById(2131231686);

    Intent intent = getIntent();
    // Defaults to help-buy when the extra is absent.
    activityType = intent.getIntExtra("bookCarActivityType", 0);

    switch (activityType) {
      // VIP帮买
      case 0:
        lastClassName = intent.getStringExtra("last_class_name");
        vipCity = dataLoader.getVipBookCarCity(lastClassName);
        Log.d("BookCarActivity", "----Vip帮买 cityName=" + vipCity);

        // The same content layout serves modes 0 and 2; mode 1 inflates a different one. Views
        // looked up afterwards depend on which layout was added.
        contentLayout.addView(getLayoutInflater().inflate(2131427561, null));
        findViewById(2131230818).setVisibility(View.VISIBLE);
        setupTitleBarWithRight(getResources().getString(2131624403), 2131165772, 0);
        ImageButton back0 = (ImageButton) findViewById(2131231176);
        final ImageView clearPhoneImg = (ImageView) findViewById(2131231251);
        // 输入手机号辅助监听
        phoneEdit.addTextChangedListener(new BaseInputWatcher(messageHandler) {

          @Override
          public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (s.length() > 0) {
              clearPhoneImg.setVisibility(View.VISIBLE);
            } else if (s.length() == 0) {
              clearPhoneImg.setVisibility(View.GONE);
            }
          }
        });
        // 输入手机号辅助清除监听
        clearPhoneImg.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            phoneEdit.setText("");
          }
        });
        phoneEdit.setOnFocusChangeListener(new HintSwapFocusListener());

        // A logged-in user's phone number is pre-filled, which also runs the text watcher.
        if (getApp().isUserLoggedIn()) {
          phoneEdit.setText(getApp().getUserPhone());
        }
        submitButton.setOnClickListener(this);
        back0.setOnClickListener(this);
        // The city selector is hidden in help-buy mode, where the city comes from vipCity.
        findViewById(2131231381).setVisibility(View.GONE);
        break;
      // 筛选车源
      case 1:
        contentLayout.addView(getLayoutInflater().inflate(2131427565, null));
        findViewById(2131231176).setOnClickListener(this);
        findViewById(2131231177).setOnClickListener(this);
        subVipLayout.setVisibility(View.VISIBLE);
        // Mode 1 keeps the layout space of the phone field and submit button but hides them; its
        // own results and subscribe buttons take their place.
        submitButton.setVisibility(View.INVISIBLE);
        phoneEdit.setVisibility(View.INVISIBLE);
        findViewById(2131232436).setOnClickListener(this);
        findViewById(2131232387).setOnClickListener(this);
        break;
      // 订阅车源
      case 2:
        contentLayout.addView(getLayoutInflater().inflate(2131427561, null));
        setupTitleBarByRes(2131624175, 2131165772, 0);
        ImageButton back1 = (ImageButton) findViewById(2131231176);
        // Mode 2 stretches the submit button to full width and drops the phone field, which it
        // doesn't need.
        submitButton.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        submitButton.setOnClickListener(this);
        // 提交文字
        submitButton.setText(2131624175);
        submitButton.setBackgroundColor(0xFFFF6600);
        phoneEdit.setVisibility(View.GONE);
        back1.setOnClickListener(this);
        break;
    }
    // Must run before fillFromParams and bindEditListeners, both of which use the views bound
    // there.
    initViews();

    // Modes 0 and 2 fill the form before bindEditListeners, so setting texts and checks here
    // doesn't fire the form's change listeners; mode 1 fills later through message 6, after
    // listeners are attached.
    switch (activityType) {
      case 0:
        fillFromParams(new HashMap<>());
        // 查询限购城市
        ThreadUtils.execute(new BuyCityTask());
        findViewById(2131231375).setVisibility(View.GONE);
        break;
      // 筛选车源
      case 1:
        // Mode 1 restores the saved search (message 6) and the saved city (message 7) on worker
        // threads; both messages are handled after onCreate returns.
        ThreadUtils.execute(new Runnable() {
          @Override
          public void run() {
            Map<String, String> searchMap = dataLoader.loadMap("CarSearchMap");
            messageHandler.obtainMessage(6, searchMap).sendToTarget();
          }
        });
        ThreadUtils.execute(new Runnable() {
          @Override
          public void run() {
            String carCity = dataLoader.getCarCity();
            messageHandler.obtainMessage(7, carCity).sendToTarget();
          }
        });
        break;
      // 订阅车源
      case 2:
        // The map comes from the intent and is reused below to look up the subscription city.
        carMap = (HashMap) getIntent().getSerializableExtra("carMap");
        fillFromParams(carMap);
        ThreadUtils.execute(new Runnable() {
          @Override
          public void run() {
            String subCity = dataLoader.getSubscriptionCity(carMap);
            messageHandler.obtainMessage(7, subCity).sendToTarget();
          }
        });
        break;
    }
    bindEditListeners();

    // Bound after the setup above but before any message is handled, since handler messages run
    // only after onCreate returns.
    netHintView = (NetHintView) findViewById(2131231642);

    // 汽车级别
    loadCarLevels();

    loadCarSources();

    loadColors();
  }

  /**
   * Counts are shown only in filter mode (type 1); other modes return at once. The range builders
   * run on the main thread; other view values are read on the worker thread.
   */
  private void queryCarCount() {
    if (activityType != 1) {
      return;
    }
    carCountView.setText("筛选中...");
    // Captured on the main thread before the worker starts, so the answer can be matched against
    // requestSeq later.
    final int currentSeq = ++requestSeq;
    final String mileRange = buildMileRange();
    final String yearRange = buildYearRange();
    final String priceRange = buildPriceRange();
    new Thread(new Runnable() {
      @Override
      public void run() {

        // Local to the worker; it shadows the carMap field used in mode 2.
        Map<String, String> carMap = new HashMap<>();
        TwoInfo cityProv = Data.getCityAndProvId(textOrUnlimited(cityView));
        carMap.put("city", "" + cityProv.getAttach());
        carMap.put("prov", "" + cityProv.getMain());
        carMap.put("model", "" + modelId);
        carMap.put("brand", "" + brandId);
        carMap.put("series", "" + seriesId);
        carMap.put("sellerType", getSellerType());
        carMap.put("level", getLevel().getAttach());
        carMap.put("carSource", getSource().getAttach());
        carMap.put("color", getColors());
        carMap.put("makerType", getMakerType());
        carMap.put("engine", getEngineType());
        carMap.put("gear", getGearType());
        carMap.put("mile", mileRange);
        carMap.put("year", yearRange);
        carMap.put("price", priceRange);
        carMap.put("liter", buildLiterRange());
        carMap.put("ds", getStandard());
        RestResult result = dataLoader.loadCarNumber(carMap);
        if (result.isSuccess()) {
          // The sequence number travels in arg1 so message 4 can drop outdated counts.
          messageHandler.obtainMessage(4, currentSeq, 0, result.getData()).sendToTarget();
        } else {
          messageHandler.obtainMessage(0, currentSeq, 0, result.getMessage()).sendToTarget();
        }
      }
    }).start();
  }

  private void loadCarLevels() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Success posts the level list as message 5; failure posts the server message as message 0
        // for a toast.
        RestResult result = dataLoader.loadCarLevel();
        if (result.isSuccess()) {
          messageHandler.obtainMessage(5, result.getData()).sendToTarget();
        } else {
          messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
      }
    }).start();

  }

  private void loadCarSources() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Success posts the source list as message 9; failure goes to the message-0 toast.
        RestResult result = dataLoader.loadCarSource();
        if (result.isSuccess()) {
          messageHandler.obtainMessage(9, result.getData()).sendToTarget();
        } else {
          messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
      }
    }).start();
  }

  private boolean validateRanges() {
    // Each builder returns "" when its custom max is below its min. The & operator evaluates all
    // three, so every invalid pair gets its error background, not only the first.
    boolean result = CommonUtils.hasValue(buildPriceRange()) &
        CommonUtils.hasValue(buildMileRange()) &
        CommonUtils.hasValue(buildYearRange());
    if (!result) {
      showLongToast("最大值必须大于最小值");
    }
    return result;
  }

  /**
   * Fetches the cities where help-buy is available; success posts message 2, failure posts nothing
   * and the city field stays untouched.
   */
  class BuyCityTask implements Runnable {

    @Override
    public void run() {
      RestResult result = dataLoader.getBuyEnabledCityList();
      if (result.isSuccess()) {
        messageHandler.obtainMessage(2, result.getData()).sendToTarget();
      }
    }
  }

  private void bindEditListeners() {
    // 输入完成时切换到下一个输入框
    EditorActionListener listener = new EditorActionListener();
    priceMinEdit.setOnEditorActionListener(listener);
    priceMaxEdit.setOnEditorActionListener(listener);
    mileMinEdit.setOnEditorActionListener(listener);
    mileMaxEdit.setOnEditorActionListener(listener);
    yearMinEdit.setOnEditorActionListener(listener);
    yearMaxEdit.setOnEditorActionListener(listener);
    // 添加输入框内容的验证
    PriceTextWatcher priceTextWatcher = new PriceTextWatcher(priceMinEdit);
    priceMinEdit.addTextChangedListener(priceTextWatcher);
    PriceTextWatcher priceTextWatcher0 = new PriceTextWatcher(priceMaxEdit);
    priceMaxEdit.addTextChangedListener(priceTextWatcher0);
    PriceTextWatcher priceTextWatcher1 = new PriceTextWatcher(mileMinEdit);
    mileMinEdit.addTextChangedListener(priceTextWatcher1);
    PriceTextWatcher priceTextWatcher2 = new PriceTextWatcher(mileMaxEdit);
    mileMaxEdit.addTextChangedListener(priceTextWatcher2);
    PriceTextWatcher priceTextWatcher3 = new PriceTextWatcher(yearMinEdit);
    yearMinEdit.addTextChangedListener(priceTextWatcher3);
    PriceTextWatcher priceTextWatcher4 = new PriceTextWatcher(yearMaxEdit);
    yearMaxEdit.addTextChangedListener(priceTextWatcher4);
    // 绑定选项监听器
    bindGroupListeners();
  }

  private void submitSubscription() {
    // Subscribing requires a logged-in user; otherwise requestLogin runs and nothing is submitted.
    if (getApp().isUserLoggedIn()) {
      netHintView.showHint("提交中...");
      ThreadUtils.execute(new SubscribeTask());
    } else {
      requestLogin();
    }
  }

  private String getUpperBound(String value) {
    // Returns the part after the dash, or "不限" for an open-ended value. Example: "3-5" gives "5",
    // "8" gives "不限".
    return value.contains("-") ? value.split("-")[1] : "不限";
  }

  private String getLowerBound(String value) {
    // Returns the part before the dash, or the whole value when there is none. Example: "3-5"
    // gives "3", "8" gives "8".
    return value.contains("-") ? value.split("-")[0] : value;
  }

  private void clearAllFocus() {
    clearFocusIfSet(mileMinEdit);
    clearFocusIfSet(mileMaxEdit);
    clearFocusIfSet(yearMinEdit);
    clearFocusIfSet(yearMaxEdit);
    clearFocusIfSet(priceMinEdit);
    clearFocusIfSet(priceMaxEdit);
  }

  private void bindGroupListeners() {
    mileageGroup.setOnCheckedChangeListener(new com.brasalor.component.RadioGroup.CheckedChangeListener() {
      @Override
      public void onCheckedChanged(com.brasalor.component.RadioGroup radioGroup, int resId) {
        // Only positive ids count as a preset choice; clearing the group from FocusChangeListener
        // does not trigger the reset below.
        if (resId > 0) {
          buildMileRange();

          // Non-numeric leftovers in the custom edits are cleared. Their watchers return at once
          // because a preset is now checked, so clearing doesn't start extra queries.
          validateInput(mileMinEdit);
          validateInput(mileMaxEdit);
          // Focus is dropped so typing doesn't resume in a custom edit, whose focus listener would
          // clear the preset again.
          clearAllFocus();
          mileMinEdit.setBackgroundResource(2131165843);
          mileMaxEdit.setBackgroundResource(2131165843);
          mileWarning.setVisibility(View.GONE);

          UiUtils.hideKeyboard(mileMinEdit);
          queryCarCount();
        }
      }
    });
    yearGroup.setOnCheckedChangeListener(new com.brasalor.component.RadioGroup.CheckedChangeListener() {
      @Override
      public void onCheckedChanged(com.brasalor.component.RadioGroup radioGroup, int resId) {
        if (resId > 0) {
          buildYearRange();

          // Unlike the other two ranges, the year watcher has no preset check, so clearing these
          // edits reaches its comparison branch.
          validateInput(yearMinEdit);
          validateInput(yearMaxEdit);
          clearAllFocus();
          yearMinEdit.setBackgroundResource(2131165843);
          yearMaxEdit.setBackgroundResource(2131165843);
          yearWarning.setVisibility(View.GONE);

          UiUtils.hideKeyboard(yearMinEdit);
          queryCarCount();
        }
      }
    });
    priceGroup.setOnCheckedChangeListener(new com.brasalor.component.RadioGroup.CheckedChangeListener() {
      @Override
      public void onCheckedChanged(com.brasalor.component.RadioGroup radioGroup, int resId) {
        if (resId > 0) {
          buildPriceRange();

          validateInput(priceMinEdit);
          validateInput(priceMaxEdit);
          clearAllFocus();
          priceMinEdit.setBackgroundResource(2131165843);
          priceMaxEdit.setBackgroundResource(2131165843);
          priceWarning.setVisibility(View.GONE);

          UiUtils.hideKeyboard(priceMinEdit);
          queryCarCount();
        }
      }
    });
    literGroup.setOnCheckedChangeListener(new com.brasalor.component.RadioGroup.CheckedChangeListener() {
      @Override
      public void onCheckedChanged(com.brasalor.component.RadioGroup radioGroup, int resId) {
        if (resId > 0) {
          queryCarCount();
        }
      }
    });
    standardGroup.setOnCheckedChangeListener(new com.brasalor.component.RadioGroup.CheckedChangeListener() {
      @Override
      public void onCheckedChanged(com.brasalor.component.RadioGroup radioGroup, int resId) {
        if (resId > 0) {
          queryCarCount();
        }
      }
    });
    makerGroup.setOnCheckedChangeListener(new com.brasalor.component.RadioGroup.CheckedChangeListener() {
      @Override
      public void onCheckedChanged(com.brasalor.component.RadioGroup radioGroup, int resId) {
        if (resId > 0) {
          queryCarCount();
        }
      }
    });
    // The platform groups report every change, including clears, and each one refreshes the count.
    gearGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        queryCarCount();
      }
    });
    engineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        queryCarCount();
      }
    });
    sellerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int i) {
        queryCarCount();
      }
    });
    // 添加人工点选自定义输入框验证
    FocusChangeListener focusChangeListener = new FocusChangeListener();
    mileMinEdit.setOnFocusChangeListener(focusChangeListener);
    mileMaxEdit.setOnFocusChangeListener(focusChangeListener);
    yearMinEdit.setOnFocusChangeListener(focusChangeListener);
    yearMaxEdit.setOnFocusChangeListener(focusChangeListener);
    priceMinEdit.setOnFocusChangeListener(focusChangeListener);
    priceMaxEdit.setOnFocusChangeListener(focusChangeListener);
  }

  private String buildYearRange() {
    String result = "";
    // A checked preset wins over the custom edits; each preset maps to a fixed code, the top one
    // an open value with no upper bound and an unknown id "0".
    if (yearGroup.getCheckedRadioButtonId() > 0) {
      switch (yearGroup.getCheckedRadioButtonId()) {
        case 2131231776:
          result = "0-1";
          break;
        case 2131231777:
          result = "1-3";
          break;
        case 2131231778:
          result = "3-5";
          break;
        case 2131231779:
          result = "5-8";
          break;
        case 2131231780:
          result = "8";
          break;
        default:
          result = "0";
      }
    } else {
      // 自定义输入
      String yearMinStr = formatNumber(yearMinEdit);
      // The min is formatted with a "0" default and the max with a "不限" default, so only the max
      // can contain "不限".
      String yearMaxStr = formatPrice(yearMaxEdit);
      float min = CommonUtils.parseFloatOrMax(yearMinStr);
      float max = CommonUtils.parseFloatOrMax(yearMaxStr);
      // An inverted range marks both edits and leaves the result empty, which validateRanges
      // reports. Example: min "5", max "3" gives "".
      if (max < min) {
        yearMinEdit.setBackgroundResource(2131165480);
        yearMaxEdit.setBackgroundResource(2131165480);
      } else {
        result = yearMinStr + "-" + yearMaxStr;
        // An open max collapses to the lower bound alone. Example: min "2" with an empty max gives
        // "2-不限", returned as "2"; an empty min with max "4" gives "0-4".
        if (result.contains("不限")) {
          return yearMinStr;
        }
      }
    }
    return result;
  }

  private String buildLiterRange() {
    String result;
    // Displacement has no custom input; no check or an unknown id gives "0", the same code
    // fillFromParams treats as unlimited.
    switch (literGroup.getCheckedRadioButtonId()) {
      case 2131231748:
        result = "0-1";
        break;
      case 2131231749:
        result = "1.1-1.6";
        break;
      case 2131231750:
        result = "1.7-2.0";
        break;
      case 2131231751:
        result = "2.1-2.5";
        break;
      case 2131231752:
        result = "2.6-3.0";
        break;
      case 2131231753:
        result = "3.1-4.0";
        break;
      case 2131231754:
        result = "4.0";
        break;
      default:
        result = "0";
    }
    return result;
  }

  private String buildMileRange() {
    String result = "";
    // Same scheme as buildYearRange with the mileage presets; the top preset "10" is an open lower
    // bound.
    if (mileageGroup.getCheckedRadioButtonId() > 0) {
      switch (mileageGroup.getCheckedRadioButtonId()) {
        case 2131231742:
          result = "0-1";
          break;
        case 2131231743:
          result = "1-3";
          break;
        case 2131231744:
          result = "3-6";
          break;
        case 2131231745:
          result = "6-10";
          break;
        case 2131231746:
          result = "10";
          break;
        default:
          result = "0";
      }
    } else {
      // 自定义输入
      String mileMinStr = formatNumber(mileMinEdit);
      String mileMaxStr = formatPrice(mileMaxEdit);
      float min = CommonUtils.parseFloatOrMax(mileMinStr);
      float max = CommonUtils.parseFloatOrMax(mileMaxStr);
      // Inverted custom mileage is marked and yields "", failing validateRanges.
      if (max < min) {
        mileMinEdit.setBackgroundResource(2131165480);
        mileMaxEdit.setBackgroundResource(2131165480);
      } else {
        result = mileMinStr + "-" + mileMaxStr;
        // An empty max leaves only the lower bound. Example: min "3" and no max give "3".
        if (result.contains("不限")) {
          return mileMinStr;
        }
      }
    }
    return result;
  }

  private String buildPriceRange() {
    String result = "";
    // Same scheme with the price presets; the top preset "30" has no upper bound.
    if (priceGroup.getCheckedRadioButtonId() > 0) {
      switch (priceGroup.getCheckedRadioButtonId()) {
        case 2131231756:
          result = "0-3";
          break;
        case 2131231757:
          result = "3-5";
          break;
        case 2131231758:
          result = "5-10";
          break;
        case 2131231759:
          result = "10-15";
          break;
        case 2131231760:
          result = "15-20";
          break;
        case 2131231761:
          result = "20-25";
          break;
        case 2131231762:
          result = "25-30";
          break;
        case 2131231763:
          result = "30";
          break;
        default:
          result = "0";
      }
    } else {
      // 自定义输入
      String priceMinStr = formatNumber(priceMinEdit);
      String priceMaxStr = formatPrice(priceMaxEdit);
      float min = CommonUtils.parseFloatOrMax(priceMinStr);
      float max = CommonUtils.parseFloatOrMax(priceMaxStr);
      // Example: min "20", max "15" marks both price edits and returns "".
      if (max < min) {
        priceMinEdit.setBackgroundResource(2131165480);
        priceMaxEdit.setBackgroundResource(2131165480);
      } else {
        result = priceMinStr + "-" + priceMaxStr;
        // Example: min "15" with an empty max gives "15"; min empty with max "8" gives "0-8".
        if (result.contains("不限")) {
          return priceMinStr;
        }
      }
    }
    return result;
  }

  private String getColors() {
    String colors;
    StringBuilder sb = new StringBuilder("");
    // Iterating a synchronized list needs its lock held by hand; this runs on worker threads while
    // the main thread may refill the list in message 8.
    synchronized (colorList) {
      for (TwoInfo c : colorList) {
        if ("check".equals(c.getOther())) {
          sb.append(c.getMain());
          sb.append(",");
        }
      }
      if (sb.length() > 0) {
        sb.deleteCharAt(sb.length() - 1);
      }
    }
    colors = sb.toString();
    // Only "不限" checked means no color filter, sent as an empty string. Example: A and B checked
    // gives "A,B".
    return "不限".equals(colors) ? "" : colors;
  }

  private String getEngineType() {
    String engineType = "";
    TextView selectEngine = (TextView) findViewById(engineGroup.getCheckedRadioButtonId());
    if (selectEngine == null) {
      return engineType;
    }
    // The engine code is derived from the checked button's text: "1" for turbocharged, "0" for
    // naturally aspirated, "" for anything else or no check. fillFromParams maps the same codes
    // back to buttons.
    if ("涡轮增压".equals(textOrUnlimited(selectEngine))) {
      engineType = "1";
    } else if ("自然吸气".equals(textOrUnlimited(selectEngine))) {
      engineType = "0";
    }
    return engineType;
  }

  private String getGearType() {
    String gearType = "";
    TextView selectGear = (TextView) findViewById(gearGroup.getCheckedRadioButtonId());
    if (selectGear == null) {
      return gearType;
    }
    // Gear codes: "1" for manual, "2" for automatic, "" for unlimited or no check; they round-trip
    // with fillFromParams.
    if ("手动".equals(textOrUnlimited(selectGear))) {
      gearType = "1";
    } else if ("自动".equals(textOrUnlimited(selectGear))) {
      gearType = "2";
    }
    return gearType;
  }

  private String getMakerType() {
    String makerType;
    // Maker codes by button id, the inverse of the makerType block in fillFromParams; the first
    // button and any other id mean no filter.
    switch (makerGroup.getCheckedRadioButtonId()) {
      case 2131231737:
        makerType = "";
        break;
      case 2131231738:
        makerType = "3";
        break;
      case 2131231739:
        makerType = "2";
        break;
      case 2131231740:
        makerType = "1";
        break;
      default:
        makerType = "";
    }
    return makerType;
  }

  private String getSellerType() {
    String personType = "";
    TextView checkedRadioButton = (TextView) findViewById(sellerGroup.getCheckedRadioButtonId());
    if (checkedRadioButton == null) {
      return personType;
    }
    // Seller codes: "1" for private, "2" for dealer, otherwise "".
    if ("个人".equals(textOrUnlimited(checkedRadioButton))) {
      personType = "1";
    } else if ("商家".equals(textOrUnlimited(checkedRadioButton))) {
      personType = "2";
    }
    return personType;
  }

  private TwoInfo getSource() {
    // Created on first use with the unlimited text and empty code, so callers never see null.
    if (selectedSource == null) {
      selectedSource = new TwoInfo();
      selectedSource.setMain(getString(2131624183));
      selectedSource.setAttach("");
    }
    return selectedSource;
  }

  private String getStandard() {
    String standardType;
    // Emission-standard codes by button id; they match the "ds" values fillFromParams checks, with
    // the first button and unknown ids meaning no filter.
    switch (standardGroup.getCheckedRadioButtonId()) {
      case 2131231770:
        standardType = "";
        break;
      case 2131231771:
        standardType = "5";
        break;
      case 2131231772:
        standardType = "4-5";
        break;
      case 2131231773:
        standardType = "3-5";
        break;
      case 2131231774:
        standardType = "2-5";
        break;
      default:
        standardType = "";
    }
    return standardType;
  }

  private TwoInfo getLevel() {
    // Lazily set to the unlimited level with an empty code so the getters never return null.
    if (selectedLevel == null) {
      selectedLevel = new TwoInfo();
      selectedLevel.setMain("不限级别");
      selectedLevel.setAttach("");
    }
    return selectedLevel;
  }

  private void initViews() {
    Intent data = getIntent();
    initialCity = data.getStringExtra("city");
    modelName = data.getStringExtra("modelName");

    modelNameView = (TextView) findViewById(2131230764);
    // Shown at once; fillFromParams may replace it with the name derived from the brand, series
    // and model ids.
    modelNameView.setText(modelName);
    cityView = (TextView) findViewById(2131230765);
    // 汽车级别
    levelView = (TextView) findViewById(2131230873);
    // 车源
    sourceView = (TextView) findViewById(2131230890);

    LinearLayout citySelector = (LinearLayout) findViewById(2131231381);
    LinearLayout modelSelector = (LinearLayout) findViewById(2131231365);
    LinearLayout levelSelector = (LinearLayout) findViewById(2131231368);
    LinearLayout sourceSelector = (LinearLayout) findViewById(2131231375);
    /**
     * 订阅车源
     */
    // 变速箱
    gearGroup = (RadioGroup) findViewById(2131231816);
    // 发动机
    engineGroup = (RadioGroup) findViewById(2131231810);
    // 卖车类型
    sellerGroup = (RadioGroup) findViewById(2131231815);
    // 表显里程
    mileageGroup = (com.brasalor.component.RadioGroup) findViewById(2131231812);
    // 车型年限
    yearGroup = (com.brasalor.component.RadioGroup) findViewById(2131231818);
    // 车型售价
    priceGroup = (com.brasalor.component.RadioGroup) findViewById(2131231814);
    // 排量
    literGroup = (com.brasalor.component.RadioGroup) findViewById(2131231813);
    // 排放标准
    standardGroup = (com.brasalor.component.RadioGroup) findViewById(2131231817);
    // All four selectors route to onClick, which opens the matching picker.
    citySelector.setOnClickListener(this);
    modelSelector.setOnClickListener(this);
    levelSelector.setOnClickListener(this);
    sourceSelector.setOnClickListener(this);
    // 额外要求
    // 表显里程警告
    mileWarning = findViewById(2131232276);
    // 表显年份警告
    yearWarning = findViewById(2131232435);
    // 表显售价警告
    priceWarning = findViewById(2131232319);
    // 车价最小输入框
    priceMinEdit = (EditText) findViewById(2131231045);
    // 车价最大输入框
    priceMaxEdit = (EditText) findViewById(2131231046);
    // 里程最小输入框
    mileMinEdit = (EditText) findViewById(2131231043);
    // 里程最大输入框
    mileMaxEdit = (EditText) findViewById(2131231044);
    // 年份最小输入框
    yearMinEdit = (EditText) findViewById(2131231047);
    // 年份最大输入框
    yearMaxEdit = (EditText) findViewById(2131231048);
    carCountView = (TextView) findViewById(2131232436);
    colorGrid = (GridView) findViewById(2131230861);

    // 车辆制造方式
    makerGroup = (com.brasalor.component.RadioGroup) findViewById(2131231811);
  }

  private void showColorGrid() {
    // The color section stays hidden until the color list has loaded.
    findViewById(2131230952).setVisibility(View.VISIBLE);
    findViewById(2131231366).setVisibility(View.VISIBLE);
    // 取得屏幕的长宽
    DisplayMetrics dm = UiUtils.getScreenMetrics(this);
    // 减去302dp之后剩余的宽度
    int left = (int) (dm.widthPixels - 302 * dm.density);
    // 剩余宽度的一半作为列间距
    int spacing = (int) ((left) / 2);
    colorGrid.setHorizontalSpacing(spacing);
    // The adapter shares colorList, so check changes made here show after notifyDataSetChanged
    // without copying the list.
    colorGrid.setAdapter(new ColorGridAdapter(this, colorList));

    colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking a checked color unchecks it; clicking the checked "不限" does nothing, so the
        // unlimited option can't be turned off directly.
        if ("check".equals(colorList.get(position).getOther())) {
          // 不限选项要特殊处理
          if (!"不限".equals(colorList.get(position).getMain())) {
            colorList.get(position).setOther("no_check");
            String color = getColors();
            // When the last specific color is unchecked, "不限" at index 0 is checked again so one
            // option is always checked.
            if (!CommonUtils.hasValue(color)) {
              colorList.get(0).setOther("check");
            }
          }
        } else {
          colorList.get(position).setOther("check");
          // Checking "不限" clears every specific color; checking a specific color clears "不限",
          // keeping the two states exclusive.
          if ("不限".equals(colorList.get(position).getMain())) {
            for (int i = 1; i < colorList.size(); i++) {
              colorList.get(i).setOther("no_check");
            }
          } else {
            colorList.get(0).setOther("no_check");
          }
        }
        ((BaseAdapter) colorGrid.getAdapter()).notifyDataSetChanged();
        queryCarCount();
      }
    });
  }

  private void loadColors() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Success posts the colors as message 8, which builds the grid; failure posts message 0.
        RestResult result = dataLoader.loadCarColor();
        if (result.isSuccess()) {
          messageHandler.obtainMessage(8, result.getData()).sendToTarget();
        } else {
          messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
        }
      }
    }).start();
  }

  class SubscribeTask implements Runnable {

    @Override
    public void run() {
      // Runs on a worker thread and reads the whole form into the subscription record, using the
      // same codes as the count query.
      SubscribeInfo info = new SubscribeInfo();
      info.setBrandId(String.valueOf(brandId));
      info.setSeriesId(String.valueOf(seriesId));
      info.setModelId(String.valueOf(modelId));
      info.setCarPrice(buildPriceRange());
      info.setCarAge(buildYearRange());
      info.setCarLiter(buildLiterRange());
      // 传省份和城市的id
      TwoInfo info2 = Data.getCityAndProvId(textOrUnlimited(cityView));
      info.setProvId(info2.getMain());
      info.setCityId(info2.getAttach());
      info.setLevel(getLevel().getAttach());
      info.setSource(getSource().getAttach());
      info.setColor_(getColors());
      info.setMade_(getMakerType());
      // 获取变速箱类型
      info.setGearType(getGearType());
      info.setEngineType(getEngineType());
      info.setSellerType(getSellerType());
      info.setCarMile(buildMileRange());
      info.setStandard(getStandard());

      // The title is generated from the fields above, so it must be set last.
      info.setTitle(CommonUtils.buildSubscribeDescription(info));

      RestResult result = dataLoader.addSubscription(info);
      if (result.isSuccess()) {
        // Success goes through message 3, which shows the one-time notice or a toast and then
        // finishes.
        messageHandler.obtainMessage(3).sendToTarget();
      } else {
        messageHandler.obtainMessage(0, result.getMessage()).sendToTarget();
      }
    }
  }

  public void refreshSubmitColor() {
    String phone = phoneEdit.getText().toString();
    // Submit color depends only on length: fewer than 11 characters uses the first color resource,
    // 11 or more the second.
    if (phone.length() < 11) {
      submitButton.setBackgroundColor(getResources().getColor(2131034290));
    } else {
      submitButton.setBackgroundColor(getResources().getColor(2131034260));
    }
  }

  private String textOrUnlimited(TextView radio) {
    // Empty or missing text reads as "不限", the label the getters and the booking text treat as no
    // selection.
    return radio.getText() == null || radio.getText().length() == 0 ? "不限" : radio.getText().toString();
  }

  private String getBrandText(TextView view) {
    // An empty model label reads as "不限品牌".
    String brandText = "不限品牌";
    if (view.getText() != null && view.getText().length() != 0) {
      brandText = view.getText().toString();
    }
    return brandText;
  }

  /**
   * 返回去掉末尾多余零的数字字符串，未输入时返回"不限"
   */
  private String formatPrice(TextView edit) {
    String result;
    if (edit.getText() == null || edit.getText().length() == 0) {
      result = "不限";
    } else {
      String price = edit.getText().toString();
      // A lone "." reads as not entered.
      if (price.equals(".")) {
        return "不限";
      }
      // Parses and normalises the number. Example: "12.50" gives "12.5"; "10" becomes 10.0, which
      // stripTrailingZeros turns into 1E+1 and toPlainString prints as "10".
      result = BigDecimal.valueOf(Double.parseDouble(price)).stripTrailingZeros().toPlainString();
      // 如果是X.0，返回X （小数点后只有0的直接转为整数）
      if (result.endsWith(".0")) {
        result = result.substring(0, result.length() - 2);
      }
    }
    return result;
  }

  /**
   * 返回去掉末尾多余零的数字字符串，未输入时返回"0"
   */
  private String formatNumber(TextView edit) {
    String result;
    if (edit.getText() == null || edit.getText().length() == 0) {
      result = "0";
    } else {
      String number = edit.getText().toString();
      // A lone "." reads as zero, matching the empty case.
      if (number.equals(".")) {
        return "0";
      }
      // Same normalisation as formatPrice; "3.0" becomes "3" and "0.50" becomes "0.5".
      result = BigDecimal.valueOf(Double.parseDouble(number)).stripTrailingZeros().toPlainString();
      // 如果是X.0，返回X （小数点后只有0的直接转为整数）
      if (result.endsWith(".0")) {
        result = result.substring(0, result.length() - 2);
      }
    }
    return result;
  }

  // 输入内容不合法时清空输入框
  private void validateInput(EditText edit) {
    // Text rejected by CommonUtils.isNumeric is cleared so a preset choice doesn't leave stale
    // custom input behind.
    if (!CommonUtils.isNumeric(edit.getText().toString())) {
      edit.setText("");
    }
  }

  private class FocusChangeListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Only gaining focus matters; losing focus leaves the preset groups alone.
      if (hasFocus) {
        // 清空相关的选择项
        // 里程相关
        if (v.getId() == 2131231043 || v.getId() == 2131231044) {
          mileageGroup.clearCheck();
        }
        // 年份相关
        if (v.getId() == 2131231047 || v.getId() == 2131231048) {
          yearGroup.clearCheck();
        }
        // 售价相关
        if (v.getId() == 2131231045 || v.getId() == 2131231046) {
          priceGroup.clearCheck();
        }
      }
    }
  }

  /**
   * 如果该EditText已经获得焦点，清空焦点
   */
  private void clearFocusIfSet(EditText edit) {
    if (edit.hasFocus()) {
      edit.clearFocus();
    }
  }

  private void fillFromParams(Map<String, String> params) {
    // A null map behaves like an empty one, which resets every field to its default.
    if (params == null) {
      params = new HashMap<>();
    }
    String carName = params.get("carName");
    if (CommonUtils.hasValue(carName)) {
      modelNameView.setText(carName);
    }

    // Missing ids are passed to CommonUtils.toInt as null; the checks below treat 0 as "not
    // chosen".
    brandId = CommonUtils.toInt(params.get("brand"));

    seriesId = CommonUtils.toInt(params.get("series"));

    modelId = CommonUtils.toInt(params.get("model"));

    brandName = params.get("brandName");
    seriesName = params.get("series_name");
    modelNameValue = params.get("modelName");

    // 汽车级别
    levelValue = params.get("level");
    // A missing level clears the selection now; a present one is resolved when message 5 matches
    // it against the level list.
    if (levelValue == null) {
      selectedLevel = null;
      levelView.setText("");
    }
    // 车源
    carSourceValue = params.get("carSource");
    // A missing source clears the selection; a present one is resolved in message 9.
    if (carSourceValue == null) {
      selectedSource = null;
      sourceView.setText("");
    }

    colorValue = params.get("color");
    // With no color filter, every loaded color except "不限" is unchecked and the grid refreshed if
    // it already has an adapter; a present value is applied in message 8.
    if (colorValue == null) {
      if (colorList != null) {
        for (TwoInfo c : colorList) {
          if ("不限".equals(c.getMain())) {
            c.setOther("check");
          } else {
            c.setOther("no_check");
          }
        }
        if (colorGrid.getAdapter() != null) {
          ((BaseAdapter) colorGrid.getAdapter()).notifyDataSetChanged();
        }
      }
    }

    // The most specific name available is shown. Example: brand 3, series 7, model 0 shows the
    // series name; brand 0 always shows "不限品牌".
    if (brandId != 0) {
      if (seriesId != 0) {
        if (modelId != 0 && CommonUtils.hasValue(modelNameValue)) {
          modelNameView.setText(modelNameValue);
        } else if (CommonUtils.hasValue(seriesName)) {
          modelNameView.setText(seriesName);
        }
      } else if (CommonUtils.hasValue(brandName)) {
        modelNameView.setText(brandName);
      }
    } else {
      modelNameView.setText("不限品牌");
    }

    // 发动机
    String engine = params.get("engine");
    if (engine != null) {
      // Codes "0" and "1" pick a specific engine button; anything else, or no value, checks the
      // unlimited button.
      switch (engine) {
        case "0":
          // 自然吸气
          engineGroup.check(2131231735);
          break;
        case "1":
          // 涡轮增压
          engineGroup.check(2131231736);
          break;
        default:
          // 不限
          engineGroup.check(2131231734);
      }
    } else {
      // 不限
      engineGroup.check(2131231734);
    }

    // 卖车类型
    String sellerType = params.get("sellerType");
    if (sellerType != null) {
      // Seller codes "1" and "2" match getSellerType; others fall back to unlimited.
      switch (sellerType) {
        case "1":
          // 个人
          sellerGroup.check(2131231765);
          break;
        case "2":
          // 商家
          sellerGroup.check(2131231766);
          break;
        default:
          // 不限
          sellerGroup.check(2131231764);
      }
    } else {
      // 不限
      sellerGroup.check(2131231764);
    }

    // 变速箱
    String gearType = params.get("gear");
    if (gearType != null) {
      // Gear codes "1" and "2" match getGearType; others fall back to unlimited.
      switch (gearType) {
        case "1":
          // 手动
          gearGroup.check(2131231768);
          break;
        case "2":
          // 自动
          gearGroup.check(2131231769);
          break;
        default:
          // 不限
          gearGroup.check(2131231767);
      }
    } else {
      // 不限
      gearGroup.check(2131231767);
    }

    // 表显里程
    String mile = params.get("mile");
    // Empty or "0" mileage means unlimited and clears both custom edits.
    if (CommonUtils.hasValue(mile) && !mile.equals("0")) {
      if (mile.contains("-")) {
        String[] strTwo = mile.split("-");
        // A preset range checks its button; any other range is split into the custom edits.
        // Example: "2-7" puts "2" in the min edit and "7" in the max edit.
        switch (mile) {
          case "0-1":
            mileageGroup.check(2131231742);
            break;
          case "1-3":
            mileageGroup.check(2131231743);
            break;
          case "3-6":
            mileageGroup.check(2131231744);
            break;
          case "6-10":
            mileageGroup.check(2131231745);
            break;
          default:
            mileMinEdit.setText(strTwo[0]);
            mileMaxEdit.setText(strTwo[1]);
        }
      } else {
        // "10" is the open top preset; any other single value becomes a custom min with an empty
        // max.
        if (mile.equals("10")) {
          mileageGroup.check(2131231746);
        } else if ("0".equals(mile)) {
          mileageGroup.check(2131231741);
          mileMinEdit.setText("");
          mileMaxEdit.setText("");
        } else {
          mileMinEdit.setText(mile);
          mileMaxEdit.setText("");
        }
      }
    } else {
      // 不限
      mileageGroup.check(2131231741);
      mileMinEdit.setText("");
      mileMaxEdit.setText("");
    }

    // 车型年限
    String year = params.get("year");
    // Year ranges follow the same rules as mileage, with "8" as the open top preset.
    if (CommonUtils.hasValue(year) && !year.equals("0")) {
      if (year.contains("-")) {
        String[] strTwo1 = year.split("-");
        switch (year) {
          case "0-1":
            yearGroup.check(2131231776);
            break;
          case "1-3":
            yearGroup.check(2131231777);
            break;
          case "3-5":
            yearGroup.check(2131231778);
            break;
          case "5-8":
            yearGroup.check(2131231779);
            break;
          default:
            yearMinEdit.setText(strTwo1[0]);
            yearMaxEdit.setText(strTwo1[1]);
        }
      } else {
        if (year.equals("8")) {
          yearGroup.check(2131231780);
        } else if ("0".equals(year)) {
          yearGroup.check(2131231775);
          yearMinEdit.setText("");
          yearMaxEdit.setText("");
        } else {
          yearMinEdit.setText(year);
          yearMaxEdit.setText("");
        }
      }
    } else {
      // 不限
      yearGroup.check(2131231775);
      yearMinEdit.setText("");
      yearMaxEdit.setText("");
    }
    // 车型售价
    String price = params.get("price");
    // Price ranges follow the same rules, with "30" as the open top preset.
    if (CommonUtils.hasValue(price) && !price.equals("0")) {
      if (price.contains("-")) {
        String[] strTwo2 = price.split("-");
        switch (price) {
          case "0-3":
            priceGroup.check(2131231756);
            break;
          case "3-5":
            priceGroup.check(2131231757);
            break;
          case "5-10":
            priceGroup.check(2131231758);
            break;
          case "10-15":
            priceGroup.check(2131231759);
            break;
          case "15-20":
            priceGroup.check(2131231760);
            break;
          case "20-25":
            priceGroup.check(2131231761);
            break;
          case "25-30":
            priceGroup.check(2131231762);
            break;
          default:
            priceMinEdit.setText(strTwo2[0]);
            priceMaxEdit.setText(strTwo2[1]);
        }
      } else {
        if (price.equals("30")) {
          priceGroup.check(2131231763);
        } else if ("0".equals(price)) {
          priceGroup.check(2131231755);
          priceMinEdit.setText("");
          priceMaxEdit.setText("");
        } else {
          priceMinEdit.setText(price);
          priceMaxEdit.setText("");
        }
      }
    } else {
      // 不限
      priceGroup.check(2131231755);
      priceMinEdit.setText("");
      priceMaxEdit.setText("");
    }
    // 排量
    String liter = params.get("liter");
    // Displacement has no custom input: known ranges check a preset ("0-1.0" and "0-1" share one),
    // unknown ranges check unlimited, and "4.0" checks the top preset.
    if (liter != null && !liter.equals("0")) {
      if (liter.contains("-")) {
        switch (liter) {
          case "0-1.0":
          case "0-1":
            literGroup.check(2131231748);
            break;
          case "1.1-1.6":
            literGroup.check(2131231749);
            break;
          case "1.7-2.0":
            literGroup.check(2131231750);
            break;
          case "2.1-2.5":
            literGroup.check(2131231751);
            break;
          case "2.6-3.0":
            literGroup.check(2131231752);
            break;
          case "3.1-4.0":
            literGroup.check(2131231753);
            break;
          default:
            literGroup.check(2131231747);
        }
      } else {
        // A single value other than "4.0" leaves the group's current check unchanged.
        if (liter.equals("4.0")) {
          literGroup.check(2131231754);
        }
      }
    } else {
      // 不限
      literGroup.check(2131231747);
    }
    // 排放标准
    String standard = params.get("ds");
    // Emission standards: known ranges check their button, unknown ranges check unlimited, and "5"
    // checks its own button; other single values leave the group unchanged.
    if (standard != null && !standard.equals("")) {
      if (standard.contains("-")) {
        switch (standard) {
          case "4-5":
            standardGroup.check(2131231772);
            break;
          case "3-5":
            standardGroup.check(2131231773);
            break;
          case "2-5":
            standardGroup.check(2131231774);
            break;
          default:
            standardGroup.check(2131231770);
        }
      } else {
        if (standard.equals("5")) {
          standardGroup.check(2131231771);
        }
      }
    } else {
      // 不限
      standardGroup.check(2131231770);
    }
    // 车辆制造方式
    String makerType = params.get("makerType");
    if (makerType != null && !makerType.equals("")) {
      // Maker codes "3", "2" and "1" match getMakerType; anything else checks the unlimited
      // button.
      switch (makerType) {
        case "3":
          makerGroup.check(2131231738);
          break;
        case "2":
          makerGroup.check(2131231739);
          break;
        case "1":
          makerGroup.check(2131231740);
          break;
        default:
          makerGroup.check(2131231737);
      }
    } else {
      // 不限
      makerGroup.check(2131231737);
    }
  }

  /**
   * Validates typed range values per keystroke and keeps the warning, the error backgrounds and
   * the count in step with the min and max pair.
   */
  private class PriceTextWatcher implements TextWatcher {
    private EditText target;

    PriceTextWatcher(EditText target) {
      this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      Log.d("BookCarActivity", "----afterTextChanged");
      // 自定义输入框被触发监听时才去检查所有条件是否合法
      switch (target.getId()) {
        // 表显里程
        case 2131231043:
        case 2131231044:
          // While a mileage preset is checked the custom edits are ignored; this also stops the
          // clears done by the group listener from doing any work.
          if (mileageGroup.getCheckedRadioButtonId() != -1) {
            return;
          }
          // An emptied edit can't be inverted, so the warning is cleared and the count refreshed.
          if (TextUtils.isEmpty(s.toString())) {
            mileWarning.setVisibility(View.GONE);
            mileMinEdit.setBackgroundResource(2131165843);
            mileMaxEdit.setBackgroundResource(2131165843);
            queryCarCount();
            return;
          }
          // A lone "0" is accepted in the min edit only; in the max edit it fails the pattern and
          // is removed.
          if (s.toString().equals("0") && target.getId() == 2131231043) {
            queryCarCount();
            return;
          }
          // A leading "." becomes "0.", and the edit runs this watcher again with the new text.
          if (s.charAt(0) == '.') {
            target.setText("0" + ".");
          } else if (!Pattern.compile("^(?:0\\.\\d{0,2}|[1-9]\\d?(?:\\.\\d{0,2})?)$").matcher(s.toString()).matches()) {
            target.setText(s.delete(s.length() - 1, s.length()));
          } else {
            // Moves the cursor to the end after any rewrite.
            target.setSelection(s.length());
            float mileDown = CommonUtils.parseFloatOrMax(formatNumber(mileMinEdit));
            float mileUp = CommonUtils.parseFloatOrMax(formatPrice(mileMaxEdit));
            // An inverted pair shows the warning without querying; a valid pair clears it and
            // refreshes the count.
            if (mileUp < mileDown) {
              mileWarning.setVisibility(View.VISIBLE);
              mileMinEdit.setBackgroundResource(2131165480);
              mileMaxEdit.setBackgroundResource(2131165480);
            } else {
              mileWarning.setVisibility(View.GONE);
              mileMinEdit.setBackgroundResource(2131165843);
              mileMaxEdit.setBackgroundResource(2131165843);
              queryCarCount();
            }
          }
          break;
        // 车型售价
        case 2131231045:
        case 2131231046:
          // Price edits follow the mileage rules; a preset price choice turns this off.
          if (priceGroup.getCheckedRadioButtonId() != -1) {
            return;
          }
          if (TextUtils.isEmpty(s.toString())) {
            priceWarning.setVisibility(View.GONE);
            priceMinEdit.setBackgroundResource(2131165843);
            priceMaxEdit.setBackgroundResource(2131165843);
            queryCarCount();
            return;
          }
          if (s.toString().equals("0") && target.getId() == 2131231045) {
            queryCarCount();
            return;
          }
          if (s.charAt(0) == '.') {
            target.setText("0" + ".");
          } else if (!Pattern.compile("^(?:0\\.\\d{0,2}|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)$").matcher(s.toString()).matches()) {
            target.setText(s.delete(s.length() - 1, s.length()));
          } else {
            target.setSelection(s.length());
            float priceDown = CommonUtils.parseFloatOrMax(formatNumber(priceMinEdit));
            float priceUp = CommonUtils.parseFloatOrMax(formatPrice(priceMaxEdit));
            if (priceUp < priceDown) {
              priceWarning.setVisibility(View.VISIBLE);
              priceMinEdit.setBackgroundResource(2131165480);
              priceMaxEdit.setBackgroundResource(2131165480);
            } else {
              priceWarning.setVisibility(View.GONE);
              priceMinEdit.setBackgroundResource(2131165843);
              priceMaxEdit.setBackgroundResource(2131165843);
              queryCarCount();
            }
          }
          break;
        // 车型年限
        case 2131231047:
        case 2131231048:
          // Year edits get no format checks or preset guard; only the min/max comparison runs, and
          // an equal or larger max refreshes the count.
          float yearDown = CommonUtils.parseFloatOrMax(formatNumber(yearMinEdit));
          float yearUp = CommonUtils.parseFloatOrMax(formatPrice(yearMaxEdit));
          if (yearUp < yearDown) {
            yearWarning.setVisibility(View.VISIBLE);
            yearMinEdit.setBackgroundResource(2131165480);
            yearMaxEdit.setBackgroundResource(2131165480);
          } else {
            yearWarning.setVisibility(View.GONE);
            yearMinEdit.setBackgroundResource(2131165843);
            yearMaxEdit.setBackgroundResource(2131165843);
            queryCarCount();
          }
          break;
      }
    }
  }

  private class EditorActionListener implements TextView.OnEditorActionListener {
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      // Enter moves through price min, price max, mileage min, mileage max, year min and year max;
      // on the last field the keyboard is hidden.
      switch (v.getId()) {
        // 不同输入框跳转到不同的下一个输入框
        case 2131231043:
          mileMinEdit.clearFocus();
          mileMaxEdit.requestFocus();
          break;
        case 2131231044:
          mileMaxEdit.clearFocus();
          yearMinEdit.requestFocus();
          break;
        case 2131231047:
          yearMinEdit.clearFocus();
          yearMaxEdit.requestFocus();
          break;
        case 2131231048:
          View view = getCurrentFocus();
          if (view != null) {
            UiUtils.hideKeyboard(view);
          }
          break;
        case 2131231045:
          priceMinEdit.clearFocus();
          priceMaxEdit.requestFocus();
          break;
        case 2131231046:
          priceMaxEdit.clearFocus();
          mileMinEdit.requestFocus();
          break;
      }
      // The action is always consumed, so the editor's default action never runs on these fields.
      return true;
    }
  }
}
