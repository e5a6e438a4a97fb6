// Stand-in for Umeng's common SDK (com.umeng.umsdk:common, served by no registry). init accepts the call,
// sends nothing, and keeps the application context where the SDK's stateless part holds it
// (UMSLEnvelopeBuild.mContext, which the app reads). Only the members the app calls.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (context != null) {
            UMSLEnvelopeBuild.mContext = context.getApplicationContext();
        }
    }
}
