/*
 * Connects ten view fields of BookCarContainsCustomItemActivity to views found under a root view
 * when constructed, and unbind clears those fields again.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.umengsocial.R;

/**
 * A non-null target means the bindings are still active.
 */
public class BookCarContainsCustomItemActivity_ViewBinding implements Unbinder {
  private BookCarContainsCustomItemActivity target;

  @UiThread
  public BookCarContainsCustomItemActivity_ViewBinding(BookCarContainsCustomItemActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, so the
    // layout must contain all ten ids.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    target.ev1 = Utils.findRequiredViewAsType(source, R.id.ev1, "field 'ev1'", EditText.class);
    target.ev2 = Utils.findRequiredViewAsType(source, R.id.ev2, "field 'ev2'", EditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tveError, "field 'tvError'", TextView.class);
    target.custom = Utils.findRequiredViewAsType(source, R.id.custom, "field 'custom'", LinearLayout.class);
    target.tvUnit1 = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tvUnit1'", TextView.class);
    target.tvUnit2 = Utils.findRequiredViewAsType(source, R.id.tv_unit2, "field 'tvUnit2'", TextView.class);
    target.errorBack2 = Utils.findRequiredViewAsType(source, R.id.error_back2, "field 'errorBack2'", LinearLayout.class);
    target.errorBack1 = Utils.findRequiredViewAsType(source, R.id.error_back1, "field 'errorBack1'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCarContainsCustomItemActivity target = this.target;
    // Because the first call nulls target, a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tvConfirm = null;
    target.ev1 = null;
    target.ev2 = null;
    target.tvError = null;
    target.custom = null;
    target.tvUnit1 = null;
    target.tvUnit2 = null;
    target.errorBack2 = null;
    target.errorBack1 = null;
  }
}
