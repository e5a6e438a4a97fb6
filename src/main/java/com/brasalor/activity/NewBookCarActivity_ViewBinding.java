/*
 * Wires NewBookCarActivity's layout into its fields and its click handling. The constructor looks
 * up each view by id under source and stores it on the activity. For clickable views it also keeps
 * a private reference and sets a debouncing listener that forwards to target.onClick. unbind
 * undoes this by clearing all 49 activity fields, detaching the 22 listeners and dropping its own
 * references. unbind may run at most once after construction; a second call throws.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.NetHintView;
import com.brasalor.component.NoScrollGridView;

public class NewBookCarActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is how unbind recognises a repeated
   * call.
   */
  private NewBookCarActivity target;

  /**
   * Each of these holders keeps a view that received a click listener, so unbind can detach it
   * later. Views bound only as plain fields need no holder, because unbind simply nulls the
   * activity field.
   */
  private View icon1View;

  private View icon2View;

  /**
   * The lin* holders mirror the activity's fourteen lin* row fields. Each row gets a listener,
   * while the TextView bound just before it (advCity, advCar, carLevel and so on) gets none.
   */
  private View linCityView;

  private View linCarView;

  private View linCarLevelView;

  private View linCarPriceView;

  private View linCarMileView;

  private View linCarYearView;

  private View linCarSellerView;

  private View linCarColorView;

  private View linCarMadeView;

  private View linCarSpeedView;

  private View linCarOilView;

  private View linCarEngineView;

  private View linCarStandardView;

  private View linCarOutView;

  /**
   * textSubmit, tvSubscribe and tvYes are TextViews that accept clicks here. The other TextViews
   * in the layout (title, icon3, icon4 and the row labels) are bound without listeners.
   */
  private View textSubmitView;

  private View tvSubscribeView;

  private View tvYesView;

  private View reloadView;

  private View llUpDownView;

  /**
   * The only reference to the bookCar view anywhere in this binding, since the activity has no
   * field for it; unbind needs it to detach the listener.
   */
  private View bookCarView;

  /**
   * When ButterKnife.bind is given an activity, source is that window's decor view. Lookups run in
   * the order written, so a missing or mistyped view throws IllegalStateException partway. Earlier
   * fields and listeners then stay set, and no binding instance is returned that could unbind
   * them.
   */
  @UiThread
  public NewBookCarActivity_ViewBinding(final NewBookCarActivity target, View source) {
    this.target = target;

    View view;
    // title has no click handler, so a single call both finds the view and checks that it is a
    // TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // A view with a click handler takes two steps. findRequiredView returns a plain View that gets
    // the listener and is stored in the holder, then castView checks its type for the field. The
    // description string appears only in the exception message.
    view = Utils.findRequiredView(source, R.id.icon1, "field 'icon1' and method 'onClick'");
    target.icon1 = Utils.castView(view, R.id.icon1, "field 'icon1'", ImageButton.class);
    icon1View = view;
    // The anonymous listener captures the constructor's target parameter, not the field, so it
    // keeps calling the activity until unbind detaches it. ButterKnife's debouncing ignores
    // further clicks on any debounced view until the re-enable step it posts on the main thread
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor forwards to the same onClick with the clicked view,
        // so the activity must tell the sources apart itself.
        target.onClick(v);
      }
    });
    // icon2 follows the two-step pattern but is cast to TextView rather than ImageButton, unlike
    // icon1.
    view = Utils.findRequiredView(source, R.id.icon2, "field 'icon2' and method 'onClick'");
    target.icon2 = Utils.castView(view, R.id.icon2, "field 'icon2'", TextView.class);
    icon2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // share and bookCarHeader are bound without listeners, so this binding routes none of their
    // clicks to onClick.
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageButton.class);
    target.bookCarHeader = Utils.findRequiredViewAsType(source, R.id.bookCarHeader, "field 'bookCarHeader'", LinearLayout.class);
    target.advCity = Utils.findRequiredViewAsType(source, R.id.adv_city, "field 'advCity'", TextView.class);
    // The clickable element is the lin_city row, not the advCity text bound just above it; a tap
    // anywhere on the row reaches onClick with linCity as the view.
    view = Utils.findRequiredView(source, R.id.lin_city, "field 'linCity' and method 'onClick'");
    target.linCity = Utils.castView(view, R.id.lin_city, "field 'linCity'", LinearLayout.class);
    linCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.advCar = Utils.findRequiredViewAsType(source, R.id.adv_car, "field 'advCar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car, "field 'linCar' and method 'onClick'");
    target.linCar = Utils.castView(view, R.id.lin_car, "field 'linCar'", LinearLayout.class);
    linCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carLevel = Utils.findRequiredViewAsType(source, R.id.car_level, "field 'carLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_level, "field 'linCarLevel' and method 'onClick'");
    target.linCarLevel = Utils.castView(view, R.id.lin_car_level, "field 'linCarLevel'", LinearLayout.class);
    linCarLevelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // carSource has no lin_* row in this binding, so nothing here makes it clickable, unlike the
    // price label that follows.
    target.carSource = Utils.findRequiredViewAsType(source, R.id.car_source, "field 'carSource'", TextView.class);
    target.carPrice = Utils.findRequiredViewAsType(source, R.id.car_price, "field 'carPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_price, "field 'linCarPrice' and method 'onClick'");
    target.linCarPrice = Utils.castView(view, R.id.lin_car_price, "field 'linCarPrice'", LinearLayout.class);
    linCarPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carMile = Utils.findRequiredViewAsType(source, R.id.car_mile, "field 'carMile'", TextView.class);
    // The rows from lin_car_mile through lin_car_out each repeat the same steps: find the view,
    // cast it to LinearLayout, store the holder, then attach a forwarding listener.
    view = Utils.findRequiredView(source, R.id.lin_car_mile, "field 'linCarMile' and method 'onClick'");
    target.linCarMile = Utils.castView(view, R.id.lin_car_mile, "field 'linCarMile'", LinearLayout.class);
    linCarMileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carYear = Utils.findRequiredViewAsType(source, R.id.car_year, "field 'carYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_year, "field 'linCarYear' and method 'onClick'");
    target.linCarYear = Utils.castView(view, R.id.lin_car_year, "field 'linCarYear'", LinearLayout.class);
    linCarYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carSeller = Utils.findRequiredViewAsType(source, R.id.car_seller, "field 'carSeller'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_seller, "field 'linCarSeller' and method 'onClick'");
    target.linCarSeller = Utils.castView(view, R.id.lin_car_seller, "field 'linCarSeller'", LinearLayout.class);
    linCarSellerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carColor = Utils.findRequiredViewAsType(source, R.id.car_color, "field 'carColor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_color, "field 'linCarColor' and method 'onClick'");
    target.linCarColor = Utils.castView(view, R.id.lin_car_color, "field 'linCarColor'", LinearLayout.class);
    linCarColorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carMade = Utils.findRequiredViewAsType(source, R.id.car_made, "field 'carMade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_made, "field 'linCarMade' and method 'onClick'");
    target.linCarMade = Utils.castView(view, R.id.lin_car_made, "field 'linCarMade'", LinearLayout.class);
    linCarMadeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carSpeed = Utils.findRequiredViewAsType(source, R.id.car_speed, "field 'carSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_speed, "field 'linCarSpeed' and method 'onClick'");
    target.linCarSpeed = Utils.castView(view, R.id.lin_car_speed, "field 'linCarSpeed'", LinearLayout.class);
    linCarSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carOil = Utils.findRequiredViewAsType(source, R.id.car_oil, "field 'carOil'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_oil, "field 'linCarOil' and method 'onClick'");
    target.linCarOil = Utils.castView(view, R.id.lin_car_oil, "field 'linCarOil'", LinearLayout.class);
    linCarOilView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carEngine = Utils.findRequiredViewAsType(source, R.id.car_engine, "field 'carEngine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_engine, "field 'linCarEngine' and method 'onClick'");
    target.linCarEngine = Utils.castView(view, R.id.lin_car_engine, "field 'linCarEngine'", LinearLayout.class);
    linCarEngineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carStandard = Utils.findRequiredViewAsType(source, R.id.car_standard, "field 'carStandard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_standard, "field 'linCarStandard' and method 'onClick'");
    target.linCarStandard = Utils.castView(view, R.id.lin_car_standard, "field 'linCarStandard'", LinearLayout.class);
    linCarStandardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // carOut and linCarOut form the last of the fourteen label-and-row pairs.
    target.carOut = Utils.findRequiredViewAsType(source, R.id.car_out, "field 'carOut'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_car_out, "field 'linCarOut' and method 'onClick'");
    target.linCarOut = Utils.castView(view, R.id.lin_car_out, "field 'linCarOut'", LinearLayout.class);
    linCarOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // phone is the only EditText bound here, and it gets no listener.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    // The submit text is clickable and is stored both as the activity field and in textSubmitView
    // for unbind.
    view = Utils.findRequiredView(source, R.id.text_submit, "field 'textSubmit' and method 'onClick'");
    target.textSubmit = Utils.castView(view, R.id.text_submit, "field 'textSubmit'", TextView.class);
    textSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subscribe, "field 'tvSubscribe' and method 'onClick'");
    target.tvSubscribe = Utils.castView(view, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    tvSubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tvYes follows tvSubscribe with the same forwarding listener, so onClick receives either view
    // and must check which one.
    view = Utils.findRequiredView(source, R.id.tv_yes, "field 'tvYes' and method 'onClick'");
    target.tvYes = Utils.castView(view, R.id.tv_yes, "field 'tvYes'", TextView.class);
    tvYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // icon3 and icon4 are bound without listeners, unlike icon1 and icon2.
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.icon3, "field 'icon3'", TextView.class);
    target.icon4 = Utils.findRequiredViewAsType(source, R.id.icon4, "field 'icon4'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // reload is clickable and is bound just before the net hint view that follows.
    view = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onClick'");
    target.reload = Utils.castView(view, R.id.reload, "field 'reload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // NetHintView and NoScrollGridView are classes from com.brasalor.component. The cast fails if
    // the layout declares another type.
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hintView, "field 'netHintView'", NetHintView.class);
    // rlSubscribe, llAdvanceSearch, llBottom and ivArrow are layout and image views bound without
    // listeners.
    target.rlSubscribe = Utils.findRequiredViewAsType(source, R.id.rl_subscribe, "field 'rlSubscribe'", RelativeLayout.class);
    target.llAdvanceSearch = Utils.findRequiredViewAsType(source, R.id.ll_advance_search, "field 'llAdvanceSearch'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.ngSource = Utils.findRequiredViewAsType(source, R.id.ngSource, "field 'ngSource'", NoScrollGridView.class);
    // llUpDown is clickable, while ivArrow, bound above, is only a field; any visual change to the
    // arrow depends on the activity's onClick.
    view = Utils.findRequiredView(source, R.id.ll_up_down, "field 'llUpDown' and method 'onClick'");
    target.llUpDown = Utils.castView(view, R.id.ll_up_down, "field 'llUpDown'", LinearLayout.class);
    llUpDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // bookCar is wired for clicks only. The description names just the method, no castView follows
    // and the activity gets no field, so bookCarView alone holds it.
    view = Utils.findRequiredView(source, R.id.bookCar, "method 'onClick'");
    bookCarView = view;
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
    NewBookCarActivity target = this.target;
    // Reading target into a local and nulling the field first makes unbind one-shot: a second call
    // finds null and throws instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 49 activity fields assigned in the constructor are reset in the same order, so the
    // activity no longer holds views from the old layout. bookCar has no field and does not appear
    // here.
    target.title = null;
    target.icon1 = null;
    target.icon2 = null;
    target.share = null;
    target.bookCarHeader = null;
    target.advCity = null;
    target.linCity = null;
    target.advCar = null;
    target.linCar = null;
    target.carLevel = null;
    target.linCarLevel = null;
    target.carSource = null;
    target.carPrice = null;
    target.linCarPrice = null;
    target.carMile = null;
    target.linCarMile = null;
    target.carYear = null;
    target.linCarYear = null;
    target.carSeller = null;
    target.linCarSeller = null;
    target.carColor = null;
    target.linCarColor = null;
    target.carMade = null;
    target.linCarMade = null;
    target.carSpeed = null;
    target.linCarSpeed = null;
    target.carOil = null;
    target.linCarOil = null;
    target.carEngine = null;
    target.linCarEngine = null;
    target.carStandard = null;
    target.linCarStandard = null;
    target.carOut = null;
    target.linCarOut = null;
    target.phone = null;
    target.textSubmit = null;
    target.tvSubscribe = null;
    target.tvYes = null;
    target.icon3 = null;
    target.icon4 = null;
    target.scrollView = null;
    target.reload = null;
    target.netHintView = null;
    target.rlSubscribe = null;
    target.llAdvanceSearch = null;
    target.llBottom = null;
    target.ivArrow = null;
    target.ngSource = null;
    target.llUpDown = null;

    // Detaching the listeners is what stops clicks from reaching the activity, because each
    // listener captured target directly. Nulling each holder afterwards drops this binding's own
    // reference to the view.
    icon1View.setOnClickListener(null);
    icon1View = null;
    icon2View.setOnClickListener(null);
    icon2View = null;
    linCityView.setOnClickListener(null);
    linCityView = null;
    linCarView.setOnClickListener(null);
    linCarView = null;
    linCarLevelView.setOnClickListener(null);
    linCarLevelView = null;
    linCarPriceView.setOnClickListener(null);
    linCarPriceView = null;
    linCarMileView.setOnClickListener(null);
    linCarMileView = null;
    linCarYearView.setOnClickListener(null);
    linCarYearView = null;
    linCarSellerView.setOnClickListener(null);
    linCarSellerView = null;
    linCarColorView.setOnClickListener(null);
    linCarColorView = null;
    linCarMadeView.setOnClickListener(null);
    linCarMadeView = null;
    linCarSpeedView.setOnClickListener(null);
    linCarSpeedView = null;
    linCarOilView.setOnClickListener(null);
    linCarOilView = null;
    linCarEngineView.setOnClickListener(null);
    linCarEngineView = null;
    linCarStandardView.setOnClickListener(null);
    linCarStandardView = null;
    linCarOutView.setOnClickListener(null);
    linCarOutView = null;
    textSubmitView.setOnClickListener(null);
    textSubmitView = null;
    tvSubscribeView.setOnClickListener(null);
    tvSubscribeView = null;
    tvYesView.setOnClickListener(null);
    tvYesView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
    llUpDownView.setOnClickListener(null);
    llUpDownView = null;
    // Any holder left out here would leave that view's listener still pointing at the activity.
    bookCarView.setOnClickListener(null);
    bookCarView = null;
  }
}
