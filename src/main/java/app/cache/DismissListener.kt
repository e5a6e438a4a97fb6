/*
 * Forwards a popup's dismissal to a plain callback; createPricePopup uses it.
 */
package app.cache

import android.widget.PopupWindow

class DismissListener  (
        private val onDismissed: () -> Unit
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        onDismissed.invoke()
    }
}
