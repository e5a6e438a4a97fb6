/*
 * Collects the options for one Picasso image load through chained setters and runs it with start()
 * or load(url). start() builds a RequestCreator in steps: an empty URL becomes null, then the
 * error image, bitmap config, sizing (ImageView targets only), placeholder, optional Callback and
 * at most one transformation from createTransformation. ImageView targets get the request
 * directly. Any other View gets a Picasso Target that sets the result as the view's background,
 * and the view's tag keeps that Target referenced while the load runs. Round image, corner radius
 * and custom transformation exclude each other, and their setters throw ConflictException on a
 * clash.
 */
package app.cache

import com.squareup.picasso.Target
import com.squareup.picasso.Callback
import com.squareup.picasso.Transformation as PicassoTransformation
import com.squareup.picasso.Picasso
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.ViewCompat
import com.brasalor.R

//Builder模式
class ImageRequestBuilder {
    val context: Context
    private var url: String? = null
    private var placeholderDrawable: Drawable? = null
    private var errorDrawable: Drawable? = null
    private var target: View? = null
    private var loadListener: LoadListener? = null
    private var transformation: Transformation? = null
    private var roundImage = false
    private var cornerRadius = 0f
    private var successCallback: (() -> Unit)? = null
    private var errorCallback: (() -> Unit)? = null
    /**
     * Tag slot on the target view that holds the adapter Target during a load; Picasso references
     * Targets only weakly, so the tag keeps the adapter alive until it clears the slot.
     */
    private val tagKey = R.id.glide_last_target
    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha channel; it is passed to every request
     * through config().
     */
    private var bitmapConfig = Bitmap.Config.RGB_565
    //图片所占画面的宽高，单位像素Px，非dp（相对于手机像素点）
    private var width = -1
    /**
     * -1 in both width and height means no size was set; start() resizes only when both are
     * positive and otherwise uses fit().
     */
    private var height = -1

    /**
     * Leaves the URL null, so it must be set with setUrl or load before anything is fetched.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, url: String?) {
        this.context = context
        this.url = url
    }

    // only one can be called
    private fun createTransformation(): PicassoTransformation? = when {
        // The when takes the first option that is set, so roundImage wins over cornerRadius and
        // cornerRadius over a custom transformation; the setters normally prevent more than one
        // being set.
        roundImage -> object : PicassoTransformation {
            // The key includes the URL hash, so Picasso caches the transformed result separately
            // for each URL; a null URL contributes the text "null".
            override fun key() = "roundImage:" + url?.hashCode() + '}'

            override fun transform(source: Bitmap?): Bitmap? {
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, source)
                roundedBitmapDrawable.isCircular = true
                roundedBitmapDrawable.setAntiAlias(true)
                val bitmap = roundedBitmapDrawable.toBitmap()
                // Picasso requires the source to be recycled when a different bitmap is returned.
                source?.recycle()
                return bitmap
            }
        }

        cornerRadius > 0 -> object : PicassoTransformation {
            // The radius is part of the key, so the same URL at 4dp and at 8dp gives two cache
            // entries.
            override fun key() = "cornerRadius:" + url?.hashCode() + ':' + cornerRadius

            override fun transform(source: Bitmap?): Bitmap? {
                val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, source)
                // The radius is stored in dp and converted here: 8dp at density 2.0 becomes 16px.
                roundedBitmapDrawable.setCornerRadius(dpToPx(cornerRadius))
                roundedBitmapDrawable.setAntiAlias(true)
                val bitmap = roundedBitmapDrawable.toBitmap()
                source?.recycle()
                return bitmap
            }
        }

        transformation != null -> object : PicassoTransformation {
            override fun key() = "customTransform:" + url?.hashCode()

            override fun transform(source: Bitmap?): Bitmap {
                // Delegates to the caller's Transformation; the !! throws if Picasso passes a null
                // source.
                return transformation!!.transform(source!!)
            }
        }
        else -> null
    }

    fun setUrl(url: String?): ImageRequestBuilder {
        this.url = url
        return this
    }

    fun setErrorRes(@DrawableRes errorRes: Int): ImageRequestBuilder {
        // -1 is the "no resource" value: the current error drawable is kept.
        if (errorRes == -1) {
            return this
        }
        setErrorDrawable(ContextCompat.getDrawable(context, errorRes))
        return this
    }

    fun setErrorDrawable(errorDrawable: Drawable?): ImageRequestBuilder {
        this.errorDrawable = errorDrawable
        return this
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap that the transformations return.
     */
    private fun Drawable.toBitmap(): Bitmap {
        val w = intrinsicWidth
        val h = intrinsicHeight

        // Non-opaque drawables, such as a circle with transparent corners, need ARGB_8888 to keep
        // their alpha; opaque ones use the smaller RGB_565.
        val config = if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565

        val bitmap = Bitmap.createBitmap(w, h, config)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, w, h)
        draw(canvas)
        return bitmap
    }

    fun setPlaceholderRes(@DrawableRes placeholderRes: Int): ImageRequestBuilder {
        // Same -1 "no resource" rule as setErrorRes.
        if (placeholderRes == -1) {
            return this
        }
        setPlaceholderDrawable(ContextCompat.getDrawable(context, placeholderRes))
        return this
    }

    fun start() {
        var callback: Callback? = null
        //为空时不加载网络图片
        if (url != null && url!!.isEmpty()) {
            url = null
        }
        val requestCreator = Picasso.with(context).load(url)
        // Picasso's error(Drawable) throws on null: only a set error image is passed
        if (errorDrawable != null) requestCreator.error(errorDrawable!!)
        requestCreator.config(bitmapConfig)
        // fit() works only when the request goes into an ImageView, so all sizing is skipped for
        // other targets.
        val isImageView = target is ImageView
        if (isImageView) {
            if (width > 0) {
                if (height > 0) {
                    // With both sizes set, the image is resized into the box, only ever scaled
                    // down, and centered inside it with its aspect ratio kept: setSize(100f, 100f)
                    // at density 3 gives a 300x300 box.
                    requestCreator.resize(width, height)
                    requestCreator.onlyScaleDown()
                    requestCreator.centerInside()
                } else {
                    // A width without a height is treated like no size: fit to the ImageView.
                    requestCreator.fit()
                    requestCreator.centerInside()
                }
            } else {
                requestCreator.fit()
                requestCreator.centerInside()
            }
        }

        if (placeholderDrawable != null) {
            requestCreator.placeholder(placeholderDrawable)
        }
        // A Callback is created only under these conditions; otherwise null goes to into() and no
        // listener or success callback can run.
        if (loadListener != null || successCallback != null || placeholderDrawable != null) {
            callback = object : Callback {
                override fun onError() {
                    loadListener?.onStart()
                    errorCallback?.invoke()
                }

                override fun onSuccess() {
                    loadListener?.onSuccess()
                    successCallback?.invoke()
                }
            }
        }
        val f = createTransformation()
        if (f != null) requestCreator.transform(f)
        // With no target the request is built but never started, so start() does nothing without
        // setTarget.
        val tempTarget = target ?: return
        if (isImageView) {
            requestCreator.into(tempTarget as ImageView?, callback)
        } else {
            // Shows the result as the background of a non-ImageView target: the placeholder on
            // start, the bitmap on success and Picasso's error drawable on failure.
            val adapter = object : Target {
                override fun onBitmapFailed(errorDrawable: Drawable?) {
                    // Reads the builder's target field when the callback runs, not the value
                    // captured when start() began.
                    val errorTarget = target ?: return
                    if (null != errorDrawable) {
                        ViewCompat.setBackground(errorTarget, errorDrawable)
                    }
                    // Clearing the tag drops the only strong reference to the adapter once the
                    // load has ended.
                    errorTarget.setTag(tagKey, null)
                    if (callback != null) callback!!.onError()
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    val target = target ?: return
                    if (null != placeHolderDrawable) {
                        ViewCompat.setBackground(target, placeHolderDrawable)
                    }
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
                    val target = target ?: return
                    if (null != bitmap) {
                        val drawable = BitmapDrawable(context.resources, bitmap)
                        ViewCompat.setBackground(target, drawable)
                    }
                    target.setTag(tagKey, null)
                    if (callback != null) callback!!.onSuccess()
                }
            }
            //把adapter绑定到view的tag上，加载结束后清除
            target!!.setTag(tagKey, adapter)
            requestCreator.into(adapter)
        }
    }

    fun setPlaceholderDrawable(placeholderDrawable: Drawable?): ImageRequestBuilder {
        this.placeholderDrawable = placeholderDrawable
        return this
    }

    fun setTarget(target: View): ImageRequestBuilder {
        this.target = target
        return this
    }

    // only one can be called
    fun setRoundImage(roundImage: Boolean): ImageRequestBuilder {
        // Turning on one transformation while another is set throws, e.g. setCornerRadius(8f) then
        // setRoundImage(true); passing false or 0 is always accepted.
        if (roundImage && (transformation != null || cornerRadius > 0f)) throw ConflictException()
        this.roundImage = roundImage
        return this
    }
    // only one can be called

    fun setCornerRadius(@FloatRange(from = 0.0) radius: Float): ImageRequestBuilder {
        if (radius > 0f && (transformation != null || roundImage)) {
            throw ConflictException()
        }
        cornerRadius = radius
        return this
    }

    /**
     * Replaces the URL and starts the request at once, so every other setter must be called before
     * this.
     */
    fun load(url: String?) {
        this.url = url
        start()
    }

    //设置图片宽高
    fun setSize(width: Float, height: Float): ImageRequestBuilder {
        // Arguments are in dp and are stored in px, truncated: 33.3dp at density 3 gives 99.9,
        // stored as 99.
        this.width = dpToPx(width).toInt()
        this.height = dpToPx(height).toInt()
        return this
    }

    private fun dpToPx(dp:Float): Float {
        // Density is the px-per-dp factor, e.g. 1.0 on mdpi and 3.0 on xxhdpi screens.
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }

    // these cannot be called together: transformation/roundImage/cornerRadius
    interface Transformation {
        /**
         * Custom bitmap processing; Picasso calls it through the wrapper in createTransformation
         * with a non-null source.
         */
        fun transform(source: Bitmap): Bitmap
    }

    interface LoadListener {
        fun onStart()

        fun onSuccess()
    }

    /**
     * Subclass of IllegalArgumentException thrown by the setters when two transformation options
     * clash.
     */
    class ConflictException : IllegalArgumentException("transform、roundImage、cornerRadius 只能同时调用一个")
}
