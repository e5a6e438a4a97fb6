/*
 * Paints a translucent fill over the whole view except a centered hole, which is a circle when
 * shape is 0 or a square when it is 1. The radius attribute, 180dp by default, acts as the hole's
 * full width. onMeasure computes the hole's bounding square from the measured size and pushes a
 * copy to any attached ZoomImageView, so setZoomImageView must be called before measurement for
 * that view to receive the square. onDraw rebuilds both paths on every frame from the same center
 * and size.
 */
package com.privetor.newcar.component.mine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.util.AttributeSet
import android.view.View
import com.brasalor.activity.R

class ShadeView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?=null, defStyleAttr: Int=0) : View(context, attributeSet,defStyleAttr) {

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: at density 3, 180dp gives
     * 540.5, which becomes 540.
     */
    private fun dpToPx(dp: Float) = (context.resources.displayMetrics.density * dp + 0.5).toInt()

    private var zoomImageView: ZoomImageView? = null
    /**
     * ARGB black with alpha 0x66, roughly 40% opacity.
     */
    private var shadeColor = 0x66000000
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = shadeColor
        style= Paint.Style.FILL
    }

    private val outerPath = Path()
    private val shadePath= Path()
    private val shadeRect = RectF()
    private var shape=0
    private var radius=0

    /**
     * Returns a copy, so callers cannot move the hole by mutating the result.
     */
    val shadeRectF:RectF
        get() =RectF(shadeRect)

    /**
     * Truncates each float edge toward zero when converting to integer pixels.
     */
    fun getShadeRect(): Rect {
        return shadeRect.run {
            Rect(left.toInt(),top.toInt(),right.toInt(),bottom.toInt())
        }
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = measuredWidth * 1.0f / 2
        val centerY = measuredHeight * 1.0f / 2
        val radiusF = radius*1.0f / 2

        shadePath.reset()
        // Any other shape value leaves the hole path empty, so the whole view is shaded.
        when(shape){
            0->shadePath.addCircle(centerX,centerY,radiusF,Path.Direction.CW)
            1->shadePath.addRect(shadeRect,Path.Direction.CW)
        }
        outerPath.reset()
        outerPath.addRect(0f,0f, measuredWidth.toFloat(),measuredHeight.toFloat(),Path.Direction.CW)
        // On API 19 and later the hole is subtracted from the path itself; older versions clip the
        // canvas instead, which gives the same visible result.
        if(Build.VERSION.SDK_INT>=19){
            outerPath.op(shadePath,Path.Op.DIFFERENCE)
        }else{
            canvas.clipPath(shadePath,Region.Op.DIFFERENCE)
        }
        canvas.drawPath(outerPath,paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Skips the update while both dimensions are still zero.
        if(measuredHeight!=0||measuredWidth!=0){
            val centerX = measuredWidth * 1.0f / 2
            val centerY = measuredHeight * 1.0f / 2
            val radiusF = radius*1.0f / 2
            // With radius 540 in a 1080x1920 view, the center is (540, 960), the half-size is 270,
            // and the square is (270, 690, 810, 1230).
            shadeRect.set(centerX-radiusF,centerY-radiusF,centerX+radiusF,centerY+radiusF)
            zoomImageView?.setShadeRectF(RectF(shadeRect))
        }
    }

    fun setZoomImageView(zoomImageView: ZoomImageView) {
        this.zoomImageView = zoomImageView
    }

    /**
     * Reads indexes 0, 1 and 2 as color, radius and shape; the paint color is reassigned because
     * the paint was built with the default color before these attributes are read.
     */
    init {
        context.obtainStyledAttributes(attributeSet,R.styleable.ShadeView).apply {
            shape=getInt(2,shape)
            shadeColor=getColor(0,shadeColor)
            radius=getDimensionPixelOffset(1,dpToPx(180f))
            recycle()
        }
        paint.color = shadeColor
    }

}
