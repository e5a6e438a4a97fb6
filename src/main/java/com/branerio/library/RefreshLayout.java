package com.branerio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasalor.adapter.ItemAdapter;
import com.brasalor.component.refresh.callback.OnRefreshListener;
import com.brasalor.component.refresh.callback.OnRetryListener;

import java.util.List;

/**
 * Pull-to-refresh, paged list on a RecyclerView (fragment_new_car_list's refresh_layout): the
 * RecyclerView counterpart of com.brasalor.component.refresh.RefreshLayout, paging the same way.
 */
public class RefreshLayout extends FrameLayout {
  SwipeRefreshLayout swipeRefreshLayout;
  RecyclerView recyclerView;
  ItemAdapter adapter;
  View emptyView;
  OnRefreshListener refreshListener;
  OnRetryListener loadMoreListener;
  RecyclerView.OnScrollListener scrollListener;

  /**
   * loading is true only between a load-more request and the next setItems, appendItems or
   * onLoadError, so the next page is asked for once.
   */
  boolean loading = false;
  boolean hasMore = false;

  /** A page of exactly pageSize items means another page may follow. */
  int pageSize = 20;

  public RefreshLayout(Context context) {
    this(context, null);
  }

  public RefreshLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  private void initViews(Context context) {
    swipeRefreshLayout = new SwipeRefreshLayout(context);
    addView(swipeRefreshLayout, new LayoutParams(-1, -1));
    recyclerView = new RecyclerView(context);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loading = false;
        if (null != refreshListener) {
          refreshListener.onRefresh();
        }
      }
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView view, int newState) {
        if (null != scrollListener) {
          scrollListener.onScrollStateChanged(view, newState);
        }
      }

      @Override
      public void onScrolled(RecyclerView view, int dx, int dy) {
        if (null != scrollListener) {
          scrollListener.onScrolled(view, dx, dy);
        }
        // The next page is asked for once the list can scroll no further down.
        if (hasMore && !loading && !view.canScrollVertically(1) && null != loadMoreListener) {
          loading = true;
          loadMoreListener.onRetry();
        }
      }
    });
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return swipeRefreshLayout;
  }

  public RefreshLayout setAdapter(ItemAdapter adapter) {
    this.adapter = adapter;
    recyclerView.setAdapter(adapter);
    return this;
  }

  /** Shown over the list while it has no items. */
  public RefreshLayout setEmptyView(View emptyView) {
    removeView(this.emptyView);
    this.emptyView = emptyView;
    addView(emptyView, new LayoutParams(-1, -1));
    emptyView.setVisibility(GONE);
    return this;
  }

  public RefreshLayout setRefreshListener(OnRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
    return this;
  }

  public RefreshLayout setLoadMoreListener(OnRetryListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
    return this;
  }

  public RefreshLayout setScrollListener(RecyclerView.OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
    return this;
  }

  /** Shows the spinner and reloads through the refresh listener. */
  public void triggerRefresh() {
    loading = false;
    swipeRefreshLayout.setRefreshing(true);
    if (null != refreshListener) {
      refreshListener.onRefresh();
    }
  }

  /** The first page: replaces the items, and shows the empty view when there are none. */
  @SuppressWarnings("unchecked")
  public void setItems(List items) {
    hasMore = items.size() == pageSize;
    loading = false;
    adapter.setData(items);
    swipeRefreshLayout.setRefreshing(false);
    if (null != emptyView) {
      emptyView.setVisibility(items.isEmpty() ? VISIBLE : GONE);
    }
  }

  /** A further page, added after the items shown. */
  @SuppressWarnings("unchecked")
  public void appendItems(List items) {
    hasMore = items.size() == pageSize;
    loading = false;
    adapter.getData().addAll(items);
    adapter.notifyDataSetChanged();
  }

  /** A failed refresh keeps the items shown; a failed load-more also ends paging. */
  public void onLoadError() {
    swipeRefreshLayout.setRefreshing(false);
    if (loading) {
      hasMore = false;
      loading = false;
    }
  }
}
