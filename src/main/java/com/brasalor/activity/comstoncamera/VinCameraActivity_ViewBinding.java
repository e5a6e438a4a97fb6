/*
 * Wires views found under a source view into VinCameraActivity's fields and sends clicks from six
 * of them (back, album, camera, flash, re-camera and sure) to the activity's single onClick. The
 * constructor does all lookups and listener setup at once. unbind undoes this once: it clears the
 * activity's fields, then detaches each listener through this object's own saved view references.
 */
package com.brasalor.activity.comstoncamera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.R;
import com.brasalor.component.MosaicView;

public class VinCameraActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private VinCameraActivity target;

  /**
   * This field and the five view fields after it keep the clickable views so unbind can still
   * reach them after the activity's own fields have been nulled.
   */
  private View view2131230800;

  private View view2131230849;

  private View view2131230767;

  private View view2131231089;

  private View view2131231782;

  private View view2131232022;

  @UiThread
  public VinCameraActivity_ViewBinding(final VinCameraActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string is
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back_btn, "field 'back'", RelativeLayout.class);
    view2131230800 = view;
    // Each click is forwarded through DebouncingOnClickListener, which drops rapid repeat clicks
    // before target.onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are not clickable are only looked up and cast; they get no saved reference and no
    // listener.
    target.mosaicView = Utils.findRequiredViewAsType(source, R.id.mosaicView, "field 'mosaicView'", MosaicView.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.cameraContainer, "field 'cameraContainer'", CameraLayout.class);
    target.indexImg = Utils.findRequiredViewAsType(source, R.id.indexImg, "field 'indexImg'", ImageView.class);
    target.tempImg = Utils.findRequiredViewAsType(source, R.id.tempImg, "field 'tempImg'", ImageView.class);
    target.indexTip = Utils.findRequiredViewAsType(source, R.id.indexTip, "field 'indexTip'", TextView.class);
    target.frPre = Utils.findRequiredViewAsType(source, R.id.fr_pre, "field 'frPre'", FrameLayout.class);
    target.flCl = Utils.findRequiredViewAsType(source, R.id.fl_cl, "field 'flCl'", FrameLayout.class);
    // album, camera and flash are stored as plain View, so no cast step is needed.
    view = Utils.findRequiredView(source, R.id.album, "field 'album' and method 'onClick'");
    target.album = view;
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout id is carmera, but it fills the field named camera.
    view = Utils.findRequiredView(source, R.id.carmera, "field 'camera' and method 'onClick'");
    target.camera = view;
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flash, "field 'flash' and method 'onClick'");
    target.flash = view;
    view2131231089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_camera, "field 'reCamere' and method 'onClick'");
    target.reCamere = Utils.castView(view, R.id.re_camera, "field 'reCamere'", TextView.class);
    view2131231782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
    target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
    view2131232022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VinCameraActivity target = this.target;
    // Calling unbind twice fails here rather than clearing fields of an activity that is no longer
    // bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.mosaicView = null;
    target.cameraContainer = null;
    target.indexImg = null;
    target.tempImg = null;
    target.indexTip = null;
    target.frPre = null;
    target.flCl = null;
    target.album = null;
    target.camera = null;
    target.flash = null;
    target.reCamere = null;
    target.sure = null;

    // Listeners are removed through the saved references because target's fields were already set
    // to null above.
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131231089.setOnClickListener(null);
    view2131231089 = null;
    view2131231782.setOnClickListener(null);
    view2131231782 = null;
    view2131232022.setOnClickListener(null);
    view2131232022 = null;
  }
}
