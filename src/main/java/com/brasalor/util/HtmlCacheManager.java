/*
 * Unpacks a zip of HTML files bundled as a raw resource into app storage, and measures and deletes
 * cache directories. unpackHtmlInBackground runs unzipHtml on a new thread. unzipHtml extracts
 * every file entry into a staging directory under the files directory, deletes the current HTML
 * directory, then renames the staging directory into its place. On success the handler, if any,
 * gets an empty message and a version value is saved through DataLoader; if an IOException is
 * thrown, neither happens. getDirectorySize, formatMegabytes and deleteRecursively back the
 * cache-size text and cache clearing.
 */
package com.brasalor.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.brasalor.data.DataLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class HtmlCacheManager {

    /**
     * 在后台解压内置的 HTML 资源。
     *
     * @param activity 针对本 Activity。
     * @param handler 在解压完成后给 handler post 消息。
     */
    public static void unpackHtmlInBackground(final Activity activity, final Handler handler) {
        (new Thread(new Runnable() {

            @Override
            public void run() {
                // Opened on the worker thread; unzipHtml wraps it in a ZipInputStream and closes
                // that wrapper, which also closes this stream.
                InputStream inputStream = activity.getResources().openRawResource(2131558401);
                try {
                    unzipHtml(inputStream);
                    if (handler != null) {
                        // The message goes out before the version is saved, so code reacting to it
                        // may run before the save finishes.
                        handler.sendEmptyMessage(53);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning here skips the save, so a failed unpack never records the version.
                    return;
                }
                DataLoader.getInstance(activity).save(activity, "version", 26500);
            }
        }))
            .start();
    }

    /**
     * Delegates to WebCacheCleaner; the context argument is not used here.
     */
    public static void clearWebCache(Context context) {
        WebCacheCleaner.clear();
    }

    /**
     * Adds file lengths recursively; a directory that cannot be listed (listFiles returns null, as
     * for a missing path) adds 0, so a missing cache directory reports 0.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    size += file.length();
                } else if (file.isDirectory()) {
                    size += getDirectorySize(file);
                }
            }
        }
        return size;
    }

    public static void unzipHtml(InputStream htmlZipInput) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(htmlZipInput);
        ZipEntry zipEntry;

        try {
        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            // Directory entries are skipped; each file's parent directories are created below
            // instead.
            if (zipEntry.isDirectory()) {
                continue;
            }
            FileOutputStream fos;
            byte[] buffer = new byte[4096];
            int size;
            BufferedOutputStream bos;
            String roomPath = zipEntry.getName();
            String fullPath = AppManager.getFilesDir().getAbsolutePath() + File.separator + roomPath;
            // The entry's first path segment is swapped for the staging directory: for
            // "html/js/a.js" the segment "html" is cut, leaving "/js/a.js", so the file lands in
            // files/html_v2.6.5_new/js/a.js.
            fullPath = AppManager.getFilesDir().getAbsolutePath() + File.separator + "html_v2.6.5_new" + roomPath.substring(roomPath.split(File.separator)[0].length());
            File targetFile = new File(fullPath);
            File baseDir = new File(targetFile.getParent());

            // If directory creation fails, the FileOutputStream constructor throws
            // FileNotFoundException, which propagates as an IOException.
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }

            fos = new FileOutputStream(targetFile);

            bos = new BufferedOutputStream(fos, 4096);

            try {
            // ZipInputStream.read returns -1 at the end of the current entry, not the archive, so
            // this loop copies exactly one entry.
            while ((size = zipInputStream.read(buffer, 0, 4096)) != -1) {
                bos.write(buffer, 0, size);
            }

            bos.flush();
            } finally {
            try {
                // Closing the buffered stream also closes fos; errors on close are ignored.
                bos.close();
            } catch (Exception e) {
            }
            }
        }
        } finally {
        try {
            zipInputStream.close();
        } catch (Exception e) {
        }
        }
        // Reached only if every entry was extracted without an exception, so a failed unpack
        // leaves the existing HTML directory in place.
        deleteRecursively(AppManager.getHtmlDir());
        new File(AppManager.getFilesDir().getAbsolutePath() + File.separator + "html_v2.6.5_new").renameTo(AppManager.getHtmlDir());
    }

    public static void clearAllCaches(Context context) {
        clearWebCache(context);
        deleteRecursively(AppManager.getCacheDir());
    }

    public static String getCacheSizeText() {
        // Bytes to megabytes: 5,242,880 / 1,048,576 = 5.0, shown as "5.00".
        return formatMegabytes(((getDirectorySize(AppManager.getCacheDir())) / (1024f * 1024f)));
    }

    public static String formatMegabytes(float size) {
        // The pattern always gives two decimals, e.g. 1.234 becomes "1.23" and 0 becomes "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(size);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteRecursively(File dir) {
        // Children are deleted depth first so each directory is empty by the time its own delete
        // runs; the given directory is removed last. Delete results are ignored, so anything that
        // cannot be deleted stays without any error.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                child.delete();
            }
        }
        dir.delete();
    }
}
