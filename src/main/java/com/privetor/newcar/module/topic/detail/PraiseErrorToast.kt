package com.privetor.newcar.module.topic.detail

import app.extensions.showToastMedium

/**
 * Shows the praise error message as a toast on the detail activity.
 */
class PraiseErrorToast( val toggle: PraiseToggleCallback): Function1<String, Unit> {
    override fun invoke(p1: String) {
        toggle.clickListener.activity.showToastMedium(p1)
    }

}
