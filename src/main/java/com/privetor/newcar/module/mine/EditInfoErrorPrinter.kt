/*
 * Prints the stack trace of an error from the profile-edit result stream.
 */
package com.privetor.newcar.module.mine

import rx.functions.Action1

object EditInfoErrorPrinter : Action1<Throwable> {
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
