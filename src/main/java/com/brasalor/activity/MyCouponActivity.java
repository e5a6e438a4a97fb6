/*
 * Shows the user's coupons in three swipeable tabs, unused, used and expired, each page a fragment
 * served by a FragmentPagerAdapter and labelled by a TabLayout. onCreate inflates the layout, lets
 * ButterKnife fill the annotated view fields, records the "fromNotify" extra and only then calls
 * initViews. That order matters because initViews uses the bound fields. The titles and fragments
 * lists are parallel and indexed by page position. When the screen was reached from a
 * notification, destroying it opens NaviActivity.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.fragment.HaveUsedCouponFragment;
import com.brasalor.fragment.StaleCouponFragment;
import com.brasalor.fragment.UnusedCouponFragment;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券页面
 */
public class MyCouponActivity extends BaseActivity {
    @BindView(R.id.icon1)       //返回按钮
            ImageButton icon1;

    @BindView(R.id.icon2)
            TextView    icon2;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;       //顶部布局

    @BindView(R.id.viewPager)
    ViewPager mViewPager;       //ViewPager
    private FragmentPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;

    /**
     * fragments and titles are parallel lists: index i gives page i's fragment and its tab label,
     * so both must be appended in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    
    /**
     * Stays null unless the launching intent carried a "fromNotify" extra that
     * CommonUtils.hasValue accepted; onDestroy compares it with "notify".
     */
    private String fromNotify;

    private void initViews() {
        icon1.setImageResource(R.drawable.back);
        icon2.setVisibility(View.GONE);
        mViewPager.setId(2131230725);
        // With three pages a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
        // both within two positions.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.bg));
        fragmentManager = getSupportFragmentManager();

        // The adapter reads fragments and titles each time it is asked, so filling them after this
        // point works, as long as that happens before setAdapter below.
        pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };

        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");
        
        UnusedCouponFragment unused = new UnusedCouponFragment();
		fragments.add(unused);
		HaveUsedCouponFragment used = new HaveUsedCouponFragment();
		fragments.add(used);
		StaleCouponFragment stale = new StaleCouponFragment();
		fragments.add(stale);

        mViewPager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's getPageTitle values, so the tab labels are the
        // strings in titles.
        mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffeset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * icon1 clicks arrive here through the listener that the ButterKnife binding attaches. The id
     * check stops any other view passed to onClick from closing the screen.
     */
    @OnClick(R.id.icon1)
    @Override
    public void onClick(View v) {
        if (R.id.icon1 == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_activity);
        // Must come after setContentView, because the binding looks the views up in the inflated
        // layout and throws if a required one is absent.
        ButterKnife.bind(this);
        setTitleText("我的优惠券");
        if (CommonUtils.hasValue(getIntent().getStringExtra("fromNotify"))) {
        	fromNotify = getIntent().getStringExtra("fromNotify");
		}
        initViews();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// When the page was opened from a notification, closing it goes on to NaviActivity; a
    	// rotation's recreation closes nothing. Calling equals on the literal tolerates a null fromNotify.
    	if ("notify".equals(fromNotify) && !isChangingConfigurations()) {
    		startActivity(new Intent(MyCouponActivity.this, NaviActivity.class));
		}
    }
}
