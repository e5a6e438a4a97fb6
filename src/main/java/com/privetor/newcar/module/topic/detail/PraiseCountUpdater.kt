/*
 * Success step of a praise that shows the new count and records it on the topic info, with
 * hasPraise set to true.
 */
package com.privetor.newcar.module.topic.detail

import android.widget.TextView

class PraiseCountUpdater(val toggle: PraiseToggleCallback) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        // The clicked view gets the count when it is a TextView; otherwise the listener's own
        // count text does.
        if (toggle.view is TextView){
            toggle.view.text = p1
        }else{
            toggle.clickListener.textView.text = p1
        }
        toggle.clickListener.info.praise_count = p1
        toggle.clickListener.info.hasPraise = true
    }
}
