// Stand-in for Umeng U-Share's share callback (com.umeng.umsdk:share-core, served by no registry), in the
// form the app implements (no onStart). Only the members the app calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
