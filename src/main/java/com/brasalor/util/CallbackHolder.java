package com.brasalor.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brasalor.activity.comstoncamera.VinCameraActivity;
import com.brasalor.data.VinInfo;

/**
 * VIN scan: opens VinCameraActivity and holds the callback that receives the photo taken or picked
 * there. No VIN recognizer comes with the app, so once a photo is chosen the scan starts and then
 * reports that nothing was recognised.
 */
public class CallbackHolder {

    /** Set by scan/scanVin; VinCameraActivity hands the chosen photo to it. */
    public static PhotoCallback callback;

    public interface PhotoCallback {
        void onPhotoSelected(Bitmap bitmap);
    }

    /**
     * Every result is reported under both names (onRecognized and onSuccess, onFailed and
     * onFailure); each screen overrides the ones it listens to.
     */
    public abstract static class VinScanCallback {
        public void start() {
        }

        public void onRecognized(VinInfo vinInfo) {
        }

        public void onFailed(String errorMessage) {
        }

        public void onSuccess(VinInfo vinInfo) {
        }

        public void onFailure(String error) {
        }
    }

    public static void scanVin(Activity activity, final VinScanCallback scanCallback) {
        callback = new PhotoCallback() {
            @Override
            public void onPhotoSelected(Bitmap bitmap) {
                scanCallback.start();
                scanCallback.onFailed("识别失败");
                scanCallback.onFailure("识别失败");
            }
        };
        activity.startActivity(new Intent(activity, VinCameraActivity.class));
    }

    public static void scan(Activity activity, VinScanCallback scanCallback) {
        scanVin(activity, scanCallback);
    }
}
