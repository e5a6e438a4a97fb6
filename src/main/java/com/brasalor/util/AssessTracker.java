/*
 * A content observer on the external image collection is registered by start and removed by stop.
 * Each change it sees triggers a query for the path of the most recently added image. When that
 * path contains "screenshot" in any letter case, the path is handed to the session listener.
 */
package com.brasalor.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the image store while a valuation report is shown and tells the listener when a
 * screenshot is saved.
 */
public class AssessTracker {

    public interface SessionListener {
        /**
         * The argument is the screenshot's file path as stored in the image store.
         */
        void onEvent(String event);
    }

    private final Activity activity;
    private SessionListener sessionListener;
    /**
     * The main-looper Handler makes onChange, and so the query and the listener call, run on the
     * main thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onImageAdded();
        }
    };

    private AssessTracker(Activity activity) {
        this.activity = activity;
    }

    public static AssessTracker create(Activity activity) {
        return new AssessTracker(activity);
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void start() {
        // True also reports changes to single image URIs below the collection.
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stop() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * The newest image is a screenshot when its path names one.
     */
    private void onImageAdded() {
        String path = null;
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query, such as one refused for lack of storage permission, ends with no
            // event.
            return;
        }
        if (path != null && path.toLowerCase().contains("screenshot") && sessionListener != null) {
            sessionListener.onEvent(path);
        }
    }
}
