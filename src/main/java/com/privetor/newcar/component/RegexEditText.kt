package com.privetor.newcar.component

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that refuses any edit after which the text no longer matches its pattern. The pattern
 * comes from the layout attribute `app:regex`; by default it is a price: digits with at most one
 * decimal point and two decimals.
 */
class RegexEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    private val regex: Regex = Regex(attrs?.getAttributeValue("http://schemas.android.com/apk/res-auto", "regex") ?: "^\\d*(\\.\\d{0,2})?$")

    init {
        filters = filters + InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int ->
            val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
            if (regex.matches(result)) null else ""
        }
    }
}
