/*
 * Runs once login is confirmed: selects the listener's count view, also selects iv_top when isTop,
 * then posts the comment praise and toasts any error message.
 */
package com.ralrevel.toc.module.topic.comment

import android.widget.ImageView
import app.cache.LoginCallback
import app.extensions.showToastMedium
import com.brasalor.activity.R

/** Marks the comment as praised and posts the praise once the user is logged in. */
class PraiseTask(val listener: TopClickListener) : LoginCallback() {
    override fun onLoggedIn() {
        val topCount = listener.topCount
        // An already selected count returns early, so repeat taps post nothing.
        if (topCount.isSelected) {
            return
        }
        if (this.listener.isTop) {
            listener.activity.findViewById<ImageView>(R.id.iv_top).isSelected = !topCount.isSelected
        }
        topCount.isSelected = !topCount.isSelected
        val activity1 = listener.activity
        activity1.postCommentPraise(this.listener.comment.uuid, PraiseCountCallback(this)) { activity1.showToastMedium(it ?: "") }
    }
}
