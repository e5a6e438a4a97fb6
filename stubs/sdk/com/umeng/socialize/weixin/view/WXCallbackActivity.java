// Stand-in for Umeng U-Share's WeChat callback screen (com.umeng.umsdk:share-wx, served by no registry).
// WeChat is not installed here, so no callback ever arrives: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
