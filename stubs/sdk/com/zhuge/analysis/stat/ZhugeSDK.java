// Stand-in for the Zhuge analytics SDK (诸葛io, com.zhuge.analysis.stat.ZhugeSDK, served by no registry).
// It accepts the calls and sends nothing. Only the members the app calls.
package com.zhuge.analysis.stat;

import android.content.Context;

import org.json.JSONObject;

public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void openLog() {
    }

    public void init(Context context, String appKey, String channel) {
    }

    public void identify(Context context, String uid, JSONObject properties) {
    }

    public void track(Context context, String eventName) {
    }

    public void track(Context context, String eventName, JSONObject properties) {
    }
}
