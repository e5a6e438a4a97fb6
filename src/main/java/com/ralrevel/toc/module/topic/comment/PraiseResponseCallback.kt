package com.ralrevel.toc.module.topic.comment

import app.net.Http
import com.google.gson.JsonElement
import com.brasalor.data.JsonObjectInfo

class PraiseResponseCallback(private val onPraiseCount: ((String) -> Unit)?, private val onError: ((String?) -> Unit)?) : Http.ResultCallback<JsonObjectInfo<JsonElement>>() {
    override fun onSuccess(info: JsonObjectInfo<JsonElement>?) {
        // Only a passing Http.isSuccess check with object data reads praise_count; otherwise onError
        // gets info's msg, possibly null.
        if (Http.isSuccess(info) && info!!.data.isJsonObject) {
            val asString = info.data.asJsonObject.getAsJsonPrimitive("praise_count").asString
            onPraiseCount?.invoke(asString)
        } else {
            onError?.invoke(info?.msg)
        }
    }

    override fun onFailed(s: String?) {
        onError?.invoke(s)
    }
}
