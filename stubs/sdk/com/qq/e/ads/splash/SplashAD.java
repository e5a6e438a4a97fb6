// Stand-in for Tencent GDT ads' splash ad (com.qq.e, served by no registry). There is no ad here:
// fetchAndShowIn shows nothing and reports "no ad" to the listener on the main looper, as the SDK reports
// a failed fetch. Only the members the app calls.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    private static final int NO_AD = 5004;

    private final SplashADListener listener;

    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD, "no ad (stand-in SDK)"));
            }
        });
    }
}
