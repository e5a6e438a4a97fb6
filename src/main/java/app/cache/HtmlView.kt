/*
 * Renders HTML after layout via post, using the view's width, or the screen width if unmeasured.
 */
package app.cache

import android.widget.TextView
import androidx.annotation.DrawableRes

//界面未完全加载，获取不到宽，高，无法完全设置图文
fun TextView.setHtmlWhenLaidOut(html: String?,@DrawableRes loadingRes: Int = -1) {
    post {
        var width = width
        if (width <= 0) {
            width = resources.displayMetrics.widthPixels
        }
        val htmlTmp = html ?: ""
        HtmlSetter.setHtml(this, htmlTmp, width, loadingRes)
    }
}
