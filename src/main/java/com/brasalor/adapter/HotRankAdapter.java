/*
 * Holds brand or series hot-sale entries in one untyped list. At bind time it picks the name
 * format by checking each item's class. The rank is the item's 1-based place in the current data
 * list.
 */
package com.brasalor.adapter;

import android.content.Context;

import com.brasalor.R;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.CarRankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot-sale ranking: a row per brand (type 0) or per series (type 1) with its rank.
 */
public class HotRankAdapter extends BaseListAdapter<Object> {

    public HotRankAdapter(Context context) {
        super(context, new ArrayList<Object>(), R.layout.item_hot_rank);
    }

    /** list holds CarRankInfo.BrandHotSaleRankBean (type 0) or SeriesHotSaleRankBean (type 1). */
    @SuppressWarnings("unchecked")
    public void setData(List<?> list, int type) {
        // Keeps the caller's list by reference; type is not stored, since convert checks each
        // item's class instead.
        this.data = (List<Object>) list;
    }

    public void clearData() {
        // Replaces the list with a fresh empty one instead of clearing it, so the list passed to
        // setData keeps its contents.
        this.data = new ArrayList<Object>();
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, Object item) {
        holder.setText(R.id.tv_rank, String.valueOf(data.indexOf(item) + 1));
        if (item instanceof CarRankInfo.BrandHotSaleRankBean) {
            holder.setText(R.id.tv_name, ((CarRankInfo.BrandHotSaleRankBean) item).getBrand_name());
        } else if (item instanceof CarRankInfo.SeriesHotSaleRankBean) {
            CarRankInfo.SeriesHotSaleRankBean series = (CarRankInfo.SeriesHotSaleRankBean) item;
            // Series rows show the brand and series names separated by a space.
            holder.setText(R.id.tv_name, series.getBrand_name() + " " + series.getSeries_name());
        }
    }
}
