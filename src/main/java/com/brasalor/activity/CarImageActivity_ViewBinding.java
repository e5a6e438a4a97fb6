/*
 * Connects CarImageActivity to its layout. It looks up the pager, thumbnail strip and hint view,
 * forwards pager selection to onPageSelected, and forwards back and refresh clicks to onClick. It
 * keeps the listened views so unbind can detach each listener and clear the activity's fields. The
 * lookups are "required", so a missing view fails binding using the quoted description.
 */
package com.brasalor.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class CarImageActivity_ViewBinding implements Unbinder {
  private CarImageActivity target;

  /**
   * Kept only so unbind can remove the listeners installed on these views.
   */
  private View pageView;
  private OnPageChangeListener pageListener;
  private View backView;
  private View refreshView;

  @UiThread
  public CarImageActivity_ViewBinding(CarImageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.vp_, "field 'vp_' and method 'onPageSelected'");
    target.vp_ = Utils.castView(view, R.id.vp_, "field 'vp_'", ViewPager.class);
    pageView = view;
    // Only page selection is forwarded; scroll callbacks are ignored.
    pageListener = new OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageListener);
    target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", RecyclerView.class);
    target.netHintView = Utils.findRequiredViewAsType(source, R.id.net_hint_view, "field 'netHintView'", NetHintView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_net_refresh_button, "method 'onClick'");
    refreshView = view;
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
    CarImageActivity target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_ = null;
    target.gallery = null;
    target.netHintView = null;

    ((ViewPager) pageView).removeOnPageChangeListener(pageListener);
    pageListener = null;
    pageView = null;
    backView.setOnClickListener(null);
    backView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
