/*
 * Text item of a post, input type 1. Its html is one paragraph with the text HTML-escaped and
 * newlines turned into <br/>; blank text gives "<p/>" and counts as empty.
 */
package com.privetor.newcar.module.post

import android.text.TextUtils
import androidx.annotation.Keep
import app.extensions.isBlankOrNull
import com.google.gson.annotations.Expose

@Keep
data class PostText(var text: String = "") : IPostInput {

    @field:Expose
    override val inputType: Int = 1

    override val html: String get() {
        if (text.isBlankOrNull()) {
            return "<p/>"
        }
        return "<p>${TextUtils.htmlEncode(text).replace("\n", "<br/>")}</p>"
    }

    override fun isEmpty(): Boolean {
        return text.isBlankOrNull()
    }

}
