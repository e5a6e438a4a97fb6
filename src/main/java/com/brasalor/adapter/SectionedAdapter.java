/*
 * Flattens an ordered map of titled groups into one ListView, where each group is a title row
 * followed by its items. refreshSections records the flat position of every title and the total
 * count. getItem, getItemViewType and isEnabled each decide by whether a position is a title, and
 * getItemAt walks back to the nearest title to find the item. Subclasses supply bindItem, and
 * notifyDataSetChanged rebuilds the position table, so it must be called after the map changes.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brasalor.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SectionedAdapter<T> extends BaseAdapter {

    /**
     * The LinkedHashMap's iteration order sets the section order; keys are the titles and are also
     * used to look up each list.
     */
    private LinkedHashMap<String, List<T>> sections;

    private int count = 0;
    private int layoutRes;

    protected Context context;
    /**
     * Maps a flat position to a title for title rows only; a missing entry means the row is an
     * item.
     */
    private SparseArray<String> sectionTitles = new SparseArray<>();

    public SectionedAdapter(Context context, LinkedHashMap<String, List<T>> data, @LayoutRes int layoutRes) {
        this.context = context;
        sections = data;
        this.layoutRes = layoutRes;
        refreshSections();
    }

    private void refreshSections() {
        if (sections == null) {
            return;
        }
        sectionTitles.clear();
        int pos = 0;
        // With section A holding two items and B one, titles land at 0 and 3, items at 1, 2 and 4,
        // and count becomes 5. An empty section puts the next title directly after its own.
        for (Map.Entry<String, List<T>> entry : sections.entrySet()) {
            sectionTitles.put(pos, entry.getKey());
            pos++;
            pos += entry.getValue().size();
        }
        count = pos;
        if (sections.size() == 0) {
            count = 0;
        }
    }

    protected String getSectionTitle(int position) {
        return sectionTitles.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (sectionTitles.get(position) != null) {
            return sectionTitles.get(position);
        } else {
            return getItemAt(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types: 0 for titles and 1 for items.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionTitles.get(position) != null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView tv;

        if (null == convertView) {
            // One layout serves both kinds of row; it must contain item_title and item_body, and
            // the part this row does not use is hidden.
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        if (getItemViewType(position) == 0) { // Item
            // represents
            // header
            tv = convertView.findViewById(R.id.item_title);
            v = tv;
            tv.setText(getSectionTitle(position));
            convertView.findViewById(R.id.item_body).setVisibility(View.GONE);
        } else { // Item represents item
            v = convertView.findViewById(R.id.item_body);
            bindItem(v, getItemAt(position));
            convertView.findViewById(R.id.item_title).setVisibility(View.GONE);
        }
        // The returned view is the inflated row, so it is given list layout params of its own.
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be clicked or selected.
        return sectionTitles.get(position) == null;
    }

    public abstract void bindItem(View v, T item);

    @Override
    public void notifyDataSetChanged() {
        // Positions are rebuilt before the base class notifies the list, so the list reads the new
        // count.
        refreshSections();
        super.notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        int pos = position;
        String title = "";
        // Walks back to the nearest title: in the example above, position 4 stops at 3 with title
        // B, and 4-3-1=0 gives B's first item. Position 0 is a title whenever any section exists.
        while (pos > 0) {
            pos--;
            title = sectionTitles.get(pos);
            if (title != null) {
                break;
            }
        }
        return sections.get(title).get(position - pos - 1);
    }

}
