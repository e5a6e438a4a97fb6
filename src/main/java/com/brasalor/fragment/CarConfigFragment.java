/*
 * Shows a car's configuration in a WebView page read from a local HTML directory, filled in by a
 * JavaScript call once the page finishes loading. initViews registers the fragment on the
 * EventBus, and the first BASE_CAR_INFO event with a non-null payload installs a WebViewClient
 * that passes the car's fields and the server URL into the page, then calls loadPage. If the HTML
 * file is not on disk yet, loadPage shows a loading dialog and unpacks the files on a worker
 * thread. The handler then receives the completion message and retries loadPage in cached mode.
 * onDestroy tears down the WebView, drops pending messages and leaves the bus.
 */
package com.brasalor.fragment;

import app.event.EventType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brasalor.component.LoadingDialog;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;

import java.io.File;
import java.text.MessageFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarConfigFragment extends BaseFragment {
    protected WebView webView;
    protected ProgressBar progressBar;
    protected String pageUrl;

    CarBaseInfo carBaseInfo;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the fragment, and handleMessage runs there even though the unpack runs on a worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The unpack can finish after the activity is gone, so the message is dropped rather
            // than touching the dialog or the WebView.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            switch (msg.what) {
                // sent by HtmlCacheManager once the html files are unpacked
                case 53:
                    loadingDialog.dismiss();
                    // Passing true keeps this retry from starting a second unpack: if the file is
                    // still missing, loadPage simply returns.
                    loadPage(pageUrl, true);
                    break;
            }
        }
    };

    @Override
    public void initViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle args = getArguments();
        String lineId = args.getString("LineID");

        webView = (WebView) rootView.findViewById(2131232571);
        progressBar = (ProgressBar) rootView.findViewById(2131231710);
        webView.setWebChromeClient(new ProgressChromeClient(progressBar));
        WebSettings settings = webView.getSettings();
        // Caching is off and JavaScript is on, because the page content comes from the
        // getModelConfigure call made in onPageFinished.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before destroy, and the field is nulled
        // afterwards, so a later call skips this block.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
        // Drops any unpack result still queued, so handleMessage does not run for a destroyed
        // fragment.
        handler.removeMessages(53);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427533, container, false);
    }

    /**
     * Set only after a non-null payload is handled. An event with a null payload leaves the next
     * event free to load the page, and every event after a successful load is ignored.
     */
    private boolean configLoaded = false;

    @Subscribe
    public void onEvent(EventType.Event event) {
        if (event == EventType.Event.BASE_CAR_INFO && !configLoaded) {
            carBaseInfo = (CarBaseInfo) event.getPayload();
            if (carBaseInfo == null)
                return;

            // The client is installed before loadPage, so the first onPageFinished already has it;
            // each argument is wrapped by CommonUtils.quoteString before it goes into the script.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1}, {2}, {3}, {4})",
                            CommonUtils.quoteString(carBaseInfo.getModel_id()),
                            CommonUtils.quoteString(carBaseInfo.getMile_age()),
                            CommonUtils.quoteString(carBaseInfo.getRegister_date()),
                            CommonUtils.quoteString(carBaseInfo.getCity_name()),
                            CommonUtils.quoteString(DataLoader.getServerURL())));
                }
            });
            pageUrl = "model_configure.html";
            loadPage(pageUrl, false);
            configLoaded = true;
        }
    }

    protected void loadPage(String pageUrl, boolean isCached) {
        String pagePath = AppManager.getHtmlDir().getAbsolutePath() + File.separator + pageUrl;
        File pageFile = new File(pagePath);
        if (pageFile.exists()) {
            // The field is replaced only when the file exists, so on the unpack path it still
            // holds the bare page name that the handler's retry needs.
            this.pageUrl = "file:///" + pagePath;
            webView.loadUrl(CommonUtils.appendWapFlag(this.pageUrl));
        } else {
            if (isCached) {
                return;
            }

            // Stored in the inherited loadingDialog field so the handler can dismiss it when the
            // unpack message arrives.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HtmlCacheManager.unpackHtmlInBackground(getActivity(), handler);
                }
            }).start();
        }
    }
}
