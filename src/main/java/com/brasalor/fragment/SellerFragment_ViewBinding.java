/*
 * Connects the views of a SellerFragment layout to the fragment's fields and sends clicks on the
 * sort and brand rows to the fragment's onClick. The constructor finds each view by id in the
 * source view and fails if one is missing or has the wrong type. It keeps the two clickable views
 * so that unbind can remove their listeners. unbind clears every bound field and both listeners,
 * and can succeed only once.
 */
package com.brasalor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasalor.component.HorizontalListView;

public class SellerFragment_ViewBinding implements Unbinder {
  private SellerFragment target;

  /**
   * Held only so unbind can remove the listener; the fragment's own linSort field is cleared
   * separately.
   */
  private View linSortView;

  private View linBrandView;

  @UiThread
  public SellerFragment_ViewBinding(final SellerFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, because the listener goes on
    // the uncast view.
    View view;
    target.tvSort = Utils.findRequiredViewAsType(source, 2131232374, "field 'tvSort'", TextView.class);
    target.ivSort = Utils.findRequiredViewAsType(source, 2131231325, "field 'ivSort'", ImageView.class);
    // Found uncast first and then cast, so the same instance can also take the click listener and
    // be kept in linSortView.
    view = Utils.findRequiredView(source, 2131231407, "field 'linSort' and method 'onClick'");
    target.linSort = Utils.castView(view, 2131231407, "field 'linSort'", LinearLayout.class);
    linSortView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a burst of taps reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvBrand = Utils.findRequiredViewAsType(source, 2131232133, "field 'tvBrand'", TextView.class);
    target.ivBrand = Utils.findRequiredViewAsType(source, 2131231247, "field 'ivBrand'", ImageView.class);
    view = Utils.findRequiredView(source, 2131231363, "field 'linBrand' and method 'onClick'");
    target.linBrand = Utils.castView(view, 2131231363, "field 'linBrand'", LinearLayout.class);
    linBrandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, 2131232316, "field 'tvPrice'", TextView.class);
    target.ivPrice = Utils.findRequiredViewAsType(source, 2131231312, "field 'ivPrice'", ImageView.class);
    // The price row is bound as a field only; unlike the sort and brand rows, it gets no click
    // listener.
    target.linPrice = Utils.findRequiredViewAsType(source, 2131231401, "field 'linPrice'", LinearLayout.class);
    target.selector = Utils.findRequiredViewAsType(source, 2131231932, "field 'selector'", LinearLayout.class);
    target.lvTagList = Utils.findRequiredViewAsType(source, 2131231592, "field 'lvTagList'", HorizontalListView.class);
    target.tagLine = Utils.findRequiredView(source, 2131232030, "field 'tagLine'");
    target.lvSeller = Utils.findRequiredViewAsType(source, 2131231591, "field 'lvSeller'", ListView.class);
    target.refresh = Utils.findRequiredViewAsType(source, 2131231791, "field 'refresh'", SwipeRefreshLayout.class);
    target.noSeller = Utils.findRequiredViewAsType(source, 2131231653, "field 'noSeller'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SellerFragment target = this.target;
    // target serves as the bound flag: it is nulled before the fields are cleared, so a repeated
    // unbind throws instead of clearing the fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSort = null;
    target.ivSort = null;
    target.linSort = null;
    target.tvBrand = null;
    target.ivBrand = null;
    target.linBrand = null;
    target.tvPrice = null;
    target.ivPrice = null;
    target.linPrice = null;
    target.selector = null;
    target.lvTagList = null;
    target.tagLine = null;
    target.lvSeller = null;
    target.refresh = null;
    target.noSeller = null;

    linSortView.setOnClickListener(null);
    linSortView = null;
    linBrandView.setOnClickListener(null);
    linBrandView = null;
  }
}
