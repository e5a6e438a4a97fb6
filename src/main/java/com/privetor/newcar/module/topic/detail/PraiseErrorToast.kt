package com.privetor.newcar.module.topic.detail

import android.widget.ImageView
import app.extensions.showToastMedium
import com.brasalor.activity.R

/**
 * Shows the praise error message as a toast on the detail activity.
 */
class PraiseErrorToast( val toggle: PraiseToggleCallback): Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        toggle.clickListener.textView.isSelected = false
        toggle.clickListener.activity.findViewById<ImageView>(R.id.iv_top).isSelected = false
        toggle.clickListener.activity.findViewById<ImageView>(R.id.iv_guess_prise).isSelected = false
        // The presenter may report a failure without a message; then nothing is shown.
        p1?.let { toggle.clickListener.activity.showToastMedium(it) }
    }

}
