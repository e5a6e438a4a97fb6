/*
 * Lists the keys of a map as rows and highlights the row at selectedPosition with a selected
 * background and text color, restoring the others to their original look. Rows follow the map's
 * key iteration order at construction time, so the selected position must refer to that order; the
 * map's values are not read. Each row remembers the background and text colors it was inflated
 * with so it can be reset after being highlighted.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KeyListAdapter extends BaseAdapter {

    private List<String> keys = new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1, or any position outside the list, leaves every row unhighlighted.
     */
    private int selectedPosition = -1;

    public KeyListAdapter(Context context, Map<String, String> keyMap, int selectedPosition) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedPosition = selectedPosition;
        // The keys are copied into a list once; later changes to the map do not reach the adapter.
        for (String key : keyMap.keySet()) {
            keys.add(key);
        }
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_key, parent, false);
            holder = new ItemViewHolder();
            holder.rowView= convertView.findViewById(R.id.menu_item_layout);
            holder.label = (TextView)convertView.findViewById(R.id.menu_item_key);
            // Captured right after inflation, before any highlighting, so these hold the layout's
            // own defaults.
            holder.defaultBackground = holder.rowView.getBackground();
            holder.defaultTextColors = holder.label.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder)convertView.getTag();
        }
        
        // Both branches set the background and the color because a recycled row may previously
        // have been the selected one.
        if (selectedPosition == position) {
            holder.rowView.setBackgroundResource(R.drawable.bg_key_selected);
            holder.label.setTextColor(context.getResources().getColor(R.color.color_r));
        } else {
            holder.rowView.setBackgroundDrawable(holder.defaultBackground);
            holder.label.setTextColor(holder.defaultTextColors);
        }
        
        holder.label.setText(keys.get(position));
        return convertView;
    }
    
    static class ItemViewHolder {
        View rowView;
        TextView label;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
    }
}
