/*
 * Keeps one process-wide instance that scans the media store for images and groups them by folder.
 * registerHandler stores the handler and starts a scan on a worker thread; when the scan ends,
 * folderMap is replaced and the handler registered at that moment is told. The selection and
 * saved-path lists are shared lists returned by reference, so every screen that reads or edits
 * them sees the same contents.
 */
package com.brasalor.activity.comstoncamera;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.brasalor.util.ThreadUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's images grouped by album folder, and the picks shared by the album screens and the VIN
 * camera. Registering a handler scans the images on a worker thread, then sends it message 100.
 */
public class AlbumCache {
    private static final String ALL_IMAGES = "所有图片";

    private static AlbumCache instance;

    private Context context;
    private Map<String, List<AlbumImage>> folderMap = new LinkedHashMap<String, List<AlbumImage>>();
    private List<AlbumImage> selectedItems = new ArrayList<AlbumImage>();
    private List<String> selectedPaths = new ArrayList<String>();
    private List<String> savedPaths = new ArrayList<String>();
    private boolean pickerMode;
    private Handler handler;

    private AlbumCache(Context context) {
        this.context = context;
    }

    public static synchronized AlbumCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the cached instance does not
            // hold on to an activity.
            instance = new AlbumCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 一张本地图片
     */
    public static class AlbumImage {
        private String path;

        AlbumImage(String path) {
            this.path = path;
        }

        /**
         * A file:// uri, as the image loader and Uri.parse take it.
         */
        public String getPath() {
            return path;
        }
    }

    public void registerHandler(Handler handler) {
        // A later call replaces the handler, so only the last registered one is told when a scan
        // ends.
        this.handler = handler;
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Replaced whole, not filled in place, so readers see either the old map or the
                // complete new one.
                folderMap = scanImages();
                // Read after the scan, not captured at its start, so a handler registered
                // meanwhile still gets the message.
                Handler target = AlbumCache.this.handler;
                if (target != null) {
                    target.sendEmptyMessage(100);
                }
            }
        });
    }

    public void registerListener(Handler handler) {
        registerHandler(handler);
    }

    /**
     * Every image, newest first, under "所有图片" and under its own folder.
     */
    private Map<String, List<AlbumImage>> scanImages() {
        Map<String, List<AlbumImage>> folders = new LinkedHashMap<String, List<AlbumImage>>();
        List<AlbumImage> all = new ArrayList<AlbumImage>();
        // Put first so the all-images entry leads the LinkedHashMap's order, ahead of every
        // folder.
        folders.put(ALL_IMAGES, all);
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // Without a cursor the result holds only the empty all-images entry.
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                String folder = cursor.getString(1);
                // Rows without a file path are skipped and appear in no list.
                if (data == null) {
                    continue;
                }
                // The same AlbumImage object goes into the all-images list and its folder's list.
                AlbumImage image = new AlbumImage("file://" + data);
                all.add(image);
                List<AlbumImage> images = folders.get(folder);
                if (images == null) {
                    images = new ArrayList<AlbumImage>();
                    folders.put(folder, images);
                }
                images.add(image);
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    public Map<String, List<AlbumImage>> getFolderMap() {
        return folderMap;
    }

    public List<AlbumImage> getImagesInFolder(String folderName) {
        // Returns null for a folder not found by the last scan, or before the first scan has
        // ended.
        return folderMap.get(folderName);
    }

    public List<AlbumImage> getFolderImages(String folderName) {
        return getImagesInFolder(folderName);
    }

    public List<AlbumImage> getSelectedItems() {
        return selectedItems;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public List<String> getSavedPaths() {
        return savedPaths;
    }

    public void setPickerMode(boolean pickerMode) {
        this.pickerMode = pickerMode;
    }
}
