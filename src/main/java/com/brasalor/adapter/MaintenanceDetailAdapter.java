/*
 * Feeds a list widget with maintenance records, one row per record, showing its date, mileage,
 * description and two numbered lists of items and parts. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, then fills the holder's five text fields from the record at
 * that position.
 */
package com.brasalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasalor.activity.R;
import com.brasalor.data.MaintenanceDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceDetailAdapter extends BaseAdapter {

    /**
     * Starts empty and is the only source for getCount, getItem and getInfo.
     */
    private List<MaintenanceDetailInfo> infos = new ArrayList<>();
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    public MaintenanceDetailInfo getInfo(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // record itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater is created once, from the first parent's context, and reused for later
            // rows.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.maintenance_history_item, parent, false);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets a recycled convertView skip the five id lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MaintenanceDetailInfo info = getInfo(position);

        holder.time.setText(info.getInDate());
        // The kilometre unit is appended to the mileage.
        holder.mile.setText(info.getInMileage() + "公里");
        holder.type.setText(info.getDescription());
        StringBuilder sb = new StringBuilder();
        int len = info.getItems().size();
        int index = 0;
        // Builds a numbered list with a blank line between entries and none after the last: items
        // A and B give "1. A\n\n2. B", and an empty list gives empty text.
        for (String s : info.getItems()) {
            index++;
            sb.append(index).append(". ").append(s);
            if (index != len) {
                sb.append("\n\n");
            }
        }
        holder.item.setText(sb.toString());

        StringBuilder sb2 = new StringBuilder();
        index = 0;
        len = info.getParts().size();
        for (String s : info.getParts()) {
            index++;
            sb2.append(index).append(". ").append(s);
            if (index != len) {
                sb2.append("\n\n");
            }
        }
        holder.part.setText(sb2.toString());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.mile)
        TextView mile;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.item)
        TextView item;
        @BindView(R.id.part)
        TextView part;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
