/*
 * Collects the text, gravity, duration and queue mode for one toast. It shows the toast through a
 * system Toast when one was attached, and otherwise hands itself to a ToastManager that shows it
 * in a dialog.
 */
package com.zalnora.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

public final class ToastBuilder {

    ToastManager manager;

    /**
     * Milliseconds; ToastManager uses it as the delay before it dismisses the dialog.
     */
    private long duration = 1500L;
    private int gravity = android.view.Gravity.BOTTOM;
    //0：替换当前显示的内容，1：加入队列，-1：显示中时忽略
    private int queueMode = -1;
    private String text;
    /**
     * Simple class name of the creating context; ToastManager drops the toast when it differs from
     * the current activity's.
     */
    private String tag;
    private Toast toast = null;

    protected ToastBuilder(String tag) {
        this.tag = tag;
    }

    protected void setToast(Toast toast) {
        this.toast = toast;
    }

    public ToastBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    protected int getGravity() {
        return gravity;
    }

    protected String getText() {
        return text;
    }

    protected int getQueueMode() {
        return queueMode;
    }

    public void show() {
        if (toast == null) {
            manager.enqueueToast(this);
        } else {
            toast.setText(text);
            if (toast.getView() != null) {
                toast.setGravity(gravity,0, Toasty.dp2px(toast.getView().getContext(),Toasty.yOffset));
            }
            // Only exactly 2500 ms switches to LENGTH_LONG; any other value keeps the duration the
            // Toast was built with.
            if (duration == 2500L){
                toast.setDuration(Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    public void setManager(ToastManager manager) {
        this.manager = manager;
    }

    protected long getDuration() {
        return duration;
    }

    public ToastBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public ToastBuilder setText(@NonNull String text) {
        this.text = text;
        return this;
    }

    protected String getTag() {
        return tag;
    }
}
