// Stand-in for shizhefei ViewPagerIndicator (com.shizhefei:ViewPagerIndicator 1.1.x, JCenter only, served by no registry):
// the bar drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

public interface ScrollBar {

    /** Draws the bar under a tab spanning left to right, whose bottom edge is bottom. */
    void draw(Canvas canvas, int left, int right, int bottom);
}
