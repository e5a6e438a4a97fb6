/*
 * Connects IllegalHistoryActivity's five view fields to views under a source view and wires the
 * icon1 view to its back method through a debouncing click listener. unbind nulls those fields and
 * removes the listener, and it throws if called twice.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IllegalHistoryActivity_ViewBinding implements Unbinder {
  private IllegalHistoryActivity target;

  /**
   * The icon1 view, kept only so unbind can remove its listener; the activity has no field for it.
   */
  private View backView;

  @UiThread
  public IllegalHistoryActivity_ViewBinding(IllegalHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.tvLicenseNum = Utils.findRequiredViewAsType(source, R.id.tv_licensenum, "field 'tvLicenseNum'", TextView.class);
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_jltimes, "field 'tvTimes'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_jfs, "field 'tvScore'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_fkjes, "field 'tvPrice'", TextView.class);
    target.lvHistory = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'lvHistory'", ListView.class);
    // Found as a plain View because only a click, not a field, is bound to it; a missing icon1
    // fails the lookup here.
    view = Utils.findRequiredView(source, R.id.icon1, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IllegalHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLicenseNum = null;
    target.tvTimes = null;
    target.tvScore = null;
    target.tvPrice = null;
    target.lvHistory = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
