/*
 * Data holder, kept from shrinking by @Keep, that pairs an optional title with a list of post
 * inputs.
 */
package com.privetor.newcar.module.post

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class InputContent(val title: String?, val inputs: ArrayList<IPostInput>) {
}
