package app.cache

import a.g.a.Gson
import a.g.a.o
import a.g.a.z.TypeToken
import android.content.Context
import app.extensions.getJsonString
import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import app.extensions.putStringPreference
import app.net.Http
import com.brasalor.data.BaseModel
import com.brasalor.data.newcar.NewCarConfig
import java.lang.reflect.ParameterizedType

/**
 * Parses a config list from the server and stores its JSON under spKey. onLoaded may be null for a
 * background refresh.
 */
class ConfigListCallback (
        private val onLoaded: ((List<NewCarConfig>?) -> Unit)?,
        private val spKey: String,
        private val context: Context?
) : Http.ResultCallback<o>() {

    override fun onFailed(message: String) {
        onLoaded?.invoke(null)
    }

    override fun onSuccess(response: o) {
        val model = BaseModel(response.toString())
        if (!model.status) {
            onLoaded?.invoke(null)
            return
        }
        // The list is read from the data field named by typeByKey for this key.
        val json = model.data.getJsonString(CarConfigFilter.typeByKey[spKey] ?: "")
        val configList = if (json != null) {
            val type = ConfigCallbackListType().type
            // Wildcard-only types are read by their raw type, others without the wildcards.
            val listType = if (type is ParameterizedType && type.isWildcard()) type.rawType else type.removeTypeWildcards()
            Gson().fromJson<List<NewCarConfig>>(json, listType)
        } else null
        // A missing or empty list leaves the cache unchanged and never calls onLoaded.
        if (configList != null && configList.isNotEmpty()) {
            context?.putStringPreference(spKey, json ?: "")
            onLoaded?.invoke(configList)
        }
    }

    class ConfigCallbackListType : TypeToken<List<NewCarConfig>>()

}
