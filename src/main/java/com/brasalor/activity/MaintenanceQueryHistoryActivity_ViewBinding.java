/*
 * Binds the history screen's views to the activity's fields and sends clicks on five of them to
 * the activity's onClick(View). The constructor looks up every view once, stops with an error if
 * one is missing or of the wrong class, and keeps each clickable view in a private field. unbind()
 * may run once after that: it clears the activity's fields and removes the five listeners.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class MaintenanceQueryHistoryActivity_ViewBinding implements Unbinder {
  /**
   * unbind() nulls this field; a null here means the bindings were already cleared.
   */
  private MaintenanceQueryHistoryActivity target;

  /**
   * Views that got a listener, kept only so unbind() can remove it.
   */
  private View icon1View;
  private View icon3View;
  private View icon4View;
  private View icon2View;
  private View reloadView;

  @UiThread
  public MaintenanceQueryHistoryActivity_ViewBinding(
      MaintenanceQueryHistoryActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, 2131231176, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, 2131231176, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // The listener calls the constructor's target parameter directly. It stays active after
    // unbind() nulls the field, until unbind() removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // icon3, icon4 and icon2 get listeners too, but the activity's onClick has no case for their
    // ids, so their clicks do nothing.
    view = Utils.findRequiredView(source, 2131231178, "field 'icon3' and method 'onClick'");
    target.icon3 = Utils.castView(view, 2131231178, "field 'icon3'", TextView.class);
    icon3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231179, "field 'icon4' and method 'onClick'");
    target.icon4 = Utils.castView(view, 2131231179, "field 'icon4'", TextView.class);
    icon4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231177, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, 2131231177, "field 'icon2'", TextView.class);
    icon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in a single call.
    target.share = Utils.findRequiredViewAsType(source, 2131231960, "field 'share'", ImageButton.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, 2131231790, "field 'recyclerview'", RecyclerView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, 2131232025, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, 2131231280, "field 'ivIcon'", ImageView.class);
    target.tvMain = Utils.findRequiredViewAsType(source, 2131232264, "field 'tvMain'", TextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, 2131232383, "field 'tvSub'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, 2131232136, "field 'tvBtn'", TextView.class);
    target.rlNoRecord = Utils.findRequiredViewAsType(source, 2131231846, "field 'rlNoRecord'", RelativeLayout.class);
    target.tvBadmes = Utils.findRequiredViewAsType(source, 2131232122, "field 'tvBadmes'", TextView.class);
    // A click on reload reaches the activity's onClick, which calls loadList for the current page.
    view = Utils.findRequiredView(source, 2131231798, "field 'reload' and method 'onClick'");
    target.reload = Utils.castView(view, 2131231798, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.netHintView = Utils.findRequiredViewAsType(source, 2131231642, "field 'netHintView'", NetHintView.class);
  }

  /**
   * The null check, together with nulling this.target right after it, makes a second call throw
   * instead of touching cleared fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    MaintenanceQueryHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.icon1 = null;
    target.icon3 = null;
    target.icon4 = null;
    target.icon2 = null;
    target.share = null;
    target.recyclerview = null;
    target.swiperefresh = null;
    target.ivIcon = null;
    target.tvMain = null;
    target.tvSub = null;
    target.tvBtn = null;
    target.rlNoRecord = null;
    target.tvBadmes = null;
    target.reload = null;
    target.netHintView = null;

    // Listeners are removed before the saved references are dropped, because after that nothing
    // here can reach those views.
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon3View.setOnClickListener(null);
    icon3View = null;
    icon4View.setOnClickListener(null);
    icon4View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
