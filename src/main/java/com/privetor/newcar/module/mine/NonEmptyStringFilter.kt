/*
 * Rx predicate that passes only strings longer than zero, so whitespace-only strings still pass.
 */
package com.privetor.newcar.module.mine

import rx.functions.Func1

class NonEmptyStringFilter : Func1<String, Boolean> {
    override fun call(t: String): Boolean {
       return t.isNotEmpty()
    }
}
