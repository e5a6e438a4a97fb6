/*
 * Entry point that creates ToastBuilders on the main thread. For an activity it attaches the
 * shared ToastManager, so the toast shows in a dialog; for any other context it attaches a system
 * Toast. It also holds the global settings the other classes read: vertical offset, window
 * animation and view factory, with a default factory used until one is set.
 */
package com.zalnora.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;
import androidx.core.app.NotificationManagerCompat;

import com.zalnora.toast.view.ToastView;

public class Toasty {


    /**
     * Density-independent pixels, converted with dp2px wherever the offset is applied.
     */
    public static int yOffset = 50;

    /**
     * Values above zero are used as the dialog's window animation style.
     */
    public static int windowAnimations = -1;

    private static ToastManager handler;


    private static ToastViewFactory viewFactory;

    public static void setViewFactory(ToastViewFactory viewFactory) {
        Toasty.viewFactory = viewFactory;
    }

    protected static ToastViewFactory getViewFactory() {
        return viewFactory;
    }

    private static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    @SuppressLint("ShowToast")
    public static ToastBuilder makeText(Context context) {
        if (!isMainThread()) {
            throw new RuntimeException("$ toasty must be builder in MainThread");
        }
        if (viewFactory == null) {
            viewFactory = defaultViewFactory();
        }
        // The tag is later compared with the current activity's simple class name.
        ToastBuilder builder = new ToastBuilder(context.getClass().getSimpleName());

        if (!(context instanceof Activity)) {
            // Built with empty text; show() fills in the text before showing.
            builder.setToast(Toast.makeText(context,"",Toast.LENGTH_SHORT));
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                Log.w("Toasty", "缺少通知权限");
            }
            return builder;
        }

        handler = ToastManager.getInstance((Activity) context);
        builder.setManager(handler);
        return builder;
    }

    private static ToastViewFactory defaultViewFactory() {
        return new ToastViewFactory() {
            @Override
            public ToastView createView(Activity context) {
                ToastTextView textView = new ToastTextView(context);
                // setTextSize(float) uses scaled pixels, so this is 13 sp.
                textView.setTextSize(13);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setShadowLayer(2.75f, 0, 0, 0xbb000000);
                textView.setPadding(dp2px(context,18),
                        dp2px(context,8), dp2px(context,18),
                        dp2px(context,8));
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(dp2px(context,12));
                drawable.setColor(0x77000000);
                textView.setBackgroundDrawable(drawable);
                return textView;
            }
        };
    }


    /**
     * The cast truncates toward zero; for example, 18 dp at density 2.625 is 47.25, giving 47 px.
     */
    protected static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

    }
}
