// Stand-in for PhotoView's attacher (com.github.chrisbanes:PhotoView 2.x, JitPack only, served by no registry
// the build uses): makes an ImageView zoomable. The image is fitted by the chosen scale type (FIT_CENTER
// unless set, CENTER_CROP honoured); pinching zooms between 1 and the maximum scale, dragging pans the
// zoomed image, a double tap toggles the zoom, and a single tap is the view's click.
// Only the members the app calls, and the ones PhotoView uses.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    private static final float MIN_SCALE = 1f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float maxScale = 3f;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // This stub toggles between 1 and at most 2 at once; the library's
                // PhotoViewAttacher steps from 1 to its medium scale (1.75 by default), then to
                // the maximum, then back to the minimum, with animation.
                float target = getScale() > MIN_SCALE ? MIN_SCALE : Math.min(2f, maxScale);
                zoomTo(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return PhotoViewAttacher.this.imageView.performClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        update();
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * This stub takes any value; the library checks the zoom levels and throws
     * IllegalArgumentException unless the maximum is above the medium scale.
     */
    public void setMaximumScale(float maximumScale) {
        this.maxScale = maximumScale;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    /** Fits the current drawable again and drops any zoom; called after the image changed. */
    public void update() {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                float scale = Math.max(viewWidth / width, viewHeight / height);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
            } else {
                baseMatrix.setRectToRect(new RectF(0, 0, width, height),
                        new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            }
        }
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float factor, float focusX, float focusY) {
        float scale = getScale();
        float target = Math.max(MIN_SCALE, Math.min(maxScale, scale * factor));
        suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the zoomed image over the view (no gaps at the edges), then draws it. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = clampShift(rect.left, rect.right, viewWidth);
            float dy = clampShift(rect.top, rect.bottom, viewHeight);
            if (dx != 0 || dy != 0) {
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private static float clampShift(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
