/*
 * Hosts a local HTML page in a web view and lets a logged-in user apply for the accident-exclusion
 * inspection. The submit button opens a confirm dialog. On confirm, the session username becomes
 * the contact phone, and submitInspect posts the form on an IO thread and handles the reply on the
 * main thread. A success reply shows the result dialog, a false status shows a rate-limit toast,
 * and a network error shows a dialog whose retry button resubmits with the stored inspectType. The
 * subscription is kept so that onDestroy can unsubscribe it.
 */
package com.brasalor.activity;

import com.google.gson.JsonObject;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.ApiClient;

import butterknife.R;

import com.google.gson.Gson;
import com.brasalor.activity.webview.BaseWebViewActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.CloudDetectionBean;
import com.brasalor.data.Data;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;

import rx.Subscriber;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;

public class CloudInspectActivity extends BaseWebViewActivity {
  private LoadingDialog loadingDialog2;
  /**
   * Set only when submitInspect accepts a type; the retry button reuses it, so a failed request
   * must have set it first.
   */
  private String inspectType;
  private BaseApplication session;
  /**
   * Resolved once in onCreate from the caller's last_class_name extra; submitInspect maps it to a
   * city ID.
   */
  private String cityName;
  /**
   * Filled from the session username just before each submission from the confirm dialog.
   */
  private String contactTel;
  /**
   * Null when the activity is opened without a car_id extra; it decides whether the request
   * carries car_id and which source tag it sends.
   */
  private String carId;

  /**
   * Holds only the latest dialog; the retry listener dismisses whatever this field holds when it
   * is clicked.
   */
  private AlertDialog resultDialog;

  private Subscription inspectSubscription;

  /**
   * 显示申请结果或网络错误对话框
   *
   * @param layout
   *            对话框布局id
   */
  public void showResultDialog(int layout) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View dialogView = getLayoutInflater().inflate(layout, null);
    // Declared final because the click listener below reads its text.
    final TextView retryButton = (TextView) dialogView
        .findViewById(R.id.button_retry);
    TextView fieldMessage = (TextView) dialogView
        .findViewById(R.id.field_message);


    // Only the two layout ids passed by submitInspect set a message; any other layout keeps the
    // text it was inflated with.
    switch (layout) {
      // Layout id used from onError.
      case 2131427506:
        fieldMessage.setText("您的网络似乎有点小问题哦");
        break;

      // Layout id used after a reply with a true status.
      case 2131427507:
        fieldMessage.setText("申请成功，请等待客服人员致电");
        break;
    }


    builder.setView(dialogView);
    resultDialog = builder.create();
    resultDialog.show();

    // The button always dismisses the dialog, and it resubmits only when its text equals the retry
    // label; any other text just closes the dialog.
    retryButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        resultDialog.dismiss();
        if (retryButton.getText().equals("点击重试")) {
          submitInspect(inspectType);
        }
      }
    });
  }

  /**
   * 提交车辆申请检测信息
   *
   */
  public void submitInspect(String type) {
    // Any type other than "1" is ignored, with no request and no dialog.
    if ("1".equals(type)) {
      inspectType = type;

      // The loading dialog is dismissed in both onNext and onError; onCompleted does nothing.
      loadingDialog2.show();
      HashMap<String, String> params = new HashMap<>();
      params.put("inspect_type", inspectType);
      // The city ID is concatenated with an empty string so it is sent as text.
      params.put("city", Data.getCityID(cityName) + "");
      params.put("contact_tel", contactTel);

      if (carId != null) { // 车辆详情页面
        params.put("car_id", carId);
        params.put("source", "android_car_detail");
      } else { // 检测页面
        params.put("source", "android_inspect");
      }

      // Network work runs on Schedulers.io and the callbacks run on the main thread, so they can
      // touch dialogs directly.
      inspectSubscription = ApiClient.postForm(true, ApiClient.TYPE_DEFAULT, "inspect/add", params)
          .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
              loadingDialog2.dismiss();
              showResultDialog(2131427506);

            }

            @Override
            public void onNext(JsonObject apiResponse) {
              loadingDialog2.dismiss();
              Gson gson = new Gson();
              // The JSON object is serialized back to a string and parsed into CloudDetectionBean;
              // only its status flag is read.
              CloudDetectionBean cloudDetectionBean = gson.fromJson(apiResponse.toString(), CloudDetectionBean.class);

              if (cloudDetectionBean.isStatus()) {
                showResultDialog(2131427507);
                AnalyticsReporter.getInstance().applyCloudCheckStatus("申请成功");

              } else if (!cloudDetectionBean.isStatus()) {
                // A false status always shows the five-per-hour limit message, whatever else the
                // reply holds.
                showLongToast("您1小时内只能申请5次，请稍后再试");
              }
            }
          });


    }
  }


  public void initButtons() {
    setupTitleBarWithRight("云检测", 2131165772, 0);
    TextView title_bar_title = (TextView) findViewById(R.id.title);//获取TextView
    // The params are copied from the title's current params, then centered and fixed at 90x20 dp.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(title_bar_title.getLayoutParams());
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    params.height = UiUtils.dipToPx(this,20);
    params.width = UiUtils.dipToPx(this,90);
    title_bar_title.setLayoutParams(params);
    title_bar_title.setTextColor(0xffffff);
    title_bar_title.setBackgroundResource(2131165874);//设置背景图片
  }

  /**
   * Builds and shows the confirmation dialog for the accident inspection; only the positive button
   * gets a listener here.
   */
  public void getShareListener() {
    MessageDialogBuilder builder = new MessageDialogBuilder(this);
    builder.setMessage("您正在申请事故排除检测，是否继续申请？");
    builder.setTitle("确认申请");
    builder.setPositiveListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A logged-out user is sent to login with request code 1000; onActivityResult is empty, so
        // the application is not sent after login.
        if (session.isLoggedIn()) {
          contactTel = session.getUsername();
          submitInspect("1");
          AnalyticsReporter.getInstance().applyCloudCheckCategory("事故排除检测");
        } else {
          requireLogin(1000);
        }
      }
    });
    builder.create().show();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.icon1:
      case R.id.back: // 返回
        finish();
        break;
      case R.id.bt_submit1: // 申请
        getShareListener();
        break;
      // Shows only a not-yet-available toast and logs the full-inspection category; no request is
      // made.
      case R.id.bt_sell_car:
        showLongToast("很抱歉，此业务尚未开通，开通后将第一时间通知您");
        AnalyticsReporter.getInstance().applyCloudCheckCategory("车辆全面检测");
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131427371);

    // Created before any submission can run, because submitInspect uses it without a null check.
    loadingDialog2 = new LoadingDialog(this);
    Intent intent = getIntent();
    // The city comes from the launching page's class name through dataLoader.
    cityName = dataLoader.getInspectCarCity(intent
        .getStringExtra("last_class_name"));
    carId = intent.getStringExtra("car_id");
    session = getApp();

    initButtons();

    findViewById(R.id.back).setOnClickListener(this);
    findViewById(R.id.bt_submit1).setOnClickListener(this);
    findViewById(R.id.bt_sell_car).setOnClickListener(this);

    // initWebView runs before the page loads; url is set to the same local file name that is
    // passed to loadLocalFile.
    initWebView();
    url = "cloud_detection.html";
    loadLocalFile("cloud_detection.html", false);
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing keeps late callbacks from showing dialogs on a destroyed activity.
    if (inspectSubscription != null) {
      inspectSubscription.unsubscribe();
    }
    super.onDestroy();
  }

  /**
   * Left empty, so a login result returning with code 1000 triggers nothing here.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

}
