package com.brasalor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.SeriesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Series of a brand, grouped: each group starts with a row holding the group name (a String
 * item), followed by its series (SeriesInfo items). One series can be marked selected.
 */
public class SeriesAdapter extends GroupedListAdapter {

    private int selectedPosition = -1;

    public SeriesAdapter(Context context, List<SeriesInfo> series) {
        super(context, R.layout.item_series_group, R.layout.item_series);
        String group = null;
        for (SeriesInfo info : series) {
            String name = info.getSeriesGroupName();
            if (name != null && !name.equals(group)) {
                items.add(name);
                group = name;
            }
            items.add(info);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Position of the series with this id, or -1. */
    public int getPositionForSeriesId(int seriesId) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            if (item instanceof SeriesInfo && ((SeriesInfo) item).getId() == seriesId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void bindEntry(int position, View row, TextView text, Object item) {
        text.setText(((SeriesInfo) item).getName());
        row.setSelected(position == selectedPosition);
    }
}
