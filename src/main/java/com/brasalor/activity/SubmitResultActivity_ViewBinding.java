/*
 * Binds a SubmitResultActivity. The constructor fills its four view fields and attaches debounced
 * listeners to the pay button and the title back button, and both listeners pass the clicked view
 * to onClick so the activity can switch on its id. unbind nulls the fields, detaches both
 * listeners and refuses a second call.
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

public class SubmitResultActivity_ViewBinding implements Unbinder {
  private SubmitResultActivity target;

  private View tvPayView;
  /**
   * The title back button has no field in the activity, so this reference exists only to let
   * unbind remove its listener.
   */
  private View backView;

  @UiThread
  public SubmitResultActivity_ViewBinding(final SubmitResultActivity target, View source) {
    this.target = target;

    View view;
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvPay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tvPay, "field 'tvPay'", TextView.class);
    tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
      public void doClick(View p0) {
        // Passes the clicked view through, because onClick branches on its id.
        target.onClick(p0);
      }
    });
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_left_button, "method 'onClick'");
    backView = view;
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
    SubmitResultActivity target = this.target;
    // Clearing target before the rest makes any later unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.result = null;
    target.description = null;
    target.tvPay = null;
    target.image = null;

    tvPayView.setOnClickListener(null);
    this.tvPayView = null;
    backView.setOnClickListener(null);
    this.backView = null;
  }
}
