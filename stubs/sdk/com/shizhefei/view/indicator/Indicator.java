// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei:ViewPagerIndicator 1.1.x, JCenter only, served by no registry):
// a row of tabs bound to pages. Only the members the app calls, and the ones the other stand-ins use.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    void setCurrentItem(int item);

    /** Follows a page swipe: position is the page on the left, offset how far the next one has come in. */
    void onPageScrolled(int position, float positionOffset);

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    interface IndicatorAdapter {

        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {

        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {

        /** selectPercent: 1 for the selected tab, 0 for the others, in between while a swipe moves. */
        void onTransition(View view, int position, float selectPercent);
    }
}
