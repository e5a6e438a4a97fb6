/*
 * Serializes any object with Gson, or reads one string field from JSON text, and returns null
 * instead of throwing on failure.
 */
package app.extensions

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

fun Any.toJson(): String? {
    return try {
        Gson().toJson(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun String.getJsonString(key: String): String? {
    return try {
        JSONObject(this).getString(key)
    } catch (e: JSONException) {
        null
    }
}
