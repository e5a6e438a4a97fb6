/*
 * Post image input: a local file path, empty when blank, plus the upload domain and url, which
 * html joins into an img tag.
 */
package com.privetor.newcar.module.post

import com.google.gson.annotations.Expose
import androidx.annotation.Keep
import app.extensions.isBlankOrNull

@Keep
data class PostImage(var filePath: String) : IPostInput {
    @Expose
    override val inputType: Int = 3

    var domain: String? = null

    var url: String? = null

    var uploadSuccess: Boolean = false

    override fun isEmpty(): Boolean {
        return filePath.isBlankOrNull()
    }

    override val html: String get() {
        return "<img src='$domain$url'/>"
    }

}
