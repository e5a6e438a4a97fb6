/*
 * Loads a coupon campaign page whose script calls login(href, activityId) through the
 * "getCouponJS" bridge. The bridge stores both values in fields, then either sends the claim
 * request at once or starts a login with request code 1. onActivityResult resumes the claim when
 * that login returns RESULT_OK. A claim with result code 1 opens ReceiveCouponSuccessActivity with
 * the stored href plus the user's phone, so activityId and successUrl must be set before
 * initButtons runs.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.brasalor.R;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.data.CouponBean;
import com.brasalor.data.JsonObjectInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import app.net.Http;
import app.network.ApiClient;

public class ReceiveCouponActivity extends BaseWebViewActivity {
    private String activityId;
    private String successUrl;

    /**
     * Builds the claim from the activityId set by the bridge and the stored username, read fresh
     * so a just-finished login is used; a result code other than 1 is only reported as a failure,
     * with no toast.
     */
    private void initButtons() {
        // 请求领取优惠券按钮网络请求
        Http.RequestBuilder rb = Http.builder(this);
        rb.enableCache();
        rb.addParam("device_token", BaseApplication.getCityName());
        rb.addParam("tel", dataLoader.load(this, "username", ""));
        rb.addParam("activity_id", activityId);
        rb.addParam("app_type", "android_newcar");
        rb.addParams(ApiClient.buildCommonParams(ApiClient.TYPE_NEWCAR));
        rb.url("api/lib/Coupon_activity/receive_coupon");
        rb.execute(new Http.ResultCallback<JsonObjectInfo<CouponBean>>() {
            @Override
            public void onSuccess(JsonObjectInfo<CouponBean> resultInfo) {
                if (resultInfo.getCode() == 1) {
                    startActivity(new Intent(ReceiveCouponActivity.this, ReceiveCouponSuccessActivity.class)
                            .putExtra("success_url", successUrl + "&tel=" + dataLoader.load(ReceiveCouponActivity.this, "username", "")));
                    showLongToast("您已领取成功");
                    AnalyticsReporter.getInstance().claimCoupon("成功");
                } else {
                    AnalyticsReporter.getInstance().claimCoupon("失败");
                }
            }

            @Override
            public void onFailed(String message) {
                super.onFailed(message);
                showLongToast("网络开小差了，请您检查网络！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with request code 1, the code passed to requireLogin by the
        // bridge, restarts the claim; a cancelled login or any other code is ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        initButtons();
                        break;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        setTitleText("活动详情");

        initWebView();

        this.url = getIntent().getStringExtra("success_url");

        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        webView.addJavascriptInterface(new CouponJsBridge(), "getCouponJS");

        webView.setWebViewClient(new BaseWebViewActivity.BaseWebViewClient());
        // An address starting with "http" loads remotely with the wap flag appended; any other
        // value is treated as a local file name with its query string cut off, e.g.
        // "coupon.html?id=5" loads "coupon.html".
        if (url.startsWith("http")) {
            webView.loadUrl(CommonUtils.appendWapFlag(this.url));
        } else {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            loadLocalFile(url, false);
        }
    }

    class CouponJsBridge {
        @JavascriptInterface
        public void login(String href, String activityID) {
            // Kept in fields because initButtons reads them, either right away or after the login
            // result arrives in onActivityResult.
            activityId = activityID;
            successUrl = href;
            if (isLoggedIn()) {
                initButtons();
            } else {
                requireLogin(1);
            }
        }
    }


}
