/*
 * Shows a live camera preview on a SurfaceView with the android.hardware.Camera API, and offers
 * capture, flash, focus and size helpers. startPreview registers a surface callback. When the
 * surface is created, that callback opens the camera, applies JPEG and focus parameters, picks
 * preview and picture sizes, sets rotation, then starts the preview. Every method shares the one
 * camera field, and most helpers read or write its parameters while expecting it to be held.
 * findBestSize picks both preview and picture sizes.
 */
package com.brasalor.activity.comstoncamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.brasalor.util.MessageDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSurfaceView extends SurfaceView implements CameraMarker {
    /**
     * Used for toasts and cast to Activity for the permission dialog and for finishing, so it must
     * be an Activity by the time the camera fails to open.
     */
    private Context context;
    /**
     * Null whenever no camera is held; openCamera sets it and releaseCamera clears it.
     */
    private Camera  camera;

    public CameraSurfaceView(Context context) {
        super(context);
        this.context = context;
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressLint("NewApi")
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The steps run in this order because size and rotation setup read and write the open
            // camera's parameters, and the preview size must be set before startPreview. If
            // openCamera fails, camera stays null and the next call throws, so the catch releases
            // everything, shows a toast and opens the permission dialog.
            try {
                if (camera == null) {
                    openCamera();
                }

                configureParameters();
                applyDefaultSizes();
                rotateCamera(90);

                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
                Toast.makeText(context, "相机打开异常", Toast.LENGTH_SHORT).show();
                showPermissionDialog();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Releasing here frees the camera whenever the surface is torn down, so the next
            // surfaceCreated opens it again.
            releaseCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

        }
    };

    private boolean openCamera() {
        // Any held camera is released first so the device is free for the new open. Camera.open
        // opens the first back-facing camera; on failure camera is left null and false is
        // returned.
        try {
            this.releaseCamera();
            camera = Camera.open();
            return true;
        } catch (Exception e) {
            this.camera = null;
            return false;
        }
    }

    /**
     * Requires a held camera. Autofocus mode is set only when the device supports it. setParameters
     * throws if the device rejects a value; surfaceCreated catches that.
     */
    private void configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setJpegQuality(100);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        camera.setParameters(parameters);
    }

    private void showPermissionDialog() {
        // Both buttons finish the activity and the dialog cannot be cancelled, so the user leaves
        // the screen whichever way it is closed.
        MessageDialogBuilder permissionDialog = new MessageDialogBuilder((Activity) context);
        permissionDialog.setMessage("请到设置中打开应用的相机权限");
        permissionDialog.setTitle("提示");
        permissionDialog.setCancelable(false);
        permissionDialog.setPositiveListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();

            }
        });
        permissionDialog.setNegativeListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();

            }
        });

        permissionDialog.create().show();
    }

    Camera getmCamera() {
        return this.camera;
    }

    /**
     * Does nothing when no camera is held, so repeated calls only do work once; any exception
     * while stopping or releasing is swallowed.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                // Surface.release exists only from API 14, hence the version check.
                if (Build.VERSION.SDK_INT >= 14) {
                    getHolder().getSurface().release();
                }
            }
        } catch (Exception e) {
        }
    }

    void turnOffFlash() {
        // A null camera throws inside the try, so the failure is only printed.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        // With no camera yet, the callback is registered and surfaceCreated later opens and
        // configures the camera; applyRotation skips while camera is null, so this rotate call
        // changes nothing at this point. With a held camera the preview is simply restarted.
        if (camera == null) {
            getHolder().addCallback(surfaceCallback);
            rotateCamera(90);
        } else {
            camera.startPreview();
        }
    }

    /*
     * Picks the preview size closest to 2560x1920 and a picture size matching it.
     */
    public void applyDefaultSizes() {
        // The preview size is chosen first and the picture size is then matched to it, so photos
        // keep the preview's shape when the device offers such a size.
        Camera.Size size = this.choosePreviewSize(2560, 1920);
        this.setPictureSize(size.width, size.height);
    }

    void turnOnTorch() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Camera.Size choosePreviewSize(int width, int height) {
        // The chosen size is written back to the camera and returned so callers can match other
        // sizes to it.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = this.findBestSize(parameters.getSupportedPreviewSizes(), width, height);

        parameters.setPreviewSize(size.width, size.height);
        camera.setParameters(parameters);
        return size;
    }

    /**
     * Only the JPEG callback is given to the camera; shutter and raw callbacks are null. Does
     * nothing when no camera is held.
     */
    public void takePicture(Camera.PictureCallback jpegHandler, final CameraLayout.PictureListener listener) {
        if (camera == null) {
            return;
        }

        camera.takePicture(null, null, jpegHandler);
    }

    /*
     * SDK >= 14 only.
     */
    @SuppressLint("NewApi")
    protected void focusAt(Point point, final Camera.AutoFocusCallback autoFocusCallback) {
        // Below API 14 the callback is told focus failed, without touching the camera.
        if (Build.VERSION.SDK_INT >= 14) {
            if (camera == null) {
                return;
            }
            Camera.Parameters mParameters = camera.getParameters();

            // When the device supports no focus areas, a plain autofocus runs instead.
            if (mParameters.getMaxNumFocusAreas() <= 0) {
                camera.autoFocus(autoFocusCallback);
                return;

            }

            List<Camera.Area> focusAreas =
                    new ArrayList<Camera.Area>();
            // 600x600 area around the point, clamped to the camera's -1000..1000 range
            // The view point is mapped to camera coordinates; the preview is displayed rotated 90.
            int camX = point.y * 2000 / getHeight() - 1000;
            // Axes are swapped for the 90-degree display: view y drives camera x, and view x
            // drives camera y inverted. Example: a 1080x1920 view touched at (540, 960) gives camX
            // 960*2000/1920-1000 = 0 and camY 1000-540*2000/1080 = 0, the frame centre.
            int camY = 1000 - point.x * 2000 / getWidth();
            int left = camX - 300;
            int top = camY - 300;
            int right = camX + 300;
            int bottom = camY + 300;
            // Example: camX 900, camY -850 gives left 600, top -1000 (from -1150), right 1000 (from
            // 1200), bottom -550.
            if (left < -1000) {
                left = -1000;
            }
            if (top < -1000) {
                top = -1000;
            }

            if (right > 1000) {
                right = 1000;
            }

            if (bottom > 1000) {
                bottom = 1000;
            }

            // A single area with weight 100; if setParameters rejects it, the error is printed and
            // autofocus still runs with the previous settings.
            final Camera.Area focusArea = new Camera.Area(new Rect(left, top, right, bottom), 100);
            focusAreas.add(focusArea);
            mParameters.setFocusAreas(focusAreas);
            try {
                camera.setParameters(mParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }

            camera.autoFocus(autoFocusCallback);
        } else {

            autoFocusCallback.onAutoFocus(false, camera);
        }
    }

    public void rotateCamera(int degrees) {
        applyRotation(degrees);
    }

    public void setPictureSize(int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = this.findBestSize(parameters.getSupportedPictureSizes(), width, height);

        parameters.setPictureSize(size.width, size.height);
        camera.setParameters(parameters);
    }

    public Camera.Size findBestSize(List<Camera.Size> sizes, int desiredWidth, int desiredHeight) {
        // Collections.sort is stable, so sorting by height and then by width leaves the list
        // ordered by width ascending, with equal widths ordered by height. The caller's list is
        // sorted in place.
        Collections.sort(sizes, new SizeHeightComparator());
        Collections.sort(sizes, new SizeWidthComparator());

        for (Camera.Size size : sizes) {
            if (desiredWidth == size.width && desiredHeight == size.height) {
                return size;
            }
        }

        // Best match for matching aspect ratio.
        List<Camera.Size> matchingAspectRatio = new ArrayList<Camera.Size>();

        for (Camera.Size size : sizes) {
            // Cross-multiplying compares aspect ratios without division. Example: wanting
            // 2560x1920, the size 3264x2448 matches because 2448*2560 and 3264*1920 both equal
            // 6266880.
            if (size.height * desiredWidth == size.width * desiredHeight) {
                matchingAspectRatio.add(size);
            }
        }

        // Both loops walk ascending widths, so the first hit is the smallest size at least as
        // large as requested: first among sizes with the requested ratio, then among all sizes.
        for (Camera.Size size : matchingAspectRatio) {
            if (desiredWidth <= size.width && desiredHeight <= size.height) {
                return size;
            }
        }

        for (Camera.Size size : sizes) {
            if (desiredWidth <= size.width && desiredHeight <= size.height) {
                return size;
            }
        }

        // When no size is large enough, the widest size is returned.
        return sizes.get(sizes.size() - 1);
    }

    public void applyRotation(int orientation) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // setRotation sets the orientation recorded for captured pictures; the on-screen
            // preview orientation stays at 90 whatever the argument.
            parameters.setRotation(orientation);
            camera.setDisplayOrientation(90);
            camera.setParameters(parameters);
        }
    }

    /**
     * Orders sizes by height ascending; findBestSize uses it only as the first sorting pass.
     */
    public class SizeHeightComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Camera.Size p1 = (Camera.Size) lhs;
            Camera.Size p2 = (Camera.Size) rhs;
            return p1.height - p2.height;
        }
    }

    public class SizeWidthComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Camera.Size p1 = (Camera.Size) lhs;
            Camera.Size p2 = (Camera.Size) rhs;
            return p1.width - p2.width;
        }
    }
}
