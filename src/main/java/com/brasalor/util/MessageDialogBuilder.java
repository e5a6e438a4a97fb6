/*
 * Fluent builder for a message dialog built on one inflated layout. Setters write straight into
 * that layout's views or store listeners and flags. create() wraps the layout in a Dialog and
 * wires OK and cancel so each runs its optional listener and then dismisses. It also hides the
 * cancel row in single-button mode, styles the message by whether a title was set, and sets the
 * window to 66% of the display width. Listeners are read at click time, so they can be set after
 * create; singleButton and cancelable are read only inside create.
 */
package com.brasalor.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.R;

/**
 * 消息弹出框构造
 */
public class MessageDialogBuilder {

    private Activity activity;
    private View contentView;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    /**
     * Set by hideButtons; create then hides the cancel view and m_ly_yyd_s_hedian_d.
     */
    private boolean singleButton = false;

    /**
     * Defaults to true; read once in create.
     */
    private boolean cancelable = true;

    public MessageDialogBuilder(Activity activity) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are dropped; create supplies
        // MATCH_PARENT width and WRAP_CONTENT height.
        contentView = inflater.inflate(2131427447, null);
    }

    public MessageDialogBuilder setTitle(CharSequence title) {
        TextView titleView = contentView.findViewById(R.id.title);
        // Making the divider visible is how create later detects that a title was set.
        contentView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public MessageDialogBuilder setMessage(CharSequence message) {
        TextView messageView = contentView.findViewById(com.example.umengsocial.R.id.message);
        messageView.setText(message);
        return this;
    }

    public MessageDialogBuilder setNegativeText(CharSequence negative) {
        TextView cancelText = contentView.findViewById(R.id.cancel);
        cancelText.setText(negative);
        return this;
    }

    public MessageDialogBuilder setPositiveText(CharSequence positive) {
        TextView okText = contentView.findViewById(R.id.ok);
        okText.setText(positive);
        return this;
    }

    public MessageDialogBuilder setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public MessageDialogBuilder setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public MessageDialogBuilder hideButtons() {
        singleButton = true;
        return this;
    }


    /**
     * Removes whatever the content container held, including views from the layout itself, before
     * adding the given view.
     */
    public MessageDialogBuilder setContent(View _contentView) {
        ((LinearLayout) contentView.findViewById(com.example.umengsocial.R.id.content)).removeAllViews();
        ((LinearLayout) contentView.findViewById(com.example.umengsocial.R.id.content)).addView(_contentView);
        return this;
    }

    /**
     * 描述：设置ＴＥＸＴ相对于弹窗的位置.
     *
     * @param gravity see also : Gravity.CENTER, Gravity.LEFT
     */
    public MessageDialogBuilder setMessageGravity(int gravity) {
        ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setGravity(gravity);
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(activity, 2131689993);
        dialog.setCancelable(cancelable);
        dialog.addContentView(contentView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        // Dismiss runs after the listener and also when no listener is set; the same applies to
        // cancel below.
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // Calling hideButtons after create has no effect, since the flag is read only here.
        if (singleButton) {
            contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
            contentView.findViewById(R.id.m_ly_yyd_s_hedian_d).setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams message1params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message1params.setMargins(UiUtils.dipToPx(activity, 20f), UiUtils.dipToPx(activity, 20f), UiUtils.dipToPx(activity, 20f), UiUtils.dipToPx(activity, 20f));
        LinearLayout.LayoutParams message2params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        message2params.setMargins(UiUtils.dipToPx(activity, 20f), UiUtils.dipToPx(activity, 16f), UiUtils.dipToPx(activity, 20f), UiUtils.dipToPx(activity, 20f));
        // Divider GONE (no title): the message gets #333333, 16dp text and 20dp margins on all
        // sides. Divider VISIBLE: it gets #666666, 14dp text and a 16dp top margin. If the divider
        // is INVISIBLE, neither style applies.
        if (contentView.findViewById(R.id.divider).getVisibility() == View.GONE && contentView.findViewById(com.example.umengsocial.R.id.message) != null) {
            ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setTextColor(Color.parseColor("#333333"));
            ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setLayoutParams(message1params);
            ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (contentView.findViewById(R.id.divider).getVisibility() == View.VISIBLE && contentView.findViewById(com.example.umengsocial.R.id.message) != null) {
            ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setTextColor(Color.parseColor("#666666"));
            ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setLayoutParams(message2params);
            ((TextView) contentView.findViewById(com.example.umengsocial.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a 1080 px wide display gives 1080 × 0.66 = 712.8, truncated to 712.
        lp.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.66); //设置宽度
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public MessageDialogBuilder setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
