/*
 * Starts an image request builder already targeting this view, e.g.
 * view.createRequest().load(url).
 */
package app.cache

import android.view.View

//extension function
fun View.createRequest(): ImageRequestBuilder {
    val builder = ImageRequestBuilder(context)
    builder.setTarget(this)
    return builder
}
