/*
 * Loads a remote page from the "url" extra, after stripping a prefix, and only if it then starts
 * with "http". The page can call three bridges. isFinished.finished hides the loading mask and
 * turns on script-driven back handling. backToSellRoot posts FINISH_SELL_CAR and closes after 500
 * ms. openNewWebview.openSelf opens another page in a new instance of this activity.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import app.event.EventType;
import com.brasalor.R;
import com.brasalor.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class CalculatorOrLowestPriceActivity extends BaseWebViewActivity {

    private RelativeLayout loadingMask;
    /**
     * Set from the JavaScript bridge and read by onBackPressed; while false, back simply closes
     * the activity.
     */
    private boolean pageFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        loadingMask = findViewById(R.id.webview_loading_mask);

        Intent intent = getIntent();
        setTitleText(intent.getStringExtra("title"));
        url = intent.getStringExtra("url");
        initWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new FinishedBridge(), "isFinished");
        webView.addJavascriptInterface(new SellRootBridge(), "backToSellRoot");
        webView.addJavascriptInterface(new WebviewOpener(), "openNewWebview");

        webView.setWebViewClient(new BaseWebViewClient());
        url = CommonUtils.stripWebViewPrefix(url);
        // Any other value loads nothing, and the loading mask stays up.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (pageFinished) {
            // After the page reports it has finished, back is handed to the page's setCurrScreen
            // function and the activity does not close itself.
            webView.loadUrl("javascript:setCurrScreen()");
        } else {
            finish();
        }
    }

    class WebviewOpener {
        @JavascriptInterface
        public void openSelf(String url, String title) {
            // Each call stacks a new instance of this activity with the given url and title
            // extras.
            startActivity(new Intent(CalculatorOrLowestPriceActivity.this, CalculatorOrLowestPriceActivity.class).putExtra("url", url).putExtra("title", title));
        }
    }

    class SellRootBridge {
        @JavascriptInterface
        public void backSellRoot() {
            EventBus.getDefault().post(EventType.Event.FINISH_SELL_CAR);
            // Closing waits 500 ms after the event is posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    class FinishedBridge {
        @JavascriptInterface
        public void finished() {
            pageFinished = true;
            // Bridge methods are not called on the UI thread, so the view change is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingMask.setVisibility(View.GONE);
                }
            });
        }
    }
}
