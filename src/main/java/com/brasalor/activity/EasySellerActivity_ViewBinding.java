/*
 * Connects EasySellerActivity to its views. The constructor assigns the list view to mLayout and
 * routes clicks on icon1 to onClick through a debouncing listener that drops rapid repeat clicks.
 * unbind clears those references and may run only once, because a second call throws.
 */
package com.brasalor.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.refresh.RefreshLayout;

public class EasySellerActivity_ViewBinding implements Unbinder {
  private EasySellerActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's field is cleared.
   */
  private View viewIcon1;

  @UiThread
  public EasySellerActivity_ViewBinding(final EasySellerActivity target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mLayout'", RefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    viewIcon1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EasySellerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;

    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
  }
}
