/*
 * Post-login praise step that marks the two praise icons and the count text as selected. It then
 * asks the activity's presenter to praise the topic, with PraiseCountUpdater taking the new count
 * and PraiseErrorToast taking a failure.
 */
package com.privetor.newcar.module.topic.detail

import android.view.View
import android.widget.ImageView
import app.cache.LoginCallback
import com.brasalor.activity.R

class PraiseToggleCallback( val clickListener: PraiseClickListener,val view: View?) : LoginCallback(true) {
    override fun onLoggedIn() {
        // A count text that is already selected ends the step, so a repeated tap sends no request.
        if (clickListener.textView.isSelected) {
            return
        }
        val newVal = !clickListener.textView.isSelected
        // The icons are selected before the request returns; PraiseErrorToast clears them again if
        // the praise fails.
        clickListener.activity.findViewById<ImageView>(R.id.iv_top).isSelected = newVal
        clickListener.activity.findViewById<ImageView>(R.id.iv_guess_prise).isSelected = newVal
        clickListener.textView.isSelected = newVal
        clickListener.activity.presenter.praiseTopic(PraiseCountUpdater(this), PraiseErrorToast(this))
    }
}
