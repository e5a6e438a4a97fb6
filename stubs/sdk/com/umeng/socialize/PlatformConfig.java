// Stand-in for Umeng U-Share (com.umeng.umsdk:share-core, served by no registry): platform keys are
// accepted and not used. Only the members the app calls.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
