/*
 * Shows either a bad-network layout with a reload control or a loading layout with a spinning logo
 * and a hint text. Both layouts are inflated and added in the constructor, with the loading layout
 * added last so it sits on top. showContent and showHint each make the whole view visible and
 * switch which of the two layouts shows.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalor.activity.R;

public class NetHintView extends FrameLayout {

    private ViewGroup contentView;
    private ViewGroup loadingView;
    private TextView hintText;

    public NetHintView(Context context) {
        this(context, null);
    }

    public NetHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 默认显示的内容
        contentView = (ViewGroup) FrameLayout.inflate(context, R.layout.view_bad_network, null);
        addView(contentView);

        // 默认加载的view
        loadingView = (ViewGroup) FrameLayout.inflate(context, R.layout.view_loading, null);
        hintText = (TextView) loadingView.findViewById(R.id.hint_text);
        ImageView logoImage = (ImageView) loadingView.findViewById(R.id.logo_image);

        Animation ratationAnimation = AnimationUtils.loadAnimation(context, R.anim.wheel_rotate);
        logoImage.startAnimation(ratationAnimation);
        addView(loadingView);
    }

    public void setBadReloadClick(OnClickListener listener) {
        // The reload control is looked up inside the bad-network layout, so that layout must
        // contain the reload id.
        contentView.findViewById(R.id.reload).setOnClickListener(listener);
    }

    /**
     * Shows the inflated bad-network layout and hides the loading one.
     */
    public void showContent() {
        setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public void showHint(String hint) {
        setVisibility(View.VISIBLE);
        ImageView logoImage = (ImageView) loadingView.findViewById(R.id.logo_image);
        // A fresh rotation starts on each call, so the logo spins whenever the loading layout
        // reappears.
        Animation ratationAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.wheel_rotate);
        logoImage.startAnimation(ratationAnimation);
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        hintText.setText(hint);
    }

    public void showLoading() {
        // Passes a fixed hint text to showHint.
        showHint("加载中");
    }
}
