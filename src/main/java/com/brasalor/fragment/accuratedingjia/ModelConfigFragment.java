/*
 * Shows a vehicle's configuration in a WebView built from a local HTML page. On view creation it
 * sets up the WebView and calls loadConfigure with the "info" argument. loadConfigure formats
 * registration and production dates as year-month and installs a client that calls the page's
 * getModelConfigure script once loading finishes. loadPage opens the file from the app's html
 * folder or, if it is missing, starts ConfigLoadThread to unpack it and shows the loading dialog.
 * The handler then retries the load when message code 53 arrives. onDestroy tears down the
 * WebView, drops any pending 53 message and interrupts the unpack thread.
 */
package com.brasalor.fragment.accuratedingjia;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.brasalor.R;
import com.brasalor.data.DataLoader;
import com.brasalor.data.MakePriceInfo;
import com.brasalor.fragment.BaseFragment2;
import com.brasalor.util.AppManager;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * 配置信息
 */
public class ModelConfigFragment extends BaseFragment2 {
    protected WebView webView;
    protected String pageFile;
    ConfigLoadThread loadThread;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.model_configure_fragment, parent, false);
        webView = (WebView) view.findViewById(R.id.model_configure_webview);
        WebSettings setting = webView.getSettings();
        // JavaScript must be on for the javascript: call made in onPageFinished.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            // 允许HTTPS页面加载HTTP内容
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Called before loadConfigure reads DataLoader.CURRENT_SERVER; the returned instance is
        // not kept.
        DataLoader.getInstance(getContext().getApplicationContext());

        loadConfigure((MakePriceInfo) getArguments().getSerializable("info"));
        // A true "flag" argument makes the WebView fill its parent with zero margins, replacing
        // its layout params from XML.
        if (getArguments() != null && getArguments().getBoolean("flag")) {
            // 重新设置webview的布局参数
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            params.setMargins(0, 0, 0, 0);
            webView.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Static and holding only a WeakReference, so a running unpack does not keep a destroyed
     * fragment alive.
     */
    static class ConfigLoadThread extends Thread {
        WeakReference<ModelConfigFragment> fragmentRef;

        public ConfigLoadThread(ModelConfigFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            ModelConfigFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Passes this fragment's handler, which reloads the page when it receives code 53.
            HtmlCacheManager.unpackHtmlInBackground(fragment.getActivity(), fragment.handler);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detached from its parent before destroy so the view tree no longer refers to it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Drops any pending code 53 so handleMessage does not reload into the nulled webView.
        handler.removeMessages(53);
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
            loadThread = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {

    }

    public void loadConfigure(final MakePriceInfo info) {
        // Without info or a log_id nothing is loaded and the loading dialog is closed.
        if (info == null || !CommonUtils.hasValue(info.getLog_id())) {
            loadingDialog.dismiss();
            return;
        }

        // 只传年份-月份
        String reg_time;
        reg_time = info.getReg_year() + "-";
        // Pads a one-digit month, e.g. year 2018 and month "3" give "2018-03", while month "11"
        // gives "2018-11".
        if (info.getReg_month().length() < 2) {
            reg_time += "0" + info.getReg_month();
        } else {
            reg_time += info.getReg_month();
        }

        String production_date = "";
        // An empty make_date is passed on as ""; any other value is parsed and reformatted as
        // yyyy-MM.
        if (CommonUtils.isEmptyString(info.getMake_date())) {
            production_date = CommonUtils.nullToEmpty(info.getMake_date());
        } else {
            production_date = CommonUtils.formatDateWithPattern(CommonUtils.parseDate(info.getMake_date()), "yyyy-MM");
        }

        final String regTime = reg_time;
        final String produTime = production_date;

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Passes seven quoted arguments in a fixed order: model id, mile, registration
                // month, production month, city, color (empty if null) and server; the page script
                // must accept them in that order.
                view.loadUrl(MessageFormat.format("javascript:getModelConfigure({0}, {1}, {2}, {3}, {4}, {5}, {6})",
                        CommonUtils.quoteString(info.getModelInfo().getId()), CommonUtils.quoteString(info.getMile()), CommonUtils.quoteString(regTime),
                        CommonUtils.quoteString(produTime), CommonUtils.quoteString(info.getCity_name()), CommonUtils.quoteString(CommonUtils.nullToEmpty(info.getColor())),
                        CommonUtils.quoteString(DataLoader.CURRENT_SERVER)));
            }
        });
        pageFile = "model_configure_accurate.html";
        loadPage(pageFile, false);
    }

    /**
     * deleteCache true skips the existence check and loads the file directly; the handler uses
     * this after unpacking.
     */
    private void loadPage(String pageFile, boolean deleteCache) {
        String file = AppManager.getHtmlDir().getAbsolutePath() + File.separator + pageFile;
        // html文件不存在时先解压html文件
        if (!new File(file).exists() && !deleteCache) {
            // At most one unpack thread runs at a time per fragment.
            if (loadThread == null || !loadThread.isAlive()) {
                loadThread = new ConfigLoadThread(this);
                loadThread.start();
            }
            // The dialog is shown even when an unpack thread is already running; the handler
            // closes it.
            loadingDialog.show();
        } else {
            this.pageFile = "file:///" + file;
            webView.loadUrl(this.pageFile);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores messages once the host activity is finishing.
            if (getActivity().isFinishing()) {
                return;
            }
            if (msg.what == 53) {
                loadingDialog.dismiss();
                loadPage(pageFile, true);
            }
        }
    };
}
