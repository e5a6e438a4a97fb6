/*
 * Shows the local detail_more.html page titled "更多参数配置". After each page finish, it calls
 * getModelConfigure with the "modelId" extra and DataLoader.CURRENT_SERVER.
 */
package com.brasalor.activity.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;

public class MoreCarParamsActivity extends BaseWebViewActivity {

    private String modelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitleText("更多参数配置");
        // Stored before the client is set so the page-finish callback can read it.
        this.modelId = getIntent().getStringExtra("modelId");
        initWebView();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Reads the CURRENT_SERVER field directly, where the city pages call
                // DataLoader.getServerURL().
                view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1})", CommonUtils.quoteString(modelId), CommonUtils.quoteString(DataLoader.CURRENT_SERVER)));
            }
        });
        this.url = "detail_more.html";
        loadLocalFile(url, false);
    }
}
