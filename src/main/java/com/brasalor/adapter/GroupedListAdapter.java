package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.brasalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of groups: each group starts with a header row (a String item) followed by its entries.
 * Header rows can't be tapped. Both row layouts show their text in R.id.text; subclasses fill the
 * items and the rest of an entry row.
 */
public abstract class GroupedListAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ENTRY = 1;

    protected final Context context;
    protected final List<Object> items = new ArrayList<Object>();
    private final int headerLayout;
    private final int entryLayout;

    protected GroupedListAdapter(Context context, @LayoutRes int headerLayout, @LayoutRes int entryLayout) {
        this.context = context;
        this.headerLayout = headerLayout;
        this.entryLayout = entryLayout;
    }

    /** Fills an entry row; text is its R.id.text. */
    protected abstract void bindEntry(int position, View row, TextView text, Object item);

    @Override
    public int getCount() {
        return items.size();
    }

    /** A String for a header row, an entry otherwise, null outside the list. */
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
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_ENTRY;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_ENTRY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean headerRow = getItemViewType(position) == TYPE_HEADER;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(headerRow ? headerLayout : entryLayout, parent, false);
        }
        TextView text = convertView.findViewById(R.id.text);
        Object item = items.get(position);
        if (headerRow) {
            text.setText((String) item);
        } else {
            bindEntry(position, convertView, text, item);
        }
        return convertView;
    }
}
