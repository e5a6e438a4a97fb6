package com.privetor.newcar.module.post

import a.g.a.x.a_2
import androidx.annotation.Keep
import app.common.kit.extensions.isBlankOrNull

@Keep
data class PostImage(var filePath: String) : IPostInput {
    /**
     * Fixed input type for image entries.
     */
    @a_2
    override val inputType: Int = 3

    var domain: String? = null

    var url: String? = null

    var uploadSuccess: Boolean = false

    /**
     * A blank path counts as empty even when url is set.
     */
    override fun isEmpty(): Boolean {
        return filePath.isBlankOrNull()
    }

    override fun getHtml(): String {
        // A null domain or url is inserted as the text "null".
        return "<img src='$domain$url'/>"
    }

}
