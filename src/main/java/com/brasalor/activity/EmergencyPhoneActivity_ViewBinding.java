/*
 * Connects EmergencyPhoneActivity to its layout. The constructor looks up each required view,
 * stores it in the activity field of the expected type, and attaches debouncing click listeners to
 * the four phone views and the reload button, each of which calls onClick(View). The back icon is
 * only stored as a field, and the activity sets its click handler itself. unbind nulls every field
 * and detaches each listener, and throws if the binding was already cleared.
 */
package com.brasalor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.GradationScrollView;
import com.brasalor.component.NetHintView;
import com.brasalor.component.NoScrollListView;

public class EmergencyPhoneActivity_ViewBinding implements Unbinder {
  private EmergencyPhoneActivity target;

  /**
   * The five clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View viewReload;

  private View viewAccidentPhone;

  private View viewPolicePhone;

  private View viewFirePhone;

  private View viewFirstAidPhone;

  @UiThread
  public EmergencyPhoneActivity_ViewBinding(final EmergencyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // Only stored here, with no listener attached; the activity registers its click handler in
    // onCreate.
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.icon1, "field 'icon1'", ImageButton.class);
    // A view that is both a field and a click target is looked up once as a plain View and then
    // cast to TextView; a wrong type fails with a message naming the field.
    view = Utils.findRequiredView(source, R.id.tv_accident_phone, "field 'tv_accident_phone' and method 'onClick'");
    target.tv_accident_phone = Utils.castView(view, R.id.tv_accident_phone, "field 'tv_accident_phone'", TextView.class);
    viewAccidentPhone = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one it has just
    // delivered, so a double tap opens a single dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_accident = Utils.findRequiredViewAsType(source, R.id.tv_accident, "field 'tv_accident'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_first_aid_phone, "field 'tv_first_aid_phone' and method 'onClick'");
    target.tv_first_aid_phone = Utils.castView(view, R.id.tv_first_aid_phone, "field 'tv_first_aid_phone'", TextView.class);
    viewFirstAidPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_first_aid = Utils.findRequiredViewAsType(source, R.id.tv_first_aid, "field 'tv_first_aid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_police_phone, "field 'tv_police_phone' and method 'onClick'");
    target.tv_police_phone = Utils.castView(view, R.id.tv_police_phone, "field 'tv_police_phone'", TextView.class);
    viewPolicePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_police = Utils.findRequiredViewAsType(source, R.id.tv_police, "field 'tv_police'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fire_phone, "field 'tv_fire_phone' and method 'onClick'");
    target.tv_fire_phone = Utils.castView(view, R.id.tv_fire_phone, "field 'tv_fire_phone'", TextView.class);
    viewFirePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_fire = Utils.findRequiredViewAsType(source, R.id.tv_fire, "field 'tv_fire'", TextView.class);
    target.myscroll = Utils.findRequiredViewAsType(source, R.id.myscroll, "field 'myscroll'", GradationScrollView.class);
    target.lv_road_save = Utils.findRequiredViewAsType(source, R.id.lv_road_save, "field 'lv_road_save'", NoScrollListView.class);
    target.lv_insurance = Utils.findRequiredViewAsType(source, R.id.lv_insurance, "field 'lv_insurance'", NoScrollListView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, R.id.mViewStub, "field 'mViewStub'", NetHintView.class);
    // The reload button is bound only for clicks; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.reload, "method 'onClick'");
    viewReload = view;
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
    EmergencyPhoneActivity target = this.target;
    // Guards against a second unbind, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released once the binding is cleared.
    target.icon1 = null;
    target.tv_accident_phone = null;
    target.tv_accident = null;
    target.tv_first_aid_phone = null;
    target.tv_first_aid = null;
    target.tv_police_phone = null;
    target.tv_police = null;
    target.tv_fire_phone = null;
    target.tv_fire = null;
    target.myscroll = null;
    target.lv_road_save = null;
    target.lv_insurance = null;
    target.mViewStub = null;

    // Listeners are removed through the kept references, because the activity's fields were nulled
    // just above.
    viewAccidentPhone.setOnClickListener(null);
    viewAccidentPhone = null;
    viewFirstAidPhone.setOnClickListener(null);
    viewFirstAidPhone = null;
    viewPolicePhone.setOnClickListener(null);
    viewPolicePhone = null;
    viewFirePhone.setOnClickListener(null);
    viewFirePhone = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
  }
}
