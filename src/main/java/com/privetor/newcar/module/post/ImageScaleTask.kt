package com.privetor.newcar.module.post

import com.github.chrisbanes.photoview.PhotoView
import android.graphics.Bitmap
import android.widget.ImageView

/**
 * Adjusts zoom once the view is laid out. It is only created for a bitmap that decoded
 * successfully.
 */
internal class ImageScaleTask(private val imageView: PhotoView, private val bitmap: Bitmap) : Runnable {
    override fun run() {

        val nativeScale = imageView.width * 1.0f / imageView.height

        // the view is relatively wider than the image: crop it and allow zooming further
        if (nativeScale > bitmap.width * 1.0f / bitmap.height) {
            // For example, a 1080-wide view and a 400-wide bitmap give max(1080, 400) * 2.5 / 400
            // = 6.75.
            val maxScale = Math.max(imageView.width, bitmap.width) * 2.5f / bitmap.width
            imageView.maximumScale = maxScale
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
