// Stand-in for Umeng U-Share's log helper (com.umeng.umsdk:share-core, served by no registry): writes to the
// platform log. Only the member the app calls.
package com.umeng.socialize.utils;

public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
