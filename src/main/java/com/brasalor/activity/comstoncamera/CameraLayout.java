/*
 * Wraps a camera surface view and a focus indicator in a RelativeLayout and forwards preview,
 * flash, torch, capture and release calls to the surface view. A touch that ends at a point asks
 * the surface view to focus there and starts the focus animation; the autofocus result then turns
 * the indicator to success or failure. Captured bytes are decoded to a Bitmap and handed to the
 * PictureListener.
 */
package com.brasalor.activity.comstoncamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brasalor.R;

public class CameraLayout extends RelativeLayout implements CameraMarker {

    //渲染SurfaceView
    private CameraSurfaceView surfaceView;
    //画出对焦图片的指示焦点
    private FocusImageView focusImage;

    private PictureListener pictureListener;

    /**
     * 为单指触摸设置对焦（多指触摸不设置）
     */
    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setOnTouchListener(new FocusTouchListener());
    }

    //构造View
    private void initViews(Context context) {
        inflate(context, R.layout.layout_camera, this);
        surfaceView = findViewById(R.id.camera_surface);
        focusImage = findViewById(R.id.focus_image);
    }

    public void startPreview() {
        surfaceView.startPreview();
    }

    public void stopPreview() {
        surfaceView.turnOffFlash();
    }

    public void takePicture() {
        surfaceView.turnOnTorch();
    }

    //处理OnPictureCaptured接口，返回图片
    public void setPictureListener(PictureListener listener) {
        // Setting the listener also starts a capture at once with pictureCallback.
        this.pictureListener = listener;
        capturePhoto(pictureCallback, this.pictureListener);
    }

    public void capturePhoto(Camera.PictureCallback callback, PictureListener listener) {
        surfaceView.takePicture(callback, listener);
    }

    public void releaseCamera() {
        surfaceView.releaseCamera();
    }

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                focusImage.showFocusSuccess();
            } else {
                focusImage.showFocusFailed();
            }

        }
    };

    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap picture = null;
            try {
                // The picture may stay null if decoding fails, and the listener receives it as is.
                picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The camera stops its preview after a picture is taken; restarting it keeps the
            // viewfinder live.
            camera.startPreview();

            if (pictureListener != null) {
                pictureListener.onPictureCaptured(picture);
            }
        }
    };

    public interface PictureListener {

        /**
         * 通过拍照获取照片
         */
        void onPictureCaptured(Bitmap picture);
    }

    private final class FocusTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer index; focusing happens only on ACTION_UP, when the
            // last finger lifts.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    Point touchPoint = new Point((int) event.getX(), (int) event.getY());
                    surfaceView.focusAt(touchPoint, autoFocusCallback);
                    //开始对焦动画
                    focusImage.showFocus(touchPoint);
                    break;
            }
            // Returning true for every event keeps this listener receiving the gesture, so
            // ACTION_UP arrives after ACTION_DOWN.
            return true;
        }
    }
}
