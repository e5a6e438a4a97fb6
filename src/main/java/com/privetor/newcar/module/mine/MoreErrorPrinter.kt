/*
 * Prints the stack trace of an error from the settings-screen result stream.
 */
package com.privetor.newcar.module.mine

import rx.functions.Action1

object MoreErrorPrinter : Action1<Throwable> {
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
