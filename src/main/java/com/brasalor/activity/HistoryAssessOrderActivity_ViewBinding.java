/*
 * Binds HistoryAssessOrderActivity's annotated fields to views found under a source view and
 * routes clicks to its onClick. The constructor looks up each required view by id and fails with a
 * message naming the field when the view is missing or of the wrong type. Click targets get a
 * DebouncingOnClickListener. unbind reverses this: it nulls the activity's fields and detaches
 * every click listener, and it can run only once.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class HistoryAssessOrderActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees null and throws.
   */
  private HistoryAssessOrderActivity target;

  /**
   * Views that were given click listeners, kept so unbind can detach them without looking them up
   * again.
   */
  private View icon1View;
  private View icon3View;
  private View icon4View;
  private View icon2View;
  private View clickView;

  @UiThread
  public HistoryAssessOrderActivity_ViewBinding(HistoryAssessOrderActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    View view;
    // icon1 is both a field and a click target. It is found once as a plain View, cast for the
    // field, then given the listener.
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon3, "field 'icon3' and method 'onClick'");
    target.icon3 = Utils.castView(view, R.id.icon3, "field 'icon3'", TextView.class);
    icon3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon4, "field 'icon4' and method 'onClick'");
    target.icon4 = Utils.castView(view, R.id.icon4, "field 'icon4'", TextView.class);
    icon4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", TextView.class);
    icon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvMain = Utils.findRequiredViewAsType(source, R.id.tv_main, "field 'tvMain'", TextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, R.id.tv_sub, "field 'tvSub'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
    target.rlNoRecord = Utils.findRequiredViewAsType(source, R.id.rl_no_record, "field 'rlNoRecord'", RelativeLayout.class);
    target.tvBadmes = Utils.findRequiredViewAsType(source, R.id.tv_badmes, "field 'tvBadmes'", TextView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.mViewStub, "field 'mViewStub'", NetHintView.class);
    // The view with id 2131231798 only triggers onClick and has no field, so clickView is the
    // binding's only reference to it.
    view = Utils.findRequiredView(source, 2131231798, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAssessOrderActivity target = this.target;
    // A second call fails with this exception rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon1 = null;
    target.icon3 = null;
    target.icon4 = null;
    target.icon2 = null;
    target.share = null;
    target.recyclerview = null;
    target.swiperefresh = null;
    target.ivIcon = null;
    target.tvMain = null;
    target.tvSub = null;
    target.tvBtn = null;
    target.rlNoRecord = null;
    target.tvBadmes = null;
    target.mViewStub = null;

    // Removing the listeners drops the views' references to the old target through the anonymous
    // click handlers.
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon3View.setOnClickListener(null);
    icon3View = null;
    icon4View.setOnClickListener(null);
    icon4View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
