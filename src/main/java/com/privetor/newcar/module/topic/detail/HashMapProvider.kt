/*
 * Factory that returns a new, empty string-to-string HashMap on each call.
 */
package com.privetor.newcar.module.topic.detail

class HashMapProvider : () -> HashMap<String, String>{
    override fun invoke(): HashMap<String, String> {
        return HashMap<String,String>()
    }

}
