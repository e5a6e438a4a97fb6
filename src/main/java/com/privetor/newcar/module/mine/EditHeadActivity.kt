/*
 * Opens the image file named by the "imagePath" extra, shrinks it to fit the screen and shows it
 * in a zoomable view that the shade view is bound to. Cancel closes with no result. Commit reads
 * the zoom view's shadeBitmap, encodes it as JPEG at quality 100 and returns the bytes under
 * "bitmapArray" with RESULT_OK.
 */
package com.privetor.newcar.module.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.widget.TextView
import com.privetor.newcar.component.mine.ShadeView
import com.privetor.newcar.component.mine.ZoomImageView
import com.brasalor.activity.BaseActivity
import com.brasalor.activity.R
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.io.ByteArrayOutputStream
import kotlin.math.max

class EditHeadActivity : BaseActivity() {
    /** Scales the bitmap down so that its longer side is no longer than the screen's longer side. */
    private fun scaleToScreen(bitmap: Bitmap): Bitmap {
        var dm = resources.displayMetrics
        var max1 = max(dm.heightPixels, dm.widthPixels)
        var max2 = max(bitmap.height, bitmap.width)
        var matrix = Matrix()
        // Scaling only ever shrinks. For a 1920x1080 screen and a 4000x3000 image, scale is 1920 /
        // 4000 = 0.48, giving 1920x1440. An image already within 1920 keeps the identity matrix
        // and its size.
        if (max2 - max1 > 0) {
            val scale = max1 * 1.0f / max2
            matrix.setScale(scale, scale)
        }
        var bitmap2 = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // With an identity matrix, createBitmap can return the same object it was given, so the
        // source is recycled only when a new bitmap came back.
        if (bitmap != bitmap2) bitmap.recycle()
        return bitmap2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shade)
        var path = intent.getStringExtra("imagePath")
        var bitmap_origin = BitmapFactory.decodeFile(path)
        var bitmap_sacle = scaleToScreen(bitmap_origin)
        findViewById<ZoomImageView>(R.id.zoom_image).setImageBitmap(bitmap_sacle)
        findViewById<ShadeView>(R.id.shade_view).setZoomImageView(findViewById<ZoomImageView>(R.id.zoom_image))
        findViewById<TextView>(R.id.tv_cancel).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_commit).onClick {
            // If the zoom view has no shadeBitmap, the click does nothing and the screen stays
            // open.
            val bitmap: Bitmap = findViewById<ZoomImageView>(R.id.zoom_image).shadeBitmap ?: return@onClick
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            val bytes = out.toByteArray()
            setResult(Activity.RESULT_OK, Intent().putExtra("bitmapArray", bytes))
            finish()
        }

    }
}
