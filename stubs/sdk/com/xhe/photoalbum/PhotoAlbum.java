// Stand-in for xhe PhotoAlbum (com.xhe.photoalbum, GitHub hexiang1993/PhotoAlbum, bintray only, served by no registry):
// the picker's options and its start intent, and the reading of its result (the picked image paths).
// The picker itself is the stand-in PhotoAlbumActivity. Only the members the app calls.
package com.xhe.photoalbum;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum {

    private final Activity activity;
    private boolean showCamera;
    private int limitCount = 1;
    private boolean showOriginal;

    public PhotoAlbum(Activity activity) {
        this.activity = activity;
    }

    public PhotoAlbum setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public PhotoAlbum setLimitCount(int limitCount) {
        this.limitCount = limitCount;
        return this;
    }

    public PhotoAlbum setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public Intent getAlbumIntent() {
        return new Intent(activity, PhotoAlbumActivity.class)
                .putExtra(PhotoAlbumActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(PhotoAlbumActivity.EXTRA_LIMIT_COUNT, limitCount)
                .putExtra(PhotoAlbumActivity.EXTRA_SHOW_ORIGINAL, showOriginal);
    }

    /** The picked image paths; empty when none were picked. */
    public static List<String> parseResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(PhotoAlbumActivity.EXTRA_RESULT);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
