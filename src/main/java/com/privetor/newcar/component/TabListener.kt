package com.privetor.newcar.component

import com.google.android.material.tabs.TabLayout

class TabListener : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
    private var onSelectedCallback: ((tab: TabLayout.Tab?) -> Unit)? = null
    private var onUnselectedCallback: ((tab: TabLayout.Tab?) -> Unit)? = null
    private var onReselectedCallback: ((tab: TabLayout.Tab?) -> Unit)? = null

    /**
     * Each event forwards to the callback of the same name. If a callback is unset, its event is
     * dropped.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
        onReselectedCallback?.invoke(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        onUnselectedCallback?.invoke(tab)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        onSelectedCallback?.invoke(tab)
    }

    /**
     * Set callback for when a tab is selected
     */
    fun setOnTabSelected(onTabSelected: (tab: TabLayout.Tab?) -> Unit) {
        // Each setter replaces any earlier callback, so only the last one set is kept.
        this.onSelectedCallback = onTabSelected
    }

    /**
     * Set callback for when a tab is unselected
     */
    fun setOnTabUnselected(onTabUnselected: (tab: TabLayout.Tab?) -> Unit) {
        this.onUnselectedCallback = onTabUnselected
    }
}
