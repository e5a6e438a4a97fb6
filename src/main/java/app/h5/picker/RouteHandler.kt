/*
 * Navigation contract keyed by target name; tryNavigate reports success, while navigate returns
 * nothing.
 */
package app.h5.picker

import android.content.Context
import android.os.Bundle

interface RouteHandler {

    fun tryNavigate(context: Context, target: String, bundleParams: Bundle): Boolean

    fun navigate(context: Context, target: String, bundleParams: Bundle)
}
