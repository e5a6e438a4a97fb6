/*
 * Binds the views of an OilConsumptionRankActivity to its fields by looking each one up by id in a
 * source view, and forwards clicks on the reload view to the activity's ReLoad method. The
 * constructor does all lookups and wiring at once. unbind undoes both: it nulls the fields,
 * detaches the click listener and drops the target. unbind may run only once per binding.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class OilConsumptionRankActivity_ViewBinding implements Unbinder {
  private OilConsumptionRankActivity target;

  /**
   * Kept only so unbind can remove the click listener that the constructor sets on this view.
   */
  private View reloadView;

  @UiThread
  public OilConsumptionRankActivity_ViewBinding(final OilConsumptionRankActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageButton.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageButton.class);
    target.headerRl = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'headerRl'", RelativeLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    // The reload view is looked up once and used twice, as a field and as the click source, so it
    // is fetched untyped and then checked with castView.
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'ReLoad'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ReLoad();
      }
    });
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.netHintView, "field 'netHintView'", NetHintView.class);
    target.content = Utils.findRequiredViewAsType(source, com.example.umengsocial.R.id.content, "field 'content'",
        LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OilConsumptionRankActivity target = this.target;
    // target is nulled on the first call, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field lets the activity stop holding views after unbinding.
    target.title = null;
    target.icon1 = null;
    target.icon2 = null;
    target.headerRl = null;
    target.listview = null;
    target.reload = null;
    target.netHintView = null;
    target.content = null;

    // Removing the listener drops its reference to the activity through the anonymous class.
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
