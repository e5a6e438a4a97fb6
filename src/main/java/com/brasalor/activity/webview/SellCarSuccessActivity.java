/*
 * Shows the page after a sell-car submission. Its script calls onButtonClick on the
 * "sellSuccessJS" bridge with a button label, which opens the new-car price screen, opens the
 * floor-price purchase page, or closes this screen. The activity is also subscribed to EventBus
 * from onCreate until onDestroy, so a FINISH_SELL_CAR event posted elsewhere closes it. No
 * WebViewClient is set here, unlike the coupon screens.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.brasalor.R;
import com.brasalor.activity.NewCarPriceActivity;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.data.DataLoader;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import app.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SellCarSuccessActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        setTitleText("提交成功");

        initWebView();

        this.url = getIntent().getStringExtra("success_url");

        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

        webView.addJavascriptInterface(new SellSuccessJsBridge(), "sellSuccessJS");

        if (url.startsWith("http")) {
            webView.loadUrl(CommonUtils.appendWapFlag(this.url));
        } else {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            loadLocalFile(url, false);
        }
        // The isRegistered check avoids registering the same instance twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so finish() runs there whatever thread
     * posted it; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventType.Event event) {
        if (event == EventType.Event.FINISH_SELL_CAR) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class SellSuccessJsBridge {
        @JavascriptInterface
        public void onButtonClick(String goTo) {
            // The labels must match exactly, and an unmatched label does nothing. The first and
            // third labels each log an analytics entry before opening their screen.
            switch (goTo) {
                case "新车底价":
                    AnalyticsReporter.getInstance().enterNewCarLowestPriceHome("卖车完成页面");
                    Intent intent = new Intent(SellCarSuccessActivity.this, NewCarPriceActivity.class);
                    startActivity(intent);
                    break;
                case "完成":
                    finish();
                    break;
                case "底价买新车":
                    AnalyticsReporter.getInstance().enterBottomPriceNewCar("卖车成功页");
                    // Built from the current server address, e.g. a server of "<server>" gives
                    // "<server>/api/lib/buy_car/floor_price_buy_car", which is passed on along
                    // with a fixed title.
                    String url = DataLoader.getServerURL() + "/api/lib/buy_car/floor_price_buy_car";
                    startActivity(new Intent(SellCarSuccessActivity.this, CalculatorOrLowestPriceActivity.class)
                            .putExtra("url", url).putExtra("title", "底价买新车"));
                    break;
            }
        }
    }
}
