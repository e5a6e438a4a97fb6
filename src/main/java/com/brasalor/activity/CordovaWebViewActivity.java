/*
 * Shows the page from the url extra inside an Apache Cordova web view, with a fixed title, a back
 * button and a network hint view. makeWebView binds Cordova to the SystemWebView in the layout, so
 * setContentView must run before super.init(). Page titles are ignored, and downloads are handed
 * to an external viewer. The hint view's reload button reloads through about:blank and flags
 * history for clearing. onMessage hides the hint when a page finishes and clears history once
 * after a reload, while onDestroy detaches and destroys the web view.
 */
package com.brasalor.activity;

import app.extensions.ToastKt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.R;

import com.brasalor.component.NetHintView;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 基于cordova的webview
 */
public class CordovaWebViewActivity extends CordovaActivity {

    /**
     * Assigned in makeWebView, which super.init() calls; set to null in onDestroy.
     */
    private SystemWebView systemWebView;
    private SystemWebViewEngine webViewEngine;
    private String url;
    private NetHintView netHintView;
    /**
     * Set by the reload button and cleared by the first onPageFinished for a url other than
     * about:blank.
     */
    private boolean needClearHistory;

    @Override
    protected void createViews() {
        // Replaces Cordova's own view creation, so the web view from the layout is used as is; it
        // only takes focus from touch.
        appView.getView().requestFocusFromTouch();
    }

    @Override
    protected CordovaWebView makeWebView() {
        systemWebView = (SystemWebView) findViewById(R.id.cordovaWebView);
        webViewEngine = new SystemWebViewEngine(systemWebView);
        return new CordovaWebViewImpl(webViewEngine);
    }

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        AppManager.addActivity(this);
        // Must come before super.init() so that makeWebView can find the web view in this layout.
        setContentView(2131427481);
        super.init();
        setTitleText("福利详情");
        // This chrome client keeps the fixed title instead of showing the page title.
        systemWebView.setWebChromeClient(new SystemWebChromeClient(webViewEngine) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleText("福利详情");
            }
        });
        // Downloads are not handled in the web view: a toast asks for a browser, and the url is
        // opened with ACTION_VIEW.
        systemWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                ToastKt.showToastShort(CordovaWebViewActivity.this, "请使用浏览器下载");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setImageResource(2131165772);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        netHintView = (NetHintView) findViewById(R.id.net_hint);
        // Loads about:blank and then the url again; needClearHistory lets onPageFinished drop the
        // blank entry from back history.
        netHintView.setBadReloadClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                netHintView.showLoading();
                needClearHistory = true;
                loadUrl("about:blank");
                loadUrl(url);
            }
        });

        Intent currentIntent = getIntent();
        url = currentIntent.getStringExtra("url");
        // A missing or empty url ends the activity after a toast, and the return keeps loadUrl
        // from running.
        if (!CommonUtils.hasValue(url)) {
            ToastKt.showToastShort(this, "URL为空");
            finish();
            return;
        }

        loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (systemWebView != null) {
            // remove from parent first
            if (systemWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) systemWebView.getParent()).removeView(systemWebView);
            }
            systemWebView.destroy();
            systemWebView = null;
            // release the cordova interface
            cordovaInterface = null;
        }
        // Exceptions from Cordova's own teardown are printed and swallowed, so removeActivity
        // still runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppManager.removeActivity(this);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // The base class handles every message first; only onPageFinished is acted on here.
        super.onMessage(id, data);
        switch (id) {
            case "onPageFinished":
                String loadUrl = (String) data;
                // The about:blank finish is skipped, so history is cleared once the real page has
                // loaded and that page becomes the first entry.
                if (needClearHistory && !loadUrl.equals("about:blank")) {
                    appView.clearHistory();
                    needClearHistory = false;
                }
                netHintView.setVisibility(View.GONE);
                break;
        }
        return null;
    }

    @Override
    public void onReceivedError(int errorCode, final String description, final String failingUrl) {
        super.onReceivedError(errorCode, description, failingUrl);
        netHintView.setVisibility(View.GONE);
        // Errors on other urls only hide the hint; showContent is called only when the main url
        // fails.
        if (failingUrl.equals(url)) {
            netHintView.showContent();
        }
    }

    public void setTitleText(String title) {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);
    }

    public View getTitleView() {
        return findViewById(2131231177);
    }
}
