/*
 * Rx mapping step that turns a ValueChangeEvent into the string form of its value().
 */
package com.privetor.newcar.module.mine

import app.event.ValueChangeEvent
import rx.functions.Func1

class ValueToStringFunc : Func1<ValueChangeEvent, String> {
    override fun call(t: ValueChangeEvent): String {
        return t.value().toString()
    }
}
