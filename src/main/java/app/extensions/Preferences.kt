/*
 * Context extensions that pass each preference read, write or removal straight to CacheUtils with
 * the same key, so callers need not pass the context themselves.
 */
package app.extensions

import android.content.Context
import com.brasalor.util.CacheUtils

fun Context.getIntPreference(key: String): Int {
    return CacheUtils.getInt(this, key)
}

fun Context.getStringPreference(key: String): String? {
    return CacheUtils.getString(this, key)
}

fun Context.removePreference(key: String) {
    CacheUtils.remove(this, key)
}

/**
 * Only this getter takes a default; for the int and string getters, the result for an absent key
 * is whatever CacheUtils returns.
 */
fun Context.getBooleanPreference(key: String, defaultValue: Boolean): Boolean {
    return CacheUtils.getBoolean(this, key, defaultValue)
}

fun Context.putBooleanPreference(key: String, value: Boolean) {
    CacheUtils.putBoolean(this, key, value)
}

fun Context.putStringPreference(key: String, value: String?) {
    CacheUtils.putString(this, key, value)
}

fun Context.putIntPreference(key: String, value: Int) {
    CacheUtils.putInt(this, key, value)
}
