/*
 * Shows a bundled province price page. The client set below injects JavaScript after each page
 * load. That script sizes #container from the #containerHeight field, then calls
 * getOtherProvPrices with the intent's "params" extra and the current server, both passed through
 * quoteString so they enter the script as string literals.
 */
package com.brasalor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;

public class ProvsPriceActivity extends BaseWebViewActivity {

    private String params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        setTitleRes(R.string.title_provs_price);
        this.params = getIntent().getStringExtra("params");

        initWebView();
        // The client is installed before loadLocalFile so that onPageFinished already covers the
        // first load; it also fires on every later page load in this view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:" +
                        "$('#container').css('height', $('#containerHeight').val()+'px');" +
                        MessageFormat.format("getOtherProvPrices({0},{1})",
                                CommonUtils.quoteString(ProvsPriceActivity.this.params),
                                CommonUtils.quoteString(DataLoader.CURRENT_SERVER)));
            }
        });
        this.url = "province_price.html";
        loadLocalFile(url, false);
    }
}
