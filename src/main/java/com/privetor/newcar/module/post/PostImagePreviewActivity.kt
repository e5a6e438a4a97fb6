/*
 * Shows one local image full screen, using the path in the "file_path" extra, and closes on any
 * tap; without the extra it finishes at once. Paths ending in gif, in any case, play as an
 * animated drawable. If that fails, or the path is not a gif, the file is decoded as a bitmap and
 * an ImageScaleTask adjusts zoom and cropping.
 */
package com.privetor.newcar.module.post

import com.github.chrisbanes.photoview.PhotoView
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.graphics.BitmapFactory
import android.graphics.Color
import com.brasalor.activity.BaseActivity
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifDrawableBuilder
import pl.droidsonroids.gif.GifIOException

class PostImagePreviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        val filePath = intent.getStringExtra("file_path")
        if (filePath == null) {
            finish()
            return
        }
        val imageView = PhotoView(this)
        setContentView(imageView, FrameLayout.LayoutParams(-1, -1))
        imageView.setBackgroundColor(Color.BLACK)
        imageView.setOnClickListener { finish() }

        //展示gif
        if (filePath.endsWith("gif", ignoreCase = true)) {
            // A GifIOException leaves drawable null, so the file falls through to bitmap decoding.
            var drawable: GifDrawable? = null
            try {
                drawable = GifDrawableBuilder().from(filePath).build()
            } catch (e: GifIOException) {
                e.printStackTrace()
            }
            if (drawable != null) {
                imageView.setImageDrawable(drawable)
                drawable.start()
                return
            }
        }

        //展示图片
        var bitmap = BitmapFactory.decodeFile(filePath)
        if (bitmap != null) {
            val scaleTask = ImageScaleTask(imageView, bitmap)
            // Posted so it runs after layout, when the view has its real width and height.
            imageView.post(scaleTask)
        }
        // decodeFile gives null for an unreadable file, leaving only the black background.
        imageView.setImageBitmap(bitmap)
    }

}
