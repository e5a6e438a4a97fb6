/*
 * Hosts a tabbed valuation screen: a ViewPager of child fragments tied to a TabLayout, with two
 * fixed pages and a third history page added only when the static historyTabEnabled flag is set.
 * Other code can ask for a tab switch through the static pending flags, which refreshData and
 * onResume apply once and then clear. The header button opens AssessHistoryActivity with an extra
 * chosen by the current page, and pages 1 and 2 require login first. When login is needed, the
 * result comes back to onActivityResult through request codes 1 and 2. A one-time guide view is
 * added straight to the activity's window, and every removal path also clears guideView.
 */
package com.brasalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.activity.AssessHistoryActivity;
import com.brasalor.fragment.accuratedingjia.AccuratePriceFragment2;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AssessTabFragment extends BaseFragment2 {

	/**
	 * Read only inside initViews, so it must be set before the view is built; it controls both the
	 * third page and the first-run guide.
	 */
	public static boolean historyTabEnabled = true;
	private QuickAssessFragment quickAssessFragment;
	private AccuratePriceFragment2 accurateAssessFragment;
	/**
	 * Created eagerly even when the history tab is disabled, so refreshData and onBackPressed
	 * always have an instance to call.
	 */
	private CarHistoryAssessFragment historyFragment = new CarHistoryAssessFragment();
	ViewPager viewPager;
	FragmentManager fragmentManager;
	FragmentPagerAdapter pagerAdapter;
	/**
	 * pageFragments and pageTitles are parallel lists: the title at index i belongs to the page at
	 * index i, so entries must be added in pairs.
	 */
	List<Fragment> pageFragments = new ArrayList<Fragment>();
	List<String> pageTitles = new ArrayList<String>();
	private WindowManager windowManager;
	private View guideView;

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstantState) {
		return inflater.inflate(R.layout.assess_tab_layout, container, false);
	}

	@Override
	public void initViews() {
		// Final because the page listener below uses it to hide the keyboard; the button's click
		// is routed to this fragment's onClick.
		final ImageView backButton = (ImageView)rootView.findViewById(R.id.back_btn);
		backButton.setImageResource(R.drawable.car_accurate_history);
		backButton.setOnClickListener(this);

		windowManager = getActivity().getWindowManager();
		// The child manager is used because the pages are nested inside this fragment rather than
		// the activity.
		fragmentManager = getChildFragmentManager();
		// The adapter reads the two lists live, so both lists must be filled before setAdapter is
		// called further down.
		pagerAdapter = new FragmentPagerAdapter(fragmentManager) {

			@Override
			public Fragment getItem(int position) {
				return pageFragments.get(position);
			}

			@Override
			public int getCount() {
				return pageFragments.size();
			}
			
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}


			@Override
			public CharSequence getPageTitle(int position) {
				return pageTitles.get(position);
			}

			
		};
		// Both page fragments are created here, not in field initializers, so refreshData must not
		// run before initViews or these fields are still null.
		quickAssessFragment = new QuickAssessFragment();
		accurateAssessFragment = new AccuratePriceFragment2();
		
		pageFragments.add(quickAssessFragment);
		pageTitles.add("快速估值");
		pageFragments.add(accurateAssessFragment);
		pageTitles.add("精准定价");
		if (historyTabEnabled) {
			pageFragments.add(historyFragment);
			pageTitles.add("车史定价");
		}
		
		TabLayout tabStrip =(TabLayout) rootView.findViewById(R.id.page_tab);
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 covers every page, with two or three pages, so no page is torn down when
		// the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		// Builds one tab per page, using getPageTitle for the labels.
		tabStrip.setupWithViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				AnalyticsReporter.getInstance().enterPreciseQuotePage("估值页面tab切换");
				UiUtils.hideKeyboard(backButton);
				// Position 2 exists only when historyTabEnabled is true, so this branch never
				// fires with two pages.
				if (position == 2) {
					refreshHistoryTab();
					AnalyticsReporter.getInstance().enterCarHistoryPriceQuery("估值-车史定价页");
				}
			}
			
		});
		
		if (historyTabEnabled) {
			// The stored value defaults to "true" when absent. Saving "false" right away means the
			// guide shows on the first visit only, and not again while the stored value persists.
			if (dataLoader.load(getActivity(), "FirstIntoHistoryAssess", "true").equals("true")) {
				dataLoader.save(getActivity(), "FirstIntoHistoryAssess", "false");
				showGuideOverlay();
			}
		}
	}

	/**
	 * Static so a caller can request a tab before this fragment exists; each flag is consumed once
	 * and reset to false.
	 */
	public static boolean pendingAccTab = false;
	public static boolean pendingHistoryTab = false;
	@Override
	public void refreshData() {
		// Every child page is refreshed, including the history fragment even when its tab is not
		// shown.
		quickAssessFragment.refreshData();
		accurateAssessFragment.refreshData();
		historyFragment.refreshData();
		applyPendingAccTab();
		if (viewPager.getCurrentItem() == 2) {
			refreshHistoryTab();
		}
	}

	@Override
	public boolean onBackPressed() {
		// An open guide takes the back press first, so it is closed before anything else reacts.
		if (guideView != null) {
			windowManager.removeViewImmediate(guideView);
			guideView = null;
			return true;
		}
		
		// Falls through to the history fragment whatever tab is current; its return value decides
		// whether the press is consumed.
		return historyFragment.onBackPressed();
	}
	
	public int getStatusBarHeight() { 
		int result = 0;
        // Looks the system dimension up by name; an id of 0 means not found, and the method then
        // returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
	}

	public void applyPendingAccTab() {
		if (pendingAccTab) {
			// Jumps without animation, then clears the flag so later refreshes do not jump again.
			viewPager.setCurrentItem(1, false);
			pendingAccTab = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login screen leaves the user where they were.
		if (resultCode != AppCompatActivity.RESULT_OK) {
			return;
		}
		
		// Code 1 comes from the history page (flag "car") and code 2 from the accurate page (flag
		// "acc"), mirroring the requireLogin calls in onClick.
		if (requestCode == 1) {
			Intent intent = new Intent(getHostActivity(), AssessHistoryActivity.class);
			intent.putExtra("flag", "car");
			startActivity(intent);
		}else if (requestCode == 2) {
			Intent intent = new Intent(getHostActivity(), AssessHistoryActivity.class);
			intent.putExtra("flag", "acc");
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			// Page 0 opens the history screen with no extra and no login check.
			if (viewPager.getCurrentItem() == 0) {
				AnalyticsReporter.getInstance().viewValuationHistory("车辆估值页面");
				startActivity(new Intent(getHostActivity(), AssessHistoryActivity.class));
			} else if (viewPager.getCurrentItem() == 1) {
				if (isLoggedIn()) {
					Intent intent = new Intent(getHostActivity(), AssessHistoryActivity.class);
					intent.putExtra("flag", "acc");
					startActivity(intent);
				}else {
					requireLogin(2);
				}
			} else if (viewPager.getCurrentItem() == 2) {
				if (isLoggedIn()) {
					Intent intent = new Intent(getHostActivity(), AssessHistoryActivity.class);
					intent.putExtra("flag", "car");
					startActivity(intent);
				}else {
					requireLogin(1);
				}
			}
			
		}
	}

	@Override
	public void onDestroy() {
		// The guide belongs to the activity window, not to this fragment's view, so it must be
		// removed explicitly before the fragment goes away.
		if (guideView != null) {
			windowManager.removeViewImmediate(guideView);
			guideView = null;
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		applyPendingAccTab();
		applyPendingHistoryTab();
		// isHidden keeps a hidden instance from acting on the history page it cannot show.
		if (viewPager.getCurrentItem() == 2 && !isHidden()) {
			refreshHistoryTab();
		}
		
	}

	/**
	 * Refreshing the history tab currently amounts to hiding its keyboard.
	 */
	public void refreshHistoryTab() {
		historyFragment.hideKeyboard();
	}

	public void applyPendingHistoryTab() {
		if (pendingHistoryTab) {
			viewPager.setCurrentItem(2, false);
			pendingHistoryTab = false;
		}
		
	}

	/**
	 * The guide is attached straight to the window, above the activity. A non-null guideView means
	 * it is showing; every removal path resets it to null so it is never removed twice.
	 */
	public void showGuideOverlay() {
		// Inflated with no parent because it is added to the window directly, not to this
		// fragment's view tree.
		guideView = LayoutInflater.from(getActivity()).inflate(R.layout.xiaoshuo_window, null);
		guideView.setVisibility(View.VISIBLE);
		ImageView goon = (ImageView)guideView.findViewById(R.id.goon);
		goon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the field after removal keeps onBackPressed and onDestroy from removing
				// the view a second time.
				windowManager.removeViewImmediate(guideView);
				guideView = null;
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
         
        // Full-size layout params of an attached-dialog window type, laid out over the whole
        // screen with the fullscreen flag, so the guide covers the activity including the status
        // bar area.
        WindowManager.LayoutParams layoutParmas = new WindowManager.LayoutParams(-1, -1, WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, -3);
     // 填充状态栏总高度
        View overlay = guideView.findViewById(R.id.statusBarOverlay);
        // The top margin is the status bar height minus 17dp. For example, a 72px status bar at
        // density 3 gives 17dp = 51px, so the margin is 21px.
        UiUtils.setTopMargin(overlay, getStatusBarHeight() - UiUtils.dipToPx(getActivity(), 17));
		// Uses the activity's window manager saved in initViews, which is the same one every
		// removal path uses.
		windowManager.addView(guideView, layoutParmas);
	}
	

}
