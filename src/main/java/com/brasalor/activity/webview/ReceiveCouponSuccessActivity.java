/*
 * Shows the page reached after a coupon claim and exposes two script bridges. "jumpToBusiness"
 * routes a coupon id to the screen where that coupon applies, and "jumpToMyCoupon" opens the
 * coupon list. Each time the activity resumes, including on return from those screens, it calls
 * the page's getNewData function. Addresses starting with "http" load remotely with the wap flag;
 * other values load as local files without their query string.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.brasalor.R;
import com.brasalor.activity.MaintenanceQueryActivity;
import com.brasalor.activity.MyCouponActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.fragment.AssessTabFragment;
import com.brasalor.util.CommonUtils;

import app.event.EventType;

import org.greenrobot.eventbus.EventBus;

public class ReceiveCouponSuccessActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        setTitleText("活动详情");

        initWebView();

        this.url = getIntent().getStringExtra("success_url");

        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        webView.addJavascriptInterface(new BusinessJsBridge(), "jumpToBusiness");
        webView.addJavascriptInterface(new MyCouponJsBridge(), "jumpToMyCoupon");

        webView.setWebViewClient(new BaseWebViewActivity.BaseWebViewClient());
        if (url.startsWith("http")) {
            webView.loadUrl(CommonUtils.appendWapFlag(this.url));
        } else {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            loadLocalFile(url, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on the first resume right after onCreate, while the page load started
        // there may still be in progress.
        webView.loadUrl("javascript:getNewData()");
    }

    class BusinessJsBridge {
        @JavascriptInterface
        public void onCouponClick(String id) {
            // Only ids "2" and "3" lead anywhere; any other id is ignored. For "2",
            // AssessTabFragment's pending flag is set and JUMP_TO_ASSESS is posted before
            // NaviActivity starts.
            switch (id) {
                case "2":
                    AssessTabFragment.pendingAccTab = true;
                    EventBus.getDefault().post(EventType.Event.JUMP_TO_ASSESS);
                    startActivity(new Intent(ReceiveCouponSuccessActivity.this, NaviActivity.class));
                    break;
                case "3":
                    startActivity(new Intent(ReceiveCouponSuccessActivity.this, MaintenanceQueryActivity.class));
                    break;
            }
        }
    }

    class MyCouponJsBridge {
        @JavascriptInterface
        public void onButtonClick() {
            // Called from the page script with no arguments; it always opens the coupon list on
            // top of this screen.
            startActivity(new Intent(ReceiveCouponSuccessActivity.this, MyCouponActivity.class));
        }
    }

}
