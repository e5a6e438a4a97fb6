/*
 * Click handler for replying to a comment that marks it as the activity's current comment, then
 * asks the session for a login and runs CommentReplyCallback.
 */
package com.privetor.newcar.module.topic.detail

import android.view.View
import app.cache.UserSession
import com.brasalor.data.TopicComment

class CommentReplyClickListener(val activity: TopicDetailActivity, val comment: TopicComment) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        // This is set before the login check, so currentComment changes even if the login never
        // completes.
        activity.currentComment = comment
        UserSession.checkLogin(activity,CommentReplyCallback(this))
    }
}
