/*
 * Runs as the first delayed step of preselecting a brand from saved arguments: it copies the
 * brand's name onto the fragment, scrolls the brand list to that row, and 100 ms later runs
 * SeriesSelectRunnable, which reads these fields.
 */
package com.brasalor.fragment;

import android.os.Handler;

import com.brasalor.adapter.HotBrandAdapter;
import com.brasalor.data.BrandInfo;

class BrandSelectRunnable implements Runnable {
	final CarSelectFragment fragment;
	final HotBrandAdapter adapter;
	final int position;

	BrandSelectRunnable(CarSelectFragment fragment, HotBrandAdapter adapter, int position) {
		this.fragment = fragment;
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void run() {
        fragment.brandName = ((BrandInfo)adapter.getItem(position)).getName();

		fragment.brandList.setSelection(position);
		new Handler().postDelayed(new SeriesSelectRunnable(this), 100);
	}
}
