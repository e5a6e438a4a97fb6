/*
 * Connects PayActivity to its inflated layout. The constructor looks up each view id under source
 * and assigns the typed view to the matching field on the activity. For five of those views it
 * also installs a click listener that forwards to target.onClick. Those five views are kept in the
 * view* fields so that unbind can later detach their listeners. unbind then clears every field it
 * set, and it can run only once per binding.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.umengsocial.R;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; once it is null, a second unbind call throws.
   */
  private PayActivity target;

  /**
   * Each view* field keeps a view that received a click listener, so unbind can remove the
   * listener without another lookup.
   */
  private View viewIcon1;

  private View viewTextPay;

  private View viewWxPay;

  private View viewTvPay;

  private View viewRlCoupon;

  /**
   * Must run on the UI thread after the layout is inflated. findRequiredView throws
   * IllegalStateException naming the field when an id is absent, and castView throws when the view
   * is not of the declared class, so a layout change that drops or retypes one of these ids fails
   * here.
   */
  @UiThread
  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    viewIcon1 = view;
    // DebouncingOnClickListener drops further clicks until its reset is posted back to the main
    // thread, so a quick double tap reaches onClick once. Every listener calls the same
    // target.onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.vin = Utils.findRequiredViewAsType(source, R.id.vin, "field 'vin'", TextView.class);
    target.ckAlipay = Utils.findRequiredViewAsType(source, R.id.ck_alipay, "field 'ckAlipay'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.text_pay, "field 'textPay' and method 'onClick'");
    target.textPay = Utils.castView(view, R.id.text_pay, "field 'textPay'", LinearLayout.class);
    viewTextPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ckWx = Utils.findRequiredViewAsType(source, R.id.ck_wx, "field 'ckWx'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.wx_pay, "field 'wxPay' and method 'onClick'");
    target.wxPay = Utils.castView(view, R.id.wx_pay, "field 'wxPay'", LinearLayout.class);
    viewWxPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onClick'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    viewTvPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.llPayType = Utils.findRequiredViewAsType(source, R.id.ll_pay_type, "field 'llPayType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon' and method 'onClick'");
    target.rlCoupon = Utils.castView(view, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    viewRlCoupon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlCouponTitle = Utils.findRequiredViewAsType(source, R.id.rl_coupon_title, "field 'rlCouponTitle'", RelativeLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target before clearing the fields makes a repeated call fail fast.
    PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon1 = null;
    target.vin = null;
    target.ckAlipay = null;
    target.textPay = null;
    target.ckWx = null;
    target.wxPay = null;
    target.tvPay = null;
    target.price = null;
    target.tvCoupon = null;
    target.llPayType = null;
    target.rlCoupon = null;
    target.rlCouponTitle = null;
    target.ivArrow = null;

    // The listeners capture target, so removing them and dropping the view references lets the
    // activity be freed after unbinding.
    viewIcon1.setOnClickListener(null);
    viewIcon1 = null;
    viewTextPay.setOnClickListener(null);
    viewTextPay = null;
    viewWxPay.setOnClickListener(null);
    viewWxPay = null;
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
    viewRlCoupon.setOnClickListener(null);
    viewRlCoupon = null;
  }
}
