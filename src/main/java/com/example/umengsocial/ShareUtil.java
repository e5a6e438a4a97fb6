/*
 * Opens the Umeng share panel for a bitmap or a web link and reports the outcome as short toasts.
 * Each static method builds a ShareAction with a fixed platform list, attaches the content and a
 * callback, and calls open last. CustomShareListener holds its Activity weakly. It turns result,
 * error and cancel callbacks into toasts, but skips the success and failure toasts for a fixed set
 * of platforms.
 */
package com.example.umengsocial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;

public class ShareUtil {

    public static void shareImg(Activity mActivity, Bitmap bm, CustomShareListener shareListener) {
        // With no bitmap, the method returns before any panel is built, so the listener never gets
        // a callback.
        if (bm == null) return;
        UMImage image = new UMImage(mActivity, bm);
        // Offers WeChat, WeChat Moments, QQ and Qzone, and sends results to the caller's listener.
        new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .withMedia(image)
                .setCallback(shareListener)
                .open();
    }

    public static void showShareWindow(Activity mActivity, String url, String title, String imgUrl, final String value) {
        // Offers only WeChat and Moments, and reports through a new CustomShareListener for the
        // given activity.
        ShareAction shareAction = new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(value)
                .withTargetUrl(url)
                .withTitle(title)
                .setCallback(new ShareUtil.CustomShareListener(mActivity));
        // A null or empty imgUrl shares the link with no picture attached.
        if (!TextUtils.isEmpty(imgUrl)) {
            shareAction.withMedia(new UMImage(mActivity, imgUrl));
        }
        shareAction.open();
    }

    /**
     * Works like the overload above, except that results go to the caller's listener.
     */
    public static void showShareWindow(Activity mActivity, String url, String title, String imgUrl, final String value, CustomShareListener customShareListener) {
        ShareAction shareAction = new ShareAction(mActivity)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(value)
                .withTargetUrl(url)
                .withTitle(title)
                .setCallback(customShareListener);
        if (!TextUtils.isEmpty(imgUrl)) {
            shareAction.withMedia(new UMImage(mActivity, imgUrl));
        }
        shareAction.open();
    }


    public static class CustomShareListener implements UMShareListener {

        /**
         * Held weakly so that a pending share callback does not keep a finished Activity alive.
         */
        private WeakReference<Activity> mActivity;


        public CustomShareListener(Activity activity) {
            mActivity = new WeakReference(activity);
        }

        private void showToast(String text) {
            Activity activity = mActivity.get();
            // If the Activity has already been collected, the toast is skipped.
            if (activity != null) {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            // WEIXIN_FAVORITE is matched by name and gets a "favorited" toast instead of the
            // "shared" one.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                showToast("收藏成功啦");
            } else {
                // onError skips the same 13 platforms. For example, onResult(SMS) shows nothing,
                // while onResult(WEIXIN) shows "shared successfully".
                if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL
                        && share_media != SHARE_MEDIA.FLICKR && share_media != SHARE_MEDIA.FOURSQUARE
                        && share_media != SHARE_MEDIA.TUMBLR && share_media != SHARE_MEDIA.POCKET
                        && share_media != SHARE_MEDIA.PINTEREST && share_media != SHARE_MEDIA.LINKEDIN
                        && share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS
                        && share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE) {
                    showToast("分享成功啦");
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (share_media != SHARE_MEDIA.MORE && share_media != SHARE_MEDIA.SMS && share_media != SHARE_MEDIA.EMAIL
                    && share_media != SHARE_MEDIA.FLICKR && share_media != SHARE_MEDIA.FOURSQUARE
                    && share_media != SHARE_MEDIA.TUMBLR && share_media != SHARE_MEDIA.POCKET
                    && share_media != SHARE_MEDIA.PINTEREST && share_media != SHARE_MEDIA.LINKEDIN
                    && share_media != SHARE_MEDIA.INSTAGRAM && share_media != SHARE_MEDIA.GOOGLEPLUS
                    && share_media != SHARE_MEDIA.YNOTE && share_media != SHARE_MEDIA.EVERNOTE) {
                showToast("分享失败啦");
                // The failure toast shows even when throwable is null, and only the log line needs
                // it.
                if (throwable != null) {
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // The cancel toast shows for every platform, with no exclusion list.
            showToast("分享取消了");
        }
    }


}
