/*
 * Forwards a click unless the previous click came less than delay milliseconds earlier, using the
 * shared lastClickTime.
 */
package com.privetor.newcar.component

import android.view.View

class DebouncedClickListener(
    private val delay: Long = 300,
    private val onClick: (view: View) -> Unit,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= delay) {
            onClick.invoke(view)
        }
        // This is stored even when the click is dropped, so steady rapid tapping stays blocked.
        lastClickTime = currentTime
    }
}
