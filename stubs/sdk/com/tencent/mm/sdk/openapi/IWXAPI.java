// Stand-in for the old WeChat SDK's API handle (libammsdk.jar, com.tencent.mm.sdk.openapi, served by no
// registry). Only the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);

    int getWXAppSupportAPI();
}
