/*
 * Wires NewHomeActivity to its layout: the constructor looks up seven views by id into the
 * activity's fields and gives the three bottom tabs debounced click listeners that forward to the
 * activity's onClick. It keeps the tab views so that unbind can detach those listeners and null
 * every bound field; unbind may run only once.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NoScrollViewPager;

public class NewHomeActivity_ViewBinding implements Unbinder {
  private NewHomeActivity target;

  private View supportTab;

  private View newCarTab;

  private View mineTab;

  @UiThread
  public NewHomeActivity_ViewBinding(final NewHomeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if a view is missing or has another type, naming the field in the
    // message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'viewPager'", NoScrollViewPager.class);
    target.newIcon = Utils.findRequiredViewAsType(source, R.id.new_icon, "field 'newIcon'", ImageView.class);
    target.newText = Utils.findRequiredViewAsType(source, R.id.new_text, "field 'newText'", TextView.class);
    target.supportIcon = Utils.findRequiredViewAsType(source, R.id.support_icon, "field 'supportIcon'", ImageView.class);
    target.supportText = Utils.findRequiredViewAsType(source, R.id.support_text, "field 'supportText'", TextView.class);
    target.mineIcon = Utils.findRequiredViewAsType(source, R.id.mine_icon, "field 'mineIcon'", ImageView.class);
    target.mineText = Utils.findRequiredViewAsType(source, R.id.mine_text, "field 'mineText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.support_tab, "method 'onClick'");
    supportTab = view;
    // DebouncingOnClickListener drops clicks that arrive right after another, so a fast double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_car_tab, "method 'onClick'");
    newCarTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_tab, "method 'onClick'");
    mineTab = view;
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
    NewHomeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.newIcon = null;
    target.newText = null;
    target.supportIcon = null;
    target.supportText = null;
    target.mineIcon = null;
    target.mineText = null;

    // Listeners are removed so the tab views no longer reference the activity.
    supportTab.setOnClickListener(null);
    supportTab = null;
    newCarTab.setOnClickListener(null);
    newCarTab = null;
    mineTab.setOnClickListener(null);
    mineTab = null;
  }
}
