/*
 * Wraps a line chart with two placeholder views, a reload view and an empty view, stacked in one
 * frame, and keeps exactly one of the three visible. The constructor inflates and adds all three
 * and starts on the reload view. setPrices then picks the visible view from the list it gets, and
 * only a non-empty list is handed on to the chart.
 */
package com.brasalor.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brasalor.activity.R;

import java.util.List;

public class NoItemLineChartView extends FrameLayout {

    private LineChartView lineChart;

    private View emptyView;

    private ViewGroup reloadView;


    /**
     * The matching view becomes VISIBLE and the other two INVISIBLE rather than GONE, so all three
     * still take part in the frame's layout.
     */
    private void showOnly(View view) {
        if (reloadView == view)
            reloadView.setVisibility(View.VISIBLE);
        else
            reloadView.setVisibility(View.INVISIBLE);


        if (lineChart == view)
            lineChart.setVisibility(View.VISIBLE);
        else
            lineChart.setVisibility(View.INVISIBLE);


        if (emptyView == view)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.INVISIBLE);


    }

    /**
     * Null shows the reload view and an empty list the empty view, so the chart is only given
     * lists with at least one entry.
     */
    public void setPrices(List<LineChartView.PriceEntry> data) {
        if (data == null) {
            showOnly(reloadView);
        } else if (data.size() == 0) {
            showOnly(emptyView);
        } else {
            showOnly(lineChart);
            lineChart.setPrices(data);
        }
    }

    public void setReloadClick(View.OnClickListener onClickListener) {
        reloadView.setOnClickListener(onClickListener);
    }

    public NoItemLineChartView(Context context) {
        this(context, null);
    }

    public NoItemLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoItemLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reloadView = (ViewGroup) inflate(context, R.layout.chart_reload, null);
        addView(reloadView);


        emptyView = inflate(context, R.layout.chart_no, null);
        addView(emptyView);

        // The chart gets this view's own attrs, so XML attributes set on this view are also
        // applied to the chart.
        lineChart = new LineChartView(getContext(), attrs);
        addView(lineChart);


        // The reload view stays visible until the first setPrices call.
        showOnly(reloadView);

    }


}
