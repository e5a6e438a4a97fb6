/*
 * Rx mapping step that parses a BaseModel's data with Gson into a UserInfo, using the type
 * captured by UserInfoTypeToken once its wildcards are resolved.
 */
package com.privetor.newcar.module.mine

import app.extensions.gson.isWildcard
import app.extensions.gson.removeTypeWildcards
import com.google.gson.Gson
import com.brasalor.data.BaseModel
import com.brasalor.data.UserInfo
import rx.functions.Func1
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class BaseModelToUserInfoFunc : Func1<BaseModel, UserInfo> {
    override fun call(t: BaseModel): UserInfo {
        val type = UserInfoTypeToken().type
        // Resolve the token's type into one Gson can deserialize into
        val resolvedType: Type = if (type is ParameterizedType && isWildcard(type)) {
            type.rawType
        } else {
            removeTypeWildcards(type)
        }
        // A new Gson instance is built on each call and parses t.data as JSON into resolvedType.
        return Gson().fromJson(t.data, resolvedType)
    }
}
