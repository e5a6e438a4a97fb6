/*
 * Base class for app fragments that ties the fragment lifecycle to overridable hooks. onCreateView
 * gets the shared DataLoader and builds a LoadingDialog, asks the subclass for its content view
 * through createContentView or createView, then calls initViews. onActivityCreated later triggers
 * loadData, which by default forwards to reloadData. Hiding the fragment calls
 * onFragmentInvisible, stopping it dismisses the loading dialog, and the instance is retained
 * across configuration changes.
 */
package com.brasalor.fragment;

import app.extensions.ToastKt;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brasalor.activity.LoginActivity;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;

public abstract class BaseFragment extends Fragment
        implements View.OnClickListener
{
	protected View rootView;
	private String logTag;
	protected DataLoader dataLoader;
	protected LoadingDialog loadingDialog;

	/**
	 * Implements the interface for {@link View.OnClickListener}.
	 * @param v The View which has been click.
	 */
	@Override
	public void onClick(View v) {

	}
	/**
	 * Create the content view of the fragment. Subclasses override this or createView.
	 */
	protected View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		// A subclass that overrides neither this nor createView gets a null root view back from
		// onCreateView.
		return createView(inflater, viewGroup, savedInstanceState);
	}

	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/**
	 * Load data for the activity. Subclasses override this or reloadData.
	 */
	public void loadData() {
		// A subclass that overrides only reloadData also has it run on the first load from
		// onActivityCreated.
		reloadData();
	}

	public void reloadData() {
	}

	/** Called when the fragment is hidden. */
	public void onFragmentInvisible() {
	}


	/**
	 * Called from onCreateView after rootView is set, so implementations can find their child
	 * views through rootView.
	 */
	public abstract void initViews();
    /**
     * Invoked when the hidden state of this fragment
     * should be changed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to hidden is reported; becoming visible again has no hook here.
        if (hidden) {
            onFragmentInvisible();
        }
    }

	protected void showToast(String message) {
		final FragmentActivity activity = getActivity();
		// With no attached activity there is no context for the toast, so the message is dropped.
		if (activity == null) {
			return;
		}
		ToastKt.showToastShort(activity, message);
	}

    protected boolean isAppReady() {
        return ((BaseApplication) getActivity().getApplication()).isLoggedIn();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps its fields across configuration changes, but onCreateView
        // still runs again and replaces dataLoader, loadingDialog and rootView.
        this.setRetainInstance(true);
		Log.d(logTag, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These must be set before createContentView and initViews run, so that subclasses can use
		// them there.
		this.dataLoader = DataLoader.getInstance(getActivity());
		this.loadingDialog = new LoadingDialog(getActivity());
		this.rootView = createContentView(inflater, container, savedInstanceState);
		initViews();
		Log.d(logTag, "onCreateView");
		return this.rootView;

	}

    @Override
	public void onDestroy() {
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
		// This is null until onCreateView has run; dismissing here keeps the dialog from staying
		// open while the fragment is stopped.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	protected void requireLogin(int reqCode) {
		// if no user name is stored, redirect to the login page
		String token = this.dataLoader.load(getActivity(), "username", null);
		// dataLoader must already be set by onCreateView. The login screen opens only when nothing
		// is stored under "username", and its result comes back through onActivityResult with
		// reqCode.
		if (token == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivityForResult(intent, reqCode);
		}
	}
}
