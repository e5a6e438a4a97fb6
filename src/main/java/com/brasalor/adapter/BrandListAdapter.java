/*
 * Turns a brand list into a ListView with a letter header before each group. It flattens the
 * brands into rows: a header row (type 0) whenever the initial changes, then one row per brand
 * (type 1). initialIndex records each header's position for jumping. For example, brands A1, A2,
 * B1 give rows [A, A1, A2, B, B1] and index {A:0, B:3}. Header rows are disabled, and one selected
 * brand row can be highlighted.
 */
package com.brasalor.adapter;

import com.brasalor.data.DataLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasalor.R;
import com.brasalor.data.BrandInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandListAdapter extends BaseAdapter {
    /**
     * Header rows hold the initial String, and brand rows hold a BrandInfo.
     */
    private List<Row> rows = new ArrayList<>();
    private LayoutInflater inflater;
    private Fragment fragment;
    /**
     * Maps each initial to its header row position, rebuilt together with rows.
     */
    private Map<Object, Integer> initialIndex = new HashMap<>();
    private com.brasalor.util.ImageLoader.DisplayOptions logoOptions;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public BrandListAdapter(Fragment fragment, List<BrandInfo> brandInfoList) {
        com.brasalor.util.ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new com.brasalor.util.ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.mipmap.other_brandicon);
        builder.setPlaceholder(R.mipmap.other_brandicon);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        logoOptions = builder.build();

        this.fragment = fragment;
        String initial = "";
        // Input must be grouped by initial. If the same initial appears again later, a second
        // header is added and the map keeps the later position.
        for (BrandInfo bi : brandInfoList) {
            if (!bi.getInitial().equals(initial)) {
                initial = bi.getInitial();
                initialIndex.put(initial, rows.size());
                rows.add(new Row(initial, 0));
            }
            rows.add(new Row(bi, 1));
        }
        inflater = LayoutInflater.from(this.fragment.getActivity());
    }

    /**
     * Multiplies dp by screen density, so 30 dp at density 2.0 gives 60 px. The boxed Float lets
     * callers call intValue.
     */
    private Float toPixels(int dp) {
        return dp * fragment.getResources().getDisplayMetrics().density;
    }

    /**
     * Rebuilds rows and the index the same way as the constructor, then notifies so the list
     * redraws.
     */
    public void setBrands(List<BrandInfo> brandInfoList) {
        rows.clear();
        initialIndex.clear();
        String initial = "";
        for (BrandInfo bi : brandInfoList) {
            if (!bi.getInitial().equals(initial)) {
                initial = bi.getInitial();
                initialIndex.put(initial, rows.size());
                rows.add(new Row(initial, 0));
            }
            rows.add(new Row(bi, 1));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (rows != null && position >= 0 && position < getCount()) {
            return rows.get(position).data;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report type 0, the header type, and getView relies on this for
        // the last row.
        if (rows != null && position >= 0 && position < getCount()) {
            return rows.get(position).type;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != 0);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.brand_list_header, null);
                }
                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setText((String) getItem(position));
                // Header height is set to 30 dp on every bind.
                title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPixels(30).intValue()));
                break;
            case 1:
                BrandViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.brand_list_item, null);
                    holder = new BrandViewHolder();
                    holder.nameView = (TextView) convertView.findViewById(R.id.name_text);
                    holder.logoView = (ImageView) convertView.findViewById(R.id.logo_image);
                    holder.divider = (View) convertView.findViewById(R.id.divider);
                    convertView.setTag(holder);
                } else {
                    holder = (BrandViewHolder) convertView.getTag();
                }
                BrandInfo bi = (BrandInfo) getItem(position);
                holder.nameView.setText(bi.getName());
                int id = bi.getId();
                // A positive id loads a remote logo, otherwise the bundled fallback icon.
                // String.valueOf stops MessageFormat from adding grouping, so 1234 stays "1234"
                // and not "1,234".
                if (id > 0) {
                    com.brasalor.util.ImageLoader.loadWithOptions(MessageFormat.format(DataLoader.server("http://assets.brandimages.example/theme/images/brand/large/b{0}.jpg"), String.valueOf(id)), holder.logoView, logoOptions);
                } else {
                    com.brasalor.util.ImageLoader.loadWithOptions("drawable://" + R.mipmap.other_brandicon, holder.logoView, logoOptions);
                }
                // The background is reset for non-selected rows because views are recycled and may
                // still carry the highlight.
                if (selectedPosition == position) {
                    convertView.setBackgroundColor(fragment.getResources().getColor(R.color.whitecolor_bgselected));
                } else {
                    convertView.setBackgroundResource(0);
                }

                //if next item is a header, hide the divider
                if (getItemViewType(position + 1) == 0) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                break;
        }
        return convertView;
    }

    /**
     * An unknown initial returns 0, the top of the list.
     */
    public int getInitialPosition(String initial) {
        Integer pos = initialIndex.get(initial);
        return pos == null ? 0 : pos;
    }

    /**
     * Only stores the position; the highlight appears when rows are next drawn.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    private static class Row {
        Object data;
        int type;

        Row(Object data, int type) {
            this.data = data;
            this.type = type;
        }
    }

    private static class BrandViewHolder {
        TextView nameView;
        ImageView logoView;
        View divider;
    }
}
