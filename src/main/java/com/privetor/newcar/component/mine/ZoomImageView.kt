/*
 * Every pan and zoom is composed into one Matrix, imageMatrix0: setImageBitmap resets and refits
 * it, a pinch scales it about the fingers' focus and a one-finger drag translates it. After each
 * change it is set as the image matrix so the view redraws. shadeBitmap renders the view as
 * currently shown and crops that to the shade rectangle, read in view coordinates.
 */
package com.privetor.newcar.component.mine

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image the user moves with one finger and zooms with two, under the hole of a ShadeView; the part
 * inside the hole (setShadeRectF) is what shadeBitmap returns.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val imageMatrix0 = Matrix()
    private var shadeRect: RectF? = null
    private var lastX = 0f
    private var lastY = 0f
    /**
     * -1 until the first touch; findPointerIndex gives -1 for an unknown id, which keeps moves
     * from panning.
     */
    private var pointerId = -1

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            imageMatrix0.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageMatrix = imageMatrix0
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    fun setShadeRectF(rectF: RectF) {
        shadeRect = rectF
    }

    /** The part of the shown image inside the shade rectangle, or null before it is known. */
    val shadeBitmap: Bitmap?
        get() {
            val rect = shadeRect ?: return null
            // A zero size would make Bitmap.createBitmap throw, so such cases return null instead.
            if (width <= 0 || height <= 0 || rect.width() <= 0 || rect.height() <= 0) {
                return null
            }
            val whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            draw(Canvas(whole))
            // The clamps keep the crop at least 1x1 and inside the view: in a 480x640 view a rect
            // of (-10, 20, 500, 300) becomes left 0, top 20, right 480, bottom 300, a 480x280
            // crop.
            val left = rect.left.toInt().coerceIn(0, width - 1)
            val top = rect.top.toInt().coerceIn(0, height - 1)
            val right = rect.right.toInt().coerceIn(left + 1, width)
            val bottom = rect.bottom.toInt().coerceIn(top + 1, height)
            return Bitmap.createBitmap(whole, left, top, right - left, bottom - top)
        }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        imageMatrix0.reset()
        // Before layout, width and height are 0, which would give a scale of 0, so centring is
        // posted to run later.
        if (bm != null && width > 0 && height > 0) {
            centre(bm)
        } else if (bm != null) {
            post { centre(bm) }
        }
    }

    /** Fits the bitmap inside the view, centred. */
    private fun centre(bm: Bitmap) {
        // Example: a 1000x500 bitmap in a 500x800 view scales by min(0.5, 1.6) = 0.5 to 500x250,
        // then shifts down by (800 - 250) / 2 = 275.
        val scale = Math.min(width.toFloat() / bm.width, height.toFloat() / bm.height)
        imageMatrix0.setScale(scale, scale)
        imageMatrix0.postTranslate((width - bm.width * scale) / 2f, (height - bm.height * scale) / 2f)
        imageMatrix = imageMatrix0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees each event first, so isInProgress is current when the move below is
        // handled.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = event.getPointerId(0)
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Another finger takes over the drag, without a jump.
                val index = if (event.actionIndex == 0) 1 else 0
                pointerId = event.getPointerId(index)
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(pointerId)
                if (index >= 0 && !scaleDetector.isInProgress) {
                    imageMatrix0.postTranslate(event.getX(index) - lastX, event.getY(index) - lastY)
                    imageMatrix = imageMatrix0
                }
                // The last position still follows the finger during a pinch, so panning resumes
                // from there without a jump when the pinch ends.
                if (index >= 0) {
                    lastX = event.getX(index)
                    lastY = event.getY(index)
                }
            }
        }
        return true
    }
}
