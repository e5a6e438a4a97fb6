/*
 * Base fragment providing a retained instance whose root view is built once and reused on later
 * onCreateView calls. Subclasses plug in through hook chains: onCreateContentView calls
 * createContentView, which calls createView; initViews calls initView; refreshData calls
 * onRefresh; loadData calls initData. onViewCreated runs initViews and onFirstViewCreated only
 * once per instance. Data loading is lazy: the first time the fragment is visible, loadData runs,
 * and each later time onRevisible runs; both are reached from onActivityCreated or
 * setUserVisibleHint. It also offers toast, login and logging helpers used by subclasses.
 */
package com.brasalor.fragment;

import app.extensions.RxLifecycleKt;
import app.extensions.ToastKt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brasalor.activity.LoginActivity;
import com.brasalor.activity.NaviActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;

public abstract class BaseFragment2 extends Fragment implements View.OnClickListener {

	/**
	 * Cached across view recreation; null until the first onCreateView.
	 */
	protected View rootView;
	protected DataLoader dataLoader;
	protected LoadingDialog loadingDialog;
	/**
	 * Decides between loadData, on the first visible moment, and onRevisible, on every later one.
	 */
	protected boolean firstVisibleDone = false;
	/**
	 * Keeps initViews from running again when the cached view is reattached.
	 */
	private boolean viewCreated = false;
	/**
	 * Tag for the lifecycle log lines; subclasses supply it through setLogTag.
	 */
	private String logTag;
	
	public NaviActivity getHostActivity() {
		// The cast means the host must be a NaviActivity, or a ClassCastException is thrown.
		return (NaviActivity)getActivity();
	}
	
	public void setLogTag(String tag) {
		logTag = tag;
	}
	/**
	 * Builds the root view. Subclasses override this, createContentView or createView.
	 */
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return createContentView(inflater, container, savedInstanceState);
	}

	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null means no view; a subclass must override one of the three creation hooks.
		return null;
	}
	
	public void initViews() {
		initView();
	}

	/** Called by the default initViews. */
	public void initView() {
	}
	
	public void refreshData() {
		onRefresh();
	}

	/** Called by the default refreshData. */
	public void onRefresh() {
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Retained instances keep rootView and dataLoader, which onCreateView
		// relies on to reuse the view.
		setRetainInstance(true);
		Log.d(logTag, "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call builds the view (onViewCreated runs initViews). Later calls reuse the cached view
		// after detaching it from its old parent, since a view with a parent cannot be added
		// again.
		if (rootView == null) {
			// dataLoader is set before the content view is built, so initViews, which runs later
			// from onViewCreated, can use it.
			dataLoader = DataLoader.getInstance(getActivity());
			loadingDialog = new LoadingDialog(getActivity());
			if (rootView == null) {
				rootView = onCreateContentView(inflater, container, savedInstanceState);
			}
			Log.d(logTag, "onCreateView");
		}else {
			// A retained fragment may be attached to a new activity, so the dialog is rebuilt
			// against the current one.
			loadingDialog = new LoadingDialog(getActivity());
			final ViewGroup contentView = (ViewGroup)rootView.getParent();
			if (contentView != null) {
				contentView.removeView(rootView);
			}
		}
		
		return rootView;
	}

	
	public void loadData() {
		initData();
	}

	/** Called by the default loadData. */
	public void initData() {
	}
	
	/**
	 * false means not handled; subclasses return true to consume the back press.
	 */
	public boolean onBackPressed() {
		
		return false;
	}
	
	@Override
	public void onDestroy() {
		RxLifecycleKt.unbindFragment(this);
		super.onDestroy();
		Log.d(logTag, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(logTag, "onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(logTag, "onResume");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.d(logTag, "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(logTag, "onStop");
		// The dialog is closed on stop so it is not left showing over a stopped screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	protected void showToast(String text) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		ToastKt.showToastShort(activity, text);
	}
	
	protected void showToastRes(int resId) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		ToastKt.showToastResource(activity, resId);
	}
	
	@Override
	public void onClick(View v) {
	}
	
	protected void requireLogin(int requestCode) {
		// Launches login only when no username is stored. If one is stored, nothing happens and
		// the caller gets no result callback.
		if (dataLoader.load(getActivity(), "username", null) == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivityForResult(intent, requestCode);
		}
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The guard matters because onViewCreated runs again each time the cached view is
		// returned.
		if (!viewCreated) {
			viewCreated = true;
			// initViews runs here, once the view is the fragment's own (requireView() in subclasses).
			initViews();
			onFirstViewCreated();
		}
	}
	
	protected void onFirstViewCreated() {
		
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The user-visible hint defaults to true, so fragments outside a pager load here. Pager
		// pages that start hidden wait for setUserVisibleHint(true).
		if (getUserVisibleHint()) {
			if (!firstVisibleDone) {
				firstVisibleDone = true;
				loadData();
			}else {
				onRevisible();
			}
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pager page shown to or hidden from the user, once its view exists.
		if (rootView != null) {
			if (isVisibleToUser) {
				onVisible();
			} else {
				onInvisible();
			}
		}
		// isVisible is false until the fragment is added with its view shown, so an early hint
		// falls back to the check in onActivityCreated.
		if (isVisibleToUser && isVisible()) {
			if (!firstVisibleDone) {
				firstVisibleDone = true;
				loadData();
			}else {
				onRevisible();
			}
		}
	}
	
	protected void onRevisible() {

	}

	protected void onVisible() {
	}

	protected void onInvisible() {
	}
	
	protected boolean isLoggedIn() {
		// The cast means the application class must be a BaseApplication.
		return ((BaseApplication)getActivity().getApplication()).isLoggedIn();
	}
	
	protected void logError(String msg) {
		Log.e(getClass().getSimpleName(), msg);
	}
}
