package com.privetor.newcar.component

import com.google.android.material.tabs.TabLayout

/**
 * Builds a TabListener from init and passes it to addOnTabSelectedListener.
 */
inline fun TabLayout.configure(init: TabListener.() -> Unit) {
    val listener = TabListener().apply(init)
    addOnTabSelectedListener(listener)
}
