/*
 * Binds a LowPriceCarFragment to the views of its layout using ButterKnife. The constructor looks
 * up eight views by resource id and stores them in the fragment's fields. It then attaches a
 * listener to three more views, each routing clicks to the fragment's onClick. unbind is meant to
 * be called once after construction; it nulls what was set and detaches the listeners, and a
 * second call throws.
 */
package com.brasalor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.activity.R;
import com.brasalor.component.GradationScrollView;
import com.brasalor.component.ImageBanner;
import com.brasalor.component.NoScrollGridView;

public class LowPriceCarFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which marks the binding as cleared.
   */
  private LowPriceCarFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the next two fields serve the same
   * purpose.
   */
  private View allBrandView;

  private View locationView;

  private View searchView;

  public LowPriceCarFragment_ViewBinding(final LowPriceCarFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent or the view has another type; the quoted text names
    // the field in that error.
    target.topBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'topBanner'", ImageBanner.class);
    target.gvBrand = Utils.findRequiredViewAsType(source, R.id.gv_brand, "field 'gvBrand'", NoScrollGridView.class);
    target.gvSingle = Utils.findRequiredViewAsType(source, R.id.gv_single, "field 'gvSingle'", NoScrollGridView.class);
    target.scroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scroll'", GradationScrollView.class);
    target.locationImage = Utils.findRequiredViewAsType(source, R.id.location_image, "field 'locationImage'", ImageView.class);
    target.locationCity = Utils.findRequiredViewAsType(source, R.id.location_city, "field 'locationCity'", TextView.class);
    target.searchImage = Utils.findRequiredViewAsType(source, R.id.search_image, "field 'searchImage'", ImageView.class);
    target.headerRl = Utils.findRequiredViewAsType(source, R.id.header_rl, "field 'headerRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.all_brand, "method 'onClick'");
    allBrandView = view;
    // All three listeners call the same onClick, so the fragment must tell the views apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_location, "method 'onClick'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LowPriceCarFragment target = this.target;
    // A repeated unbind fails here with a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBanner = null;
    target.gvBrand = null;
    target.gvSingle = null;
    target.scroll = null;
    target.locationImage = null;
    target.locationCity = null;
    target.searchImage = null;
    target.headerRl = null;

    // Detaching the listeners drops their references to the fragment, so these views no longer
    // keep it reachable.
    allBrandView.setOnClickListener(null);
    allBrandView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
