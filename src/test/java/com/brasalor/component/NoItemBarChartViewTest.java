/*
 * Drives NoItemBarChartView the way the valuation result uses it: it sets two bars and an update
 * time of 1 ms, then resets the chart. Once the animation time has passed, it draws the bar child
 * onto a recording Canvas. The recorder keeps each drawn rectangle's height and each drawn text.
 * The test can then check for two bars of rising height, the region and price labels, and the
 * absence of any date derived from the update time.
 */
package com.brasalor.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The valuation result's price bars (AssessResultFragment/2: setData, setUpdateTime(1L), resetChart() once the chart
 * scrolls into view): the bars grow again and stay, and no date is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class NoItemBarChartViewTest {
    /** Keeps the bar heights and texts drawn. */
    static class Recorder extends Canvas {
        /**
         * Height of each drawRect call, in call order.
         */
        final List<Float> bars = new ArrayList<>();
        final List<String> texts = new ArrayList<>();

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only heights are kept; the bars are compared by height alone.
            bars.add(bottom - top);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    @Test
    public void theBarsGrowAgainWhenTheChartScrollsIntoView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoItemBarChartView chart = new NoItemBarChartView(activity);
        chart.setData(Arrays.asList(new BarChartView.BarEntry("江苏", "10.5"), new BarChartView.BarEntry("浙江", "12.0")));
        chart.setUpdateTime(1L);
        chart.resetChart();
        // Advances the main looper two seconds so the grow animation started by resetChart runs to
        // its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // Child 1 holds the bars; it is measured and laid out by hand at 600 by 400 so it can draw
        // without a window.
        View bars = chart.getChildAt(1);
        bars.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bars.layout(0, 0, 600, 400);
        Recorder canvas = new Recorder();
        bars.draw(canvas);
        assertEquals(View.VISIBLE, bars.getVisibility());
        assertEquals(2, canvas.bars.size());
        // 12.0 must draw taller than 10.5, and the first bar must have height, so the bars really
        // grew.
        assertTrue(canvas.bars.get(1) > canvas.bars.get(0) && canvas.bars.get(0) > 0);
        assertTrue(canvas.texts.containsAll(Arrays.asList("江苏", "10.5", "浙江", "12.0")));
        // An update time of 1L is one millisecond after the epoch, so any date drawn from it would
        // read as 1970.
        assertFalse(canvas.texts.toString(), canvas.texts.toString().contains("1970"));
    }
}
