/*
 * Binds each violation record to one row, copying five fields into their text views without
 * formatting.
 */
package com.brasalor.adapter;

import android.content.Context;

import com.brasalor.R;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.IllegalInfo;

import java.util.List;

/**
 * Traffic violations: time, place, what happened, penalty points and fine.
 */
public class IllegalAdapter extends BaseListAdapter<IllegalInfo> {

    public IllegalAdapter(Context context, List<IllegalInfo> list) {
        super(context, list, R.layout.item_illegal);
    }

    @Override
    public void convert(ViewHolder holder, IllegalInfo item) {
        holder.setText(R.id.tv_time, item.getTime());
        holder.setText(R.id.tv_address, item.getAddress());
        holder.setText(R.id.tv_content, item.getContent());
        // Score and fine are shown exactly as IllegalInfo returns them.
        holder.setText(R.id.tv_score, item.getScore());
        holder.setText(R.id.tv_price, item.getPrice());
    }
}
