package com.ralrevel.toc.module.topic.comment

/**
 * Success callback of the praise PraiseTask posts: the praised comment and its count view take
 * the server's praise count.
 */
class PraiseCountCallback(private val task: PraiseTask) : (String) -> Unit {
    override fun invoke(praiseCount: String) {
        task.listener.topCount.text = praiseCount
        task.listener.comment.praise_count = praiseCount
        task.listener.comment.setHasPraise(true)
    }
}
