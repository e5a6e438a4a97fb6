/*
 * Checkout screen for a paid precise-valuation order. It takes an order id, a price and a JSON car
 * sheet from the launching Intent, shows the car details and loads the user's coupons. The user
 * then pays with Alipay (pay type "2") or WeChat (pay type "4"), or with pay type "5" when the
 * chosen coupon leaves nothing to pay. requestPay posts the order and passes the server data to
 * PayHandler. Alipay results return through payCallback, while WeChat results are checked by
 * queryOrder, using the stored outTradeNo, from the WX_PAY_RESULT_ACTION broadcast or from
 * onResume. Confirmed third-party successes go through onPayFinished, which opens
 * AccuratePriceActivity at most once with the JSON built by buildPriceParams.
 */
package com.brasalor.activity.accuratedingjia;

import com.google.gson.JsonObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.network.ApiClient;
import app.net.Http;
import app.base.pay.PayHandler;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.R;

import com.example.umengsocial.BroadcastManager;
import com.brasalor.activity.BaseActivity;
import com.brasalor.activity.SelectCouponActivity;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.NetHintView;
import com.brasalor.data.BaseJson;
import com.brasalor.data.Data;
import com.brasalor.data.DataUtil;
import com.brasalor.data.JsonArrayInfo;
import com.brasalor.data.MyCouponBean;
import com.brasalor.data.PayInfo;
import com.brasalor.data.SheetInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.UiUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Subscriber;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * loadingDialog, dataLoader, showLongToast and the title-bar setup are used here without being
 * declared in this class, so they come from BaseActivity.
 */
public class AccurateDingJiaPayActivity extends BaseActivity {

    /**
     * Read from the "order_id" extra in onCreate. It is sent as order_id by requestPay and passed
     * to queryMaintenance after a successful payment.
     */
    private String orderId = "";
    /**
     * Handles only message 0, which finishes the activity; the back-confirmation dialog posts that
     * message.
     */
    private Handler handler;
    /**
     * Starts true and is cleared by the first SUCCESS seen in queryOrder. The maintenance query
     * and the success report therefore run once, even when both the broadcast query and the
     * onResume query see SUCCESS.
     */
    private boolean queryPending = true;
    /**
     * Set by the first successful onPayFinished call. Later success calls still log analytics and
     * broadcast, but they no longer toast, open the report or finish.
     */
    private boolean payHandled = false;

    @BindView(R.id.title)
    TextView title;

    @BindView(2131231151)
    RelativeLayout headerRl;

    @BindView(2131232306)
    TextView tvPay;

    @BindView(2131231176)
    ImageButton icon1;

    @BindView(2131231177)
    ImageButton icon2;
    @BindView(R.id.line1)
    FrameLayout line1;
    /**
     * ckAlipay and ckWx are kept so that exactly one of them is checked; see setupCheckListeners.
     */
    @BindView(2131230941)
    CheckBox ckAlipay;

    @BindView(2131230942)
    CheckBox ckWx;

    @BindView(2131231668)
    TextView orderNo;

    @BindView(2131230869)
    TextView carInfo;
    @BindView(2131230938)
    TextView city;
    @BindView(2131230903)
    TextView cardDate;
    @BindView(2131231005)
    TextView distance;
    @BindView(2131232090)
    TextView transferCount;
    @BindView(2131230950)
    TextView color;
    @BindView(2131231597)
    TextView madedate;
    @BindView(2131231674)
    TextView outward;
    @BindView(2131231207)
    TextView inside;
    @BindView(2131230955)
    TextView condition;
    @BindView(2131231691)
    TextView price;
    @BindView(2131231675)
    LinearLayout outwardLl;
    @BindView(2131231208)
    LinearLayout insideLl;
    @BindView(2131230956)
    LinearLayout conditionLl;
    @BindView(2131232091)
    LinearLayout transferLl;
    @BindView(2131230951)
    LinearLayout colorLl;
    @BindView(2131232184)
    TextView tvCoupon;
    @BindView(2131231836)
    RelativeLayout rlCoupon;
    @BindView(2131231306)
    ImageView ivArrow;
    @BindView(2131231672)
    TextView orderPriceUnit;
    @BindView(2131232072)
    TextView tip2;
    @BindView(2131231670)
    TextView orderOrderTip;
    @BindView(2131231671)
    TextView orderPriceTip;
    @BindView(2131232580)
    LinearLayout wxPay;
    @BindView(2131230772)
    LinearLayout aliPay;
    @BindView(2131231781)
    RelativeLayout re1;
    @BindView(2131231994)
    TextView splitLine;
    /**
     * Shows a loading state while coupons load. It is hidden when the coupon request succeeds and
     * switched to content when it fails, and its reload click is routed to onClick.
     */
    @BindView(2131231642)
    NetHintView mViewStub;
    @BindView(2131231598)
    LinearLayout madedateLl;
    @BindView(2131232085)
    LinearLayout topInfoLl;
    /**
     * The visibility of this row is also the payment-mode flag. When it is VISIBLE, requestPay
     * sends the chosen pay type; when it is GONE, it sends pay type "5" and no third-party payment
     * is started.
     */
    @BindView(2131231526)
    LinearLayout llPayType;

    /**
     * These car fields are not taken from the Intent. buildPriceParams overwrites them from the
     * stored assessment map each time it runs.
     */
    private int brandId = 0;
    private int seriesId = 0;
    private int modelId = 0;
    private String modelName;

    private String cityName = "";
    private String regDate = "";
    private String colorName = "";

    private String transferTimes = "";
    private String workStateGrade = "";
    private String interiorGrade = "";
    private String surfaceGrade = "";

    private String mileage = "";
    private String makeDate = "";
    /**
     * The SheetInfo JSON from the "params" extra. It is used only by fillOrderInfo for display;
     * the report screen receives a freshly built sheet instead.
     */
    private String paramsJson;

    private List<MyCouponBean> couponList;
    /**
     * Defaults to the first loaded coupon and is replaced by the SelectCouponActivity result. It
     * stays null when the user has no coupons, and then the coupon row does nothing on click.
     */
    private MyCouponBean selectedCoupon;
    /**
     * Set only when a WeChat order is created in requestPay. While it is empty, queryOrder returns
     * at once and onResume skips the query.
     */
    private String outTradeNo;
    /**
     * Set by the WeChat result broadcast so that onResume stops querying the order after a result
     * has arrived.
     */
    private boolean wxResultReceived;

    /**
     * Created in initWxApi during onCreate, before any pay click can reach checkWxAndPay.
     */
    private IWXAPI wxApi;

    /**
     * Both outcomes of this callback report pay type "2", the type used for PayHandler.startAlipay.
     */
    public PayHandler.PayCallback payCallback = new PayHandler.PayCallback() {
        @Override
        public void onSuccess() {
            // The maintenance query is started before onPayFinished, which may finish the
            // activity. The query is not awaited and its response is ignored.
            queryMaintenance(orderId);
            onPayFinished(AccurateDingJiaPayActivity.this, true, "2");
        }

        @Override
        public void onFailed() {
            onPayFinished(AccurateDingJiaPayActivity.this, false, "2");
        }
    };

    /**
     * Handles both the Butterknife-bound clicks and the listeners set by hand in onCreate. The id
     * also passed to findViewById in onCreate acts as a back button and goes through the same
     * confirmation as the hardware back key.
     */
    @Override
    @OnClick({2131231176, 2131230772, 2131232580, 2131232306, 2131231836})
    public void onClick(View pView) {
        switch (pView.getId()) {
        case 2131231176:
            onBackPressed();
            break;
        case 2131231798:
            loadCoupons();
            break;
        // Opens the coupon picker only after a coupon has been selected. It passes the current
        // coupon id and business "2", the same business type loadCoupons requests; request code 3
        // is matched in onActivityResult.
        case 2131231836:
            if (selectedCoupon == null) {
                break;
            }
            Intent intent = new Intent(this, SelectCouponActivity.class);
            intent.putExtra("couponID", selectedCoupon.getCoupon_id());
            intent.putExtra("business", "2");
            startActivityForResult(intent, 3);
            break;
        // Tapping a payment row flips its checkbox. The check listeners then restore the
        // invariant, so tapping the row of the already-checked method leaves it checked.
        case 2131230772:
            this.ckAlipay.setChecked(!this.ckAlipay.isChecked());
            break;
        case 2131232580:
            this.ckWx.setChecked(!this.ckWx.isChecked());
            break;
        // Alipay takes precedence when checked, otherwise WeChat is used. The analytics event is
        // logged right after the request is started, whatever its outcome.
        case 2131232306:
            if (this.ckAlipay.isChecked()) {
                payAlipay();
                AnalyticsReporter.getInstance().paymentPreciseQuote("支付宝");
            } else if (this.ckWx.isChecked()) {
                checkWxAndPay();
                AnalyticsReporter.getInstance().paymentPreciseQuote("微信");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Views are bound and the check listeners are installed before Alipay is checked by default,
     * so that listener also unchecks WeChat.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427358);
        ButterKnife.bind(this);
        setupTitleBarWithRight("支付订单", 2131165772, 0);
        findViewById(2131231176).setOnClickListener(this);
        setupCheckListeners();
        // Created on the main thread in onCreate, so the finish() it runs happens on the UI
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message pMessage) {
                switch (pMessage.what) {
                case 0:
                    finish();
                    break;
                }
            }
        };
        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it while a pay or order query request is in
        // flight.
        loadingDialog.setCancelable(false);
        this.ckAlipay.setChecked(true);
        mViewStub.setBadReloadClick(this);
        initWxApi();
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        String priceStr = intent.getStringExtra("price");
        // The price and order number are shown before the extras are validated. The pay button
        // label reads the price back from this view, and showCoupon later does arithmetic on the
        // same text.
        price.setText(priceStr);
        tvPay.setText("确认支付  ¥" + price.getText().toString());
        orderNo.setText(orderId);
        paramsJson = intent.getStringExtra("params");
        modelName = intent.getStringExtra("modelName");
        // A missing order id or price finishes the screen with a toast. The early return skips the
        // coupon load, the order display and the receiver registration.
        if (CommonUtils.isEmptyString(orderId)) {
            showLongToast("order_id不能为空");
            finish();
            return;
        } else if (CommonUtils.isEmptyString(priceStr)) {
            showLongToast("price不能为空");
            finish();
            return;
        }
        // loadCoupons is asynchronous and may later change the pay label and hide the payment row.
        // The receiver is registered here so it exists before any WeChat payment can start.
        loadCoupons();
        fillOrderInfo();
        registerPayReceiver();
    }

    /**
     * Makes the two checkboxes behave like a radio pair that cannot be emptied. Checking one
     * unchecks the other, and unchecking one while the other is also unchecked re-checks it. For
     * example, with Alipay checked, unchecking Alipay sees WeChat unchecked and sets Alipay back
     * to checked.
     */
    private void setupCheckListeners() {
        this.ckAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (!pIsChecked && !ckWx.isChecked()) {
                    ckAlipay.setChecked(true);
                }
                if (pIsChecked) {
                    ckWx.setChecked(false);
                }
            }
        });
        this.ckWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton pButtonView, boolean pIsChecked) {
                if (!pIsChecked && !ckAlipay.isChecked()) {
                    ckWx.setChecked(true);
                }
                if (pIsChecked) {
                    ckAlipay.setChecked(false);
                }
            }
        });
    }

    /**
     * Parses paramsJson into a SheetInfo and fills the summary views. The city is stored as a
     * numeric id and mapped back to a name through Data.
     */
    private void fillOrderInfo() {
        SheetInfo sheetInfo = (SheetInfo) JsonUtils.parseObject(paramsJson, SheetInfo.class);
        carInfo.setText(modelName);
        city.setText(Data.getCityName(Integer.parseInt(sheetInfo.getCity())));
        cardDate.setText(sheetInfo.getReg_date() + "上牌");
        distance.setText(sheetInfo.getMile() + "万公里");
        // Transfer count mapping: null shows "0次", "11" shows "10次以上", and any other value is
        // shown with "次" appended, so "3" becomes "3次".
        if (sheetInfo.getTransfer_times() == null) {
            transferCount.setText("0次");
        } else if (sheetInfo.getTransfer_times().equals(String.valueOf(11))) {
            transferCount.setText("10次以上");
        } else {
            transferCount.setText(sheetInfo.getTransfer_times() + "次");
        }
        color.setText(sheetInfo.getColor());
        madedate.setText(sheetInfo.getMake_date());
        String tempStr = "";
        // Each grade is stored as a code, converted to its text by levelCodeToText, and then
        // styled by setGradeBadge; an empty code leaves that view as laid out.
        tempStr = sheetInfo.getSurface();
        if(CommonUtils.hasValue(tempStr)){
            setGradeBadge(outward, CommonUtils.levelCodeToText(tempStr));
        }
        tempStr = sheetInfo.getInterior();
        if(CommonUtils.hasValue(tempStr)){
            setGradeBadge(inside, CommonUtils.levelCodeToText(tempStr));
        }
        tempStr = sheetInfo.getWork_state();
        if(CommonUtils.hasValue(tempStr)){
            setGradeBadge(condition, CommonUtils.levelCodeToText(tempStr));
        }
        // Overrides the make date set earlier, replacing an empty value with the "暂无数据"
        // placeholder.
        tempStr = sheetInfo.getMake_date();
        if(CommonUtils.hasValue(tempStr)){
            madedate.setText(tempStr);
        }
        else{
            madedate.setText("暂无数据");
        }

    }

    /**
     * Three outcomes depend on the reported WeChat support level. A level of 0 shows the
     * unavailable dialog, a level at or above the threshold below requests pay type "4", and any
     * other level shows the version-too-low dialog.
     */
    private void checkWxAndPay() {
        if (wxApi.getWXAppSupportAPI() == 0) {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
            messageDialogBuilder.setMessage("微信支付无法使用，请安装最新版本微信");
            messageDialogBuilder.setPositiveText("我知道了");
            messageDialogBuilder.hideButtons();
            messageDialogBuilder.create().show();
            return;
        }
        // lowest WeChat API level that supports payment
        if (wxApi.getWXAppSupportAPI() >= 0x22000001) {
            requestPay("4");
        } else {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
            messageDialogBuilder.setMessage("微信版本过低，微信支付无法使用");
            messageDialogBuilder.setPositiveText("我知道了");
            messageDialogBuilder.hideButtons();
            messageDialogBuilder.create().show();
        }
    }

    /**
     * Registers the app id from CommonUtils.getWxAppId on one API instance, then keeps a second
     * instance created with the WX_APPID meta-data value for support checks and launching payment.
     */
    private void initWxApi() {
        WXAPIFactory.createWXAPI(this, null).registerApp(CommonUtils.getWxAppId(this));
        wxApi = WXAPIFactory.createWXAPI(this, CommonUtils.getAppInfo(AccurateDingJiaPayActivity.this).metaData.getString("WX_APPID"));
    }

    /**
     * Asks before leaving and never finishes directly. The confirm button logs which method was
     * selected and then posts message 0 to handler, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        MessageDialogBuilder builder = new MessageDialogBuilder(this);
        Spanned spanned = Html.fromHtml("点击确定，您可稍后在<font color='#ff9702'>[我的-定价订单]</font>继续支付未完成的订单");
        builder.setMessage(spanned);
        builder.setTitle("您确定要放弃支付订单么");
        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ckAlipay.isChecked()) {
                    AnalyticsReporter.getInstance().maintenancePaymentReturn("支付宝");
                } else if (ckWx.isChecked()) {
                    AnalyticsReporter.getInstance().maintenancePaymentReturn("微信");
                }
                handler.sendEmptyMessage(0);
            }
        });
        builder.create().show();
    }

    /**
     * Only RESULT_OK with request code 3 updates the coupon, taken from the serializable
     * "couponBean" extra. Any other result returns before super is called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        } else {
            if (requestCode == 3) {
                selectedCoupon = (MyCouponBean) data.getSerializableExtra("couponBean");
                showCoupon(selectedCoupon);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Updates the pay label and the payment row for the chosen coupon. The "不使用优惠券" entry restores
     * the full price, and a type "1" coupon hides the payment row whatever the price.
     */
    private void showCoupon(MyCouponBean couponBean) {
        tvCoupon.setText(couponBean.getName());
        if (couponBean.getName().equals("不使用优惠券")) {
            llPayType.setVisibility(View.VISIBLE);
            tvPay.setText("确认支付  ¥" + price.getText().toString());
        } else {
            if ("1".equals(couponBean.getType())) {
                llPayType.setVisibility(View.GONE);
                tvPay.setText("确认支付");
            } else {
                // The discount is computed with BigDecimal and then converted to float. For
                // example, price "99" minus "20" gives 79.0, which splits into "79" and "0" and
                // shows "¥79", while 99.5 minus 20 shows "¥79.5".
                float freePrice = new BigDecimal(price.getText().toString()).subtract(new BigDecimal(couponBean.getMinus_price())).floatValue();
                if (freePrice > 0) {
                    String[] array = String.valueOf(freePrice).split("\\.");
                    if (array[1].equals("0") || array[1].equals("00")) {
                        tvPay.setText("确认支付  ¥" + array[0]);
                    } else {
                        tvPay.setText("确认支付  ¥" + freePrice);
                    }
                    llPayType.setVisibility(View.VISIBLE);
                } else {
                    tvPay.setText("确认支付");
                    llPayType.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Rebuilds the car sheet for AccuratePriceActivity from the "AccurateAssessMap" map stored
     * through dataLoader, not from paramsJson. It overwrites the car fields of this activity and
     * returns the SheetInfo serialized to JSON with type "1".
     */
    private String buildPriceParams() {
        Map<String, String> map = dataLoader.loadMap("AccurateAssessMap");
        colorName = (map.get("accurateColor"));

        transferTimes = (map.get("accurateTimes"));
        workStateGrade = (map.get("accurateWork"));
        interiorGrade = (map.get("accurateTrim"));
        surfaceGrade = (map.get("accuratePaint"));

        makeDate =(map.get("accurateDate"));
        brandId =CommonUtils.toInt((Object) map.get("accurateBrandId"));

        seriesId =CommonUtils.toInt((Object) map.get("accurateSeriesId"));
        modelId = CommonUtils.toInt((Object) map.get("accurateModelId"));
        String accurateModelName = map.get("accurateModelName");

        int minRegYear = CommonUtils.toInt((Object) map.get("accurateMinRegYear"));
        int maxRegYear = CommonUtils.toInt((Object) map.get("accurateMaxRegYear"));
        regDate = map.get("accurateRegisterDate");

        mileage = map.get("accurateMilesStr");
        cityName = map.get("accurateCity");

        // Normalizes the transfer-count text with findTimesAttach. On any exception the value read
        // from the map is kept unchanged.
        try {
            if (CommonUtils.hasValue(transferTimes)) {
                transferTimes = CommonUtils.findTimesAttach(transferTimes.trim());
            }
        } catch (Exception pE) {
            ;
        }
        SheetInfo sheetInfo = new SheetInfo();
        sheetInfo.setBrand(String.valueOf(brandId));
        sheetInfo.setSeries(String.valueOf(seriesId));
        sheetInfo.setModel(String.valueOf(modelId));
        // The city id is looked up from the stored city name, and the province id is derived from
        // that city id.
        int cityId = Data.getCityID(cityName);
        sheetInfo.setCity(cityId + "");
        sheetInfo.setProv(Data.getCityProvinceID(cityId) + "");
        sheetInfo.setReg_date(regDate);
        sheetInfo.setMile(mileage);
        sheetInfo.setColor(colorName);
        sheetInfo.setTransfer_times(transferTimes);
        // The grade texts are converted back to codes, the reverse of the levelCodeToText
        // conversion used in fillOrderInfo.
        sheetInfo.setWork_state(CommonUtils.levelTextToCode(workStateGrade));
        sheetInfo.setInterior(CommonUtils.levelTextToCode(interiorGrade));
        sheetInfo.setSurface(CommonUtils.levelTextToCode(surfaceGrade));
        sheetInfo.setMake_date( makeDate);
        sheetInfo.setType("1");
        String json = JsonUtils.toJson(sheetInfo);

        return json;
    }

    private void payAlipay() {
        requestPay("2");
    }

    /**
     * Creates the server-side payment for this order and then either completes at once, when
     * nothing is left to pay, or starts the chosen payment app. The loading dialog shown here is
     * dismissed in every callback path that follows.
     */
    public void requestPay(final String pPayType) {
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_type", "2");
        map.put("order_id", orderId);
        // The pay type and coupon fields depend on the payment row. When it is visible, they carry
        // the chosen type and any coupon that has an id; when it is hidden, they carry type "5"
        // and the selected coupon.
        if (llPayType.getVisibility() == View.VISIBLE) {
            map.put("pay_type", pPayType);
            // 是否使用了优惠券
            if (selectedCoupon != null && CommonUtils.hasValue(selectedCoupon.getCoupon_id())) {
                map.put("coupon_id", selectedCoupon.getCoupon_id());
            }
        } else {// 金额为0
            map.put("pay_type", "5");
            map.put("coupon_id", selectedCoupon.getCoupon_id());
        }

        // The request runs on the RxJava io scheduler and is observed on the Android main thread,
        // so the subscriber can touch views and dialogs directly.
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/pay", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    // A network failure shows a generic error dialog, and the screen stays open so
                    // the user can retry.
                    @Override
                    public void onError(Throwable pThrowable) {
                        loadingDialog.dismiss();
                        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(AccurateDingJiaPayActivity.this);
                        messageDialogBuilder.setMessage(getResources().getString(2131624172));
                        messageDialogBuilder.setPositiveText("我知道了");
                        messageDialogBuilder.hideButtons();
                        messageDialogBuilder.create().show();
                    }

                    @Override
                    public void onNext(JsonObject pApiResponse) {
                        loadingDialog.dismiss();
                        String json = pApiResponse.toString();
                        final BaseJson baseJson = CommonUtils.parseBaseJson(json);
                        if (baseJson.isStatus()) {
                            try {
                                if (selectedCoupon != null && CommonUtils.hasValue(selectedCoupon.getCoupon_id())) {
                                    AnalyticsReporter.getInstance().useCoupon(selectedCoupon.getName());
                                }
                                // A hidden payment row means the server has already settled the
                                // order, so the screen goes straight to the report and finishes.
                                // This path does not call onPayFinished, so it sends no success
                                // analytics and no PAY_RESULT broadcast.
                                if (llPayType.getVisibility() == View.GONE) {
                                    showLongToast("支付成功");
                                    Intent intent = new Intent(AccurateDingJiaPayActivity.this, AccuratePriceActivity.class);
                                    intent.putExtra("params", buildPriceParams());
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                                // For Alipay, the response data becomes a PayInfo, and the result
                                // comes back through payCallback.
                                if (pPayType.equals("2")) {// 支付宝
                                    JSONObject dataJson = new JSONObject(baseJson.getData());
                                    PayInfo info = DataUtil.covertPayInfoFromJson(dataJson);
                                    PayHandler.startAlipay(AccurateDingJiaPayActivity.this, info, payCallback);
                                }
                                // out_trade_no is stored before WeChat is launched, so that
                                // onResume and the result broadcast can query the order
                                // afterwards.
                                if (pPayType.equals("4")) {// 微信支付
                                    JSONObject dataJson = new JSONObject(baseJson.getData());
                                    outTradeNo = dataJson.optString("out_trade_no");
                                    PayHandler.startWeChat(AccurateDingJiaPayActivity.this, baseJson.getData(), wxApi);
                                }
                            } catch (Exception pE) {
                                pE.printStackTrace();
                                MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(AccurateDingJiaPayActivity.this);
                                messageDialogBuilder.setMessage(getResources().getString(2131624172));
                                messageDialogBuilder.setPositiveText("我知道了");
                                messageDialogBuilder.hideButtons();
                                messageDialogBuilder.create().show();
                            }
                        } else {
                            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(AccurateDingJiaPayActivity.this);
                            messageDialogBuilder.setMessage(baseJson.getMsg()); // 显示后台返回的错误信息
                            messageDialogBuilder.setPositiveText("我知道了");
                            messageDialogBuilder.hideButtons();
                            messageDialogBuilder.create().show();
                        }
                    }
                });
    }

    /**
     * Removes the WX_PAY_RESULT_ACTION receiver added in registerPayReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
    }

    /**
     * Consumes the back key and shows the same confirmation dialog as onBackPressed.
     */
    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        if (KeyEvent.KEYCODE_BACK == pKeyCode) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(pKeyCode, pEvent);
    }

    /**
     * After coming back from WeChat without a result broadcast, the order is queried silently, so
     * a state other than SUCCESS shows nothing. On the first resume after onCreate, outTradeNo is
     * still empty and nothing is queried.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UiUtils.hideKeyboard(getWindow().getDecorView());
        if (CommonUtils.isEmptyString(outTradeNo) || wxResultReceived) {
            return;
        }
        queryOrder(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Posts the order id as "order" to start the maintenance query. Neither the response nor an
     * error changes the screen.
     */
    public void queryMaintenance(String pOrderId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order", pOrderId);
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/maintenance_query/maintenance_query_authorized/start_query", map).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject pApiResponse) {
                        pApiResponse.toString();
                    }

                    @Override
                    public void onError(Throwable pThrowable) {
                        pThrowable.getMessage();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * When the WeChat result broadcast arrives, the receiver marks the result as received and
     * queries the order with failure dialogs enabled. A "result" extra of -1 also shows a prompt
     * to log in to WeChat; the default when the extra is absent is 1.
     */
    public void registerPayReceiver() {
        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context pContext, Intent pIntent) {
                if (pIntent.getAction() == null) {
                    return;
                }
                if (!pIntent.getAction().equals("WX_PAY_RESULT_ACTION")) {
                    return;
                }
                wxResultReceived = true;
                queryOrder(true);
                int i = pIntent.getIntExtra("result", 1);
                if (i == -1) {
                    MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(AccurateDingJiaPayActivity.this);
                    messageDialogBuilder.setMessage("请先登录微信在支付");
                    messageDialogBuilder.setPositiveText("我知道了");
                    messageDialogBuilder.hideButtons();
                    messageDialogBuilder.create().show();
                }
            }
        });
    }

    //查询优惠券
    public void loadCoupons() {
        // Requests the user's coupons with the stored username, the device id, business type "2"
        // and status "1", plus the common parameters for TYPE_NEWCAR, with caching enabled.
        mViewStub.showLoading();
        Http.RequestBuilder requestBuilder = Http.builder(this);
        requestBuilder.enableCache();
        requestBuilder.addParam("tel", dataLoader.load(this, "username", ""));
        requestBuilder.addParam("device_id", CommonUtils.getInfoByType(2, this));
        requestBuilder.addParam("business_type", "2");
        requestBuilder.addParam("status", "1");
        requestBuilder.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        requestBuilder.url("api/lib/util/User_authorized/coupon_list");

        requestBuilder.execute(new Http.ResultCallback<JsonArrayInfo<MyCouponBean>>() {
            @Override
            public void onSuccess(JsonArrayInfo<MyCouponBean> pInfo) {
                mViewStub.setVisibility(View.GONE);
                // Only code 1 counts as success. A non-empty list auto-selects its first coupon,
                // which can already hide the payment row through showCoupon; an empty list or an
                // error code disables the coupon row.
                if (pInfo.getCode() == 1) {
                    couponList = pInfo.getData();
                    if (couponList != null && couponList.size() > 0) {
                        rlCoupon.setClickable(true);
                        ivArrow.setVisibility(View.VISIBLE);
                        selectedCoupon = couponList.get(0);
                        showCoupon(selectedCoupon);
                    } else {
                        ivArrow.setVisibility(View.GONE);
                        rlCoupon.setClickable(false);
                    }
                } else {
                    ivArrow.setVisibility(View.GONE);
                    rlCoupon.setClickable(false);
                    showLongToast(pInfo.getMsg());
                }
            }

            // On failure the coupon row is disabled and its arrow hidden, so only full-price
            // payment is possible.
            @Override
            public void onFailed(String pFailedMsg) {
                mViewStub.showContent();
                super.onFailed(pFailedMsg);
                rlCoupon.setClickable(false);
                ivArrow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Checks the WeChat order state by out_trade_no. pShowDialog is true only for the broadcast
     * path, so only a broadcast-triggered query reports a non-SUCCESS state as a failed payment.
     */
    public void queryOrder(final boolean pShowDialog) {
        if (CommonUtils.isEmptyString(outTradeNo)) {
            return;
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("out_trade_no", outTradeNo);
        ApiClient.postForm(false, ApiClient.TYPE_C2C, "api/inception/order_authorized/query_order", map).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    // A query error shows a dialog pointing to the order list and then finishes
                    // the screen.
                    @Override
                    public void onError(Throwable pThrowable) {
                        loadingDialog.dismiss();
                        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(AccurateDingJiaPayActivity.this);
                        messageDialogBuilder.setMessage("请稍后到订单列表去查看详情");
                        messageDialogBuilder.setPositiveText("我知道了");
                        messageDialogBuilder.hideButtons();
                        messageDialogBuilder.create().show();
                        finish();
                    }

                    @Override
                    public void onNext(JsonObject pApiResponse) {
                        loadingDialog.dismiss();
                        String json = pApiResponse.toString();
                        final BaseJson baseJson = CommonUtils.parseBaseJson(json);
                        if (baseJson.isStatus()) {
                            // trade_state is read from the raw response's data object. SUCCESS is
                            // acted on only once because of queryPending, while other states
                            // trigger the failure dialog only when pShowDialog is true.
                            String tradeState = pApiResponse.getAsJsonObject("data").getAsJsonPrimitive("trade_state").getAsString();
                            if ("SUCCESS".equals(tradeState)) {
                                if (queryPending) {
                                    queryPending = false;
                                    queryMaintenance(orderId);
                                    onPayFinished(AccurateDingJiaPayActivity.this, true, "4");
                                }
                            } else if (pShowDialog) {
                                onPayFinished(AccurateDingJiaPayActivity.this, false, "4");
                            }
                        } else {
                            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(AccurateDingJiaPayActivity.this);
                            messageDialogBuilder.setMessage(baseJson.getMsg()); // 显示后台返回的错误信息
                            messageDialogBuilder.setPositiveText("我知道了");
                            messageDialogBuilder.hideButtons();
                            messageDialogBuilder.create().show();
                            return;
                        }
                    }
                });
    }

    /**
     * Applies the background and label for the four grades "优", "良", "中" and "差". Any other text
     * leaves the view unchanged.
     */
    private void setGradeBadge(TextView textview, String str) {
        if (str.equalsIgnoreCase("优")) {
            textview.setBackgroundDrawable(getResources().getDrawable(2131165280));
            textview.setText("优");
        } else if (str.equalsIgnoreCase("良")) {
            textview.setBackgroundDrawable(getResources().getDrawable(2131165279));
            textview.setText("良");
        } else if (str.equalsIgnoreCase("中")) {
            textview.setBackgroundDrawable(getResources().getDrawable(2131165281));
            textview.setText("中");
        } else if (str.equalsIgnoreCase("差")) {
            textview.setBackgroundDrawable(getResources().getDrawable(2131165278));
            textview.setText("差");
        }
    }

    /**
     * Logs success analytics for pay type "2" (Alipay) or "4" (WeChat), then opens the report and
     * finishes at most once, guarded by payHandled. A failure shows a retry dialog instead, and
     * every call ends by broadcasting PAY_RESULT with the success flag.
     */
    public void onPayFinished(Context context, boolean success, String payType){
        if (success){
            if ("2".equals(payType)){
                AnalyticsReporter.getInstance().preciseQuotePaymentSuccess("支付宝");
            } else if ("4".equals(payType)){
                AnalyticsReporter.getInstance().preciseQuotePaymentSuccess("微信");
            }
            AnalyticsReporter.getInstance().viewValuationReport("估值页面入口");
            if (!payHandled){
                payHandled = true;
                showLongToast("支付成功");
                Intent intent = new Intent( this, AccuratePriceActivity.class);
                intent.putExtra("params", buildPriceParams());
                startActivity(intent);
                this.finish();
            }
        } else {
            MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this);
            messageDialogBuilder.setMessage("支付失败了,支付成功后才能看到报告哦,快去重新支付吧~");
            messageDialogBuilder.setPositiveText("我知道了");
            messageDialogBuilder.hideButtons();
            messageDialogBuilder.create().show();
        }
        BroadcastManager.getInstance(this).sendBroadcast("PAY_RESULT", success);
    }

}
