package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.SeriesInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Series of a brand, grouped: each group starts with a row holding the group name (a String
 * item), followed by its series (SeriesInfo items). One series can be marked selected.
 */
public class SeriesAdapter extends BaseAdapter {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SERIES = 1;

    private final Context context;
    private final List<Object> items = new ArrayList<Object>();
    private int selectedPosition = -1;

    public SeriesAdapter(Context context, List<SeriesInfo> series) {
        this.context = context;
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
    public int getCount() {
        return items.size();
    }

    /** A String for a group row, a SeriesInfo for a series, null outside the list. */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof String ? TYPE_GROUP : TYPE_SERIES;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_SERIES;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean groupRow = getItemViewType(position) == TYPE_GROUP;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(groupRow ? R.layout.item_series_group : R.layout.item_series, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        Object item = items.get(position);
        if (groupRow) {
            text.setText((String) item);
        } else {
            text.setText(((SeriesInfo) item).getName());
            convertView.setSelected(position == selectedPosition);
        }
        return convertView;
    }
}
