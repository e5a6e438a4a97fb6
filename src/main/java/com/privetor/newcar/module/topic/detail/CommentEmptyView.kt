/*
 * Builds a vertical, horizontally centred empty-state panel entirely in code, adding an image, a
 * message, a network-error message and a rounded reload button in that order. The network-error
 * text and the button start hidden, so a freshly built view shows the empty state. showEmpty and
 * showNetworkError each set the visibility of all four children, so whichever ran last decides
 * what the user sees. Clicks registered through setReloadListener can only happen in the
 * network-error state, since the button is hidden otherwise.
 */
package com.privetor.newcar.module.topic.detail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.extensions.getColorCompat
import app.extensions.gone
import app.extensions.show
import com.brasalor.activity.R
import org.jetbrains.anko.dip

class CommentEmptyView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    // The children are lazy, but init touches every one of them, so all four are created during
    // construction.
    private val emptyImage by lazy {
        ImageView(context)
    }
    private val emptyText by lazy {
        TextView(context)
    }
    private val reloadButton by lazy {
        TextView(context)
    }
    private val networkError by lazy {
        TextView(context)
    }

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        emptyImage.setImageResource(R.drawable.img_nonews)
        // A new LayoutParams is created before each addView, so every child gets its own object
        // even though the variable is reused.
        var params = LinearLayout.LayoutParams(context.dip(110), context.dip(110))
        params.topMargin = context.dip(20)
        addView(emptyImage, params)

        emptyText.text = "暂无评论，快来抢沙发~"
        emptyText.textSize = 14F
        emptyText.setTextColor(context.getColorCompat(R.color.c_999999))
        params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = context.dip(20)
        params.bottomMargin = context.dip(20)
        addView(emptyText, params)

        networkError.textSize = 14F
        networkError.text = "似乎已与网络断开连接"
        networkError.setTextColor(context.getColorCompat(R.color.c_999999))
        networkError.gone()
        params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = context.dip(60)
        params.bottomMargin = context.dip(20)
        addView(networkError, params)

        reloadButton.text = "重新加载"
        reloadButton.textSize = 14F
        reloadButton.setTextColor(Color.WHITE)
        reloadButton.gravity = Gravity.CENTER
        reloadButton.gone()
        // The corner radius is 15 dp on a 30 dp tall button, which is half the height, so both
        // ends are fully rounded.
        val drawable = GradientDrawable()
        drawable.setColor(0xFFFFB300.toInt())
        drawable.cornerRadius = context.dip(15).toFloat()
        ViewCompat.setBackground(reloadButton, drawable)
        params = LinearLayout.LayoutParams(context.dip(120), context.dip(30))
        params.bottomMargin = context.dip(60)
        addView(reloadButton, params)
    }

    // Restores the image and message and hides the error pair, undoing showNetworkError.
    fun showEmpty() {
        emptyImage.show()
        emptyText.show()
        reloadButton.gone()
        networkError.gone()
    }

    fun showNetworkError() {
        reloadButton.show()
        networkError.show()
        emptyText.gone()
        emptyImage.gone()
    }

    // Replaces any listener set earlier on the button.
    fun setReloadListener(listener: View.OnClickListener) {
        reloadButton.setOnClickListener(listener)
    }
}
