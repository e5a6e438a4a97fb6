/*
 * Connects AccuratePriceActivity to its layout. The constructor looks up each required view in
 * source and stores it in the activity's field. It also gives six clickable views a debouncing
 * listener that forwards to target.onClick. unbind reverses this by nulling the fields and
 * detaching every listener.
 */
package com.brasalor.activity.accuratedingjia;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.component.NetHintView;
import com.brasalor.component.UselessViewPager;

public class AccuratePriceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private AccuratePriceActivity target;

    /**
     * Kept so unbind can detach listeners, including from the back and share views, which have no
     * field on the activity.
     */
    private View viewSellCar;
    private View viewSearchCar;
    private View viewLoan;
    private View viewShare;
    private View viewBack;
    private View viewReload;

    @UiThread
    public AccuratePriceActivity_ViewBinding(final AccuratePriceActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing or of the wrong type; the description string only names
        // the field in that error message.
        target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", UselessViewPager.class);
        view = Utils.findRequiredView(source, R.id.tv_sell_car, "field 'tvSellCar' and method 'onClick'");
        target.tvSellCar = Utils.castView(view, R.id.tv_sell_car, "field 'tvSellCar'", TextView.class);
        viewSellCar = view;
        // The debouncing listener drops rapid repeat clicks; the rest reach the activity's shared
        // onClick, which switches on the view ID.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_car, "field 'tvSearchCar' and method 'onClick'");
        target.tvSearchCar = Utils.castView(view, R.id.tv_search_car, "field 'tvSearchCar'", TextView.class);
        viewSearchCar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_loan, "field 'tvLoan' and method 'onClick'");
        target.tvLoan = Utils.castView(view, R.id.tv_loan, "field 'tvLoan'", TextView.class);
        viewLoan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'mViewStub'", NetHintView.class);
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'mShare' and method 'onClick'");
        target.mShare = Utils.castView(view, R.id.btn_share, "field 'mShare'", ImageButton.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The back view is only looked up for its click listener and is never stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onClick'");
        // Holds the share-ID view, which onClick treats as a refresh.
        viewReload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccuratePriceActivity target = this.target;
        // Unbinding twice fails fast instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tablayout = null;
        target.viewpager = null;
        target.tvSellCar = null;
        target.tvSearchCar = null;
        target.tvLoan = null;
        target.container = null;
        target.mViewStub = null;
        target.mShare = null;

        // Detaching the listeners lets the views stop referencing the activity once the bindings
        // are cleared.
        viewSellCar.setOnClickListener(null);
        viewSellCar = null;
        viewSearchCar.setOnClickListener(null);
        viewSearchCar = null;
        viewLoan.setOnClickListener(null);
        viewLoan = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewReload.setOnClickListener(null);
        viewReload = null;
    }
}
