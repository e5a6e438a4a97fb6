package com.privetor.newcar.module.mine

import e.n.b_2

object MoreErrorPrinter : b_2<Throwable> {
    /**
     * Only prints the stack trace; loadData is not rerun on failure.
     */
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
