/*
 * Supplies a new, empty String-to-String HashMap on every call.
 */
package com.ralrevel.toc.module.topic.comment

object HashMapFactory : () -> HashMap<String, String> {
    override fun invoke(): HashMap<String, String> {
        return HashMap()
    }
}
