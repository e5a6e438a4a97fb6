/*
 * Shows a map of string pairs as rows ordered by key, with each key as a title next to its value.
 * setData copies the map and sorts a key array, and getView and getItem look up rows by indexing
 * that array by position.
 */
package com.brasalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class KeyValueAdapter extends BaseAdapter {
    private Map<String, String> values = new HashMap<>();
    /**
     * Sorted keys; index i holds the key shown at position i.
     */
    private String[] keys = new String[]{};

    static class KeyValueHolder {
        TextView titleView;
        TextView valueView;
    }

    /**
     * Keys sort in String natural order, so uppercase comes before lowercase: keys b, a, C become
     * C, a, b. A null map throws NullPointerException from putAll after values has already been
     * cleared.
     */
    public void setData(Map<String, String> value) {
        values.clear();
        values.putAll(value);
        keys = value.keySet().toArray(new String[value.size()]);
        Arrays.sort(keys);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeyValueHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.key_value_layout, null);
            holder = new KeyValueHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_id);
            holder.valueView = (TextView) convertView.findViewById(R.id.value_id);
            convertView.setTag(holder);
        } else {
            holder = (KeyValueHolder) convertView.getTag();
        }
        String key = keys[position];

        holder.titleView.setText(key);
        holder.valueView.setText(values.get(key));
        return convertView;
    }

    /**
     * Returns the value stored under the key at that position, not the key itself.
     */
    @Override
    public String getItem(int position) {
        String key = keys[position];
        return values.get(key);
    }

    public void clear() {
        values.clear();
        keys = new String[]{};
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
