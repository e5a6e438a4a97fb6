/*
 * Handles a click by passing a PraiseTask built on this listener to UserSession.checkLogin; that
 * task reads this listener's fields to praise the comment.
 */
package com.ralrevel.toc.module.topic.comment

import android.view.View
import android.widget.TextView
import app.cache.UserSession
import com.brasalor.data.TopicComment

class TopClickListener(val activity: TopicCommentDetailActivity, val topCount: TextView, val isTop: Boolean, val comment: TopicComment) : View.OnClickListener {
    override fun onClick(view: View?) {
        UserSession.checkLogin(activity, PraiseTask(this))
    }
}
