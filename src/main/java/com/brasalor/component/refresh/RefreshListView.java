package com.brasalor.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.brasalor.component.refresh.callback.OnRefreshListener;
import com.brasalor.component.refresh.callback.OnRetryListener;
import com.brasalor.component.refresh.callback.RefreshLayout2;

import java.util.List;

/**
 * The refreshable comment list of the topic detail screen (topic_detail_activity's topic_list):
 * a RefreshLayout under the names that screen calls, each chainable setter returning this list.
 */
public class RefreshListView extends RefreshLayout {

  public RefreshListView(Context context) {
    super(context);
  }

  public RefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public RefreshListView addHeaderView(View header) {
    super.addHeaderView(header);
    return this;
  }

  /** Pull-to-refresh, which starts with the head of the list in sight. */
  public RefreshListView setRefreshWhenHeadVisible(boolean enabled) {
    setRefreshEnabled(enabled);
    return this;
  }

  /**
   * RefreshLayout asks for the next page when the list reaches its bottom, whether its footer shows
   * or not, so there is nothing to switch here.
   */
  public RefreshListView setLoadWhenFootVisible(boolean enabled) {
    return this;
  }

  /** The views are built by the constructor. */
  public RefreshListView initView() {
    return this;
  }

  /** The view shown in place of an empty list. */
  public RefreshListView setFooterView(RefreshLayout2 footer) {
    setEmptyView(footer);
    return this;
  }

  public RefreshListView setOnRetryListener(OnRetryListener listener) {
    setLoadMoreListener(listener);
    return this;
  }

  public RefreshListView setOnRefreshListener(OnRefreshListener listener) {
    setRefreshListener(listener);
    return this;
  }

  public RefreshListView setOnScrollListener(AbsListView.OnScrollListener listener) {
    setScrollListener(listener);
    return this;
  }

  public void showLoading() {
    showNetHint();
  }

  public void hideLoading() {
    hideNetHint();
  }

  public void refresh() {
    triggerRefresh();
  }

  public void setData(List items) {
    setItems(items);
  }

  public void addData(List items) {
    appendItems(items);
  }

  public void loadMoreFailed() {
    onLoadError();
  }
}
