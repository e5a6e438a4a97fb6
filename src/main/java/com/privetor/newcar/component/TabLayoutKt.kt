package com.privetor.newcar.component

import com.google.android.material.tabs.TabLayout

/**
 * Builds a TabListener from init and passes it to a.
 */
inline fun TabLayout.configure(init: TabListener.() -> Unit) {
    val listener = TabListener().apply(init)
    a(listener)
}
