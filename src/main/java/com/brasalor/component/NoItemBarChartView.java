/*
 * Wraps a BarChartView with an empty-data hint and a network-error layout stacked in one frame,
 * and shows exactly one of the three according to the data passed in. showOnly makes the chosen
 * child visible and the other two INVISIBLE, so all three keep their layout space. The error
 * layout shows first. setData switches to it for null and to the empty hint for an empty list;
 * otherwise it hands the list to the chart and refreshes it. The remaining methods pass straight
 * through to the chart.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brasalor.activity.R;

import java.util.List;

/**
 * 加载不合格的柱状图 Class: NoItemBarChartView
 */
public class NoItemBarChartView extends FrameLayout {
    private ViewGroup errorView;
    private View emptyView;
    private BarChartView barChart;

    public NoItemBarChartView(Context context) {
        this(context, null);
    }

    public NoItemBarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoItemBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        emptyView = FrameLayout.inflate(context, R.layout.gray_hint_layout, null);
        addView(emptyView); // 数据为空时显示的view

        // The chart gets this view's own attributes, so XML attributes set here reach it too.
        barChart = new BarChartView(getContext(), attrs);
        addView(barChart);

        errorView = (ViewGroup) FrameLayout.inflate(context, R.layout.gray_network_error, null);
        addView(errorView); // 当数据为null时，加载不合格的view
        // Starts on the error layout until setData is called.
        showOnly(errorView);
    }

    private void showOnly(View view) {
        if (errorView == view) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.INVISIBLE);
        }

        if (barChart == view) {
            barChart.setVisibility(View.VISIBLE);
        } else {
            barChart.setVisibility(View.INVISIBLE);
        }

        if (emptyView == view) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    public void refresh() {
        barChart.refresh();
    }

    public void setReloadClick(OnClickListener listener) {
        // The whole error layout acts as the reload target.
        errorView.setOnClickListener(listener);
    }

    public void setData(List<BarChartView.BarEntry> data) {
        if (data == null) {
            showOnly(errorView);
        } else if (data.size() == 0) {
            showOnly(emptyView);
        } else {
            // The chart is made visible before it receives the data and is refreshed.
            showOnly(barChart);
            barChart.setData(data);
            refresh();
        }
    }

    /**
     * 设置数据更新时间
     * 
     * @param time
     */
    public void setUpdateTime(long time) {
        barChart.setUpdateTime(time);

    }

    public void resetChart() {
        barChart.reset();
    }
}
