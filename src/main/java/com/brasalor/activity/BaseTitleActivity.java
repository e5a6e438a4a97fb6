/*
 * Builds the screen's frame in code before any subclass layout exists, then sends the subclass's
 * setContentView calls into the space left under it. A subclass's onCreate must call super before
 * setContentView, because rootLayout is created there. The nested TitleBar holds the back button,
 * the title and the right button, and subclasses reach it through titleBar.
 */
package com.brasalor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalor.R;
import com.brasalor.util.UiUtils;

/**
 * Activity whose content sits under a status bar spacer and a title bar built here: rootLayout
 * holds statusBarView, titleBar and then the layout given to setContentView. initViews() and
 * loadData() run once the subclass's onCreate has finished.
 */
public abstract class BaseTitleActivity extends BaseActivity {

    /**
     * A vertical layout holding the spacer, the title bar and then the content views, in the order
     * setContentView adds them.
     */
    protected LinearLayout rootLayout;
    protected View statusBarView;
    protected TitleBar titleBar;

    public abstract void initViews();

    public abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        statusBarView = new View(this);
        // Stays 0 when the platform has no status_bar_height dimen, which leaves the spacer with
        // no height.
        int statusBarHeight = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        rootLayout.addView(statusBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        titleBar = new TitleBar(this);
        // 48dp, converted to pixels for this device's density.
        rootLayout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(this, 48)));
        // super.setContentView goes around the override below, which would otherwise try to add
        // rootLayout into itself.
        super.setContentView(rootLayout);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // onPostCreate runs after the subclass's onCreate has returned, so the views added by
        // setContentView exist when initViews looks them up.
        super.onPostCreate(savedInstanceState);
        initViews();
        loadData();
    }

    /** Puts the layout under the title bar. */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated against rootLayout with attachToRoot false, so the XML root's layout attributes
        // are read but then replaced by the params below.
        View content = LayoutInflater.from(this).inflate(layoutResID, rootLayout, false);
        // A height of 0 with weight 1 gives the content all the height left under the spacer and
        // the title bar. Each call adds one more content view below the last instead of replacing
        // it.
        rootLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected void showCenterToast(String msg) {
        // A short toast moved to the centre of the screen instead of the default position.
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Left button (closes the screen), centred title and a right text button; the right button
     * shows after showButtons().
     */
    public class TitleBar extends RelativeLayout {
        private final ImageView leftButton;
        private final TextView titleView;
        private final TextView rightButton;

        TitleBar(Context context) {
            super(context);
            int padding = UiUtils.dipToPx(context, 12);
            leftButton = new ImageView(context);
            leftButton.setImageResource(R.drawable.back);
            leftButton.setPadding(padding, 0, padding, 0);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() belongs to the enclosing activity, since TitleBar is an inner
                    // class.
                    finish();
                }
            });
            LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            leftParams.addRule(ALIGN_PARENT_LEFT);
            addView(leftButton, leftParams);

            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setSingleLine(true);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.addRule(CENTER_IN_PARENT);
            addView(titleView, titleParams);

            rightButton = new TextView(context);
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setPadding(padding, 0, padding, 0);
            // Starts hidden, and within this class only showButtons makes it visible.
            rightButton.setVisibility(GONE);
            LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            rightParams.addRule(ALIGN_PARENT_RIGHT);
            addView(rightButton, rightParams);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void showButtons() {
            // The left button is already visible when built, so this only matters if a caller has
            // hidden it.
            leftButton.setVisibility(VISIBLE);
            rightButton.setVisibility(VISIBLE);
        }

        public View getLeftButton() {
            return leftButton;
        }

        public TextView getRightButton() {
            return rightButton;
        }
    }
}
