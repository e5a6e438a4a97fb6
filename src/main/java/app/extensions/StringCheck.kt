package app.extensions

/**
 * True for null, whitespace-only text or the literal "null", e.g. "  " and "null" both count.
 */
fun isBlankOrNull(str: String?): Boolean {
    return str == null || str.isBlank() || "null" == str || "" == str
}

fun isValidString(str: String?) = !isBlankOrNull(str)

/**
 * The same checks for callers that write them on the text itself, e.g. editText.text.isBlankOrNull().
 */
fun CharSequence?.isBlankOrNull(): Boolean = isBlankOrNull(this?.toString())

fun CharSequence?.isValidString(): Boolean = isValidString(this?.toString())
