/*
 * Hosts the home page as a child LowPriceCarFragment inside a FrameLayout. The frame's view id is
 * saved in the instance state and reused, so after recreation the restored child finds a container
 * with the same id.
 */
package com.brasalor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * NaviActivity's home tab: the used-car home page, which LowPriceCarFragment draws (banners,
 * quick entries, hot brands, price ranges); this tab hosts it.
 */
public class HomeFragment extends BaseFragment2 {

    private static final String HOME_PAGE_TAG = "low_price_car";
    private static final String FRAME_ID_KEY = "home_frame_id";

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // Reuses the saved id, else generates a new one; without a fixed id, a restored child
        // could not find its container.
        int frameId = savedInstanceState != null
                ? savedInstanceState.getInt(FRAME_ID_KEY, View.NO_ID) : View.NO_ID;
        frame.setId(frameId != View.NO_ID ? frameId : View.generateViewId());
        return frame;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id only when rootView exists, since there is nothing to save before the view
        // is created.
        if (rootView != null) {
            outState.putInt(FRAME_ID_KEY, rootView.getId());
        }
    }

    @Override
    public void initViews() {
        // Adds the child only when no fragment carries the tag, because the fragment manager
        // re-creates children on restore and a second add would duplicate the page.
        if (getChildFragmentManager().findFragmentByTag(HOME_PAGE_TAG) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(rootView.getId(), new LowPriceCarFragment(), HOME_PAGE_TAG)
                    .commit();
        }
    }
}
