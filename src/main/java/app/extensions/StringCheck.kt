package app.extensions

/**
 * True for null, whitespace-only text or the literal "null", e.g. "  " and "null" both count.
 */
fun isBlankOrNull(str: String?): Boolean {
    return str == null || str.isBlank() || "null" == str || "" == str
}

fun isValidString(str: String?) = !isBlankOrNull(str)
