/*
 * Handles the config list response. It parses the list stored under the field that typeByKey names
 * for spKey, caches its raw JSON in preferences under spKey, and passes the list to the optional
 * callback.
 */
package app.cache

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import android.content.Context
import app.extensions.getJsonString
import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import app.extensions.putStringPreference
import app.net.Http
import com.brasalor.data.BaseModel
import com.brasalor.data.newcar.NewCarConfig
import java.lang.reflect.ParameterizedType

class ConfigListCallback (
        private val onLoaded: ((List<NewCarConfig>?) -> Unit)?,
        private val spKey: String,
        private val context: Context?
) : Http.ResultCallback<JsonObject>() {

    override fun onFailed(message: String) {
        onLoaded?.invoke(null)
    }

    override fun onSuccess(response: JsonObject) {
        val model = BaseModel(response.toString())
        if (!model.status) {
            onLoaded?.invoke(null)
            return
        }
        // For a key missing from typeByKey, this reads the field named by an empty string.
        val json = model.data.getJsonString(CarConfigFilter.typeByKey[spKey] ?: "")
        val configList = if (json != null) {
            val type = ConfigCallbackListType().type
            // Wildcard-only types are read by their raw type, others without the wildcards.
            val listType = if (type is ParameterizedType && isWildcard(type)) type.rawType else removeTypeWildcards(type)
            Gson().fromJson<List<NewCarConfig>>(json, listType)
        } else null
        // Only a non-empty list is cached and delivered. A missing field or an empty list leaves
        // the old cache in place and calls nothing, not even with null.
        if (configList != null && configList.isNotEmpty()) {
            context?.putStringPreference(spKey, json ?: "")
            onLoaded?.invoke(configList)
        }
    }

    class ConfigCallbackListType : TypeToken<List<NewCarConfig>>()

}
