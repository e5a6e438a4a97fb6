package com.privetor.newcar.module.mine

import e.n.b_2

object CommentErrorPrinter : b_2<Throwable> {
    /**
     * Only prints the stack trace; the counts are not reloaded on failure.
     */
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
