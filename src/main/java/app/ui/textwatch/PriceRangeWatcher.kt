/*
 * Checks a price range after every edit of either bound. afterTextChanged reparses both fields and
 * first resets both underline views to gray and hides the error view. It then marks them red and
 * shows the error only when both parse as numbers and the lower bound exceeds the upper. Character
 * filtering comes from DecimalTextWatcher.
 */
package app.ui.textwatch

import android.text.Editable
import android.view.View
import android.widget.EditText
import app.listener.Callback2

open class PriceRangeWatcher(
    editText: EditText,
    private val lowerEditText: EditText,
    private val upperEditText: EditText,
    private val errorView: View,
    private val lowerEditView: View,
    private val upperEditView: View,
    private val validCallback:Callback2?
):DecimalTextWatcher(editText) {
    override fun afterTextChanged(s: Editable) {
        val startText = lowerEditText.text.toString()
        val endText = upperEditText.text.toString()
        val start = startText.toFloatOrNull()
        val end = endText.toFloatOrNull()
        // The reset runs every time, so correcting 50–20 to 20–50 clears the red state. An empty
        // or unparsable bound never raises the error.
        lowerEditView.setBackgroundResource(R.drawable.bottom_line_gray)
        upperEditView.setBackgroundResource(R.drawable.bottom_line_gray)
        errorView.visibility = View.GONE
        if (start != null && end != null) {
            if (start > end) {
                lowerEditView.setBackgroundResource(R.drawable.bottom_line_red)
                upperEditView.setBackgroundResource(R.drawable.bottom_line_red)
                errorView.visibility = View.VISIBLE
            }
        }
        // Invoked after every change, whether the range is valid or not.
        validCallback?.onDone()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }
}
