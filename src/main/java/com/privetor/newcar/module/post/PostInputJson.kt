/*
 * Parses this JSON string into InputContent, using PostInputDeserializer wherever an IPostInput
 * value is expected.
 */
package com.privetor.newcar.module.post

import com.google.gson.GsonBuilder

fun String.toInputContent(): InputContent {
    val gson = GsonBuilder().apply {
        registerTypeAdapter(IPostInput::class.java, PostInputDeserializer())
    }.create()
    return gson.fromJson(this, InputContent::class.java)
}
