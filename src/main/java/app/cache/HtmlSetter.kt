/*
 * Renders an HTML string into a TextView and loads the embedded images in the background. setHtml
 * parses the markup with a DrawableGetter, which returns a LevelListDrawable for each img tag
 * straight away; level 0 holds the optional loading drawable. A Picasso download on a worker
 * thread then adds the bitmap as level 1 on the view's thread, switches to it and reassigns the
 * text so the span is measured again. NoopTagHandler receives tags the parser doesn't know, and
 * parsing failures fall back to the raw string.
 */
package app.cache

import com.squareup.picasso.Picasso
import org.jetbrains.anko.doAsync
import android.annotation.SuppressLint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LevelListDrawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import org.xml.sax.XMLReader

object HtmlSetter {
    @SuppressLint("ResourceType")
    fun setHtml(textView: TextView, html: String, width: Int, @DrawableRes loadingPicRes: Int) {
        try {
            // On API 24 and later, the overload with flags is used so the CSS colors option
            // applies; older versions only have the flagless overload.
            val html = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                Html.fromHtml(html, Html.FROM_HTML_OPTION_USE_CSS_COLORS, DrawableGetter(loadingPicRes, textView, width), NoopTagHandler())
            else
                Html.fromHtml(html, DrawableGetter(loadingPicRes, textView, width), NoopTagHandler())
            textView.text = html
        } catch (e: Exception) {
            // The parsed val exists only inside try, so html here is the raw parameter: the
            // unparsed markup is shown as plain text.
            textView.text = html
            e.printStackTrace()
        }
    }

    class NoopTagHandler : Html.TagHandler {
        /**
         * The body is empty, so nothing extra is added to the output for unknown tags.
         */
        override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
        }
    }

    class DrawableGetter internal constructor(@param:DrawableRes private val drawableRes: Int
                       , private val textView: TextView
                       , private val width: Int)
        : Html.ImageGetter {
        override fun getDrawable(url: String): LevelListDrawable {
            //初始化loading的位图
            val drawableWrapper = LevelListDrawable()
            // Resource ids are positive, so the default -1 from setHtmlWhenLaidOut skips the
            // loading image; the wrapper then has empty bounds until the download finishes.
            if (drawableRes > 0) {
                val loadingDrawable = ContextCompat.getDrawable(textView.context, drawableRes)
                if (loadingDrawable != null) {
                    // Scales the height to the given width and keeps the aspect ratio: a 48x32
                    // drawable at width 720 gives 720*32/48 = 480, and the +0.5 rounds to the
                    // nearest pixel.
                    val height = (width * 1f * loadingDrawable.intrinsicHeight / loadingDrawable.intrinsicWidth).toDouble()
                    drawableWrapper.setBounds(0, 0, width, (height + 0.5).toInt())
                    drawableWrapper.addLevel(0, 0, loadingDrawable)
                }
            }

            // Picasso's get() blocks, so it runs on a worker thread; any throwable from the
            // download or decoding goes to ErrorLogger, and the loading level stays visible.
            HtmlSetter.doAsync(ErrorLogger) {
                val bitmap = Picasso.with(textView.context)
                        .load(url)
                        .get()
                val drawable = BitmapDrawable(textView.resources, bitmap)
                val height = (width * 1f * drawable.intrinsicHeight / drawable.intrinsicWidth).toDouble()

                // The wrapper is changed on the view's thread, which draws it, and after the text was
                // laid out. Reassigning the same text there makes the TextView measure the image span again.
                textView.post {
                    // Level range 1..1 maps only level 1 to the downloaded image, so setting level
                    // = 1 below selects it over the loading image at 0.
                    drawableWrapper.addLevel(1, 1, drawable)
                    drawableWrapper.setBounds(0, 0, width, (height + 0.5).toInt())
                    drawableWrapper.level = 1
                    //重新设置text以显示加载后的图片
                    textView.text = textView.text
                }
            }

            // Returned before the download ends; the parser embeds this same instance, which the
            // posted block later switches to the real image.
            return drawableWrapper
        }

        //错误日志打印output
        object ErrorLogger : (Throwable) -> Unit {
            override fun invoke(e: Throwable) {
                e.printStackTrace()
            }

        }

    }

}
