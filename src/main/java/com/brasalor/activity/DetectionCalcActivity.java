/*
 * Shows the local annual-inspection calculator page with a progress-bar chrome client, and exposes
 * a JavaScript bridge whose track call reports calculator use to analytics.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.brasalor.activity.webview.BaseWebViewActivity;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.util.AnalyticsReporter;

public class DetectionCalcActivity extends BaseWebViewActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131427430);
    setTitleText("年检计算器");
    initWebView();
    webView.setWebChromeClient(new ProgressChromeClient(progressBar));
    // The page reaches TrackInterface under the name JSZhugeIOInterface; only methods marked
    // @JavascriptInterface can be called from it.
    webView.addJavascriptInterface(new TrackInterface(), "JSZhugeIOInterface");
    url = "car_detection_calc.html";
    loadLocalFile(url, false);
  }

  class TrackInterface {
    @JavascriptInterface
    public void track() {
      AnalyticsReporter.getInstance().useAnnualInspectionCalculator();
    }
  }
}
