// Stand-in for Tencent Bugly (com.tencent.bugly:crashreport): the real init starts native and network work,
// which can't run under Robolectric. It accepts the call and reports nothing. Only the member the app calls.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
