package app.h5.common

import java.io.Serializable

/**
 * Marker interface with no members; T must implement Serializable.
 */
interface SerializableParam<T: Serializable>
