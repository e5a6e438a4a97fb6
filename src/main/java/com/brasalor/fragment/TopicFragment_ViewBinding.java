/*
 * Binds the list, SwipeRefreshLayout and NetHintView fields of a TopicFragment by id and fails if
 * a view is missing or has the wrong type. unbind nulls those fields again. Because unbind clears
 * target first, it works once, and a repeated call throws IllegalStateException.
 */
package com.brasalor.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasalor.component.NetHintView;

public class TopicFragment_ViewBinding implements Unbinder {
  private TopicFragment target;

  @UiThread
  public TopicFragment_ViewBinding(TopicFragment target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, 2131231420, "field 'list'", ListView.class);
    target.swiperefresh = Utils.findRequiredViewAsType(source, 2131232025, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, 2131231642, "field 'mViewStub'", NetHintView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.swiperefresh = null;
    target.mViewStub = null;
  }
}
