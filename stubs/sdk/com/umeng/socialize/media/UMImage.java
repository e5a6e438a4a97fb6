// Stand-in for Umeng U-Share's image media (com.umeng.umsdk:share-core, served by no registry): holds the
// image given as a bitmap, a URL or bytes. Only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private Bitmap bitmap;
    private String url;
    private byte[] bytes;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }
}
