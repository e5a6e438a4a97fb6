package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout whose panels (its drawers) the screens slide in and out themselves; the drawer
 * listener hears of each panel as it opens and closes.
 */
public class BaseDrawerLayout extends DrawerLayout {

    public BaseDrawerLayout(Context context) {
        super(context);
    }

    public BaseDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether the panel is out and so can slide back. */
    public boolean isSlideable(View panel) {
        return isDrawerOpen(panel);
    }

    public void slideIn(View panel) {
        openDrawer(panel);
    }

    public void slideOut(View panel) {
        closeDrawer(panel);
    }
}
