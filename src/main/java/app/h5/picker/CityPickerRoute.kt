/*
 * Opens the city list for a result with request code 100 when given an Activity, passing
 * selected_all through as getAll. Other contexts get the base start's false.
 */
package app.h5.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasalor.activity.GetAllCityActivity

class CityPickerRoute : ActivityRoute(GetAllCityActivity::class.java, "H5城市选择器") {

    override fun start(context: Context, bundle: Bundle): Boolean {
        // startActivityForResult needs an Activity, hence the type check.
        return when (context) {
            is Activity -> {
                val intent = Intent(context, getActivityClass())
                val selectAll = bundle.getBoolean("selected_all", false)
                intent.putExtra("getAll", selectAll)
                context.startActivityForResult(intent, 100)
                true
            }
            else -> super.start(context, bundle)
        }
    }
}
