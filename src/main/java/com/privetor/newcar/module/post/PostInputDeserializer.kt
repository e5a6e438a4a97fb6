/*
 * Rebuilds IPostInput items from JSON objects. An object with a "text" key becomes PostText; any
 * other object becomes PostImage from "filePath" and "uploadSuccess", which must be present, while
 * an absent "domain" or "url" leaves that field null.
 */
package com.privetor.newcar.module.post

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PostInputDeserializer : JsonDeserializer<IPostInput> {
    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext?): IPostInput? {
        val jsonObject = json.asJsonObject
        return if (jsonObject.has("text")) {

            PostText(jsonObject.get("text").asString)

        } else {

            PostImage(jsonObject.get("filePath").asString).apply {
                uploadSuccess = jsonObject.get("uploadSuccess").asBoolean
                domain = jsonObject.get("domain")?.asString
                url = jsonObject.get("url")?.asString
            }

        }

    }

}
