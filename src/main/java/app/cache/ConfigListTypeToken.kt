/*
 * Captures List<NewCarConfig> for Gson when loadConfigs parses the cached list.
 */
package app.cache

import com.google.gson.reflect.TypeToken
import com.brasalor.data.newcar.NewCarConfig

class ConfigListTypeToken : TypeToken<List<NewCarConfig>>()
