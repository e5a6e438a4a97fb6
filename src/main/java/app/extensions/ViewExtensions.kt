/*
 * View and Context helpers for screen width, resources, visibility and image loading. Each image
 * function builds a request through createRequest, gives it the URL and the placeholder, and
 * starts it. The error variants first decode the placeholder into a rounded drawable. When the URL
 * is blank or null, they show that drawable directly and skip the request.
 */
package app.extensions

import android.content.Context
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.cache.createRequest

fun Context.getScreenWidth(): Int {
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val displayMetrics = DisplayMetrics().also {
        wm.defaultDisplay.getMetrics(it)
    }
    return displayMetrics.widthPixels
}

fun Context.getStringResource(@StringRes stringRes: Int): String = this.resources.getString(stringRes)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's layout space, while gone() releases it; setVisible pairs show
    // with gone, not with hide.
    visibility = View.INVISIBLE
}

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun ImageView.loadImage(url: String?) = loadImageInto(this, url, -1)

fun ImageView.loadImageWithError(url: String?, @DrawableRes placeholderRes: Int) {
    val rdbf =  RoundedBitmapDrawableFactory.create(this.getResources(), BitmapFactory.decodeResource(getResources(), placeholderRes))
    rdbf.setAntiAlias(true)
    rdbf.isCircular = true
    // isBlankOrNull also treats the literal text "null" as blank, so such a URL shows the circular
    // placeholder.
    if (isBlankOrNull(url)) {
        setImageDrawable(rdbf)
        return
    }
    createRequest().apply {
        setUrl(url)
        setPlaceholderRes(placeholderRes)
        setRoundImage(true)
        start()
    }
}

fun ImageView.loadRoundedImage(url: String?, radius: Float) = loadRoundedImageWithError(url, -1, radius)

fun ImageView.loadRoundedImageWithError(url: String?, @DrawableRes placeholderRes: Int, radius: Float) {
    val rdbf =  RoundedBitmapDrawableFactory.create(this.getResources(), BitmapFactory.decodeResource(getResources(), placeholderRes))
    // For the placeholder, radius is multiplied by screen density: 8 at density 2 gives 16 pixels.
    // The request receives radius as given.
    context.resources.displayMetrics.density.let { rdbf.setCornerRadius(radius * it) }
    if (isBlankOrNull(url)) {
        setImageDrawable(rdbf)
        return
    }
    createRequest().apply {
        setUrl(url)
        setPlaceholderRes(placeholderRes)
        setCornerRadius(radius)
        start()
    }
}

fun loadImageInto(target: View?, url: String?, @DrawableRes placeholderRes: Int) {
    if (target == null) {
        // Fails at once with an explicit message rather than building a request on a null view.
        throw NullPointerException("target view is null")
    }
    target.createRequest().apply {
        setUrl(url)
        setPlaceholderRes(placeholderRes)
        start()
    }
}

fun View.gone() = run {
    visibility = View.GONE
}

fun View.setVisible(visible: Boolean) {
    if (visible) show() else gone()
}
