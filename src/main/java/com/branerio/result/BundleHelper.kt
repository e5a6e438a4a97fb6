/*
 * Copies key/value pairs into a Bundle, choosing the typed put method from each value's runtime
 * class in a fixed order, and returns the same receiver so calls can be chained.
 */
package com.branerio.result

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * Pairs are written in order, so a later pair with the same key replaces an earlier one; a value
 * that matches no branch throws, and the pairs before it stay written.
 */
fun Bundle.toBundle(vararg params: Pair<String, Any?>): Bundle {
    for (pair in params) {
        val key = pair.first
        val value = pair.second

        // A null value still records its key, stored as a null Serializable.
        if (value == null) {
            putSerializable(key, null)
        } else if (value is Int) {
            putInt(key, value)
        } else if (value is Long) {
            putLong(key, value)
        } else if (value is CharSequence) {
            putCharSequence(key, value)
        } else if (value is String) {
            putString(key, value)
        } else if (value is Float) {
            putFloat(key, value)
        } else if (value is Double) {
            putDouble(key, value)
        } else if (value is Char) {
            putChar(key, value)
        } else if (value is Short) {
            putShort(key, value)
        } else if (value is Boolean) {
            putBoolean(key, value)
        } else if (value is Serializable) {
            putSerializable(key, value)
        } else if (value is Bundle) {
            putBundle(key, value)
        } else if (value is Parcelable) {
            putParcelable(key, value)
        } else if (value is Array<*>) {
            // Object arrays are dispatched on their element type, and any element type other than
            // these three throws.
            when {
                value.isArrayOf<CharSequence>() -> putCharSequenceArrayList(key, value as java.util.ArrayList<CharSequence>)
                value.isArrayOf<String>() -> putStringArrayList(key, value as java.util.ArrayList<String>)
                value.isArrayOf<Parcelable>() -> putParcelableArrayList(key, value as java.util.ArrayList<Parcelable>)
                else -> {
                    throw Exception("bundle extra ${key} has wrong type ${value.javaClass.name}")
                }
            }
        } else if (value is IntArray) {
            putIntArray(key, value)
        } else if (value is LongArray) {
            putLongArray(key, value)
        } else if (value is FloatArray) {
            putFloatArray(key, value)
        } else if (value is DoubleArray) {
            putDoubleArray(key, value)
        } else if (value is CharArray) {
            putCharArray(key, value)
        } else if (value is ShortArray) {
            putShortArray(key, value)
        } else if (value is BooleanArray) {
            putBooleanArray(key, value)
        } else {
            // Any other type throws, naming the key and the value's class.
            throw Exception("bundle extra ${key} has wrong type ${value.javaClass.name}")
        }
    }
    return this
}
