/*
 * Post-login step of a comment reply: it opens the comment dialog for the clicked comment, passing
 * whatever the activity's inputComments holds under that comment's uuid, with a reply heading that
 * names the commenter.
 */
package com.privetor.newcar.module.topic.detail

import app.cache.LoginCallback

class CommentReplyCallback(val clickListener: CommentReplyClickListener) : LoginCallback() {
    override fun onLoggedIn() {
        val inputCommentCache = clickListener.activity.inputComments
        val inputCache = inputCommentCache[clickListener.comment.uuid]
        TopicCommentHelper.showCommentDialog(clickListener.activity, inputCache, clickListener.comment.uuid, 2, "回复" + clickListener.comment.commenter)
    }
}
