/*
 * Runs one dialog-based toast per activity on a Handler, driven by three message codes: 3001
 * routes a builder to enqueue, 3002 shows it and 3003 dismisses the dialog. When the dialog is
 * idle, a builder is shown at once. While the dialog shows, queue mode 0 replaces the text and
 * restarts the timer, mode 1 adds the builder to the queue, and any other mode drops it. Showing
 * schedules 3003 after the builder's duration, and each dismissal shows a queued builder next.
 * Activity, dialog and queue are static and shared by whichever instance getInstance last made.
 */
package com.zalnora.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public class ToastManager extends Handler {

    /**
     * Weak, so the manager does not keep a gone activity or its dialog alive; each use checks for
     * a cleared reference.
     */
    private static WeakReference<Activity> activityRef;
    private static WeakReference<ToastDialog> dialogRef;
    private static ArrayDeque<ToastBuilder> queue = new ArrayDeque<>();

    private static ToastManager instance;

    /**
     * activityRef is set first because clearQueue reads it.
     */
    private ToastManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
        ToastDialog toast = ToastDialog.create(Toasty.getViewFactory().createView(activity));
        dialogRef = new WeakReference<>(toast);
        clearQueue();
    }

    /**
     * Besides setting gravity, this copies the builder's text into the view. TOP and BOTTOM also
     * lift the window by yOffset dp; for example, 50 dp at density 2.0 gives y = 100 px. A gravity
     * outside the three cases leaves the window gravity as it was.
     */
    private void applyGravity(ToastBuilder builder) {

        ToastDialog dialog = dialogRef.get();


        if (dialog == null) {
            return;
        }
        dialog.getView().setMessage(builder.getText());
        switch (builder.getGravity()) {
            case Gravity.TOP:
                dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                dialog.getWindow().getAttributes().y = Toasty.dp2px(dialog.getContext(), Toasty.yOffset);
                break;
            case Gravity.BOTTOM:
                dialog.getWindow().setGravity(Gravity.CENTER | Gravity.BOTTOM);
                dialog.getWindow().getAttributes().y = Toasty.dp2px(dialog.getContext(), Toasty.yOffset);
                break;
            case Gravity.CENTER:
                dialog.getWindow().setGravity(Gravity.CENTER);
                break;
        }
    }

    private void display(ToastBuilder builder) {

        Activity activity = activityRef.get();
        //activity不可用或toast不属于当前activity时，关闭对话框并清空队列
        if (activity == null || activity.isFinishing() || !builder.getTag().equals(activity.getClass().getSimpleName())) {
            ToastDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
            clearQueue();
            return;
        }
        ToastDialog dialog = dialogRef.get();
        // The dialog may have been collected through its weak reference; a new one then gets this
        // builder's text and gravity.
        if (dialog == null) {
            dialog = ToastDialog.create(Toasty.getViewFactory().createView(activity));
            dialogRef = new WeakReference<>(dialog);
            applyGravity(builder);
        }
        // The listeners are set again on every display so that they capture the current builder.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                sendEmptyMessageDelayed(3003, builder.getDuration());
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ToastDialog toastDialog = dialogRef.get();
                if (toastDialog == null) {
                    return;
                }
                if (!queue.isEmpty()) {
                    // removeLast takes the newest entry, so queued toasts come out last in, first
                    // out.
                    ToastBuilder builder = queue.removeLast();
                    applyGravity(builder);
                    display(builder);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity has gone or is finishing are dropped, and the
        // dialog is dismissed.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            // A destroyed activity has already lost the dialog's window, and dismissing it throws.
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                dismissDialog();
            }
            clearQueue();
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 3001:
                enqueue((ToastBuilder) msg.obj);
                break;
            case 3002:
                display((ToastBuilder) msg.obj);
                break;
            case 3003:
                dismissDialog();
                break;
        }
    }

    protected static ToastManager getInstance(Activity activity) {
        // A different activity replaces the manager, and the old instance's pending messages are
        // removed so they cannot act on the new state.
        if (activityRef == null || activityRef.get() == null || !activityRef.get().equals(activity)) {
            if (instance != null) {
                instance.removeCallbacksAndMessages(null);
                if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                    instance.dismissDialog();
                }
            }
            instance = new ToastManager(activity);
        }
        if (dialogRef == null || dialogRef.get() == null) {
            ToastDialog toast = ToastDialog.create(Toasty.getViewFactory().createView(activity));
            dialogRef = new WeakReference<>(toast);
        }
        return instance;
    }

    private void enqueue(ToastBuilder obj) {
        Dialog dialog = dialogRef.get();
        // Idle dialog: the toast is shown through a 3002 message rather than directly.
        if (dialog == null || !dialog.isShowing()) {
            applyGravity(obj);
            Message message = obtainMessage();
            message.obj = obj;
            message.what = 3002;
            sendMessage(message);
            return;
        }

        if (obj.getQueueMode() == 0) {
            applyGravity(obj);
            //清楚发给handler提示消失toast的msg，从新发一个
            removeMessages(3003);
            sendEmptyMessageDelayed(3003, obj.getDuration());
        } else if (obj.getQueueMode() == 1) {
            queue.add(obj);
        }
    }

    /**
     * The queue is always emptied, but pending messages are removed only once the activity is gone
     * or finishing.
     */
    private void clearQueue() {
        queue.clear();
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            //Activity被销毁了，移除所有发出的消息
            removeMessages(3001);
            removeMessages(3002);
            removeMessages(3003);
        }
    }


    protected void enqueueToast(ToastBuilder obj) {
        Message message = obtainMessage();
        message.obj = obj;
        message.what = 3001;
        sendMessage(message);
    }

    private void dismissDialog() {
        ToastDialog toast = dialogRef.get();
        if (toast == null) {
            return;
        }
        toast.dismiss();
    }

}
