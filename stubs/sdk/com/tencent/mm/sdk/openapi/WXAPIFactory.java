// Stand-in for the old WeChat SDK's factory (libammsdk.jar, com.tencent.mm.sdk.openapi, served by no
// registry). WeChat is not installed here: registering fails and the supported API level is 0, so no
// WeChat payment can start and every order stays unpaid. Only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }
        };
    }
}
