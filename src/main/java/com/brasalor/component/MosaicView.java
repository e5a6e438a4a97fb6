/*
 * Lets the user draw freehand strokes over a bitmap that is scaled to fit and centred in the view,
 * then merges those strokes into a full-resolution copy of that bitmap. onSizeChanged creates an
 * overlay bitmap the size of the view and calls updateMatrix, which computes the fit scale, the
 * centring offset and the inverse scale. onTouchEvent builds a smoothed path while the finger
 * stays inside the displayed image and paints it onto the overlay on lift. onDraw shows the image,
 * the overlay and the stroke in progress. getMosaicBitmap crops the overlay to the image area and
 * scales it back onto the source bitmap.
 */
package com.brasalor.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

public class MosaicView extends View {

    private Canvas             mosaicCanvas;
    private Bitmap             mosaicBitmap;
    private Bitmap             bitmap = null;
    /**
     * Finished strokes, appended on each ACTION_UP.
     */
    private LinkedList<Path>   paths;
    /**
     * Stroke being drawn; onDraw paints it directly until it is committed to the overlay.
     */
    private Path               currentPath;
    private int                color  = 0xFFFFFFFF;
    private float              strokeWidth = 7f;

    /**
     * Size of the image as displayed in the view, set by updateMatrix.
     */
    private float              imageDisplayWidth;
    private float              imageDisplayHeight;
    /**
     * Set when a gesture starts outside the image and kept until that gesture ends.
     */
    private boolean            touchOutside = false;
    /**
     * Top-left of the displayed image in view coordinates, x then y.
     */
    private float[]            offset     = new float[2];
    private Paint              paint      = new Paint();

    private float              lastX;

    private float              lastY;

    /**
     * Maps bitmap pixels to view coordinates; bitmapMatrix applies the inverse scale without the
     * offset.
     */
    Matrix                     imageMatrix;
    Matrix                     bitmapMatrix;

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);// 空心工具
        paint.setStrokeJoin(Paint.Join.ROUND);// 设置外边缘
        paint.setStrokeCap(Paint.Cap.SQUARE);// 形状,正方形,这样有方形笔刷的效果
        paint.setStrokeWidth(this.strokeWidth);
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        paths = new LinkedList<Path>();
    }

    private void updateMatrix() {
        // Before the first size change there is no overlay canvas to measure against.
        if (this.mosaicCanvas == null) {
            return;
        }
        // Each ratio is how many bitmap pixels fall on one view pixel along that axis; the larger
        // one limits the fit.
        float widthScale = bitmap.getWidth() / (float) mosaicCanvas.getWidth();
        float heightScale = bitmap.getHeight() / (float) mosaicCanvas.getHeight();
        imageMatrix = new Matrix();
        bitmapMatrix = new Matrix();
        // Example: a 2000x1000 bitmap in a 1000x1000 view gives ratios 2 and 1, so the width
        // limits. The image shows at 1000x500, and offset y is (1000 - 500) / 2 = 250.
        if (widthScale >= heightScale) {
            // 根据宽比例放大
            imageDisplayWidth = mosaicCanvas.getWidth();
            imageMatrix.postScale(1 / widthScale, 1 / widthScale);
            bitmapMatrix.postScale(widthScale, widthScale);
            imageDisplayHeight = bitmap.getHeight() / widthScale;
            offset[1] = (mosaicCanvas.getHeight() - imageDisplayHeight) / 2;
            offset[0] = 0;
            imageMatrix.postTranslate(offset[0], offset[1]);
        } else { // 根据高比例放大
            imageDisplayHeight = mosaicCanvas.getHeight();
            imageMatrix.postScale(1 / heightScale, 1 / heightScale);
            bitmapMatrix.postScale(heightScale, heightScale);
            imageDisplayWidth = bitmap.getWidth() / heightScale;
            offset[0] = (mosaicCanvas.getWidth() - imageDisplayWidth) / 2;
            offset[1] = 0;
            imageMatrix.postTranslate(offset[0], offset[1]);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getMosaicBitmap() {
        return composeMosaic(bitmap, mosaicBitmap);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The image goes through imageMatrix to its fitted, centred place, while the overlay is
        // drawn unscaled at the origin because it is the size of the view.
        canvas.drawBitmap(bitmap, imageMatrix, null);
        canvas.drawBitmap(mosaicBitmap, 0, 0, null);
        // 此处重画一次path,因为前一次draw的canvas,是和最终显示用的canvas不是同一个
        // 所以当前path是颜色不正确的.在这里,使用这个正确的canvas再自画一遍.
        // 这样就能显示出正确的颜色了
        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null) {
            // Without a source bitmap, a blank one the size of the view is made so the matrix and
            // drawing have something to work with.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // The overlay is recreated on every size change, so strokes already on it are not carried
        // over.
        mosaicBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mosaicCanvas = new Canvas(mosaicBitmap);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Action 0 is ACTION_DOWN; a gesture that starts outside the displayed image is marked so
        // the whole gesture is ignored.
        if (event.getAction() == 0) {
            if (x < offset[0] || x > offset[0] + imageDisplayWidth) {
                touchOutside = true;
            }
            if (y < offset[1] || y > offset[1] + imageDisplayHeight) {
                touchOutside = true;
            }
        }
        // While marked, events are consumed without drawing, and the mark clears when the gesture
        // ends.
        if (touchOutside) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchOutside = false;
            }
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            currentPath = new Path();
            currentPath.moveTo(x, y);
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // 是否在图片外面画画
            if (x < offset[0] || x > offset[0] + imageDisplayWidth) {
                return true;
            }
            if (y < offset[1] || y > offset[1] + imageDisplayHeight) {
                return true;
            }
            // Moves under 3 pixels on both axes are dropped. Otherwise a quadratic curve uses the
            // last point as control and ends at the midpoint, which smooths the stroke; from (0,0)
            // to (4,2) it ends at (2,1).
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(lastY - y);
            if (dx >= 3 || dy >= 3) {
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
            }
            // Redraws so onDraw shows the growing path.
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // On lift the stroke is painted permanently onto the overlay.
            mosaicCanvas.drawPath(currentPath, paint);
            paths.add(currentPath);
            break;
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    public void setColor(int color) {
        // Only strokes drawn afterwards use the new colour; committed strokes are already pixels
        // on the overlay.
        this.color = color;
        this.paint.setColor(color);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.paint.setStrokeWidth(strokeWidth);
    }

    public Bitmap composeMosaic(Bitmap bitmap, Bitmap mosaicBitmap) {
        // With no source bitmap there is nothing to compose, so null is returned.
        if (bitmap == null) {
            return null;
        }
        Bitmap mosaicBlock = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaicBlock);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The overlay is cropped to the displayed image rectangle, truncated to whole pixels, and
        // scaled by bitmapMatrix back to source size. In the 2000x1000 example, the 1000x500 crop
        // at y 250 is doubled to 2000x1000.
        canvas.drawBitmap(Bitmap.createBitmap(mosaicBitmap, (int) offset[0], (int) offset[1],
                (int) imageDisplayWidth, (int) imageDisplayHeight), bitmapMatrix, null);
        return mosaicBlock;
    }
}
