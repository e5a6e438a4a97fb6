/*
 * Turns the two range fields into a custom NewCarConfig named "-1", passes it to onSelected and
 * closes the popup.
 */
package app.cache

import android.view.View
import android.widget.PopupWindow
import com.privetor.newcar.component.RegexEditText
import com.brasalor.data.newcar.NewCarConfig

    class PriceRangeClickListener (
            private val fromInput: RegexEditText,
            private val toInput: RegexEditText,
            private val onSelected: (NewCarConfig) -> Unit,
            private val popup: PopupWindow
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val from = fromInput.text.toString().toDoubleOrNull() ?: -1.0
            val to = toInput.text.toString().toDoubleOrNull() ?: -1.0
            val text: String
            // Empty or unparseable fields count as -1. If both are empty, nothing happens and the
            // popup stays open. Only "to" = 15 gives "0-15". Only "from" = 8 gives the open range
            // "8-". 8 and 15.5 give "8-15.5".
            if (from < 0) {
                if (to < 0) {
                    return
                }
                text = "0-${CarConfigFilter.formatPrice(to)}"
            } else {
                text = if (to < 0) {
                    "${CarConfigFilter.formatPrice(from)}-"
                } else {
                    "${CarConfigFilter.formatPrice(from)}-${CarConfigFilter.formatPrice(to)}"
                }
            }
            onSelected.invoke(NewCarConfig("-1", text))
            popup.dismiss()
        }
    }
