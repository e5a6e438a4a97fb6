// Stand-in for the lazy-loading fragment base the app's LazyLoadFragment extends (obfuscated a.k.a.b_2;
// closest library class: com.shizhefei.fragment.LazyFragment of shizhefei ViewPagerIndicator, JCenter only,
// served by no registry; no class of the project stands for it). Written from the subclasses' calls:
// the content is created only once the fragment is shown to the user (a pager page's user-visible hint),
// into a root container that exists from onCreateView on. Only the members the app calls or overrides.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LazyFragment extends Fragment {

    private LayoutInflater inflater;
    private FrameLayout rootView;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        rootView = new FrameLayout(inflater.getContext());
        isInit = false;
        if (getUserVisibleHint()) {
            createContent();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean wasVisible = this.isVisibleToUser;
        this.isVisibleToUser = isVisibleToUser;
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser && !isInit) {
            createContent();
        } else if (isInit && isVisibleToUser != wasVisible) {
            if (isVisibleToUser) {
                onRevisible();
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    private void createContent() {
        isInit = true;
        isVisibleToUser = true;
        onCreateViewLazy(savedInstanceState);
        onFirstViewCreated();
        // the content is made while hidden (as a pager page before it is turned to), then shown
        onInvisible();
        onVisible();
    }

    /** Creates the content, once, when the fragment is first shown; goes on to onCreateContent. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        onCreateContent(savedInstanceState);
    }

    /** Part of the lazy creation; goes on to initContent. */
    protected void onCreateContent(Bundle savedInstanceState) {
        initContent(savedInstanceState);
    }

    /** Part of the lazy creation. */
    protected void initContent(Bundle savedInstanceState) {
    }

    /** After the lazy creation, once. */
    protected void onFirstViewCreated() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /** Shown again after it was hidden. */
    public void onRevisible() {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    /** The stand-in has no loading placeholder of its own. */
    public void hideLoadingPlaceholder() {
    }

    /** The stand-in has no retry view of its own. */
    public void onRetry() {
    }

    /** The stand-in keeps no base views of its own besides the content root. */
    protected void initBaseViews() {
    }

    public void setContentView(int layoutResID) {
        rootView.removeAllViews();
        inflater.inflate(layoutResID, rootView, true);
    }

    protected void setContentLayout(int layoutResID) {
        setContentView(layoutResID);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit && isVisibleToUser) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit && isVisibleToUser) {
            onPauseLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        isInit = false;
    }
}
