package app.cache

import a.g.a.z.TypeToken
import com.brasalor.data.newcar.NewCarConfig

/**
 * Captures List<NewCarConfig> so Gson can read the cached JSON list.
 */
class ConfigListTypeToken : TypeToken<List<NewCarConfig>>()
