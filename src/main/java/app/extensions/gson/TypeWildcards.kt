package app.extensions.gson

import com.github.salomonbrys.kotson.isWildcard as kotsonIsWildcard
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The type helpers of Kotson's typeToken, called as plain functions: a type whose arguments are
 * all wildcards is read by its raw type, any other type without its wildcards.
 */
fun isWildcard(type: ParameterizedType): Boolean = type.kotsonIsWildcard()

fun removeTypeWildcards(type: Type): Type = com.github.salomonbrys.kotson.removeTypeWildcards(type)
