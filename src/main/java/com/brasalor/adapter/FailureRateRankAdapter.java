/*
 * Binds failure-rate ranking entries, taking each rank from the entry's place in the data list
 * rather than from a field.
 */
package com.brasalor.adapter;

import android.content.Context;

import com.brasalor.R;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.CarRankInfo;

import java.util.List;

/**
 * Failure-rate ranking: a row per series with its rank.
 */
public class FailureRateRankAdapter extends BaseListAdapter<CarRankInfo.SeriesFailureRateRankBean> {

    public FailureRateRankAdapter(Context context, List<CarRankInfo.SeriesFailureRateRankBean> list) {
        super(context, list, R.layout.item_hot_rank);
    }

    @Override
    public void convert(ViewHolder holder, CarRankInfo.SeriesFailureRateRankBean item) {
        // Rank is the 1-based index of the first equal entry in data; the third entry shows 3.
        holder.setText(R.id.tv_rank, String.valueOf(data.indexOf(item) + 1));
        holder.setText(R.id.tv_name, item.getBrand_name() + " " + item.getSeries_name());
    }
}
