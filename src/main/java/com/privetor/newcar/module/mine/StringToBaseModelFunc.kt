/*
 * Rx mapping step that wraps a raw string, unchanged, in a BaseModel.
 */
package com.privetor.newcar.module.mine

import com.brasalor.data.BaseModel
import rx.functions.Func1

class StringToBaseModelFunc : Func1<String, BaseModel> {
    override fun call(t: String): BaseModel {
        return BaseModel(t)
    }
}
