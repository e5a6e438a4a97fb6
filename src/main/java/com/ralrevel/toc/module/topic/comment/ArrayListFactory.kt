/*
 * Supplies a new, empty ArrayList of TopicComment on every call.
 */
package com.ralrevel.toc.module.topic.comment

import com.brasalor.data.TopicComment

object ArrayListFactory : () -> ArrayList<TopicComment> {
    override fun invoke(): ArrayList<TopicComment> {
        return ArrayList()
    }
}
