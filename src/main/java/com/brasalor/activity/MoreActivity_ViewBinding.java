/*
 * Binds MoreActivity's llClearUser field to the ll_clear_user view and sends that view's clicks to
 * onBindClick through a DebouncingOnClickListener. unbind clears the field and the listener so the
 * view no longer refers to the activity.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoreActivity_ViewBinding implements Unbinder {
    private MoreActivity target;

    private View clearUserView;

    @UiThread
    public MoreActivity_ViewBinding(final MoreActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with a message naming the field and method if the layout lacks
        // ll_clear_user.
        view = Utils.findRequiredView(source, R.id.ll_clear_user, "field 'llClearUser' and method 'onBindClick'");
        target.llClearUser = Utils.castView(view, R.id.ll_clear_user, "field 'llClearUser'", LinearLayout.class);
        // Kept so unbind can detach the click listener later.
        clearUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBindClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreActivity target = this.target;
        // A second unbind throws, since target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llClearUser = null;

        clearUserView.setOnClickListener(null);
        clearUserView = null;
    }
}
