package com.privetor.newcar.component

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid for a RecyclerView placed inside a scrolling page: the grid itself never scrolls
 * vertically, so the page scrolls instead.
 */
class CantVerticallyScrollGradLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun canScrollVertically(): Boolean = false
}
