package com.privetor.newcar.component

import com.google.android.material.tabs.TabLayout

class TabListener : TabLayout.c_2<TabLayout.g> {
    private var onSelectedCallback: ((tab: TabLayout.g?) -> Unit)? = null
    private var onUnselectedCallback: ((tab: TabLayout.g?) -> Unit)? = null
    private var onReselectedCallback: ((tab: TabLayout.g?) -> Unit)? = null

    /**
     * a forwards to the reselected callback, b to the unselected one and c to the selected one. If
     * a callback is unset, its event is dropped.
     */
    override fun a(tab: TabLayout.g?) {
        onReselectedCallback?.invoke(tab)
    }

    override fun b(tab: TabLayout.g?) {
        onUnselectedCallback?.invoke(tab)
    }

    override fun c(tab: TabLayout.g?) {
        onSelectedCallback?.invoke(tab)
    }

    /**
     * Set callback for when a tab is selected
     */
    fun onTabSelected(onTabSelected: (tab: TabLayout.g?) -> Unit) {
        // Each setter replaces any earlier callback, so only the last one set is kept.
        this.onSelectedCallback = onTabSelected
    }

    /**
     * Set callback for when a tab is unselected
     */
    fun onTabUnselected(onTabUnselected: (tab: TabLayout.g?) -> Unit) {
        this.onUnselectedCallback = onTabUnselected
    }
}
