/*
 * A frame layout that shows a title over a non-scrolling grid of items, and hides itself when it
 * gets no items. setData drives it. It toggles visibility, and on the first non-empty call it
 * builds the grid layout manager and the ItemAdapter from columns, itemLayoutRes and itemBinder,
 * then hands the items to that adapter. The adapter is never rebuilt, so itemLayoutRes and
 * itemBinder must be set before the first non-empty setData; later changes to them do not reach
 * the existing adapter.
 */
package com.privetor.newcar.component.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasalor.activity.R
import com.brasalor.adapter.ItemAdapter
import com.brasalor.adapter.holder.ItemBinder

class HomeListView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ListDataHolder<T> {

    private var data: List<T>? = null
    private var title: CharSequence? = null
    /**
     * Span count for the GridLayoutManager, read only when the adapter is first built.
     */
    private var columns = 2
    @LayoutRes
    var itemLayoutRes = -1
    var itemBinder: ItemBinder<T>? = null
    val titleView: TextView
    val recyclerView: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_list_rank, this, true)
        titleView = findViewById(R.id.titleView)
        recyclerView = findViewById(R.id.recyclerView)
    }

    private fun setupAdapter() {
        // Vertical scrolling is turned off so the grid never scrolls on its own.
        recyclerView.layoutManager = object : GridLayoutManager(context, columns) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        recyclerView.adapter = ItemAdapter(context, data, itemLayoutRes).apply {
            setItemBinder(this@HomeListView.itemBinder)
        }
    }

    fun setData(items: List<T>?) {
        data = items
        // Both null and an empty list collapse the view with GONE, so it takes no space in its
        // parent.
        if (data == null || data!!.isEmpty()) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // The title, when set, is applied each time data is shown, so a new title appears only
            // on the next non-empty setData.
            if (title != null) titleView.text = title
            // The adapter is created once; later calls only push new data into it.
            if (recyclerView.adapter as ItemAdapter<*>? == null) {
                setupAdapter()
            }
            (recyclerView.adapter as ItemAdapter<T>).setData(data)
        }
    }

}
