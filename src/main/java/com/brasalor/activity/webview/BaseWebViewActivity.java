/*
 * Provides the shared WebView screen: a title bar with a back button and a right-hand share or
 * service button, a WebView with JavaScript bridges, and a network hint view. Pages report their
 * share settings through an injected bridge object that calls checkSharable, which stores them and
 * signals handler10 to show the button. Clicking the button dials, shares an image or shares a
 * link, and the share listener then reports the outcome to a JavaScript function named by the
 * page. Subclasses must call setContentView(int) with a layout holding these views and then
 * initWebView() in onCreate, because onStart and onStop call into webView.
 */
package com.brasalor.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.example.umengsocial.ShareUtil;
import com.branerio.permission.PermissionRequest;
import com.brasalor.R;
import com.brasalor.activity.BaseActivity;
import com.brasalor.activity.GetCityActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.component.NetHintView;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.util.AppManager;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;
import com.brasalor.util.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Page address: reload loads it again, loadLocalFile replaces it with the file URL, and
     * onReceivedError compares failing URLs against it.
     */
    protected String url;
    protected WebView webView;
    protected ProgressBar progressBar;
    private ImageButton shareButton;
    /**
     * Set by the reload button; the next finished page other than about:blank clears the back
     * stack and resets the flag, so back does not return to pages from before the reload.
     */
    private boolean clearHistoryOnLoad;
    /**
     * Created on the thread that constructs the activity (the main thread), so background callers
     * reach the views through it; message 1 shows the share button after checkSharable, message 53
     * follows the HTML unpack.
     */
    private Handler handler10 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive after the activity starts finishing, and the views are
            // left alone then.
            if (isFinishing()) return;
            if (msg.what == 1) {
                shareButton.setImageResource(R.drawable.share_empty);
                shareButton.setVisibility(View.VISIBLE);
            } else if (msg.what == 53) {
                // the HTML bundle is unpacked (loadLocalFile): show the page, as CarConfigFragment does
                netHintView.setVisibility(View.GONE);
                // skipDownload is true here, so if the file is still missing the call returns
                // instead of starting another unpack.
                loadLocalFile(url, true);
            }
        }
    };
    /**
     * Filled from the page's JSON by checkSharable; org.json optString gives "" for absent keys,
     * so once set these fields are empty rather than null.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareImgUrl = "";
    private String shareText = "";
    private String shareCallback;
    /**
     * phoneNumber and the event, key and value fields come from setShareInfo and drive the dial
     * branch of onClick.
     */
    private String phoneNumber;
    private String shareImage;
    private String shareEvent;
    private String shareKey;
    private String shareValue;
    private NetHintView netHintView;

    /**
     * Built lazily by getShareListener and then reused for every share.
     */
    @Nullable
    private ShareUtil.CustomShareListener shareListener;

    private void initButtons() {
        ((ImageButton) findViewById(R.id.buttonLeft)).setOnClickListener(this);
        // The right button starts INVISIBLE and is revealed only by handler10 or setShareInfo.
        shareButton = (ImageButton) findViewById(R.id.buttonRight);
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(this);
    }

    /**
     * Cancel and error report false and result reports true to the page callback; each then clears
     * shareCallback so a later share without a callback cannot fire an old one.
     */
    private ShareUtil.CustomShareListener getShareListener() {
        if (shareListener != null) return shareListener;
        return shareListener = new ShareUtil.CustomShareListener(BaseWebViewActivity.this) {

            @Override public void onCancel(SHARE_MEDIA share_media) {
                super.onCancel(share_media);
                if (!CommonUtils.isNullOrEmpty(shareCallback)) {
                    webView.loadUrl(shareCallbackUrl(false));
                }
                shareCallback = null;
            }

            @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                super.onError(share_media, throwable);
                if (!CommonUtils.isNullOrEmpty(shareCallback)) {
                    webView.loadUrl(shareCallbackUrl(false));
                }
                shareCallback = null;
            }

            @Override public void onResult(SHARE_MEDIA share_media) {
                super.onResult(share_media);
                if (!CommonUtils.isNullOrEmpty(shareCallback)) {
                    webView.loadUrl(shareCallbackUrl(true));
                }
                shareCallback = null;
            }
        };
    }

    /**
     * Builds a javascript: URL that walks the dotted callback path from window while keeping the
     * parent as this; e.g. callback "app.share.done" with true ends with o = window.app.share and
     * calls window.app.share.done.call(o, true).
     */
    private String shareCallbackUrl(boolean result) {
        return "javascript:(function(n,r){var o=window,f=window;n.split('.').forEach(function(k){o=f;f=f[k];});f.call(o,r);})("
                + jsStringLiteral(shareCallback) + "," + result + ")";
    }

    private static String jsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : value.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Remote debugging follows the debuggable flag of the installed app and needs API 19 or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        WebSettings webSettings = webView.getSettings();

        // Every load goes to the network; nothing is served from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // "shareSetting" is the object that the bridge injected in onPageStarted calls into.
        webView.addJavascriptInterface(new ShareJsInterface(), "shareSetting");

        webView.addJavascriptInterface(new WebViewJsInterface(BaseWebViewActivity.this), "baseJavascript");

        // On API 21 and later mixed content is blocked by default; compatibility mode lets an
        // HTTPS page load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void loadUrl(String url) { webView.loadUrl(url); }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to UMShareAPI, which needs them for shares that return through
        // another activity.
        UMShareAPI.get(BaseWebViewActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon1:
            case R.id.buttonLeft:
                finish();
                break;
            case R.id.icon2:
            case R.id.buttonRight:
                //优惠券分享的事件统计
                if (CommonUtils.hasValue(shareUrl) && shareUrl.contains("coupon")) {
                    AnalyticsReporter.getInstance().shareCoupon("感恩回馈大礼包");
                }
                // Dialing applies only when the page set no share URL; otherwise an image share is
                // preferred over a link share. E.g. a phone number from setShareInfo with no share
                // URL from the page gives a dial, and a page that sets both image and url shares
                // the image.
                if (CommonUtils.isEmptyString(shareUrl) && !CommonUtils.isEmptyString(phoneNumber)) {
                    //统计不为空的情况下才统计
                    if (!CommonUtils.isNullOrEmpty(shareEvent) && !CommonUtils.isNullOrEmpty(shareKey)
                            && !CommonUtils.isNullOrEmpty(shareValue)) {
                        AnalyticsReporter.reportEventWithKeyValue(shareEvent, shareKey, shareValue);
                    }

                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));

                } else if (!CommonUtils.isEmptyString(shareImage)) {
                    //图片分享
                    shareImage(shareImage, shareCallback);
                } else if (!CommonUtils.isEmptyString(shareUrl)) {
                    //url分享
                    showShare(shareUrl, shareTitle, shareImgUrl, shareText, shareCallback);
                }
                break;
            case R.id.reload:
            case R.id.btn_bad_network_reload:
                // The reload hides the hint and marks history for clearing once the reloaded page
                // finishes.
                netHintView.setVisibility(View.GONE);
                clearHistoryOnLoad = true;
                webView.loadUrl(url);
                break;
            default:
        }
    }

    /**
     * webview释放
     */
    @Override protected void onDestroy() {

        // The WebView is detached from its parent before destroy(), and super.onDestroy() runs
        // only after the WebView is torn down.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();

            webView = null;

        }

        super.onDestroy();
    }

    /**
     * Runs after onCreate, so webView must already exist by then; the page's
     * AppInterface.doOnStart is invoked on each start, and doOnStop on each stop.
     */
    @Override protected void onStart() {
        super.onStart();
        webView.loadUrl("javascript:AppInterface.doOnStart()");
    }

    @Override protected void onStop() {
        super.onStop();
        webView.loadUrl("javascript:AppInterface.doOnStop()");
    }

    /**
     * Every layout set through this override must contain the title bar buttons and
     * hint_view_content; the back and right buttons and the hint view's reload button are all
     * routed to onClick.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupTitleBarWithRight("" , R.drawable.back, R.drawable.share_empty);
        initButtons();
        netHintView = (NetHintView) findViewById(R.id.hint_view_content);
        netHintView.setBadReloadClick(this);
    }

    /**
     * Overridable check that checkSharable uses to decide whether to reveal the share button; by
     * default any non-empty share URL passes.
     */
    protected boolean isShareAvailable() {
        return CommonUtils.hasValue(shareUrl);
    }

    /**
     * Needs storage permission, and denial finishes the activity. If the file exists, its file URL
     * becomes the url field and is loaded. If it is missing and skipDownload is false, a loading
     * view is shown and the bundle is unpacked on a new thread, after which handler10 loads the
     * page on message 53.
     */
    protected void loadLocalFile(final String fileName, final boolean skipDownload) {
        PermissionRequest.of(BaseWebViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .start(() -> {
                    String path = AppManager.getHtmlDir().getAbsolutePath() + File.separator + fileName;
                    if (!new File(path).exists()) {
                        if (skipDownload) return;
                        netHintView.showLoading();
                        new Thread(() -> {
                            HtmlCacheManager.unpackHtmlInBackground(BaseWebViewActivity.this, handler10);
                        }).start();
                    } else {
                        url = "file:///" + path;
                        webView.loadUrl(url);
                    }
                },
                        list -> {
                            finish();
                        });

    }

    /**
     * Its methods run on the WebView's JavaScript bridge thread, not the main thread, so UI
     * updates go through handler10.
     */
    private class ShareJsInterface {
        @JavascriptInterface
        public void checkSharable(String value) {
            Log.d("WebViewActivity", "share json is: " + value);
            try {
                // Only the constructor can throw here, so invalid JSON leaves every share field
                // unchanged.
                JSONObject json = new JSONObject(value);
                shareUrl = json.optString("url");
                shareTitle = json.optString("title");
                shareImgUrl = json.optString("imgUrl");
                shareText = json.optString("shareText");
                shareCallback = json.optString("callback");

                shareImage = json.optString("image");
                shareEvent = json.optString("event");
                shareKey = json.optString("key");
                shareValue = json.optString("value");
                if (isShareAvailable()) {
                    handler10.obtainMessage(1).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The callback name is stored first so the listener can report to it; the base64 image is
     * decoded only after storage permission is granted.
     */
    public void shareImage(String imageStr, String shareCallback) {
        this.shareCallback = shareCallback;
        PermissionRequest.of(BaseWebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .start(() -> ShareUtil.shareImg(BaseWebViewActivity.this, ImageLoader.decodeBase64(imageStr), getShareListener()));
    }

    public void showShare(String url, String title, String imgUrl, String content, String shareCallback) {
        this.shareCallback = shareCallback;
        ShareUtil.showShareWindow(BaseWebViewActivity.this, url, title, imgUrl, content, getShareListener());
    }

    /**
     * A non-empty number turns the right button into the service icon used for dialing; an empty
     * one only hides the button and keeps the earlier values.
     */
    public void setShareInfo(String phoneNum, String shareEvent, String shareKey, String shareValue) {
        if (CommonUtils.hasValue(phoneNum)) {
            shareButton.setImageResource(R.drawable.icon_service);
            shareButton.setVisibility(View.VISIBLE);
            phoneNumber = phoneNum;
            this.shareEvent = shareEvent;
            this.shareKey = shareKey;
            this.shareValue = shareValue;
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Subclasses install this client themselves; it injects the share bridge when each page starts
     * and handles page finish, load errors, SSL errors and custom URLs.
     */
    protected class BaseWebViewClient extends WebViewClient {
        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The page is notified on every finish, before history is cleared.
            view.loadUrl("javascript:AppInterface.initWebViewDidFinishLoad()");

            if (clearHistoryOnLoad && !url.equals("about:blank")) {
                view.clearHistory();
                clearHistoryOnLoad = false;
            }
            Log.i("WebViewActivity", "onPageFinished: ");
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // register js bridge, so the page can report its share setting
            Log.d("WebViewActivity", "register js bridge");
            // Defines a global object whose shareSettingRegister(a) turns a into a JSON string and
            // passes it to shareSetting.checkSharable.
            view.loadUrl("javascript:var Che300JSBridge={" + "shareSettingRegister:function(a){" +
                    "window.shareSetting.checkSharable(JSON.stringify(a))}};");
        }

        @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (failingUrl.replaceFirst(":\\d{1,5}", "").contains(url.replaceFirst(":\\d{1,5}", ""))) {
                netHintView.showContent();
            }
        }

        /**
         * Any certificate error cancels the load; super is called only when no handler is given.
         */
        @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                handler.cancel();
            } else {
                super.onReceivedSslError(view, null, error);
            }
        }

        /**
         * Returns true for the three handled URLs so the WebView does not load them, and false for
         * anything else so it loads normally; request code 6000 is the one
         * CityWebViewActivity.onActivityResult reads.
         */
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("che300://changeLocation")) {
                Intent intent = new Intent();
                intent.setClass(BaseWebViewActivity.this, GetCityActivity.class);
                startActivityForResult(intent, 6000);
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.equals("che300://open/native/homepage")) {
                Intent intent = new Intent(BaseWebViewActivity.this, NaviActivity.class);
                startActivity(intent);
            } else {
                return false;
            }
            return true;
        }
    }

}
