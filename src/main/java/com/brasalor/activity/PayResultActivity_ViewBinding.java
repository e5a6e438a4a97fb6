/*
 * Wires PayResultActivity to its layout. The constructor fills five view fields and puts debounced
 * listeners on tv_pay and icon1, both forwarding to target.onClick. icon1 has no field and is
 * looked up only for its listener. unbind clears the fields and listeners and throws on a second
 * call.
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

import com.example.umengsocial.R;

public class PayResultActivity_ViewBinding implements Unbinder {
  private PayResultActivity target;

  private View viewTvPay;

  private View viewIcon1;

  /**
   * Expects source to already hold the inflated views, and must be called on the UI thread.
   */
  @UiThread
  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    viewTvPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.attention = Utils.findRequiredViewAsType(source, R.id.attention, "field 'attention'", TextView.class);
    // Looked up with a "method 'onClick'" description because only the listener needs this view; a
    // layout without icon1 still fails here.
    view = Utils.findRequiredView(source, R.id.icon1, "method 'onClick'");
    viewIcon1 = view;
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
    PayResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result = null;
    target.description = null;
    target.tvPay = null;
    target.image = null;
    target.attention = null;

    // Removing both listeners releases their captured reference to the activity.
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
  }
}
