// Stand-in for xhe PhotoAlbum (com.xhe.photoalbum, GitHub hexiang1993/PhotoAlbum, bintray only, served by no registry):
// the picker screen. There is no photo library to browse here: it answers at once with the images the
// starting intent gives (extra EXTRA_RESULT, a string list of paths) or else a setting gives (the system
// property stub.photoalbum.images, paths separated by File.pathSeparator), at most the limit count of
// them, and with no image (cancelled) otherwise.
package com.xhe.photoalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoAlbumActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "photo_album_show_camera";
    public static final String EXTRA_LIMIT_COUNT = "photo_album_limit_count";
    public static final String EXTRA_SHOW_ORIGINAL = "photo_album_show_original";
    public static final String EXTRA_RESULT = "photo_album_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> images = getIntent().getStringArrayListExtra(EXTRA_RESULT);
        String setting = System.getProperty("stub.photoalbum.images");
        if (images == null && setting != null && !setting.isEmpty()) {
            images = Arrays.asList(setting.split(File.pathSeparator));
        }
        if (images == null || images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            int limit = getIntent().getIntExtra(EXTRA_LIMIT_COUNT, 1);
            ArrayList<String> picked = new ArrayList<>(images.subList(0, Math.min(limit, images.size())));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, picked));
        }
        finish();
    }
}
