package com.brasalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.activity.GetAllCityActivity;
import com.brasalor.component.UselessViewPager;
import com.brasalor.util.AnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment3 extends BaseFragment2 {
    public static boolean cityChanged;
    private CarFragment carFragment;
    private ImageView filterIcon;
    private View listIcon;
    private TextView cityText;
    private TopicFragment topicFragment;
    private SellerFragment sellerFragment;

    UselessViewPager viewPager;
    FragmentPagerAdapter pagerAdapter;
    FragmentManager fragmentManager;
    TabLayout tabLayout;
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles = new ArrayList<>();

    public void loadData() {
    }

    private void setupViewPager() {
        fragmentManager = getChildFragmentManager();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (UselessViewPager) rootView.findViewById(R.id.viewPager);
        pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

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

        titles.add("车源");
        titles.add("商家");
        titles.add("专题");
        carFragment=new CarFragment();
        carFragment.setCityView(cityText);
        topicFragment=new TopicFragment();
        topicFragment.setCityView(cityText);
        sellerFragment=new SellerFragment();
        sellerFragment.setCityView(cityText);
        fragments.add(carFragment);
        fragments.add(sellerFragment);
        fragments.add(topicFragment);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position== 0){
                    dataLoader.save(getHostActivity(),"lastFra", "carFragment");
                    AnalyticsReporter.getInstance().enterTaocheHomePage("淘车-淘车tab");
                    filterIcon.setVisibility(View.VISIBLE);
                    listIcon.setVisibility(View.VISIBLE);
                } else if (position==1) {
                    AnalyticsReporter.getInstance().viewMerchantPage("商家tab");
                    listIcon.setVisibility(View.VISIBLE);
                    filterIcon.setVisibility(View.GONE);
                }else if (position==2) {
                    dataLoader.save(getHostActivity(),"lastFra", "topicFragment");
                    AnalyticsReporter.getInstance().enterTaocheTopicPage("专题tab");
                    listIcon.setVisibility(View.GONE);
                    filterIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initViews() {
        filterIcon=(ImageView)rootView.findViewById(R.id.filterIcon);
        filterIcon.setOnClickListener(this);
        listIcon=rootView.findViewById(R.id.listIcon);
        listIcon.setOnClickListener(this);
        cityText=(TextView)rootView.findViewById(R.id.tv_city);
        setupViewPager();
    }

    @Override
    public void refreshData() {
        carFragment.refreshData();
        topicFragment.refreshData();
    }

    protected View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_home3, viewGroup, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 6000) {
            String city = data.getStringExtra("city");
            if (city == null) {
                return;
            }
            cityText.setText(city);
            carFragment.changeCity(city);
            sellerFragment.onCityChanged(city);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filterIcon:
                carFragment.onClick(view);
                break;

            case R.id.listIcon:
                Intent intent=new Intent(getHostActivity(), GetAllCityActivity.class);
                startActivityForResult(intent,6000);
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cityChanged) {
            viewPager.setCurrentItem(0);
            cityChanged = false;
        }
    }
}
