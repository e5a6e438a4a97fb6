/*
 * Post input contract, kept from shrinking: type code, HTML and emptiness check.
 */
package com.privetor.newcar.module.post

import androidx.annotation.Keep

@Keep
interface IPostInput {
    val inputType: Int
    val html: String
    /**是否填写过*/
    fun isEmpty(): Boolean
}
