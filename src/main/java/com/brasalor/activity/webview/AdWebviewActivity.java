/*
 * Shows a web page named by the "url" intent extra in a WebView with zoom, JavaScript and DOM
 * storage turned on. The title comes from the "title" extra, else from the page. http and https
 * links stay in the WebView; other schemes go to ExternalLinkClient, which opens them in another
 * app. Downloads are passed to an ACTION_VIEW intent and the activity closes. Back walks the web
 * history before closing the activity.
 */
package com.brasalor.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.brasalor.R;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.util.CommonUtils;

import java.util.List;

public class AdWebviewActivity extends BaseWebViewActivity {
    private String title = "";
    private ImageButton backButton;
    /**
     * ExternalLinkClient sets this false after it launches the first external link; no shown code
     * sets it back, so later external links are not launched.
     */
    boolean externalOpened= true;

    /**
     * A null URL counts as external, because isHttpUrl returns false for null.
     */
    public boolean isExternalUrl(String url) {
        return !isHttpUrl(url);
    }

    public boolean isHttpUrl(String url) {
        if (url == null)
            return false;
        return url.startsWith("http:") || url.startsWith("https:");
    }
    /**
     * True only when at least one activity resolves the intent; an exception from the query also
     * counts as false.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> list;
        try {
            list = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            return false;
        }
        return !list.isEmpty();
    }


    @Override
    public void onBackPressed() {
        // Stepping back in web history shows the close button again.
        if (webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // webview_back_control goes through web history and returns; evaluate_back finishes and
        // then still falls through to super.onClick.
        switch (v.getId()) {
            case R.id.webview_back_control:
                onBackPressed();
                return;
            case R.id.evaluate_back:
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        backButton = (ImageButton) findViewById(R.id.evaluate_back);
        backButton.setImageResource(R.drawable.activity_return_back_normal);
        backButton.setOnClickListener(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // When the extra is missing or empty, title stays "" so onReceivedTitle falls back to the
        // page's own title.
        if (CommonUtils.hasValue(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title");
        }
        initWebView();
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);


        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);

        //和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new ProgressChromeClient(progressBar) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Order: the title extra first, then the page title unless it contains
                // "about:blank", else "详情".
                if (CommonUtils.hasValue(AdWebviewActivity.this.title)) {
                    AdWebviewActivity.this.setTitleText(AdWebviewActivity.this.title);
                } else if (CommonUtils.hasValue(title) && !title.contains("about:blank")) {
                    AdWebviewActivity.this.setTitleText(title);
                } else {
                    AdWebviewActivity.this.setTitleText("详情");
                }
                super.onReceivedTitle(view, title);
            }
        });
        // The download URL goes to whatever app handles ACTION_VIEW. The activity closes only if
        // that launch succeeds; otherwise a toast is shown.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            final Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent1);
                finish();
            } catch (Exception e) {
                showLongToast("未找到系统浏览器下载");
            }
        });
        webView.setWebViewClient(new ExternalLinkClient(this));
        if(!url.startsWith("http")) {
            url = "https://"+url;
        }
        webView.loadUrl(url);
    }
}
