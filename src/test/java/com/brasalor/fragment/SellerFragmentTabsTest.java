/*
 * Opens NaviActivity through its link, switches to the car tab and then to its second tab, and
 * waits until the dealer fragment's view is shown. A tap on the "默认排序" label has to bring up a
 * popup that lists "在售车源最多". The view beside the sort tab then has to start CarSelectorActivity.
 * The dealer fragment is found by searching the fragment tree, because it sits under other
 * fragments.
 */
package com.brasalor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brasalor.activity.CarSelectorActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.activity.R;
import com.brasalor.testing.CityData;
import com.brasalor.testing.FingerTap;
import com.brasalor.testing.LocalServer;
import com.brasalor.testing.NaviLink;
import com.brasalor.testing.ViewTexts;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dealers (NaviActivity 淘车 -> 商家): the sort tab opens the sort popup, the brand tab beside it the car picker. */
@RunWith(RobolectricTestRunner.class)
public class SellerFragmentTabsTest {
    /**
     * No answers are set, so the server returns 404 for every request.
     */
    @Rule
    public LocalServer server = new LocalServer();

    /**
     * Searches depth first for the first SellerFragment: a fragment's children are searched only
     * when the fragment is added, and the method returns null when none is found.
     */
    private static SellerFragment seller(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof SellerFragment) return (SellerFragment) fragment;
            SellerFragment inner = fragment.isAdded() ? seller(fragment.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void theSortTabShowsItsPopupAndTheBrandTabOpensThePicker() {
        // Reads the bundled city list so the pages that depend on it can load.
        CityData.load(RuntimeEnvironment.getApplication());
        NaviActivity navi = NaviLink.open();
        navi.findViewById(R.id.car_tab).performClick();
        LocalServer.settle(() -> navi.findViewById(R.id.tabLayout) != null);
        ((TabLayout) navi.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Until the fragment is found, seller returns null and the call throws; settle counts that
        // as not yet and keeps idling.
        LocalServer.settle(() -> seller(navi.getSupportFragmentManager()).getView().isShown());
        // The tap reaches the nearest clickable view around the label, and that view is returned
        // as the sort tab.
        View sort = FingerTap.word(seller(navi.getSupportFragmentManager()).getView(), "默认排序");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("sort popup showing", popup != null && popup.isShowing());
        assertTrue(ViewTexts.texts(popup.getContentView()).toString(), ViewTexts.texts(popup.getContentView()).contains("在售车源最多"));
        // Closed here so the popup does not cover the brand tab tapped next.
        popup.dismiss();

        // The tap climbs from this view to the first clickable one before clicking.
        FingerTap.on(((ViewGroup) sort.getParent()).getChildAt(1)); // the brand tab, next to the sort tab
        Intent picker = shadowOf(navi).getNextStartedActivity();
        // If nothing was started, the assertion compares null, so it fails on the class name
        // instead of throwing.
        assertEquals(CarSelectorActivity.class.getName(), picker == null ? null : picker.getComponent().getClassName());
    }
}
