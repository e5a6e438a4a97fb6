/*
 * Filters typing into a money-style decimal field that allows a leading "0." or up to four integer
 * digits without a leading zero, plus at most two decimals, so 9999.99 is the largest value. A
 * rejected edit is undone by writing corrected text back into the EditText, and subclasses supply
 * afterTextChanged.
 */
package app.ui.textwatch

import android.text.TextUtils
import android.widget.EditText
import java.util.regex.Pattern

abstract class DecimalTextWatcher(private val editText: EditText) : AbstractTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // A lone "0" fails the pattern below, so it is let through here so that "0." can be typed
        // next.
        if (TextUtils.isEmpty(s.toString()) ||s.toString() == "0") return
        //以小数点开头时补0
        if(s[0] == '.'){
            editText.setText("0.")
            editText.setSelection(2)
            return
        }
        val patternText = "^(?:0\\.\\d{0,2}|[1-9]\\d{0,3}(?:\\.\\d{0,2})?)\$"
        val pattern = Pattern.compile(patternText)
        val match = pattern.matcher(s.toString()).matches()
        if (!match) {
            // An insertion (count > 0) is cut back out: typing "5" at start 4 of "1234" restores
            // "1234" with the cursor at 4. Any other rejected edit drops the last character.
            val text = if (count > 0) s.toString().removeRange(start, start + count) else s.toString().substring(0, s.toString().length - 1)
            editText.setText(text)
            editText.setSelection(if (count > 0) start else text.length)
        }
    }
}
