/*
 * Clickable text span that opens its URL, with an optional title, in SimpleWebViewActivity and is
 * drawn without an underline in a link color.
 */
package app.ui.link

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.extensions.getColorCompat
import com.brasalor.activity.R
import com.brasalor.activity.webview.SimpleWebViewActivity
import org.jetbrains.anko.startActivity

class LinkSpan(private val context: Context?, private val url: String?, private val title: String? = null) : ClickableSpan() {

    override fun onClick(widget: View) {
        // A click does nothing when no context was given.
        context?.let { it.startActivity<SimpleWebViewActivity>("url" to url, "title" to title) }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        // Uses a fixed ARGB value when there is no context to resolve the color resource.
        ds.color = context?.getColorCompat(R.color.link_red) ?: 0xFFFF6600.toInt()
    }
}
