/*
 * Binds the fragment's RefreshLayout field by id when constructed and clears it on unbind. unbind
 * nulls target first, so a second call throws IllegalStateException.
 */
package com.brasalor.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasalor.component.refresh.RefreshLayout;

public class StaleCouponFragment_ViewBinding implements Unbinder {
  private StaleCouponFragment target;

  @UiThread
  public StaleCouponFragment_ViewBinding(StaleCouponFragment target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, 2131231791, "field 'mLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaleCouponFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
  }
}
