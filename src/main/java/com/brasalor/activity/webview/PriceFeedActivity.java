package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;

import org.json.JSONObject;

public class PriceFeedActivity extends BaseWebViewActivity {
    /**
     * Each may be null when its extra is absent; String.valueOf then turns it into the text
     * "null", which reaches the page.
     */
    private String factors, condition, logId, evalResult;

    private void initButtons() {
        initWebView();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Values are passed as quoted JS string literals
                view.loadUrl("javascript:$('#platform').val('android')");
                // JSONObject.quote wraps the value in double quotes and escapes it, so a"b becomes
                // "a\"b" and stays one JS string literal.
                view.loadUrl("javascript:$('#deviceId').val(" + JSONObject.quote(String.valueOf(CommonUtils.getInfoByType(2, PriceFeedActivity.this))) + ")");
                String tel = getUserInfo().getTel();
                // The tel field is filled only when the user has a phone number.
                if (CommonUtils.hasValue(tel))
                    view.loadUrl("javascript:$('#tel').val(" + JSONObject.quote(tel) + ")");
                view.loadUrl("javascript:$('#factors').val(" + JSONObject.quote(String.valueOf(factors)) + ")");
                view.loadUrl("javascript:$('#logId').val(" + JSONObject.quote(String.valueOf(logId)) + ")");
                view.loadUrl("javascript:$('#evalResult').val(" + JSONObject.quote(String.valueOf(evalResult)) + ")");
                view.loadUrl("javascript:activeCondition(" + JSONObject.quote(String.valueOf(condition)) + ")");
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is on the exact whole string, so these URLs with a query string or
                // other suffix go to default handling.
                switch (url) {
                    case "carapp://finishFeedback":
                        showLongToast("反馈成功");
                        ThreadUtils.post(1);
                        finish();
                        break;
                    case "carapp://open/webv/award.html":
                        Intent award = new Intent();
                        award.setClass(PriceFeedActivity.this, AwardActivity.class);
                        startActivity(award);
                        break;
                    default:
                        return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });
        this.url = "price_feedback.html";
        loadLocalFile(url, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitleText("价格反馈");
        Intent intent = getIntent();
        this.factors = intent.getStringExtra("factors");
        this.logId = intent.getStringExtra("logId");
        this.evalResult = intent.getStringExtra("evalResult");
        this.condition = intent.getStringExtra("condition");
        // The extras must be assigned before this call, because the page-finish callback set up
        // inside it reads them.
        initButtons();
    }
}
