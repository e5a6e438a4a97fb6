/*
 * Wraps a ListView in a SwipeRefreshLayout and stacks a network hint, an empty placeholder, an
 * error panel and a back-to-top button over it. The caller wires setAdapter and the refresh and
 * load-more listeners. A pull or triggerRefresh asks for the first page, and results come back
 * through setItems, appendItems or onLoadError. A page whose size equals pageSize marks more data
 * as available. The scroll listener then requests more at the bottom and holds the loading flag
 * until a result or error arrives. setAdapter must run before any method that uses adapter.
 */
package com.brasalor.component.refresh;

import app.extensions.ToastKt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.brasalor.R;
import com.brasalor.adapter.holder.DataSource;
import com.brasalor.component.NetHintView;
import com.brasalor.component.refresh.callback.OnRefreshListener;
import com.brasalor.component.refresh.callback.OnRetryListener;
import com.brasalor.component.refresh.callback.RefreshFooter;
import com.brasalor.component.refresh.callback.RefreshLayout2;
import com.brasalor.util.UiUtils;

import java.util.List;

/*
通用的 SwipeRefreshLayout 组件, 此组件内封装了列表，刷新，加载更多，无网络提示，失败提示，空数据提示。
只要外部设置加载更多监听，刷新监听和列表数据解析适配器，即可使用
 */
@CoordinatorLayout.DefaultBehavior(AppBarLayout.ScrollingViewBehavior.class)
public class RefreshLayout extends RelativeLayout implements NestedScrollingChild {
  SwipeRefreshLayout swipeRefresh;
  ListView listView;
  DataSource adapter;
  OnRefreshListener refreshListener;
  OnRetryListener loadMoreListener;
  AbsListView.OnScrollListener scrollListener;

  View errorView;
  View backToTopView;
  RefreshLayout2 emptyView;
  NetHintView netHintView;
  RefreshFooter footerView;

  Context context;

  /**
   * This is true from a load-more request until appendItems, onLoadError, setHasMore or a pull
   * refresh clears it. It blocks repeat requests, and it tells onLoadError whether a failure came
   * from a load-more.
   */
  boolean loading = false;
  boolean hasMore = false;
  boolean loadMoreEnabled = true;
  boolean backToTopEnabled = false;

  /**
   * A result list of exactly this many items counts as a full page, meaning another page may
   * follow.
   */
  int pageSize = 20;

  public RefreshLayout(Context context) {
    this(context, null);
  }

  public RefreshLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  public RefreshLayout addHeaderView(View header) {
    listView.addHeaderView(header, null, true);
    return this;
  }

  public RefreshLayout setPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }

  public boolean isEmptyViewShown() {
    return null != emptyView && VISIBLE == emptyView.getVisibility();
  }

  @SuppressLint("InflateParams")
  private void initViews() {
    // Later children of a RelativeLayout draw above earlier ones. So the stack, from the bottom
    // up, is the list, net hint, empty view, error panel and back-to-top button.
    swipeRefresh = new SwipeRefreshLayout(context);
    addView(swipeRefresh, new ViewGroup.LayoutParams(-1, -1));
    netHintView = new NetHintView(context);
    addView(netHintView, new ViewGroup.LayoutParams(-1, -1));
    listView = new ListView(context);
    listView.setDivider(new BitmapDrawable());
    listView.setSelector(new BitmapDrawable());
    listView.setDividerHeight(0);
    listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    swipeRefresh.addView(listView, new ViewGroup.LayoutParams(-1, -2));
    swipeRefresh.setColorSchemeColors(0xFFFF6600);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Clearing loading lets a scroll after the refresh request the next page again.
        loading = false;
        netHintView.showLoading();
        if (null != refreshListener) {
          refreshListener.onRefresh();
          // The spinner stops right after the listener is told, so only the net hint shows
          // progress. With no listener, the spinner keeps running.
          swipeRefresh.setRefreshing(false);
        }
      }
    });

    errorView = LayoutInflater.from(context).inflate(R.layout.load_error_view, null);
    //确保点击事件可用
    errorView.findViewById(R.id.retry).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        errorView.setVisibility(GONE);
        triggerRefresh();
      }
    });
    emptyView = new EmptyView(context);
    addView(emptyView, new ViewGroup.LayoutParams(-1, -1));
    emptyView.setVisibility(GONE);
    // 错误视图在空视图之后添加，显示在空视图之上
    addView(errorView, new ViewGroup.LayoutParams(-1, -1));
    footerView = new EndFooterView(context);
    // The footer is a fixed 35dp row. It is added as not selectable, so taps on it give no item
    // click.
    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, UiUtils.dipToPx(context, 35));
    footerView.createFooterView(layoutParams);
    listView.addFooterView(footerView.getFooterView(), null, false);
    backToTopView = new View(context);
    backToTopView.setBackgroundResource(R.drawable.return_top);
    LayoutParams params = new LayoutParams(UiUtils.dipToPx(context, 48), UiUtils.dipToPx(context, 48));
    params.addRule(ALIGN_PARENT_BOTTOM);
    params.addRule(ALIGN_PARENT_RIGHT);
    params.setMargins(0, 0, UiUtils.dipToPx(context, 16), UiUtils.dipToPx(context, 20));
    addView(backToTopView, params);
    backToTopView.setVisibility(GONE);
    backToTopView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        listView.setSelection(0);
      }
    });
  }

  /**
   * The count comes from the list's own adapter, so header and footer rows are included. The last
   * visible position may be one short of the last row. For example, with 22 rows (last index 21),
   * a last visible position of 20 passes. The child index is capped at childCount - 1, and that
   * child must end at or above the list's bottom. A missing or empty adapter counts as the bottom.
   */
  private boolean isAtBottom() {
    final Adapter adapter = listView.getAdapter();
    if (adapter == null || adapter.isEmpty()) {
      return true;
    }
    final int lastItemPosition = adapter.getCount() - 1;
    final int lastVisiblePosition = listView.getLastVisiblePosition();
    if (lastVisiblePosition >= lastItemPosition - 1) {
      final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
      final int childCount = listView.getChildCount();
      final int index = Math.min(childIndex, childCount - 1);
      final View lastVisibleChild = listView.getChildAt(index);
      if (lastVisibleChild != null) {
        return lastVisibleChild.getBottom() <= listView.getBottom();
      }
    }
    return false;
  }

  public RefreshLayout setRefreshEnabled(boolean enabled) {
    swipeRefresh.setEnabled(enabled);
    return this;
  }

  public RefreshLayout setBackToTopEnabled(boolean enabled) {
    backToTopEnabled = enabled;
    return this;
  }

  public void hideNetHint() {
    netHintView.setVisibility(GONE);
    swipeRefresh.setRefreshing(false);
  }

  public RefreshLayout removeFooter() {
    listView.removeFooterView(footerView.getFooterView());
    return this;
  }

  /**
   * Unlike a pull refresh, this leaves loading unchanged and does not start the spinner.
   */
  public void triggerRefresh() {
    netHintView.showLoading();
    if (null != refreshListener) {
      refreshListener.onRefresh();
    }
  }

  public void showNetHint() {
    netHintView.showLoading();
  }

  /**
   * With pageSize 20, 20 items set hasMore to true and 19 set it to false. An empty list disables
   * the pull gesture until setRefreshEnabled(true), shows the empty view and hides the error
   * panel's retry_btn. A non-empty list leaves the error panel as it was.
   */
  public void setItems(List items) {
    if (items.size() == pageSize) {
      setHasMore(true);
    } else {
      setHasMore(false);
    }
    adapter.setData(items);
    swipeRefresh.setRefreshing(false);
    netHintView.setVisibility(GONE);
    emptyView.setVisibility(GONE);
    if (0 == items.size()) {
      swipeRefresh.setEnabled(false);
      if (loadMoreEnabled) {
        footerView.reset();
      }
      if (null != emptyView) {
        emptyView.setVisibility(VISIBLE);
      }
      errorView.findViewById(R.id.retry_btn).setVisibility(GONE);
    }
  }

  public RefreshLayout setEmptyText(String text) {
    emptyView.setFooterText(text);
    return this;
  }

  public RefreshLayout setEmptyImage(int resId) {
    emptyView.setFooterHeight(resId);
    return this;
  }

  /**
   * The same full-page rule decides hasMore. Clearing loading lets the scroll listener request the
   * next page.
   */
  public void appendItems(List items) {
    if (items.size() == pageSize) {
      setHasMore(true);
    } else {
      setHasMore(false);
    }
    netHintView.setVisibility(GONE);
    adapter.addAll(items);
    loading = false;
  }

  /**
   * The loading flag chooses the case. With no load-more pending, the failure is treated as a
   * refresh failure: data is cleared and the error panel with its retry button shows. During a
   * load-more, the rows are kept, hasMore turns off so scrolling stops requesting, and a toast
   * appears.
   */
  public void onLoadError() {
    netHintView.setVisibility(GONE);
    swipeRefresh.setRefreshing(false);
    if (!loading) {
      adapter.getData().clear();
      adapter.clear();
      errorView.setVisibility(VISIBLE);
      errorView.findViewById(R.id.retry_btn).setVisibility(VISIBLE);
      if (null != emptyView) {
        emptyView.setVisibility(GONE);
      }
      return;
    }
    hasMore = false;
    loading = false;
    footerView.startLoading();
    ToastKt.showToastShort(context, "网络开小差，请检查网络!");
  }

  /**
   * This only swaps the object that gets reset and stopLoading calls. The footer view attached to
   * the list in initViews stays.
   */
  public RefreshLayout setFooterView(RefreshFooter footer) {
    this.footerView = footer;
    return this;
  }

  /**
   * Nothing happens when loadMoreEnabled is false. Each call installs a fresh scroll listener that
   * replaces the previous one and reads the fields at scroll time.
   */
  public void setHasMore(boolean has) {
    if (!loadMoreEnabled) {
      return;
    }
    hasMore = has;
    loading = false;
    footerView.reset();
    if (!hasMore) {
      footerView.stopLoading();
    }
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(null != scrollListener) {
          scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        /*当前是否可以加载更多*/
        if (loadMoreEnabled && hasMore && !loading &&
          (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState ||
           AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState)
          ) {
          // A request goes out only when scrolling goes idle or flings with the end visible.
          // Setting loading afterwards blocks repeats until a result arrives.
          boolean touchEnd = isAtBottom();
          if(touchEnd) {
            if (null != loadMoreListener) {
              netHintView.showLoading();
              // 往下滑到最后一个时，加载更多
              loadMoreListener.onRetry();
              footerView.showNoMore();
              loading = true;
            }
          }
        }
        // On idle, the button shows only when the first visible row is past position 0. It hides
        // during a fling, and touch scrolling leaves it as it is.
        if (backToTopEnabled) {
          switch (scrollState) {
            case SCROLL_STATE_IDLE:
              if (listView.getFirstVisiblePosition() > 0) {
                backToTopView.setVisibility(VISIBLE);
              } else {
                backToTopView.setVisibility(GONE);
              }
              break;
            case SCROLL_STATE_FLING:
              backToTopView.setVisibility(GONE);
              break;
            case SCROLL_STATE_TOUCH_SCROLL:
              break;
          }
        }

        // The caller's listener gets every state change after this class's own handling.
        if(null != scrollListener)scrollListener.onScrollStateChanged(view,scrollState);
      }
    });
  }

  public com.brasalor.adapter.holder.DataSource getAdapter() {
    return adapter;
  }

  public List getList() {
    return adapter.getData();
  }

  public ListView getListView() {
    return listView;
  }

  public SwipeRefreshLayout getSwipeRefreshLayout() {
    return swipeRefresh;
  }

  public RefreshLayout setRefreshListener(OnRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
    return this;
  }

  public RefreshLayout setScrollListener(AbsListView.OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
    return this;
  }

  public RefreshLayout setLoadMoreListener(OnRetryListener loadMoreListener) {
    this.loadMoreListener = loadMoreListener;
    return this;
  }

  /**
   * The new view is added last, so it draws above the error panel and the back-to-top button. It
   * starts hidden.
   */
  public RefreshLayout setEmptyView(RefreshLayout2 emptyView) {
    removeView(this.emptyView);
    this.emptyView = emptyView;
    addView(this.emptyView, new ViewGroup.LayoutParams(-1, -1));
    this.emptyView.setVisibility(GONE);
    return this;
  }

  /**
   * getItem must return a BaseAdapter, which the list displays. The DataSource itself gets the
   * setData, addAll and clear calls.
   */
  public RefreshLayout setAdapter(DataSource adapter) {
    this.adapter = adapter;
    listView.setAdapter((BaseAdapter) adapter.getItem());
    return this;
  }
}
