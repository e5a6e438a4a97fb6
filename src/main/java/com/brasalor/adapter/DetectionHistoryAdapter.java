/*
 * Binds each cloud inspection record to one list row. ImageLoader puts the picture into the row's
 * image view, and the remaining fields are set as text.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.brasalor.R;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.CloudDetectionHistoryInfo;
import com.brasalor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.List;

/**
 * Cloud inspection reports: car picture, model, city and registration, valuation and report time.
 */
public class DetectionHistoryAdapter extends BaseListAdapter<CloudDetectionHistoryInfo> {

    public DetectionHistoryAdapter(Context context, List<CloudDetectionHistoryInfo> records) {
        super(context, records, R.layout.item_cloud_detection_history);
    }

    @Override
    public void convert(ViewHolder holder, CloudDetectionHistoryInfo item) {
        ImageLoader.load(item.getImage_url(), (ImageView) holder.getView(R.id.car_img));
        holder.setText(R.id.tv_model, item.getModel_name());
        // Joins city, registration year and month in the form city/year-month; for example, values
        // A, B and C show as "A/B-C".
        holder.setText(R.id.tv_info, MessageFormat.format("{0}/{1}-{2}", item.getCity_name(), item.getReg_year(), item.getReg_month()));
        holder.setText(R.id.tv_price, item.getEval_price());
        holder.setText(R.id.tv_time, item.getReport_time());
    }
}
