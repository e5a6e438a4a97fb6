/*
 * Shows three history lists as tabs, quick valuation, accurate pricing and car-history pricing, in
 * a ViewPager joined to a TabLayout. An optional "flag" extra picks the starting tab: "acc" opens
 * page 1, "car" page 2, anything else stays on page 0. That switch is delayed: it is posted to the
 * pager, a thread then waits 50 ms and sends message 2, and the handler changes the page on the
 * main thread. Page changes toggle the first list's hint and the title view.
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.fragment.accuratedingjia.AccurateRecordFragment;
import com.brasalor.fragment.CarHistoryFragment;
import com.brasalor.fragment.HistoryListFragment;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AssessHistoryActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private ImageButton backButton;
    private FragmentManager fragmentManager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Kept in step with pageTitles: index i holds the fragment whose tab title is pageTitles at
     * index i.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    /**
     * Defaults to empty so the equals checks in the handler never meet null.
     */
    private String entryFlag = "";
    private CarHistoryFragment carHistoryFragment;
    private AccurateRecordFragment accuratePricingFragment;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving while closing does not move the pager.
            if (isFinishing()) return;
            switch (msg.what) {
                case 2:
                    if (entryFlag.equals("acc")) {
                        viewPager.setCurrentItem(1);
                    } else if (entryFlag.equals("car")) {
                        viewPager.setCurrentItem(2);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_history);
        setTitleRes(R.string.title_activity_assess_history);
        // The flag is only taken when the extra has a value; otherwise the empty default stays.
        if (CommonUtils.hasValue(getIntent().getStringExtra("flag"))) {
            entryFlag = getIntent().getStringExtra("flag");
        }
        ((ImageButton) findViewById(R.id.menu_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton = (ImageButton) findViewById(R.id.menu_back);
        backButton.setImageResource(R.drawable.button_back);
        titleView = (TextView) findViewById(R.id.menu_title);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setId(R.id.pager);
        // With three pages and a limit of 2, the pages on either side of any tab stay created, so
        // every fragment is kept alive.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.common_color_1));
        fragmentManager = getSupportFragmentManager();
        // The adapter reads the two lists, which are filled below before setAdapter is called.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return pageFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        };
        // Titles are added in the same order as the fragments below, which is what ties each tab
        // to its page.
        pageTitles.add("快速估值");
        pageTitles.add("精准定价");
        pageTitles.add("车史定价");
        // Final so the page listener below can toggle its hint.
        final HistoryListFragment historyListFragment = new HistoryListFragment();
        pageFragments.add(historyListFragment);
        accuratePricingFragment = new AccurateRecordFragment();
        pageFragments.add(accuratePricingFragment);
        carHistoryFragment = new CarHistoryFragment();
        pageFragments.add(carHistoryFragment);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // Only the first page shows the list's hint. The title view is hidden on
                        // pages 1 and 2 and is shown again here.
                        historyListFragment.setHintVisible(true);
                        titleView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        historyListFragment.setHintVisible(false);
                        titleView.setVisibility(View.GONE);
                        break;
                    case 2:
                        historyListFragment.setHintVisible(false);
                        titleView.setVisibility(View.GONE);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Switch to the requested tab once the pager has been laid out
        viewPager.post(() -> new Thread(new Runnable() {
            @Override
            public void run() {
                // An interrupted sleep only prints the trace; message 2 is still sent.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The page change goes through the handler because this worker thread must not
                // touch the pager.
                messageHandler.sendEmptyMessage(2);
            }
        }).start());
    }

    /**
     * Lets other code holding this activity switch tabs directly, e.g. selectPage(2) shows the
     * car-history pricing list.
     */
    public void selectPage(int page) {
        viewPager.setCurrentItem(page);
    }
}
