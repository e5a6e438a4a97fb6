/*
 * Overlay frame for the topic detail screen that stays hidden during loading and otherwise shows
 * either a deleted-content panel or a network-error panel. Both panels are inflated into the frame
 * once, at construction, and each show method reveals the frame and hides the other panel.
 */
package com.privetor.newcar.module.topic.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.extensions.gone
import app.extensions.show
import com.brasalor.activity.R

class TopicDetailStateView(context: Context, attrs: AttributeSet?, style: Int) : FrameLayout(context, attrs, style) {
    private val deletedView: View
    private val networkErrorView: View

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Layout shown when the content has been deleted
        var deletedViewWrap = LayoutInflater.from(context).inflate(2131427686, this, true)
        // With attachToRoot set to true, inflate returns this frame, so this lookup and the next
        // one search the whole frame.
        deletedView = deletedViewWrap.findViewById(R.id.parentLayout)
        var networkErrorViewWrap = LayoutInflater.from(context).inflate(R.layout.bad_network, this, true)
        networkErrorView = networkErrorViewWrap.findViewById(R.id.networkErrorShow)
        // The overlay starts hidden until one of the state methods is called.
        this.gone()
    }

    /**
     * Loading only hides the frame, and each child panel keeps the visibility it had last.
     */
    fun showLoading() {
        this.gone()
    }

    fun showDeleted() {
        this.show()
        // The fixed deleted-content message is written again on every call.
        deletedView.findViewById<TextView>(R.id.tv).text = "该内容已被删除"
        networkErrorView.gone()
        deletedView.show()
    }

     fun showNetworkError() {
         this.show()
         networkErrorView.show()
         deletedView.gone()
    }

    fun setReloadClick(listener:View.OnClickListener?) {
        // A null listener clears the reload button's click handling.
        networkErrorView.findViewById<View>(R.id.reloadTv).setOnClickListener(listener)
    }


}
