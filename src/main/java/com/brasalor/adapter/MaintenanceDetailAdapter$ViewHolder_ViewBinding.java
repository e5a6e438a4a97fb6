/*
 * Wires five TextView fields of a MaintenanceDetailAdapter.ViewHolder to child views of a row by
 * id, and clears them again in unbind. The constructor fills the holder, and unbind may run only
 * once: a second call finds target null and throws.
 */
package com.brasalor.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasalor.activity.R;

public class MaintenanceDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MaintenanceDetailAdapter.ViewHolder target;

  public MaintenanceDetailAdapter$ViewHolder_ViewBinding(MaintenanceDetailAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, so a row layout
    // missing any of the five ids fails when the holder is built.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.mile = Utils.findRequiredViewAsType(source, R.id.mile, "field 'mile'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", TextView.class);
    target.part = Utils.findRequiredViewAsType(source, R.id.part, "field 'part'", TextView.class);
  }

  @Override
  public void unbind() {
    MaintenanceDetailAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.mile = null;
    target.type = null;
    target.item = null;
    target.part = null;
  }
}
