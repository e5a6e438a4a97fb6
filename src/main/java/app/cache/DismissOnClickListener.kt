/*
 * Closes the given popup on any click; createPricePopup attaches it to the model_top view.
 */
package app.cache

import android.view.View
import android.widget.PopupWindow

    class DismissOnClickListener (private val popup: PopupWindow) : View.OnClickListener {

        override fun onClick(v: View) {
            popup.dismiss()
        }

    }
