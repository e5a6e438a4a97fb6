package com.brasalor.util;

import android.webkit.WebStorage;

/**
 * Clears what the web pages stored (local storage, databases, app caches) for the cache-clearing
 * entry of the settings screen (HtmlCacheManager.clearWebCache).
 */
public class WebCacheCleaner {

    public static void clear() {
        WebStorage.getInstance().deleteAllData();
    }
}
