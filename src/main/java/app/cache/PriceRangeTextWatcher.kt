/*
 * Revalidates the price range whenever either field changes. One instance is registered on both
 * fields, so it re-reads both inputs rather than only the edited text.
 */
package app.cache

import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import android.widget.TextView
import app.extensions.gone
import app.extensions.show
import com.privetor.newcar.component.RegexEditText

class PriceRangeTextWatcher (
        private val fromInput: RegexEditText,
        private val toInput: RegexEditText,
        private val tipView: TextView,
        private val tipExtra: TextView,
        private val fromLayout: RelativeLayout,
        private val toLayout: RelativeLayout
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val from = fromInput.text.toString().toDoubleOrNull() ?: -1.0
        val to = toInput.text.toString().toDoubleOrNull() ?: -1.0
        if (CarConfigFilter.isValidRange(from, to)) {
            tipView.setBackgroundResource(R.drawable.bt_press_shape)
            tipView.isClickable = true
        } else {
            tipView.setBackgroundResource(R.drawable.bt_disable_shape)
            tipView.isClickable = false
        }
        // Clears any earlier error state first, then marks both boxes only when both values are
        // present and reversed. From 20 and to 10 disables the tip and shows the error. From 20
        // with an empty "to" enables the tip with no error. Both empty disables the tip without an
        // error.
        tipExtra.gone()
        fromLayout.setBackgroundResource(R.drawable.price_seletec_shape_ed)
        toLayout.setBackgroundResource(R.drawable.price_seletec_shape_ed)
        if (from >= 0 && to >= 0) {
            if (from > to) {
                tipExtra.show()
                fromLayout.setBackgroundResource(R.drawable.price_seletec_shape_error)
                toLayout.setBackgroundResource(R.drawable.price_seletec_shape_error)
            }
        }
    }
}
