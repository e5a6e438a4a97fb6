/*
 * WebView client for AdWebviewActivity. It lets http and https URLs load in place and sends any
 * other scheme to a matching app in a new task. It launches only while the activity's
 * externalOpened flag is still true.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

class ExternalLinkClient extends BaseWebViewActivity.BaseWebViewClient {
    final AdWebviewActivity activity;

    ExternalLinkClient(AdWebviewActivity activity) {
        // BaseWebViewClient is an inner class of BaseWebViewActivity, so it needs this qualified
        // super call.
        activity.super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.isExternalUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (AdWebviewActivity.canHandleIntent(activity.getApplicationContext(), intent) && activity.externalOpened) {
                activity.externalOpened = false;
                try {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
            }
            // External URLs never load in the WebView, even when no app handles them or the launch
            // throws.
            return true;
        }
        return false;
    }
}
