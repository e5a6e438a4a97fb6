/*
 * Hosts three history tabs on a pager that cannot be swiped, so pages change through a scrolling
 * tab indicator. The indicator gets a bar in the org colour, 5 units high, and tab text that
 * shifts between the org and grey1 colours as the page changes. HistoryPagerAdapter serves both
 * sides. Each tab position maps to a title string for its tab view and to a new fragment whose
 * onMessage is called with a tag string before the pager shows it.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.R;

import com.brasalor.fragment.BrowseHistoryFragment;
import com.brasalor.fragment.HistoryListFragment;
import com.brasalor.fragment.LazyLoadFragment;
import com.brasalor.fragment.SellCarRecordFragment;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

public class HistoryActivity extends BaseActivity {

    private IndicatorViewPager.IndicatorFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_history_activity);

        ImageButton mImageButton = findViewById(R.id.icon1);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mIconTitle = findViewById(R.id.title);
        mIconTitle.setText(R.string.string_record_def);

        final SViewPager quickNoticeViewpage = findViewById(R.id.quickNotice_viewpage);
        // Swiping is turned off, so only the indicator's tabs move between pages.
        quickNoticeViewpage.setCanScroll(false);
        final ScrollIndicatorView quickNoticeIndicator = findViewById(R.id.quickNotice_indicator);
        quickNoticeIndicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.ColorBar(this, getResources().getColor(R.color.org), 5));

        com.shizhefei.view.indicator.transition.OnTransitionTextListener textTransitionListener = new com.shizhefei.view.indicator.transition.OnTransitionTextListener();
        textTransitionListener.setColorId(this, R.color.org, R.color.grey1);
        quickNoticeIndicator.setOnTransitionListener(textTransitionListener);
        // A limit of 2 keeps both neighbours of any page alive. With three pages, none is
        // destroyed while switching, even from the first tab to the last.
        quickNoticeViewpage.setOffscreenPageLimit(2);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(quickNoticeIndicator, quickNoticeViewpage);
        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(pagerAdapter);

    }

    /**
     * Positions 0, 1 and 2 must agree across getViewForTab, getFragmentForPage and getCount. A
     * position outside them falls through both switches, leaving text id 0 and a null fragment.
     */
    private class HistoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public HistoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses convertView when one is passed in. The tab_top layout root is cast to
            // TextView below, so that layout must be a single TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            int str = 0;
            switch (position) {
                case 0:
                    str = R.string.version_def;
                    break;
                case 1:
                    str = R.string.sell_car_record;
                    break;
                case 2:
                    str = R.string.browse_history;
                    break;
            }
            textView.setText(str);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            LazyLoadFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new HistoryListFragment();
                    // Each fragment receives its tag string right after construction, before the
                    // pager attaches it.
                    fragment.onMessage("AssessHistoryFragment");
                    break;
                case 1:
                    fragment = new SellCarRecordFragment();
                    fragment.onMessage("SellCarHistoryFragment");
                    break;
                case 2:
                    fragment = new BrowseHistoryFragment();
                    fragment.onMessage("BrowseHistoryFragment");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


}
