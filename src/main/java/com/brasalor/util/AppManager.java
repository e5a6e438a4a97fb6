/*
 * Keeps process-wide static state: the live activities, the application, the stored last version
 * code and four storage directories. Only the first call to init does anything, and it must come
 * first: it sets the application and DataLoader used by the version methods, and the directory
 * getters return null until it runs. The version code is persisted under "lastVersionCode", so it
 * survives restarts. exitApp finishes each tracked activity and then ends the process.
 */
package com.brasalor.util;

import android.app.Activity;
import android.os.Environment;

import com.brasalor.application.BaseApplication;
import com.brasalor.data.DataLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppManager {


    /**
     * Filled by addActivity and emptied by removeActivity; because this is an ArrayList, the same
     * activity can appear twice, and remove drops only its first entry.
     */
    private static List<Activity> activities = new ArrayList<>();
    private static BaseApplication application = null;
    private static boolean initialized;

    private static File cacheDir;
    private static File filesDir;
    private static File htmlDir;
    private static File videoDir;


    static DataLoader dataLoader;
    static int lastVersionCode;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    public static File getFilesDir() {
        return filesDir;
    }

    public static File getHtmlDir() {
        return htmlDir;
    }

    public static int getLastVersionCode() {
        return lastVersionCode;
    }

    /**
     * True when the installed build is newer than the stored one, for example 12 against 11; this
     * stays true until updateVersionCode stores 12.
     */
    public static boolean hasNewVersion() {
        return CommonUtils.getVersionCode(application) > lastVersionCode;
    }

    public static void updateVersionCode() {
        setLastVersionCode(CommonUtils.getVersionCode(application));
    }


    public static void exitApp() {
        // Loops over a copy, so a removeActivity call during the loop cannot change the list being
        // walked.
        List<Activity> list = new ArrayList<>(activities);
        for (Activity activity : list) {
            activity.finish();
        }
        System.exit(0);
    }

    public static List<Activity> getActivities() {
        return activities;
    }

    public static synchronized void init(BaseApplication newApplication) {
        if (initialized) return;
        application = newApplication;
        dataLoader = DataLoader.getInstance(newApplication);
        Boolean isLoadPicture = Boolean.valueOf(dataLoader.load(newApplication, "isLoadPicture", "true"));
        // Defaults to 0 on first run, so any positive installed version code counts as new; a
        // stored value that is not an integer makes parseInt throw.
        lastVersionCode = Integer.parseInt(dataLoader.load(newApplication, "lastVersionCode", "0"));
        try {
            cacheDir = application.getExternalCacheDir();
            // When the app-specific external directory comes back null, a fixed path under the
            // external storage root is used instead; each directory below follows the same
            // pattern.
            if (cacheDir == null) {
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/motorapp/cache");
            }
            filesDir = application.getExternalFilesDir(null);
            if (filesDir == null) {
                filesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/motorapp/files");
            }
            htmlDir = application.getExternalFilesDir("html_v2.6.5");
            if (htmlDir == null) {
                htmlDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/motorapp/files/html_v2.6.5");
            }
            videoDir = application.getExternalFilesDir("videos");
            if (videoDir == null) {
                videoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/motorapp/files/videos");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Set even if the catch block ran, so a later call does not retry.
        initialized = true;
    }

    public static void setLastVersionCode(int versionCode) {
        lastVersionCode = versionCode;
        // Persisted so that the next init reads this value back.
        dataLoader.save(application, "lastVersionCode", Integer.toString(versionCode));
    }
}
