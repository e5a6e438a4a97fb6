/*
 * Prints the stack trace of an error from the comment-screen result stream.
 */
package com.privetor.newcar.module.mine

import rx.functions.Action1

object CommentErrorPrinter : Action1<Throwable> {
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
