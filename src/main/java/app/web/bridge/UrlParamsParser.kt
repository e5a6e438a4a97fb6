/*
 * Turns a URL's query part into a Bundle of typed values. parse rejects a null or empty URL with a
 * logged warning and an empty Bundle. parseParams then splits out key=value pairs, and
 * putTypedParam stores each one as a Boolean, Int, Float or String. A repeated key overwrites the
 * earlier one, since a Bundle keeps one value per key.
 */
package app.web.bridge

import android.os.Bundle
import android.util.Log

/**
 * url参数的提取
 */
object UrlParamsParser {

    @JvmStatic
    fun parse(url: String?): Bundle {
        if (!isValidUrl(url)) return Bundle()
        return parseParams(url!!)
    }

    private fun parseParams(url: String): Bundle {
        val bundle = Bundle()
        if (!url.contains("?")) return bundle
        // Every segment after the first "?" is parsed as a query, so "a?x=1?y=2" yields both x and
        // y.
        val description = url.split("?")
        if (description.size < 2) return bundle
        //[1,size)才是question后面的参数
        val paramString = (1 until description.size).map { description[it] }
        for (paramStringItem in paramString) {
            val params = paramStringItem.split("&")
            for (param in params) {
                if (!param.contains("=")) continue
                // Pairs without "=" were already skipped. Limit 2 keeps any later "=" in the
                // value, so "t=a=b" gives key t and value "a=b". Values are kept as written, with
                // no percent-decoding.
                val keyValue = param.split("=", limit = 2)
                val key = keyValue[0]
                if (key.isEmpty()) continue
                if (keyValue.size < 2) {//表示没有=后面的数据
                    bundle.putString(key, String())
                    continue
                }
                val value = keyValue[1]
                putTypedParam(bundle, key, value)
            }
        }
        return bundle
    }

    private fun isValidUrl(url: String?): Boolean {
        return if (url == null || url.isEmpty()) {
            Log.w("UrlParamsParser", "url is null or empty")
            false
        } else {
            true
        }
    }

    /**
     * Tries the narrowest type first: "TRUE" becomes Boolean true, "007" becomes Int 7,
     * "99999999999" overflows Int and becomes a Float, and "1.5" becomes a Float. Both "" and
     * "abc" fall through to String.
     */
    private fun putTypedParam(bundle: Bundle, key: String, value: String) {
        if (value.equals("true", ignoreCase = true) || value.equals("false", ignoreCase = true)) {
            bundle.putBoolean(key, value.toBoolean())
        } else {
            try {
                bundle.putInt(key, value.toInt())
            } catch (e: NumberFormatException) {
                try {
                    bundle.putFloat(key, value.toFloat())
                } catch (e1: NumberFormatException) {
                    bundle.putString(key, value)
                }
            }
        }
    }
}
