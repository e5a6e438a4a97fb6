/*
 * Binds BookingCarActivity's view fields to views found in a layout root and sends taps on sixteen
 * clickable views to the activity's single onClick method. The constructor looks up each view by
 * id, casts it to the declared widget type and assigns it to the activity's field. For clickable
 * views it also keeps the view in a private field and attaches a debounced listener. unbind
 * reverses this: it clears every assigned activity field, then detaches and forgets each kept
 * listener view. It may be called only once per binding.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.umengsocial.R;

public class BookingCarActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. It becomes null after unbind, which is how a repeated
   * unbind call is detected.
   */
  private BookingCarActivity target;

  /**
   * Each private View field below keeps one clickable view so unbind can remove its listener. This
   * includes views that have no matching activity field, such as btn_left and btn_action.
   */
  private View viewLinCar;

  private View viewLinCarPrice;

  private View viewLinCity;

  private View viewLinCarYear;

  private View viewLinCarLevel;

  private View viewLinCarMile;

  private View viewLinCarColor;

  private View viewLinCarOut;

  private View viewLinCarSpeed;

  private View viewLinCarEngine;

  private View viewLinCarStandard;

  private View viewLinCarMade;

  private View viewShowMoreLl;

  private View viewSubmit;

  private View viewBtnLeft;

  private View viewBtnAction;

  /**
   * Must run on the UI thread. Every lookup is required: if the source layout lacks an id, or the
   * view is not of the requested type, the library throws with the quoted description. The layout
   * must therefore contain all these ids.
   */
  @UiThread
  public BookingCarActivity_ViewBinding(BookingCarActivity target, View source) {
    this.target = target;

    // Reused holder for the clickable view found most recently; each block reads it, stores it in
    // its own field, then attaches the listener.
    View view;
    // Plain lookups like this one only assign the activity field and attach no listener.
    target.bookCarHeader = Utils.findRequiredViewAsType(source, R.id.bookcar_header, "field 'bookCarHeader'", ImageView.class);
    target.advCar = Utils.findRequiredViewAsType(source, R.id.advCar, "field 'advCar'", TextView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // which binding failed.
    view = Utils.findRequiredView(source, R.id.lin_car, "field 'linCar' and method 'onClick'");
    // castView checks the found view against LinearLayout before assigning it and reports the
    // field name on a mismatch.
    target.linCar = Utils.castView(view, R.id.lin_car, "field 'linCar'", LinearLayout.class);
    viewLinCar = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes the listener. DebouncingOnClickListener drops rapid repeat taps before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views share target.onClick, which must tell them apart from the view
        // passed in.
        target.onClick(v);
      }
    });
    target.carPrice = Utils.findRequiredViewAsType(source, R.id.carPrice, "field 'carPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carPrice, "field 'linCarPrice' and method 'onClick'");
    target.linCarPrice = Utils.castView(view, R.id.lin_carPrice, "field 'linCarPrice'", LinearLayout.class);
    viewLinCarPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.advCity = Utils.findRequiredViewAsType(source, R.id.advCity, "field 'advCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_city, "field 'linCity' and method 'onClick'");
    target.linCity = Utils.castView(view, R.id.lin_city, "field 'linCity'", LinearLayout.class);
    viewLinCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carYear = Utils.findRequiredViewAsType(source, R.id.carYear, "field 'carYear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carYear, "field 'linCarYear' and method 'onClick'");
    target.linCarYear = Utils.castView(view, R.id.lin_carYear, "field 'linCarYear'", LinearLayout.class);
    viewLinCarYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carLevel = Utils.findRequiredViewAsType(source, R.id.carLevel, "field 'carLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carLevel, "field 'linCarLevel' and method 'onClick'");
    target.linCarLevel = Utils.castView(view, R.id.lin_carLevel, "field 'linCarLevel'", LinearLayout.class);
    viewLinCarLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carMile = Utils.findRequiredViewAsType(source, R.id.carMile, "field 'carMile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carMile, "field 'linCarMile' and method 'onClick'");
    target.linCarMile = Utils.castView(view, R.id.lin_carMile, "field 'linCarMile'", LinearLayout.class);
    viewLinCarMile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carColor = Utils.findRequiredViewAsType(source, R.id.carColor, "field 'carColor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carColor, "field 'linCarColor' and method 'onClick'");
    target.linCarColor = Utils.castView(view, R.id.lin_carColor, "field 'linCarColor'", LinearLayout.class);
    viewLinCarColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carOut = Utils.findRequiredViewAsType(source, R.id.carOut, "field 'carOut'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carOut, "field 'linCarOut' and method 'onClick'");
    target.linCarOut = Utils.castView(view, R.id.lin_carOut, "field 'linCarOut'", LinearLayout.class);
    viewLinCarOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carSpeed = Utils.findRequiredViewAsType(source, R.id.carSpeed, "field 'carSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carSpeed, "field 'linCarSpeed' and method 'onClick'");
    target.linCarSpeed = Utils.castView(view, R.id.lin_carSpeed, "field 'linCarSpeed'", LinearLayout.class);
    viewLinCarSpeed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carEngine = Utils.findRequiredViewAsType(source, R.id.carEngine, "field 'carEngine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carEngine, "field 'linCarEngine' and method 'onClick'");
    target.linCarEngine = Utils.castView(view, R.id.lin_carEngine, "field 'linCarEngine'", LinearLayout.class);
    viewLinCarEngine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carStandard = Utils.findRequiredViewAsType(source, R.id.carStandard, "field 'carStandard'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carStandard, "field 'linCarStandard' and method 'onClick'");
    target.linCarStandard = Utils.castView(view, R.id.lin_carStandard, "field 'linCarStandard'", LinearLayout.class);
    viewLinCarStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carMade = Utils.findRequiredViewAsType(source, R.id.carMade, "field 'carMade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lin_carMade, "field 'linCarMade' and method 'onClick'");
    target.linCarMade = Utils.castView(view, R.id.lin_carMade, "field 'linCarMade'", LinearLayout.class);
    viewLinCarMade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // llMore, showMore and goArraw are bound without click handling; only the show_more_ll
    // container reacts to taps.
    target.llMore = Utils.findRequiredViewAsType(source, R.id.ll_more, "field 'llMore'", LinearLayout.class);
    target.showMore = Utils.findRequiredViewAsType(source, R.id.showMore, "field 'showMore'", TextView.class);
    target.goArraw = Utils.findRequiredViewAsType(source, R.id.arraw, "field 'goArraw'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.show_more_ll, "field 'showMoreLl' and method 'onClick'");
    target.showMoreLl = Utils.castView(view, R.id.show_more_ll, "field 'showMoreLl'", LinearLayout.class);
    viewShowMoreLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // submit is cast to Button, so the view with the submit id must be a Button or a subclass of
    // it.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", Button.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // scrollView is looked up as a ScrollView and gets no listener.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    // btn_left and btn_action are wired only for clicks. The activity has no field for them, so
    // each view is kept only in viewBtnLeft or viewBtnAction so that unbind can reach it.
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onClick'");
    viewBtnLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_action, "method 'onClick'");
    viewBtnAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this implementation, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    BookingCarActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the remaining steps means any later call sees the binding as already
    // cleared.
    this.target = null;

    // Nulling the activity's view fields lets the views be collected while the activity object
    // lives on. The activity must not use these fields after unbind.
    target.bookCarHeader = null;
    target.advCar = null;
    target.linCar = null;
    target.carPrice = null;
    target.linCarPrice = null;
    target.advCity = null;
    target.linCity = null;
    target.carYear = null;
    target.linCarYear = null;
    target.carLevel = null;
    target.linCarLevel = null;
    target.carMile = null;
    target.linCarMile = null;
    target.carColor = null;
    target.linCarColor = null;
    target.carOut = null;
    target.linCarOut = null;
    target.carSpeed = null;
    target.linCarSpeed = null;
    target.carEngine = null;
    target.linCarEngine = null;
    target.carStandard = null;
    target.linCarStandard = null;
    target.carMade = null;
    target.linCarMade = null;
    target.llMore = null;
    target.showMore = null;
    target.goArraw = null;
    target.showMoreLl = null;
    target.submit = null;
    target.scrollView = null;

    // Removing each listener breaks the reference from the view to the activity through the
    // captured target. These fields are non-null here because the constructor either assigned all
    // of them or threw.
    viewLinCar.setOnClickListener(null);
    viewLinCar = null;
    viewLinCarPrice.setOnClickListener(null);
    viewLinCarPrice = null;
    viewLinCity.setOnClickListener(null);
    viewLinCity = null;
    viewLinCarYear.setOnClickListener(null);
    viewLinCarYear = null;
    viewLinCarLevel.setOnClickListener(null);
    viewLinCarLevel = null;
    viewLinCarMile.setOnClickListener(null);
    viewLinCarMile = null;
    viewLinCarColor.setOnClickListener(null);
    viewLinCarColor = null;
    viewLinCarOut.setOnClickListener(null);
    viewLinCarOut = null;
    viewLinCarSpeed.setOnClickListener(null);
    viewLinCarSpeed = null;
    viewLinCarEngine.setOnClickListener(null);
    viewLinCarEngine = null;
    viewLinCarStandard.setOnClickListener(null);
    viewLinCarStandard = null;
    viewLinCarMade.setOnClickListener(null);
    viewLinCarMade = null;
    viewShowMoreLl.setOnClickListener(null);
    viewShowMoreLl = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewBtnLeft.setOnClickListener(null);
    viewBtnLeft = null;
    viewBtnAction.setOnClickListener(null);
    viewBtnAction = null;
  }
}
