/*
 * Web page client for SimpleWebViewActivity. When the "needLogin" extra is set, it injects the
 * user's phone, the device id and the activity id as window globals as each page starts. It shows
 * the title bar again after a load error. URLs go first to the base client; target=blank reopens
 * in a new instance, a fixed back URL posts FINISH_SELL_CAR and finishes, http loads in place, and
 * other schemes open externally.
 */
package com.brasalor.activity.webview;

import app.event.EventType;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

class WebPageClient extends BaseWebViewActivity.BaseWebViewClient {
    final SimpleWebViewActivity activity;

    WebPageClient(SimpleWebViewActivity activity) {
        // BaseWebViewClient is an inner class, so this qualified super call binds its enclosing
        // instance to the given activity.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Intent intent = activity.getIntent();
        boolean needLogin = intent.getBooleanExtra("needLogin", false);
        if (needLogin) {
            String activityId = intent.getStringExtra("id");
            // MessageFormat turns '{' and '}' into literal braces, giving
            // javascript:(function(){window.tel="…";})();.
            view.loadUrl(MessageFormat.format("javascript:(function()'{'window.tel={0};'}')();", jsString(activity.getApp().getUserPhone())));
            view.loadUrl(MessageFormat.format("javascript:(function()'{'window.device_id={0};'}')();",
                    jsString(CommonUtils.getInfoByType(2, activity))));
            view.loadUrl(MessageFormat.format("javascript:(function()'{'window.activity_id={0};'}')();", jsString(activityId)));
        }

    }

    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (activity.hiddenTitleBar) {
            activity.titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // The base client handles the URL first; anything it claims goes no further.
        if (super.shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        if (url.contains("target=blank")) {
            Intent intent = new Intent(activity, SimpleWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            // The current instance finishes, so the new one takes its place.
            activity.finish();
            return true;
        }

        if (("carapp://open/native/back_previous_page").equals(url)) {
            EventType.Event event = EventType.Event.FINISH_SELL_CAR;
            EventBus.getDefault().post(event);
            // finish runs 500 ms later through the WebView's handler, not at once.
            activity.webView.postDelayed(activity::finish, 500);
            return true;
        }

        if (url.startsWith("http")) {
            // Returning false lets the WebView load http and https itself.
            return false;
        }
        try {
            // Other schemes go to an external app in a new task; if no app can open the URL the
            // error is ignored, but the URL is still consumed.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception ignore) {
        }
        return true;

    }


}
