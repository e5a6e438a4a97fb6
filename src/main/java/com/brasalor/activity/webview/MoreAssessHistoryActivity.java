/*
 * Shows the local history_car_list.html page. Each time a page finishes loading, it calls
 * getHistoryCarList with the "params" and "result" intent extras as quoted strings.
 */
package com.brasalor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;

public class MoreAssessHistoryActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitleRes(R.string.common_history_car);
        initWebView();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every page finish, reloads included, so the list function is called
                // again each time with the extras read afresh from the intent.
                view.loadUrl(MessageFormat.format("javascript:getHistoryCarList({0},{1})", CommonUtils.quoteString(getIntent().getStringExtra("params")),
                        CommonUtils.quoteString(getIntent().getStringExtra("result"))));
            }
        });
        this.url = "history_car_list.html";
        loadLocalFile(url, false);
    }
}
