// Stand-in for Anko's coroutine listeners (org.jetbrains.anko:anko-sdk27-coroutines 0.10.8, served by no
// registry); the same listener as the sdk25 stand-in, which it calls.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import org.jetbrains.anko.sdk25.coroutines.onClick as sdk25OnClick

fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) = sdk25OnClick(context, handler)
