/*
 * Creates a ResultBuilder bound to the context, using support mode for a FragmentActivity and the
 * platform fragment manager for any other Activity.
 */
package com.branerio.result

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity

object RxResultFactory {

    fun of(context: Context): ResultBuilder {
        val resultBuilder = ResultBuilder()
        if (context is FragmentActivity) {
            resultBuilder.bindFragmentActivity(context)
        } else {
            // A context that is not an Activity fails this cast.
            resultBuilder.bindActivity(context as Activity)
        }
        return resultBuilder
    }
}
