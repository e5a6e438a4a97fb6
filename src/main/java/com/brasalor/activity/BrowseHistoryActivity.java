/*
 * Shows the browsing history screen. It sets the layout and title, makes the left title button
 * close the screen, and places a BrowseHistoryFragment in the content container after sending it
 * the message "BrowseHistoryFragment".
 */
package com.brasalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.umengsocial.R;
import com.brasalor.fragment.BrowseHistoryFragment;
import com.brasalor.fragment.LazyLoadFragment;

/**
 * 浏览记录
 */
public class BrowseHistoryActivity extends BaseActivity {

	private ImageButton backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427361);
		setTitleRes(2131624049);
		((ImageButton)findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowseHistoryActivity.this.finish();
			}
		});
		// The same btn_left view is fetched again to change its icon; the click listener set above
		// stays in place.
		backButton = (ImageButton) findViewById(R.id.btn_left);
		backButton.setImageResource(2131165772);
		// After recreation the fragment manager has already restored a fragment into R.id.content.
		// That fragment only receives the message again, so no second fragment is added.
		Fragment existing = getSupportFragmentManager().findFragmentById(R.id.content);
		if (existing instanceof LazyLoadFragment) {
			((LazyLoadFragment) existing).onMessage("BrowseHistoryFragment");
			return;
		}
		LazyLoadFragment blf = new BrowseHistoryFragment();
		blf.onMessage("BrowseHistoryFragment");
		FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
		fr.add(R.id.content, blf);
		fr.commit();
	}
}
