/*
 * Connects PriceMaintenanceRankActivity's view fields to the views in its layout and wires two
 * click handlers: the reload view calls ReLoad() and the ll_location view calls selectProvince().
 * Both go through Butter Knife's debouncing listener, which drops rapid repeat clicks. The
 * constructor binds everything in one pass, and unbind() is the single teardown, after which this
 * binding cannot be used again.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.NetHintView;

public class PriceMaintenanceRankActivity_ViewBinding implements Unbinder {
  private PriceMaintenanceRankActivity target;

  private View reloadView;

  /**
   * Both click views are kept in fields only so unbind() can detach their listeners; the target's
   * own fields are nulled separately.
   */
  private View llLocationView;

  @UiThread
  public PriceMaintenanceRankActivity_ViewBinding(PriceMaintenanceRankActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    // The same view backs both a field and a click method, so it is looked up once untyped, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'ReLoad'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ReLoad();
      }
    });
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.netHintView, "field 'netHintView'", NetHintView.class);
    target.prov = Utils.findRequiredViewAsType(source, R.id.prov, "field 'prov'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_location, "field 'llLocation' and method 'selectProvince'");
    target.llLocation = Utils.castView(view, R.id.ll_location, "field 'llLocation'", LinearLayout.class);
    llLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectProvince();
      }
    });
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceMaintenanceRankActivity target = this.target;
    // A second unbind() fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.listview = null;
    target.content = null;
    target.reload = null;
    target.netHintView = null;
    target.prov = null;
    target.llLocation = null;
    target.back = null;

    // Detaching the listeners stops later clicks from reaching a target whose fields are now null.
    reloadView.setOnClickListener(null);
    reloadView = null;
    llLocationView.setOnClickListener(null);
    llLocationView = null;
  }
}
