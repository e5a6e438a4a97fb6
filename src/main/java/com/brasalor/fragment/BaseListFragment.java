/*
 * Abstract base for list pages that hold a list view, a tip view and a select-all checkbox, and
 * switch between a content layout and an empty state. findContentViews must run before showContent
 * or showEmptyState, because both use contentLayout. The empty view comes from a ViewStub that is
 * inflated the first time the empty state is shown.
 */
package com.brasalor.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brasalor.R;
import com.brasalor.activity.LoginActivity;
import com.brasalor.component.PositionListener;
import com.brasalor.component.StateListener;

public abstract class BaseListFragment extends LazyLoadFragment implements View.OnClickListener, StateListener, PositionListener {

	/**
	 * Subclasses assign these; tipView must be set before showing content or empty state, and
	 * selectAllBox before onStateChanged.
	 */
	protected ListView listView;
	protected TextView tipView;
	protected CheckBox selectAllBox;
	
	private RelativeLayout contentLayout;
	
	@Override
	public void onStateChanged(boolean allSelected) {
		// Mirrors the adapter's all-selected state onto the checkbox.
		selectAllBox.setChecked(allSelected);
	}
	
	protected void showToast(String msg) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void requireLogin(int requestCode) {
		// Only opens login when no username is stored; otherwise no result ever arrives for
		// requestCode.
		if (dataLoader.load(getActivity(), "username", null) == null) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginActivity.class);
			startActivityForResult(intent, requestCode);
		}
	}


	protected void findContentViews() {
		contentLayout = (RelativeLayout) findView(R.id.content_layout);
		TextView hint = (TextView)findView(R.id.hint);
	}
	
	protected void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		tipView.setVisibility(View.VISIBLE);
		View emptyView = findView(R.id.empty_view);
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	protected void showEmptyState() {
		contentLayout.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		// Once inflated, the stub leaves the hierarchy, so later lookups by its id normally return
		// null and inflation is skipped; only the visibility below is applied again.
		ViewStub emptyStub = (ViewStub) findView(R.id.stub_empty_view);
		if (emptyStub != null) {
			emptyStub.inflate();
		}
		
		View emptyView = findView(R.id.empty_view);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		
		// Assumes the empty layout, now inflated, contains this image view.
		ImageView emptyImageView = (ImageView)findView(R.id.empty_hint_image);
		emptyImageView.setImageResource(R.drawable.empty_view_qmark);
	}
}
