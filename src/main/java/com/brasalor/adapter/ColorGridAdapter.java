/*
 * Binds each TwoInfo to one grid cell, with the main text as the label and the label's selected
 * state as the marker.
 */
package com.brasalor.adapter;

import android.content.Context;

import com.brasalor.R;
import com.brasalor.adapter.holder.ViewHolder;
import com.brasalor.data.TwoInfo;

import java.util.List;

/**
 * Grid of colour names; a colour whose "other" is "check" shows selected.
 */
public class ColorGridAdapter extends BaseListAdapter<TwoInfo> {

    public ColorGridAdapter(Context context, List<TwoInfo> colors) {
        super(context, colors, R.layout.item_color_grid);
    }

    @Override
    public void convert(ViewHolder holder, TwoInfo item) {
        holder.setText(R.id.text, item.getMain());
        // Only the exact string "check" selects; null or any other value clears the state, which
        // recycled cells need.
        holder.getView(R.id.text).setSelected("check".equals(item.getOther()));
    }
}
