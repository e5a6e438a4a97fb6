/*
 * Shows a list of strings as fixed-size grid cells with at most one selected option.
 * toggleSelection selects a position, or clears it when the same position is toggled again, and
 * refreshes the grid; updateItems swaps in a new list and keeps the selection on the same text if
 * that text is still present. Sizes are given in dp and converted to pixels with the screen
 * density.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;

import java.util.List;

public class OptionGridAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<String> items;

    /**
     * -1 means no option is selected.
     */
    private int selectedIndex = -1;

    private int itemWidthDp;

    public OptionGridAdapter(Context context, List<String> items, int itemWidthDp) {
        this.context = context;
        this.items = items;
        this.itemWidthDp = itemWidthDp;
        this.inflater = LayoutInflater.from(context);
    }

    private float getDensity() {
        return context.getResources().getDisplayMetrics().density;
    }

    public void updateItems(List<String> items) {
        // The selection follows the text, not the index: with [A, B, C] and B selected, updating
        // to [B, C] moves the selection to 0, and to -1 if B is gone. The grid is not notified
        // here.
        String selected = selectedIndex == -1 ? null : this.items.get(selectedIndex);
        this.items = items;
        selectedIndex = indexOfItem(selected);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_option, null);
        }

        TextView itemText = (TextView) convertView;
        itemText.setText(getItem(position));
        // getDimension returns pixels, so dividing by density converts back to dp for a DIP text
        // size, e.g. 32 px at density 2.0 gives 16 dp.
        itemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getDimension(R.dimen.dim16) / getDensity());
        // Each cell is itemWidthDp wide and 30 dp tall, e.g. 80 dp at density 1.5 becomes 120 px.
        itemText.setLayoutParams(new AbsListView.LayoutParams(dpToPx(itemWidthDp).intValue(), dpToPx(30).intValue()));

        if (position == selectedIndex) {
            itemText.setBackgroundResource(R.drawable.new_menu_item_selec);
            itemText.setTextColor(context.getResources().getColor(R.color.color_r));
        } else {
            itemText.setBackgroundResource(R.drawable.new_menu_item_normal);
            itemText.setTextColor(context.getResources().getColor(R.color.color_6));
        }

        return convertView;
    }

    @Override
    public String getItem(int position) {
        // Negative positions give an empty string, so getItem(getSelectedIndex()) with nothing
        // selected yields "" instead of throwing.
        if (position < 0) {
            return "";
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Float dpToPx(int dp) {
        return dp * getDensity();
    }

    private int indexOfItem(String item) {
        if (items == null)
            return -1;

        for (int i = 0; i < items.size(); ++i) {
            // A null item never equals a list entry, so a missing previous selection resolves to
            // -1.
            if (items.get(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void toggleSelection(int position) {
        // Toggling the selected position clears it; any other position replaces the selection.
        if (position == selectedIndex)
            selectedIndex = -1;
        else
            selectedIndex = position;
        notifyDataSetChanged();
    }
}
