/*
 * Shows a topic detail page from the bundled subject_detail.html and, each time a page finishes
 * loading, calls its getSubjectDetail function with the topic id, the province and city ids
 * resolved from the "city" extra, and the server URL. Every link tap is intercepted: car_detail
 * links are checked against the server off the main thread before the car page opens, and other
 * links go to CommonUtils.openLink. When the fromNotify extra is "notify", destroying the activity
 * starts NaviActivity.
 */
package com.brasalor.activity.webview;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brasalor.activity.CarBasicInfoActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.R;
import com.brasalor.component.ProgressChromeClient;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;
import com.brasalor.data.TwoInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import java.text.MessageFormat;

/**
 * 专题详情
 */
public class SubjectDetailActivity extends BaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setTitleText("专题详情");

        initWebView();
        if (CommonUtils.hasValue(getIntent().getStringExtra("fromNotify"))) {
            notifyFlag = getIntent().getStringExtra("fromNotify");
        }

        TwoInfo info = Data.getCityAndProvId(getIntent().getStringExtra("city"));
        // An id of "0" is sent as an empty string: main "0" with attach "25" becomes "" and "25".
        String mainId = "0".equals(info.getMain()) ? "" : info.getMain();
        String attachId = "0".equals(info.getAttach()) ? "" : info.getAttach();

        webView.setWebChromeClient(new ProgressChromeClient(progressBar));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each value is quoted into a JavaScript string literal, and MessageFormat fills
                // {0} to {3} in order.
                webView.loadUrl(MessageFormat.format("javascript:getSubjectDetail({0},{1},{2},{3})",
                        CommonUtils.quoteString(getIntent().getStringExtra("id")),
                        CommonUtils.quoteString(mainId),
                        CommonUtils.quoteString(attachId),
                        CommonUtils.quoteString(DataLoader.getServerURL())
                ));
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("car_detail/")) {
                    // For ".../car_detail/123" the car id is "123".
                    final String carId = url.split("car_detail/")[1];
                    Observable.create(new Observable.OnSubscribe<RestResult>() {

                        @Override
                        public void call(Subscriber<? super RestResult> subscriber) {
                            // The blocking existence check runs on the io scheduler, and its
                            // result is handled on the main thread.
                            subscriber.onNext(DataLoader.getInstance(SubjectDetailActivity.this).checkCarExist(carId));
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RestResult>() {
                                @Override
                                public void call(RestResult restResult) {
                                    if (restResult.isSuccess()) {
                                        // On success the data is a Boolean: true opens the car
                                        // page with subFlag marking the topic as the source, false
                                        // shows an off-sale toast.
                                        Boolean state = (Boolean) restResult.getData();
                                        if (state) {
                                            AnalyticsReporter.getInstance().enterTaocheTopicPage("专题详情");
                                            Intent detailIntent = new Intent(SubjectDetailActivity.this,
                                                    CarBasicInfoActivity.class);
                                            detailIntent.putExtra("id", carId);
                                            detailIntent.putExtra("subFlag","fromSub");
                                            startActivity(detailIntent);
                                        } else {
                                            showLongToast("该车源已下架");
                                        }
                                    } else {
                                        showLongToast(restResult.getMessage());
                                    }
                                }
                            });
                } else {
                    CommonUtils.openLink(url, SubjectDetailActivity.this, "", false);
                }

                // Returning true for every URL keeps the WebView itself from navigating away.
                return true;
            }
        });

        url = "subject_detail.html";
        loadLocalFile(url, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isChangingConfigurations stops NaviActivity from starting when the activity is only
        // being recreated, for example on rotation.
        if ("notify".equals(notifyFlag) && !isChangingConfigurations()) {
            startActivity(new Intent(this, NaviActivity.class));
        }
    }

    private String notifyFlag;
}
