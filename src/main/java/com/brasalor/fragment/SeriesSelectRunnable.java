/*
 * Second delayed step of preselecting from arguments. It marks the brand row found by
 * BrandSelectRunnable, clears any series selection and loads that brand's series, flagging the
 * fragment to pick the saved series once the list arrives.
 */
package com.brasalor.fragment;

import com.brasalor.adapter.SeriesAdapter;

class SeriesSelectRunnable implements Runnable {
	private final BrandSelectRunnable parent;

	SeriesSelectRunnable(BrandSelectRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
        parent.adapter.setSelectedPosition(parent.position);
        parent.adapter.notifyDataSetChanged();
        parent.fragment.netHint.showHint("加载车系中");
        SeriesAdapter seriesAdapter = (SeriesAdapter) parent.fragment.seriesList.getAdapter();

        if (seriesAdapter != null) {
            seriesAdapter.clearSelection();
        }

        if (parent.fragment.seriesId > 0) {
            // 默认选中指定车系需在获取完列表后手动接口获取车系信息
            parent.fragment.pendingSeriesSelect = true;
        }

        parent.fragment.loadSeries();

	}
}
