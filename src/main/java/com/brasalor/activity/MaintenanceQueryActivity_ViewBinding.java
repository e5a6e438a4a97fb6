/*
 * Looks up each view the maintenance query screen needs inside a given root view, stores it in the
 * matching field of the activity, and sends clicks on fourteen of those views to the activity's
 * single onClick(View) method. The constructor does every lookup at once and stops with an error
 * if a required view is missing or is not the expected class. Each clickable view is also kept in
 * a private field here, so unbind() can detach its listener and drop both the activity's
 * references and its own. unbind() comes after the constructor and may run only once.
 */
package com.brasalor.activity;

import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.brasalor.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class MaintenanceQueryActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. The constructor sets it and unbind() nulls it;
   * unbind() treats a null here as proof that it already ran.
   */
  private MaintenanceQueryActivity target;

  /**
   * Each of these holds a view that got a click listener, kept only so unbind() can remove that
   * listener. The three clickView fields hold views that have a listener but no field on the
   * activity.
   */
  private View icon1View;
  private View icon2View;
  private View etVinView;
  private View vinDelView;
  private View querySubmitView;
  private View tvAgreementView;
  private View linCheckView;
  private View tvKbDoneView;
  private View reloadView;
  private View ivVinView;
  private View tvVinView;
  private View clickView1;
  private View clickView2;
  private View clickView3;

  /**
   * Runs on the UI thread, and source is the root searched for every id. findRequiredView throws
   * if an id is absent, and castView throws if the view found is not the named class. The
   * description strings only feed those error messages.
   */
  @UiThread
  public MaintenanceQueryActivity_ViewBinding(MaintenanceQueryActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, 2131231176, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, 2131231176, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // The listener calls the constructor's target parameter, not the field. It keeps reaching the
    // activity after unbind() nulls this.target, and only removing the listener in unbind() stops
    // it.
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
    view = Utils.findRequiredView(source, 2131231037, "field 'etVin' and method 'onClick'");
    target.etVin = Utils.castView(view, 2131231037, "field 'etVin'", EditText.class);
    etVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131232561, "field 'vinDel' and method 'onClick'");
    target.vinDel = Utils.castView(view, 2131232561, "field 'vinDel'", ImageView.class);
    vinDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in a single call.
    target.rlVin = Utils.findRequiredViewAsType(source, 2131231866, "field 'rlVin'", RelativeLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, 2131232399, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, 2131231725, "field 'querySubmit' and method 'onClick'");
    target.querySubmit = Utils.castView(view, 2131231725, "field 'querySubmit'", TextView.class);
    querySubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    view = Utils.findRequiredView(source, 2131232111, "field 'tvAgreement' and method 'onClick'");
    target.tvAgreement = Utils.castView(view, 2131232111, "field 'tvAgreement'", TextView.class);
    tvAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231380, "field 'linCheck' and method 'onClick'");
    target.linCheck = Utils.castView(view, 2131231380, "field 'linCheck'", LinearLayout.class);
    linCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.keyboardView = Utils.findRequiredViewAsType(source, 2131231337, "field 'keyboardView'", KeyboardView.class);
    view = Utils.findRequiredView(source, 2131232244, "field 'tvKbDone' and method 'onClick'");
    target.tvKbDone = Utils.castView(view, 2131232244, "field 'tvKbDone'", TextView.class);
    tvKbDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llKb = Utils.findRequiredViewAsType(source, 2131231502, "field 'llKb'", LinearLayout.class);
    // line is stored as a plain View, so it needs no cast and findRequiredView alone is enough.
    target.line = Utils.findRequiredView(source, 2131231410, "field 'line'");
    view = Utils.findRequiredView(source, 2131231798, "field 'reload' and method 'onClick'");
    target.reload = Utils.castView(view, 2131231798, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scroll = Utils.findRequiredViewAsType(source, 2131231899, "field 'scroll'", ScrollView.class);
    target.appendText = Utils.findRequiredViewAsType(source, 2131230779, "field 'appendText'", TextView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, 2131231642, "field 'netHintView'", NetHintView.class);
    target.engine = Utils.findRequiredViewAsType(source, 2131231016, "field 'engine'", EditText.class);
    target.llEngine = Utils.findRequiredViewAsType(source, 2131231482, "field 'llEngine'", RelativeLayout.class);
    view = Utils.findRequiredView(source, 2131231335, "field 'iv_vin' and method 'onClick'");
    target.iv_vin = Utils.castView(view, 2131231335, "field 'iv_vin'", ImageView.class);
    ivVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131232423, "field 'tv_vin' and method 'onClick'");
    target.tv_vin = Utils.castView(view, 2131232423, "field 'tv_vin'", TextView.class);
    tvVinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivHead = Utils.findRequiredViewAsType(source, 2131231274, "field 'ivHead'", ImageView.class);
    // These last three ids bind only the click handler. The activity has no field for them, so the
    // description names only the method.
    view = Utils.findRequiredView(source, 2131231492, "method 'onClick'");
    clickView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231601, "method 'onClick'");
    clickView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131231602, "method 'onClick'");
    clickView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call finds target null and throws IllegalStateException. The field is nulled right
   * after the check, so every later call takes that path.
   */
  @Override
  @CallSuper
  public void unbind() {
    MaintenanceQueryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so they no longer keep the view hierarchy reachable
    // through the activity.
    target.icon1 = null;
    target.icon2 = null;
    target.etVin = null;
    target.vinDel = null;
    target.rlVin = null;
    target.tvTip = null;
    target.querySubmit = null;
    target.checkbox = null;
    target.tvAgreement = null;
    target.linCheck = null;
    target.keyboardView = null;
    target.tvKbDone = null;
    target.llKb = null;
    target.line = null;
    target.reload = null;
    target.scroll = null;
    target.appendText = null;
    target.netHintView = null;
    target.engine = null;
    target.llEngine = null;
    target.iv_vin = null;
    target.tv_vin = null;
    target.ivHead = null;

    // Listeners are detached before the saved references are dropped. Each listener holds the
    // activity, so detaching ends the views' hold on it.
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    etVinView.setOnClickListener(null);
    etVinView = null;
    vinDelView.setOnClickListener(null);
    vinDelView = null;
    querySubmitView.setOnClickListener(null);
    querySubmitView = null;
    tvAgreementView.setOnClickListener(null);
    tvAgreementView = null;
    linCheckView.setOnClickListener(null);
    linCheckView = null;
    tvKbDoneView.setOnClickListener(null);
    tvKbDoneView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    ivVinView.setOnClickListener(null);
    ivVinView = null;
    tvVinView.setOnClickListener(null);
    tvVinView = null;
    clickView1.setOnClickListener(null);
    clickView1 = null;
    clickView2.setOnClickListener(null);
    clickView2 = null;
    clickView3.setOnClickListener(null);
    clickView3 = null;
  }
}
