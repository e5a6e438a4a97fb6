/*
 * Shows an order's price and vehicle number, lets the user pick Alipay or WeChat and optionally a
 * coupon, then asks the server to create the payment and passes the returned data to the matching
 * payment SDK. onCreate reads type, order_id, money and vin from the launching intent, and the
 * order type in payType decides coupon loading, analytics labels and which history screen opens
 * afterwards. Alipay reports through payCallback, while WeChat is confirmed by querying the server
 * with the stored outTradeNo, triggered by the WX_PAY_RESULT_ACTION broadcast or by onResume.
 * Payment outcomes end in onPayFinished, which logs analytics, opens PayResultActivity with
 * request code 1 and broadcasts PAY_RESULT.
 */
package com.brasalor.activity;

import com.google.gson.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.net.Http;
import app.network.ApiClient;
import app.base.pay.PayHandler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.umengsocial.BroadcastManager;
import com.brasalor.R;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.NetHintView;
import com.brasalor.data.BaseJson;
import com.brasalor.data.DataUtil;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.MyCouponBean;
import com.brasalor.data.PayInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Subscriber;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends BaseActivity {
    /**
     * Values sent as pay_type in requestPayment and passed as payFlag to onPayFinished, where they
     * pick the analytics label.
     */
    private static final String FLAG_ALIPAY = "2";
    private static final String FLAG_WECHAT = "4";
    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.ck_wx)
    CheckBox ckWx;
    @BindView(R.id.icon1)
    ImageButton icon1;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.ll_pay_type)
    LinearLayout llPayType;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.rl_coupon)
    RelativeLayout rlCoupon;
    @BindView(R.id.rl_coupon_title)
    RelativeLayout rlCouponTitle;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.vin)
    TextView vin;
    @BindView(R.id.wx_pay)
    LinearLayout wxPay;

    @BindView(R.id.text_pay)
    LinearLayout textPay;

    private IWXAPI wxApi;
    private List<MyCouponBean> couponList;
    private MyCouponBean selectedCoupon; //选中的优惠券
    private NetHintView netHintView;
    private String orderId;
    /**
     * Set only by the WeChat broadcast receiver and never cleared, so after one broadcast onResume
     * stops polling the payment state.
     */
    private boolean payCompleted;   //是否已经处理成功，防止空回调时重复处理业务逻辑；
    /**
     * Filled from the server's pay response just before WeChat starts; queryPayResult returns at
     * once while it is empty, so Alipay and coupon-covered payments never query it.
     */
    private String outTradeNo;      //微信支付的订单号
    /**
     * Order type from the intent's "type" extra; "3" and "7" select analytics calls and the
     * history screen, and "7" also hides the coupon section. requestPayment has a parameter with
     * the same name that holds the pay flag instead.
     */
    private String payType;

    /**
     * Alipay outcome callbacks; success first starts the maintenance query for the order, whatever
     * payType is, then reports the result.
     */
    public PayHandler.PayCallback payCallback = new PayHandler.PayCallback() {
        @Override
        public void onSuccess() {
            startMaintenanceQuery(orderId);
            onPayFinished(PayActivity.this,true,FLAG_ALIPAY);
        }

        @Override
        public void onFailed() {
            onPayFinished(PayActivity.this,false,FLAG_ALIPAY);
        }
    };

    {
        // Keeps orderId non-null until onCreate replaces it with the intent extra.
        orderId = "";
    }

    @Override
    @OnClick({R.id.icon1, R.id.text_pay, R.id.wx_pay, R.id.tv_pay, R.id.rl_coupon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
                onBackPressed();
                break;
            case R.id.rl_coupon:    //选择优惠券
                Intent intent = new Intent(this, SelectCouponActivity.class);
                // Passes the current coupon's id under couponID; the chosen coupon comes back in
                // onActivityResult with request code 2.
                intent.putExtra("couponID", selectedCoupon.getCoupon_id());
                if ("3".equals(payType)) {
                    intent.putExtra("business", "3");
                }
                startActivityForResult(intent, 2);

                break;
            // Re-requests the coupon list.
            case R.id.reload:
                loadCoupons();
                break;

            case R.id.text_pay:
                // Tapping the row toggles its checkbox; the listeners from setupPayTypeListeners
                // then keep one of the two boxes checked.
                ckAlipay.setChecked(!ckAlipay.isChecked());
                break;

            case R.id.wx_pay:
                ckWx.setChecked(!ckWx.isChecked());
                break;

            case R.id.tv_pay:
                // The pay request is asynchronous, so these confirm events are logged when the
                // request is sent, not when it succeeds; order types other than "3" and "7" log
                // nothing.
                if (ckAlipay.isChecked()) {
                    payByAlipay();
                    if ("7".equals(payType)) {
                        AnalyticsReporter.getInstance().confirmCarHistoryPayment("支付宝");
                    }

                    if ("3".equals(payType)) {
                        AnalyticsReporter.getInstance().confirmMaintenancePayment("支付宝");
                    }

                } else if (ckWx.isChecked()) {
                    payByWeChat();

                    if ("7".equals(payType)) {
                        AnalyticsReporter.getInstance().confirmCarHistoryPayment("微信");
                    }

                    if ("3".equals(payType)) {
                        AnalyticsReporter.getInstance().confirmMaintenancePayment("微信");
                    }
                }
                break;
        }

    }

    private void payByWeChat() {
        // A value of 0 is treated as WeChat being unavailable and stops before any server request.
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        if (wxSdkVersion == 0) {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
            messageDialogBuilder.setMessage("微信支付无法使用，请安装最新版本微信");
            messageDialogBuilder.setPositiveText("我知道了");
            messageDialogBuilder.hideButtons();
            messageDialogBuilder.create().show();
            return;
        }

        // Values below this fixed minimum are refused with the too-old dialog, and no order is
        // requested from the server.
        boolean sdkOK = (wxSdkVersion >= 570425345);
        if (!sdkOK) {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
            messageDialogBuilder.setMessage("微信版本过低，微信支付无法使用");
            messageDialogBuilder.setPositiveText("我知道了");
            messageDialogBuilder.hideButtons();
            messageDialogBuilder.create().show();
            return;
        }

        requestPayment(FLAG_WECHAT);
    }

    private void payByAlipay() {
        requestPayment(FLAG_ALIPAY);
    }

    /**
     * The wxApi set here is checked in payByWeChat and handed to PayHandler.startWeChat.
     */
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(CommonUtils.getWxAppId(this));

        wxApi = WXAPIFactory.createWXAPI(this,
                CommonUtils.getAppInfo(this).metaData.getString("WX_APPID"));
    }

    private void setupPayTypeListeners() {
        // Trace: unchecking Alipay while WeChat is unchecked re-checks Alipay. Checking Alipay
        // unchecks WeChat, whose listener then sees Alipay checked and does nothing, so one box
        // stays checked.
        ckAlipay.setOnCheckedChangeListener((compoundButton, checked) -> {

            if (!checked && !ckWx.isChecked()) {
                ckAlipay.setChecked(true);
            }
            if (checked) {
                ckWx.setChecked(false);
            }
        });
        ckWx.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (!checked && !ckAlipay.isChecked()) {
                ckWx.setChecked(true);
            }
            if (checked) {
                ckAlipay.setChecked(false);
            }
        });
    }

    /**
     * Posts the order id on the io scheduler and delivers on the main thread; the subscriber does
     * nothing with the reply or error, so this call never changes the result shown to the user.
     */
    public void startMaintenanceQuery(String order) {
        Map<String, String> params = new HashMap<>();
        params.put("order", order);

        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/maintenance_query/maintenance_query_authorized/start_query", params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.getMessage();
            }

            @Override
            public void onNext(JsonObject apiResponse) {
                apiResponse.toString();
            }
        });
    }

    /**
     * Listens for WeChat results under WX_PAY_RESULT_ACTION; onDestroy removes it under the same
     * name.
     */
    public void registerPayResultReceiver() {
        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("WX_PAY_RESULT_ACTION")) {
                    // Set before querying so that a later onResume does not start a second query.
                    payCompleted = true;
                    queryPayResult(true);   //这里会主动查询一下支付结果
                    // A result of -1 adds the login hint; the payment query above still runs. A
                    // missing extra defaults to 1 and shows no hint.
                    if (intent.getIntExtra("result", 1) == -1) {
                        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(PayActivity.this);
                        messageDialogBuilder.setMessage("请先登录微信在支付");
                        messageDialogBuilder.setPositiveText("我知道了");
                        messageDialogBuilder.hideButtons();
                        messageDialogBuilder.create().show();
                    }

                }
            }


        });
    }

    /**
     * Requests the user's coupons with fixed business_type "3" and status "1", plus the phone
     * number and device id, using the request builder's cache.
     */
    public void loadCoupons() {
        netHintView.showLoading();
        Http.RequestBuilder builder = Http.builder(this);
        builder.enableCache();
        builder.addParam("tel", dataLoader.load(this, "username", ""));
        builder.addParam("device_id", CommonUtils.getInfoByType(2, this));
        builder.addParam("business_type", "3");
        builder.addParam("status", "1");
        builder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        builder.url("api/lib/util/User_authorized/coupon_list");
        builder.execute(new Http.ResultCallback<JsonArrayInfo<MyCouponBean>>() {
            @Override
            public void onSuccess(JsonArrayInfo<MyCouponBean> r) {
                netHintView.setVisibility(View.GONE);
                // A code of 1 is success; other codes show the server message as a toast and leave
                // the coupon row disabled.
                if (r.getCode() == 1) {
                    couponList = r.getData();

                    if (couponList != null && couponList.size() > 0) {
                        //说明有可用优惠券
                        selectedCoupon = couponList.get(0);

                        showCoupon(selectedCoupon);

                        rlCoupon.setClickable(true);
                        ivArrow.setVisibility(View.VISIBLE);
                    } else {    //没有可用优惠券
                        rlCoupon.setClickable(false);
                        ivArrow.setVisibility(View.GONE);
                    }
                } else {
                    ivArrow.setVisibility(View.GONE);
                    rlCoupon.setClickable(false);
                    showLongToast(r.getMsg());
                }
            }

            @Override
            public void onFailed(String s) {
                // On failure the hint view returns to its content state and the coupon row is
                // disabled, so payment continues at the full price.
                netHintView.showContent();
                super.onFailed(s);
                rlCoupon.setClickable(false);
                ivArrow.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is PayResultActivity. Its "do" extra: "rePay" keeps this screen open to
        // pay again; "history" opens the matching history list for order type "3" or "7" and
        // finishes this screen.
        if (resultCode == RESULT_OK && requestCode == 1) {        //支付结果回调
            String flag = data.getStringExtra("do");
            switch (flag) {
                case "rePay":
                    break;
                case "history":
                    switch (payType) {
                        case "3":   //检索保养方案
                            Intent intent = new Intent(this, MaintenanceQueryHistoryActivity.class);
                            intent.putExtra("flag", "order");
                            startActivity(intent);
                            break;
                        case "7":   //车史定价查询
                            startActivity(new Intent(this, HistoryAssessOrderActivity.class));
                            break;
                    }
                    finish();
                    break;
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) { //选择优惠券
            // Request code 2 is the coupon picker; the returned coupon replaces the selection and
            // recomputes the pay button and pay-method visibility.
            selectedCoupon = (MyCouponBean) data.getSerializableExtra("couponBean");
            showCoupon(selectedCoupon);
        } else if (resultCode != RESULT_OK) {
            if (requestCode == 1) {
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving requires confirmation; the return analytics are logged only on the positive
        // button, before finish.
        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
        messageDialogBuilder.setMessage("您还未完成支付，是否确认离开？");
        messageDialogBuilder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckAlipay.isChecked()) {

                    if ("3".equals(payType)) {
                        AnalyticsReporter.getInstance().maintenancePaymentReturn("支付宝");
                    }

                    if ("7".equals(payType)) {
                        AnalyticsReporter.getInstance().carHistoryPaymentReturn("支付宝");
                    }

                } else if (ckWx.isChecked()) {
                    if ("3".equals(payType)) {
                        AnalyticsReporter.getInstance().maintenancePaymentReturn("微信");
                    }

                    if ("7".equals(payType)) {
                        AnalyticsReporter.getInstance().carHistoryPaymentReturn("微信");
                    }
                }
                finish();
            }
        });
        messageDialogBuilder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Binding must come before any @BindView field is used below.
        ButterKnife.bind(this);
        setupTitleBarWithRight("在线支付", R.drawable.bt_qr_code, 0);
        findViewById(R.id.icon1).setOnClickListener(this);
        setupPayTypeListeners();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // Runs after the listeners are installed, so Alipay becomes the default and WeChat is
        // forced unchecked.
        ckAlipay.setChecked(true);

        netHintView = (NetHintView) findViewById(R.id.nethint_view);
        netHintView.setBadReloadClick(this);
        initWxApi();
        Intent intent = getIntent();
        payType = intent.getStringExtra("type");
        orderId = intent.getStringExtra("order_id");
        this.price.setText(intent.getStringExtra("money"));
        // Starts with the full price; showCoupon may replace this text once a coupon is applied.
        tvPay.setText("确认支付  ¥" + this.price.getText().toString());

        vin.setText("车架号：" + intent.getStringExtra("vin"));

        // Order type "7" has no coupons: the coupon rows are hidden and no coupon request is made,
        // so selectedCoupon stays null.
        if ("7".equals(payType)) {
            netHintView.setVisibility(View.GONE);
            TextView title_coupon = (TextView) findViewById(R.id.title_coupon);
            title_coupon.setText("车史定价查询价格");
            rlCoupon.setVisibility(View.GONE);
            rlCouponTitle.setVisibility(View.GONE);
        } else {
            //加载优惠券
            loadCoupons();
        }
        // Registered last so that a WeChat result can be handled only after the order fields above
        // are set.
        registerPayResultReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate so it no longer refers to this finished
        // activity.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from WeChat without a broadcast: polls silently (needShow false), so a
        // non-success state opens no result screen. On the first resume outTradeNo is still empty
        // and nothing happens.
        if (!CommonUtils.isEmptyString(outTradeNo) && !payCompleted) {
            queryPayResult(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The parameter is the pay flag ("2" or "4"), while this.payType is the order type sent as
     * order_type.
     */
    public void requestPayment(String payType) {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("order_type", this.payType);
        params.put("order_id", orderId);
        // showCoupon hides llPayType when a coupon covers the whole price, so its visibility
        // decides between the chosen pay method with an optional coupon and pay_type "5".
        if (llPayType.getVisibility() == View.VISIBLE) {
            params.put("pay_type", payType);        //2支付宝	4微信
            if (selectedCoupon != null && CommonUtils.hasValue(selectedCoupon.getCoupon_id())) {
                params.put("coupon_id", selectedCoupon.getCoupon_id()); //优惠券id
            }
        } else {
            //余额支付
            params.put("pay_type", "5");
            // llPayType is hidden only by showCoupon, which always receives a coupon, so
            // selectedCoupon is expected to be set on this path.
            params.put("coupon_id", selectedCoupon.getCoupon_id());
        }

        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/pay", params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(PayActivity.this);
                messageDialogBuilder.setMessage(getResources().getString(R.string.system_error));
                messageDialogBuilder.setPositiveText("我知道了");
                messageDialogBuilder.hideButtons();
                messageDialogBuilder.create().show();
            }

            @Override
            public void onNext(JsonObject response) {
                loadingDialog.dismiss();
                BaseJson json = CommonUtils.parseBaseJson(response.toString());
                // A false status shows the server message and starts no payment.
                if (json.isStatus()) {

                    try {
                        if (selectedCoupon != null && CommonUtils.hasValue(selectedCoupon.getCoupon_id())) {
                            //发送优惠券使用统计
                            AnalyticsReporter.getInstance().useCoupon(selectedCoupon.getName());
                        }
                        // When the coupon covers the whole price the server has completed the
                        // order, so the success screen opens directly without onPayFinished, its
                        // analytics or the PAY_RESULT broadcast.
                        if (llPayType.getVisibility() == View.GONE) {   //余额支付
                            Intent intent = new Intent(PayActivity.this, PayResultActivity.class);
                            intent.putExtra("result", true);
                            intent.putExtra("type", PayActivity.this.payType);
                            startActivityForResult(intent, 1);
                            return;
                        }
                        // Here payType is the method parameter, so Alipay or WeChat is picked by
                        // the flag passed in, not by the order type.
                        if (payType.equals(FLAG_ALIPAY)) {
                            PayInfo payInfo = DataUtil.covertPayInfoFromJson(new JSONObject(json.getData()));
                            PayHandler.startAlipay(PayActivity.this, payInfo, payCallback);
                        }
                        if (payType.equals(FLAG_WECHAT)) {
                            JSONObject jsonObj = new JSONObject(json.getData());
                            // Stored before launching WeChat so the broadcast receiver and
                            // onResume can query this trade afterwards.
                            outTradeNo = jsonObj.optString("out_trade_no");
                            PayHandler.startWeChat(PayActivity.this, json.getData(), wxApi);
                        }

                    } catch (Exception e) {
                        // JSON or SDK start errors are only printed; the loading dialog is already
                        // dismissed, so the user stays on this screen.
                        e.printStackTrace();
                    }

                } else {
                    MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(PayActivity.this);
                    messageDialogBuilder.setMessage(json.getMsg());
                    messageDialogBuilder.setPositiveText("我知道了");
                    messageDialogBuilder.hideButtons();
                    messageDialogBuilder.create().show();
                }

            }
        });

    }

    /**
     * needShow is true from the broadcast, where a non-success state opens the failure result
     * screen; onResume passes false so an unfinished payment stays silent.
     */
    public void queryPayResult(boolean needShow) {
        if (CommonUtils.isEmptyString(outTradeNo)) return;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("out_trade_no", outTradeNo);
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/query_order", params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(PayActivity.this);
                messageDialogBuilder.setMessage("请稍后到订单列表去查看详情");
                messageDialogBuilder.setPositiveText("我知道了");
                messageDialogBuilder.hideButtons();
                messageDialogBuilder.create().show();
                // A failed query shows the dialog and closes this screen, sending the user to the
                // order list.
                PayActivity.this.finish();
            }

            @Override
            public void onNext(JsonObject response) {
                loadingDialog.dismiss();
                BaseJson json = CommonUtils.parseBaseJson(response.toString());
                if (json.isStatus()) {
                    // Only trade_state SUCCESS counts as paid; it triggers the maintenance query
                    // and the success flow.
                    if ("SUCCESS".equals(response.getAsJsonObject("data").getAsJsonPrimitive("trade_state").getAsString())) {
                        startMaintenanceQuery(orderId);
                        onPayFinished(PayActivity.this,true,FLAG_WECHAT);
                    }else {
                        if(needShow){
                            onPayFinished(PayActivity.this,false,FLAG_WECHAT);
                        }
                    }
                } else {    //系统错误
                    MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(PayActivity.this);
                    messageDialogBuilder.setMessage(json.getMsg());
                    messageDialogBuilder.setPositiveText("我知道了");
                    messageDialogBuilder.hideButtons();
                    messageDialogBuilder.create().show();
                }

            }
        });
    }

    /**
     * Example: payType "7" with payFlag "4" and payState true calls carHistoryPaymentSuccess with
     * the WeChat label; order types other than "3" and "7" log nothing but still open the result
     * screen.
     */
    public void onPayFinished(Context mContext, boolean payState,String payFlag) {
        if(payState){
            //支付成功统计
            if ("3".equals(payType)) {
                if (FLAG_ALIPAY.equals(payFlag)){
                    AnalyticsReporter.getInstance().maintenancePaymentSuccess("支付宝");
                }else if(FLAG_WECHAT.equals(payFlag)){
                    AnalyticsReporter.getInstance().maintenancePaymentSuccess("微信");
                }
            }

            if ("7".equals(payType)) {
                if (FLAG_ALIPAY.equals(payFlag)){
                    AnalyticsReporter.getInstance().carHistoryPaymentSuccess("支付宝");
                }else if(FLAG_WECHAT.equals(payFlag)){
                    AnalyticsReporter.getInstance().carHistoryPaymentSuccess("微信");
                }
            }
        }else{
            //支付失败统计
            if ("3".equals(payType)) {
                if (FLAG_ALIPAY.equals(payFlag)){
                    AnalyticsReporter.getInstance().maintenancePaymentFailed("支付宝");
                }else if(FLAG_WECHAT.equals(payFlag)){
                    AnalyticsReporter.getInstance().maintenancePaymentFailed("微信");
                }
            }

            if ("7".equals(payType)) {
                if (FLAG_ALIPAY.equals(payFlag)){
                    AnalyticsReporter.getInstance().carHistoryPaymentFailed("支付宝");
                }else if(FLAG_WECHAT.equals(payFlag)){
                    AnalyticsReporter.getInstance().carHistoryPaymentFailed("微信");
                }
            }
        }

        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("result", payState);
        intent.putExtra("type", payType);
        // Request code 1 routes the user's choice on the result screen back to onActivityResult.
        startActivityForResult(intent, 1);

        // Other listeners for PAY_RESULT receive the outcome as a boolean.
        BroadcastManager.getInstance(this).sendBroadcast("PAY_RESULT",payState);
    }

    private void showCoupon(MyCouponBean selectedCoupon) {
        tvCoupon.setText(selectedCoupon.getName());//显示优惠券信息
        // The no-coupon entry is recognised by its display name, which restores both pay methods
        // and the full price.
        if (selectedCoupon.getName().equals("不使用优惠券")) {
            //显示支付方式
            llPayType.setVisibility(View.VISIBLE);
            tvPay.setText("确认支付  ¥" + this.price.getText().toString());
        } else {
            // Coupon type "1" makes llPayType GONE, so requestPayment sends pay_type "5" with the
            // coupon id.
            if ("1".equals(selectedCoupon.getType())) {//余额抵用券
                llPayType.setVisibility(View.GONE);
                tvPay.setText("确认支付");
            } else {
                // Both floats go through String.valueOf into BigDecimal so the subtraction works
                // on their decimal text. Example: price "99" and minus_price "20" give 79.0.
                float totalPrice = Float.parseFloat(this.price.getText().toString());
                float needPay = new BigDecimal(String.valueOf(totalPrice))
                        .subtract(new BigDecimal(String.valueOf(Float.parseFloat(selectedCoupon.getMinus_price()))))
                        .floatValue();
                // A coupon worth the price or more leaves nothing to pay, so the pay methods are
                // hidden and the request uses pay_type "5".
                if (needPay > 0) {
                    // Splitting on the dot drops a zero fraction: 79.0 becomes "79" and 79.0 shows
                    // as ¥79, while 79.5 keeps its decimals.
                    String[] pay = String.valueOf(needPay).split("\\.");
                    if (pay[1].equals("0") || pay[1].equals("00")) {
                        tvPay.setText("确认支付  ¥" + pay[0]);
                    } else {
                        tvPay.setText("确认支付  ¥" + String.valueOf(needPay));
                    }
                    llPayType.setVisibility(View.VISIBLE);
                } else {
                    tvPay.setText("确认支付");
                    llPayType.setVisibility(View.GONE);
                }
            }
        }

    }
}
