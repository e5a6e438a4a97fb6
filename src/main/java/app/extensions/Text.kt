/*
 * String helpers: an integer parse that yields 0 for null or non-numeric input, and wrappers that
 * add HTML font-color or strong tags.
 */
package app.extensions

fun parseIntOrZero(s: String?): Int {
    var i = 0
    if (s != null) {
        try {
            i = s.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }
    return i
}

fun String.wrapWithColor(colorStr: String): String {
    // Empty text yields an empty string rather than an empty font tag.
    return if(this.isNotEmpty()) """<font color="$colorStr">$this</font>""" else ""
}

fun String.bold(): String {
    return "<strong>$this</strong>"
}
