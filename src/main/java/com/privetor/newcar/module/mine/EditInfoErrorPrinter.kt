package com.privetor.newcar.module.mine

import e.n.b_2

object EditInfoErrorPrinter : b_2<Throwable> {
    /**
     * Only prints the stack trace; the user sees nothing and the screen is unchanged.
     */
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
