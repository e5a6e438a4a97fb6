/*
 * Wires the views of the illegal-query screen into fields of IllegalQueryActivity and routes
 * clicks on the city row, the submit button and the back view to its selectCity, sendRequest and
 * back methods. The constructor does every lookup at once against the given source view, and
 * unbind undoes that work, so each binding is created once and unbound once.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.brasalor.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IllegalQueryActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, and setting it to null marks the binding as spent.
   */
  private IllegalQueryActivity target;

  /**
   * The three view fields keep the click targets so unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View llCityView;

  private View submitView;

  private View backView;

  @UiThread
  public IllegalQueryActivity_ViewBinding(final IllegalQueryActivity target, View source) {
    this.target = target;

    View view;
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    // The city row is fetched as a plain view first because it is used twice: it is cast into the
    // llCity field and it is also given the click listener.
    view = Utils.findRequiredView(source, R.id.ll_city, "field 'llCity' and method 'selectCity'");
    target.llCity = Utils.castView(view, R.id.ll_city, "field 'llCity'", LinearLayout.class);
    llCityView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap calls
    // selectCity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCity();
      }
    });
    target.etLicenseNum = Utils.findRequiredViewAsType(source, R.id.et_license_num, "field 'etLicenseNum'", EditText.class);
    target.etEngineNum = Utils.findRequiredViewAsType(source, R.id.et_engine_num, "field 'etEngineNum'", EditText.class);
    target.llEngineNum = Utils.findRequiredViewAsType(source, R.id.ll_engine_num, "field 'llEngineNum'", LinearLayout.class);
    target.etVinNum = Utils.findRequiredViewAsType(source, R.id.et_vin_num, "field 'etVinNum'", EditText.class);
    target.llVinNum = Utils.findRequiredViewAsType(source, R.id.ll_vin_num, "field 'llVinNum'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmmit' and method 'sendRequest'");
    target.btnSubmmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmmit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendRequest();
      }
    });
    target.tvIsprefix = Utils.findRequiredViewAsType(source, R.id.tv_isprefix, "field 'tvIsprefix'", TextView.class);
    // The back view has no field on the activity, only a click handler, so backView is the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IllegalQueryActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCity = null;
    target.llCity = null;
    target.etLicenseNum = null;
    target.etEngineNum = null;
    target.llEngineNum = null;
    target.etVinNum = null;
    target.llVinNum = null;
    target.btnSubmmit = null;
    target.tvIsprefix = null;

    llCityView.setOnClickListener(null);
    llCityView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
