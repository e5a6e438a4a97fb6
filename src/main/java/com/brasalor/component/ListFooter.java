/*
 * Shows a footer row under a ListView in one of two states: a spinning loading icon with text, or
 * text alone. Both show methods set the text and add the footer, and hide stops the spin and
 * removes it. The footer view and its animation are built once in the constructor and reused.
 */
package com.brasalor.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.R;

public class ListFooter {

	private ListView listView;
	private View footerView;
	private TextView messageView;
	private ImageView loadingIcon;
	private Animation rotateAnimation;
	
	public ListFooter(ListView listView) {
		super();
		this.listView = listView;
		// Inflated with no parent, so the layout's root params are not applied until the list adds
		// it as a footer.
		footerView = LayoutInflater.from(listView.getContext()).inflate(R.layout.widget_loading, null);
        loadingIcon = (ImageView) footerView.findViewById(R.id.progress);
        messageView = (TextView) footerView.findViewById(R.id.footer_message);

        rotateAnimation = AnimationUtils.loadAnimation(listView.getContext(), R.anim.rotate_once);
	}

	public void hide() {
		loadingIcon.clearAnimation();
		// The animation is cleared first, so a removed footer does not keep spinning.
		listView.removeFooterView(footerView);
	}

	public void showLoading(String message) {
		loadingIcon.setVisibility(View.VISIBLE);
		loadingIcon.startAnimation(rotateAnimation);
		messageView.setText(message);
		listView.addFooterView(footerView);
	}

	public void showMessage(String message) {
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		messageView.setText(message);
		listView.addFooterView(footerView);
	}
}
