/*
 * Suspending click handler that ignores its coroutine scope and view and dismisses the popup
 * window it was built with.
 */
package com.privetor.newcar.module.mine

import android.view.View
import android.widget.PopupWindow
import kotlinx.coroutines.CoroutineScope

class SexPopDismissContinuation(private val window: PopupWindow) : suspend (CoroutineScope, View?) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, view: View?) {
        window.dismiss()
    }
}
