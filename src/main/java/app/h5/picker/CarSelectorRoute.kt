/*
 * Opens the car selector for a result when the context is an Activity, turning bundle flags into
 * intent extras. Any other context falls through to the base start, which returns false.
 */
package app.h5.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.extensions.select
import com.brasalor.activity.CarSelectorActivity

class CarSelectorRoute : ActivityRoute(CarSelectorActivity::class.java, "H5车型选择器") {

    override fun start(context: Context, bundle: Bundle): Boolean {
        return when (context) {
            is Activity -> {
                val intent = Intent(context, getActivityClass())
                // limited_model defaults to true when absent, so enableNoLimit is false unless the
                // caller explicitly sends false.
                val limit = bundle.getBoolean("limited_model", true)
                val selectModel = bundle.getBoolean("selected_model", false)
                intent.putExtra("carSelectLevel", select(!selectModel, 3, 2))
                intent.putExtra("enableNoLimit", !limit)
                // Request code 101 lets the caller tell this result apart in onActivityResult.
                context.startActivityForResult(intent, 101)
                true
            }
            else -> super.start(context, bundle)
        }
    }
}
