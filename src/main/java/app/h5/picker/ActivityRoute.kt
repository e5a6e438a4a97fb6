/*
 * Base route that pairs an Activity class with a launch hook; start returns false by default,
 * meaning nothing was launched.
 */
package app.h5.picker

import android.app.Activity
import android.content.Context
import android.os.Bundle

open class ActivityRoute(private val activityClass: Class<out Activity>, target: String) {


    fun getActivityClass(): Class<out Activity> {
        return activityClass
    }

    open fun start(context: Context, bundle: Bundle): Boolean {
        return false
    }
}
