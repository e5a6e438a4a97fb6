/*
 * Looks up TipActivity's netHint, list and submit views in the given root and sends clicks on
 * submit, the title's left button and reload to target.onClick. It keeps the three clicked views
 * so unbind can detach their listeners and clear the target's fields, after which the binding
 * cannot be used again.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.NetHintView;

/**
 * Binds the TipActivity fields and routes the back button, submit and reload to onClick(View).
 */
public class TipActivity_ViewBinding implements Unbinder {
  private TipActivity target;

  private View viewBack;

  private View viewSubmit;

  private View viewReload;

  @UiThread
  public TipActivity_ViewBinding(final TipActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or of another type, naming the field in the
    // message, so a layout without these ids fails at bind time.
    target.netHint = Utils.findRequiredViewAsType(source, R.id.netHintView, "field 'netHint'", NetHintView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    viewSubmit = view;
    // The debouncing listener drops further clicks arriving before the current one is handled, so
    // a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_left_button, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reload, "method 'onClick'");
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
    TipActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.netHint = null;
    target.list = null;
    target.submit = null;

    // Listeners are removed so the views no longer reach the target through these callbacks.
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
  }
}
