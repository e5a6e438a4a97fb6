/*
 * Shows the local award.html page under the title "活动详情". Every link the page navigates to is sent
 * out as an ACTION_VIEW intent instead of loading in the WebView.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.R;
import com.brasalor.util.CommonUtils;

public class AwardActivity extends BaseWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitleText("活动详情");
        initWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix is removed by stripWebViewPrefix before the URL is parsed; returning
                // true stops the WebView from loading the link itself.
                String webUrl = CommonUtils.stripWebViewPrefix(url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(webUrl);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            }
        });
        this.url = "award.html";
        loadLocalFile(url, false);
    }
}
