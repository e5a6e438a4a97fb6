/*
 * Pages through a fixed list of views that are built in advance, using each view itself as its
 * page key, with an optional list of titles matched by index. Pages are added and removed from the
 * container as the pager asks, and getItemPosition lets a data-set change move or drop pages
 * according to the current list.
 */
package com.brasalor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class TitledPagerAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public TitledPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * Titles must line up with views by index; nothing is redrawn here.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages.
        return views == null ? 0 : views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returns the view's current index in the list, or POSITION_NONE once it is gone.
        int index = views.indexOf((View) object);
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every page reports a null title.
        return titles == null ? null : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View child = views.get(position);
        container.addView(child);
        // The view is its own key, which is why isViewFromObject compares identity.
        return child;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
