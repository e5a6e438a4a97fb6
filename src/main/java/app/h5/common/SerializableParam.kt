package app.h5.common

import java.io.Serializable

/**
 * A cached value: its key, its newest version, and how to load it from the web; T must implement Serializable.
 */
interface SerializableParam<T: Serializable> {
    val cacheKey: String
    val cacheNewVersion: Long
    val infoFromWeb: T
}
