/*
 * Shows the bundled sell.html answers page. The bar title follows the title the page reports, or a
 * fixed label when that is empty. Every link the page tries to follow is handed to
 * CommonUtils.openLink rather than loaded in this view.
 */
package com.brasalor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.util.CommonUtils;

public class SellCarQAActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        initWebView();
        webView.setWebChromeClient(new ProgressChromeClient(progressBar) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each reported title replaces the current one, so an empty title shows the fixed
                // label even after a real title was set.
                if (CommonUtils.hasValue(title)) {
                    setTitleText(title);
                } else {
                    setTitleText("卖车解答");
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.setWebViewClient( new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.openLink(url, SellCarQAActivity.this, "", false);
                // Returning true marks the load as handled, so the view itself never navigates
                // away from sell.html.
                return true;
            }
        });
        this.url = "sell.html";
        loadLocalFile(url, false);
    }

}
