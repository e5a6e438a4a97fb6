package com.privetor.newcar.module.topic.detail

import app.extensions.showToastMedium

/**
 * Shows the praise error message as a toast on the detail activity.
 */
class PraiseErrorToast( val toggle: PraiseToggleCallback): Function1<String?, Unit> {
    override fun invoke(p1: String?) {
        // The presenter may report a failure without a message; then nothing is shown.
        p1?.let { toggle.clickListener.activity.showToastMedium(it) }
    }

}
