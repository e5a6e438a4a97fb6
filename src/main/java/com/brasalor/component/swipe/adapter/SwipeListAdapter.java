/*
 * BaseAdapter base that drives row swiping through a ListSwipeHelper. getView creates and binds a
 * row view once, rebinds a recycled view to its new position, then fills its content. Close and
 * mode calls are passed straight to the helper.
 */
package com.brasalor.component.swipe.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brasalor.component.swipe.callback.SwipeAdapterInterface;
import com.brasalor.component.swipe.callback.SwipeIdProvider;
import com.brasalor.component.swipe.helper.ListSwipeHelper;
import com.brasalor.component.swipe.mode.ShowMode;

public abstract class SwipeListAdapter extends BaseAdapter implements SwipeAdapterInterface, SwipeIdProvider {
    /**
     * Created in the constructor from this adapter, which passes the helper's interface checks
     * because this class implements both swipe interfaces.
     */
    protected ListSwipeHelper helper;

    public SwipeListAdapter() {
        helper = new ListSwipeHelper(this);
    }

    public abstract View createItemView(int position, ViewGroup parent);
    public abstract void setupItemView(View view);
    public abstract void fillItemView(int position, View view);

    public void closeItem(int position) {
        helper.clearPosition(position);
    }

    public void closeAllItems() {
        helper.closeAll();
    }

    public void setMode(ShowMode mode) {
        helper.setMode(mode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Order matters here: setupItemView runs before binding, and by then the SwipeLayout with
        // the id from getSwipeLayoutId must be in the view, or bindSwipeLayout throws.
        if (convertView == null) {
            convertView = createItemView(position, parent);
            setupItemView(convertView);
            helper.bindSwipeLayout(convertView, position);
        } else {
            helper.updateSwipeLayout(convertView, position);
        }

        // Runs for both new and recycled views, after the swipe state has been bound to this
        // position.
        fillItemView(position, convertView);
        return convertView;
    }
}
