// Stand-in for Umeng's common SDK (com.umeng.umsdk:common, served by no registry): the application context
// the SDK keeps once UMConfigure.init has run. Only the member the app reads.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {

    public static Context mContext;
}
