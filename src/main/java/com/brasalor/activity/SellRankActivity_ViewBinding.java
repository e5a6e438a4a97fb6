/*
 * Connects a SellRankActivity to its inflated layout. The constructor looks up nine views by id
 * and stores them in the activity's fields. It also attaches debounced click listeners to the
 * location row, the back icon and the reload text, which call selectProvince, back and reload. The
 * three clickable views are kept here as well, so unbind can detach their listeners. Construction
 * must run on the UI thread after the layout exists, and unbind may run only once.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.component.NetHintView;
import com.brasalor.component.UselessViewPager;

public class SellRankActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and a null value marks this binding as already cleared.
     */
    private SellRankActivity target;

    /**
     * Kept only so unbind can remove the listener from the same view it was set on.
     */
    private View llLocationView;
    private View backView;
    private View reloadView;

    @UiThread
    public SellRankActivity_ViewBinding(final SellRankActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, with the quoted description, if the id is missing or the
        // view has another type, so a layout change fails at bind time rather than as a later
        // NullPointerException.
        target.prov = Utils.findRequiredViewAsType(source, R.id.prov, "field 'prov'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'selectProvince'");
        target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
        llLocationView = view;
        // Debounced, so a quick double tap does not call selectProvince twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectProvince();
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'back'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", UselessViewPager.class);
        view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'reload'");
        target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reload();
            }
        });
        target.netHintView = Utils.findRequiredViewAsType(source, R.id.netHintView, "field 'netHintView'", NetHintView.class);
        target.content = Utils.findRequiredViewAsType(source, com.example.umengsocial.R.id.content, "field 'content'",
                RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SellRankActivity target = this.target;
        // A second unbind call fails here, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.prov = null;
        target.llLocation = null;
        target.title = null;
        target.back = null;
        target.tabLayout = null;
        target.viewpager = null;
        target.reload = null;
        target.netHintView = null;
        target.content = null;

        // Listeners are removed so the views stop holding the anonymous classes that capture the
        // activity.
        llLocationView.setOnClickListener(null);
        this.llLocationView = null;
        backView.setOnClickListener(null);
        this.backView = null;
        reloadView.setOnClickListener(null);
        this.reloadView = null;
    }
}
