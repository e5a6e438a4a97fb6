/*
 * Shows the new-car picker as a two-tab ViewPager, with a title bar whose right-hand search icon
 * opens a search screen. onCreate must run initToolbar before initViewPager, because opening on
 * the second page fires the page listener, which uses searchButton. setupTabLayout runs last so
 * the tabs can read their titles from the filled adapter. Search criteria from the launching
 * intent and from the search screen's result both pass through applySearchMap. It either opens a
 * series detail screen, or returns to the brand tab and posts the criteria as a sticky EventBus
 * event.
 */
package com.brasalor.activity;

import app.event.EventType;
import app.cache.NewCarFloorPriceNavigator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privetor.newcar.module.home.RequireSelectFragment;
import com.google.android.material.tabs.TabLayout;
import com.brasalor.fragment.BrandSeriesFragment;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewCarPriceActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Pages in tab order; getItem, getCount and onBackPressed index into this list, so it must
     * stay aligned with titles.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Tab labels, one per fragment at the same index; setupTabLayout reads them through
     * getPageTitle.
     */
    List<String> titles = new ArrayList<>();
    /**
     * Title-bar search icon, hidden on every page except the first.
     */
    private View searchButton;

    private void setupTabLayout() {
        // Must run after the adapter is attached, since setupWithViewPager builds one tab per page
        // title.
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        // Both title-bar images route to this activity's onClick; the right image is the one that
        // opens the search screen.
        setupTitleBarWithRight("选择新车", R.mipmap.back, R.mipmap.search_btn);
        findViewById(R.id.left_image).setOnClickListener(this);
        searchButton = findViewById(R.id.right_img);
        searchButton.setOnClickListener(this);
    }

    private void initViewPager() {

        viewPager = findViewById(R.id.viewpager);
        // The adapter reads fragments and titles by position, so both lists must hold the same
        // number of entries before it is attached.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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

        // Titles and fragments are added in pairs: index 0 is the brand page, index 1 the
        // condition page.
        titles.add("品牌选车");
        titles.add("条件选车");
        BrandSeriesFragment brandSeriesFragment = new BrandSeriesFragment();
        fragments.add(brandSeriesFragment);
        RequireSelectFragment requireSelectFragment = new RequireSelectFragment();
        fragments.add(requireSelectFragment);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 offers the search shortcut; for example, moving to page 1 hides the
                // icon and frees its space (GONE).
                if (position == 0) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Criteria passed by the caller; when absent, applySearchMap receives null and still posts
        // the event with a null payload.
        HashMap<String, String> searchMap = (HashMap<String, String>) getIntent()
                .getSerializableExtra("CarSearchMap");


        applySearchMap(searchMap);

        // A select extra of "filter" opens on the condition tab; any other value, or none, stays
        // on the brand tab.
        if ("filter".equals(getIntent().getStringExtra("select"))) {
            viewPager.setCurrentItem(1);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return at once, before reaching the superclass handler.
        if (resultCode != RESULT_OK) {
            return;
        } else {
            // 9000 is the request code used when onClick starts the search screen, so only that
            // screen's results are read here.
            if (requestCode == 9000) {

                HashMap<String, String> searchMap = (HashMap<String, String>) data
                        .getSerializableExtra("CarSearchMap");
                applySearchMap(searchMap);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back first closes the brand page's drawer; only when closeDrawerIfOpen reports that
        // nothing was open does the activity handle back normally.
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof BrandSeriesFragment) {

            if (!((BrandSeriesFragment) fragment).closeDrawerIfOpen()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // icon1/icon2 share handling with left_image/right_img, so either id on a side triggers
        // the same action.
        switch (v.getId()) {
            case R.id.icon1:
            case R.id.left_image:
                finish();
                break;
            case R.id.icon2:
            case R.id.right_img:
                Intent intent = new Intent(this, NewSearchActivity.class);
                intent.putExtra("category", "newcarprice");
                intent.putExtra("last_class_name", "newCarPrice");
                // Started for a result under 9000 so that onActivityResult can apply the criteria
                // the search screen returns.
                startActivityForResult(intent, 9000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcarprice);


        initToolbar();
        initViewPager();
        setupTabLayout();


    }

    /**
     * A null map, or one without a positive series, is published as the sticky payload; a positive
     * series opens the series detail screen instead and posts nothing.
     */
    private void applySearchMap(HashMap<String, String> searchMap) {


        // The payload is set on the event before posting; a sticky post also reaches subscribers
        // that register later.
        EventType.Event event = EventType.Event.NEW_CAR_SELECTED_BRAND;
        event.setPayload(searchMap);
        if (searchMap == null) {
            EventBus.getDefault().postSticky(event);
            return;
        }

        String series = searchMap.get("series");

        // Example: series "123" parses to 123 > 0 and opens that series' detail; "0" or an empty
        // value falls through to the else branch.
        if (CommonUtils.hasValue(series) && Integer.parseInt(series) > 0) {
            Intent intent = new Intent();
            intent.putExtra("series", series);
            intent.putExtra("series_name", searchMap.get("series_name"));
            intent.putExtra("last_class_name", "HomeFragment");
            NewCarFloorPriceNavigator.INSTANCE.openSeriesDetail(this,intent);

        } else {
            // Return to the brand tab before posting, so the page that consumes the brand
            // selection is the one shown.
            if (viewPager.getCurrentItem() != 0) { //第一栏
                viewPager.setCurrentItem(0);
            }
            EventBus.getDefault().postSticky(event);
        }

    }

}
