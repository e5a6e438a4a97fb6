/*
 * Builds styled text through chained appends, where each piece may carry span objects covering
 * exactly that piece, then shows the result on a TextView.
 */
package app.cache

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView

class RichTextBuilder : SpannableStringBuilder() {
    
    /**
     * With inclusive-exclusive flags, text inserted at a span's start joins the span, but text
     * inserted at its end does not.
     */
    private val spanFlags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    
    fun appendSpans(char: CharSequence?, vararg whats: Any): RichTextBuilder {
        // Null or empty input adds nothing, so no zero-length spans are made.
        if (char == null || char.isEmpty()) return this
        // Start is the length before appending, so appending "ab" to "xyz" puts the spans on 3..5.
        val start = length
        append(char)
        whats.forEach {
            setSpan(it, start, length, spanFlags)
        }
        return this
    }
    
    fun appendText(char: CharSequence?): RichTextBuilder {
        if (char == null || char.isEmpty()) return this
        append(char)
        return this
    }
    
    fun applyText(view: TextView?) {
        if (view == null) return
        view.setText(this)
    }
    
    fun bindToView(view: TextView?) {
        applyText(view);
        // Lets clickable spans react to taps, and a transparent highlight hides the tap colour.
        view?.movementMethod = LinkMovementMethod.getInstance()
        view?.highlightColor = Color.TRANSPARENT
    }
    
}
