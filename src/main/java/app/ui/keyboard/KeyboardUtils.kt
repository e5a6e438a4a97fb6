/*
 * Asks the input method service to show the soft keyboard for a given text field, using an
 * implicit request.
 */
package app.ui.keyboard

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun showKeyboard(editText: EditText) {
    val imm: InputMethodManager = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
}
