package com.privetor.newcar.module.topic.detail

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.brasalor.R
import com.brasalor.component.refresh.EmptyView

/**
 * Footer of the comment list when it has no rows: the empty state, or the network error with its
 * reload button.
 */
class TopicCommentStateView(context: Context) : FrameLayout(context) {

    private val emptyView = EmptyView(context)
    private val errorView: View = View.inflate(context, R.layout.view_bad_network, null)

    init {
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        errorView.visibility = View.GONE
    }

    fun showEmpty() {
        emptyView.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    fun showError() {
        emptyView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    /** The error view's reload button calls listener. */
    fun setReloadListener(listener: View.OnClickListener) {
        errorView.findViewById<View>(R.id.reload).setOnClickListener(listener)
    }
}
