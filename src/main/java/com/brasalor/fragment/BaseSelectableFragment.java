/*
 * Abstract base for list pages that support an edit mode for multi-select deletion. The back,
 * delete and select-all buttons are found in the host activity rather than the fragment's own
 * layout, so several pages can share them; the confirm button comes from the fragment's layout.
 * Because the delete button is shared, onRevisible points its click listener back at whichever
 * page becomes visible again. The button's visibility follows whether this page is showing content
 * or its empty state. inEditMode and allSelected hold the edit state that subclasses read and
 * update.
 */
package com.brasalor.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.brasalor.R;
import com.brasalor.component.ItemAdapter;
import com.brasalor.component.PositionListener;
import com.brasalor.component.StateListener;

public abstract class BaseSelectableFragment extends LazyLoadFragment implements View.OnClickListener, StateListener, PositionListener {

	/**
	 * Edit-mode flag and all-selected flag, maintained by subclasses; userVisible records the last
	 * user-visible hint.
	 */
	protected boolean inEditMode = false;
	protected boolean allSelected = false;
	protected boolean userVisible = false;
	
	protected ListView listView;
	protected TextView deleteButton;
	protected TextView selectAllButton;
	protected View confirmButton;
	protected ImageButton backButton;

	
	protected ItemAdapter adapter;
	
	private RelativeLayout contentLayout;
	
	protected void showToast(String msg) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onRevisible() {
		deleteButton.setOnClickListener(this);
		// The first two branches both hide the button, so the net rule is: hidden while the
		// content layout is GONE, visible otherwise.
		if (contentLayout.getVisibility() == View.GONE && findView(R.id.empty_view) == null) {
			deleteButton.setVisibility(View.GONE);
		} else if (contentLayout.getVisibility() == View.GONE) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	/** Leaves edit mode and drops the selection; subclasses with an edit mode override it. */
	public void resetEditMode() {
	}

	protected void findContentViews() {
		contentLayout = (RelativeLayout) findView(R.id.content_layout);
		TextView hint = (TextView)findView(R.id.hint);
	}
	
	protected void initEditViews() {
		// The activity layout must provide back_btn, delete_btn and btn_selectall, or the calls on
		// these views fail.
		backButton = (ImageButton)getActivity().findViewById(R.id.back_btn);
		deleteButton = (TextView)getActivity().findViewById(R.id.delete_btn);
		deleteButton.setText("删除");
		deleteButton.setTextColor(getResources().getColor(R.color.bg_color_7));
		deleteButton.setVisibility(View.GONE);
		// the page shown first takes the activity's button too (onRevisible takes it back later)
		deleteButton.setOnClickListener(this);
		selectAllButton = (TextView)getActivity().findViewById(R.id.btn_selectall);
		selectAllButton.setTextColor(getResources().getColor(R.color.bg_color_7));
		// Unlike the others, the confirm button comes from this fragment's own layout.
		confirmButton = findView(R.id.btn_ok);
		confirmButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
	}
	
	protected void showContent() {
		contentLayout.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		View emptyView = findView(R.id.empty_view);
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the shared delete button too, since there is nothing to delete.
	 */
	protected void showEmptyState() {
		contentLayout.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		// After the first inflation this lookup normally returns null, so only the visibility
		// change below runs.
		ViewStub emptyStub = (ViewStub) findView(R.id.stub_empty_view);
		if (emptyStub != null) {
			emptyStub.inflate();
		}
		
		View emptyView = findView(R.id.empty_view);
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		
		ImageView emptyImageView = (ImageView)findView(R.id.empty_hint_image);
		emptyImageView.setImageResource(R.drawable.empty_view_qmark);
	}
}
