/*
 * Builds a sectioned brand list for a ListView: a hot-section label row and an eight-cell
 * hot-brand grid at the top, then brands grouped under initial-letter header rows. The constructor
 * flattens the incoming brands into one ListItem sequence and records where each letter header
 * sits. getView picks one of three row layouts from each item's view type and fetches logos
 * through ImageLoader with one shared set of display options. Taps on grid cells hand the chosen
 * BrandInfo to the fragment's setBrand. getPositionForLetter and getPositionForBrand map a letter
 * or a brand id back to a list position.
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

import com.brasalor.R;
import com.brasalor.data.BrandInfo;
import com.brasalor.fragment.BrandSeriesFragment;
import com.brasalor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandListAdapter2 extends BaseAdapter {

    /**
     * Logo URL pattern; MessageFormat replaces {0} with the brand id, which is passed as a String
     * so that ids of 1000 or more are not formatted with digit grouping.
     */
    private static final String BASE_LOGO_URL = DataLoader.server("http://assets.carbrand.example/theme/images/brand/large/b{0}.jpg");

    private BrandSeriesFragment pickerFragment;
    /**
     * Flattened rows in display order; every position the ListView passes to this adapter indexes
     * this list.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Brands for the hot grid; they are bound only when the list holds at least eight entries.
     */
    private List<BrandInfo> hotBrands;
    /**
     * Maps each initial letter to the position of its header row in items.
     */
    private Map<Object, Integer> letterIndex = new HashMap<>();
    /**
     * Placeholder and error image plus memory and disk caching, built once in the constructor and
     * reused for every logo.
     */
    private ImageLoader.DisplayOptions imageOptions;

    /**
     * List position drawn with the selected background; -1 matches no row, so nothing is
     * highlighted at first.
     */
    private int selectedPosition = -1;

    private LayoutInflater inflater;

    /**
     * Expects brands grouped by initial, because a header is added each time a brand's initial
     * differs from the previous one. For initials A, A, B the rows are 0 hot label, 1 hot grid, 2
     * header A, 3 and 4 brands, 5 header B, 6 brand, and letterIndex holds A→2 and B→5. If an
     * initial reappears after another one, a second header is added and letterIndex keeps the
     * later position.
     */
    public BrandListAdapter2(BrandSeriesFragment fragment, List<BrandInfo> brands, List<BrandInfo> hotBrands) {
        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder =
                new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.drawable.loading_cong);
        builder.setPlaceholder(R.drawable.loading_cong);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        imageOptions = builder.build();

        pickerFragment = fragment;

        // The two fixed top rows always come first, so the first letter header lands at position
        // 2.
        items.add(new ListItem("热门", ListItem.TYPE_GROUP));
        // Holds the initial of the previous brand; a change starts a new header row.
        String currentLetter = "";
        items.add(new ListItem("", ListItem.TYPE_HOT_GROUP));
        for (BrandInfo brand : brands) {
            String letter = brand.getInitial();
            if (!letter.equals(currentLetter)) {
                // Recorded before the add, so items.size() is exactly the index the header is
                // about to take.
                letterIndex.put(letter, items.size());
                items.add(new ListItem(letter, ListItem.TYPE_GROUP));
                currentLetter = letter;
            }
            items.add(new ListItem(brand, ListItem.TYPE_ITEM));
        }
        this.hotBrands = hotBrands;

        // The inflater comes from the fragment's activity, so the fragment must be attached when
        // the adapter is built.
        inflater = LayoutInflater.from(pickerFragment.getActivity());
    }

    /**
     * Scales by the display density; 30 dp at density 2.0 gives 60.0.
     */
    private Float dpToPx(int dp) {
        return dp * pickerFragment.getResources().getDisplayMetrics().density;
    }

    /**
     * Stores a list position to highlight; it does not redraw rows, so the change appears when
     * rows are next bound.
     */
    public void setSelectedPosition(int type) {
        selectedPosition = type;
    }

    /**
     * Returning false makes the ListView ask isEnabled for each row, which the letter headers
     * need.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Header rows, including the hot label row, are not clickable, while the hot grid and brand
     * rows are; out-of-range positions report TYPE_GROUP and so are disabled too.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != ListItem.TYPE_GROUP;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the row payload: a String label for headers, a BrandInfo for brand rows, and an
     * empty String for the hot grid. Positions outside the list return null.
     */
    @Override
    public Object getItem(int position) {
        if (items != null && position >= 0 && position < getCount()) {
            return items.get(position).data;
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Out-of-range positions report TYPE_GROUP, and getView relies on this when it looks at
     * position + 1 past the last row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position >= 0 && position < getCount()) {
            return items.get(position).viewType;
        } else {
            return ListItem.TYPE_GROUP;
        }
    }

    /**
     * Must cover the three ListItem type values 0 to 2, because ListView uses the type to choose
     * which recycled view to pass back.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * ListView passes back only views of the same type, so a non-null view can be reused and its
     * tag cast without checking its layout.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        final int type = getItemViewType(position);
        switch (type) {
            case ListItem.TYPE_GROUP:
                if (view == null) {
                    view = inflater.inflate(R.layout.brand_list_letter, null);
                }
                TextView textView = ((TextView) view.findViewById(R.id.letter_text_view));
                textView.setText((String) getItem(position));
                // Header height is fixed at 30 dp, converted to pixels on every bind.
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(30).intValue()));
                break;
            case ListItem.TYPE_ITEM:
                BrandHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.brand_list_item, null);
                    holder = new BrandHolder();
                    holder.nameView = ((TextView) view.findViewById(R.id.brand_name));
                    holder.logoView = ((ImageView) view.findViewById(R.id.brand_logo));
                    holder.dividerView = view.findViewById(R.id.divider);
                    // The holder is kept in the view's tag so that recycled brand rows skip the
                    // findViewById lookups.
                    view.setTag(holder);
                } else {
                    holder = (BrandHolder) view.getTag();
                }

                BrandInfo brand = (BrandInfo) getItem(position);
                holder.nameView.setText(brand.getName());

                final int brandId = brand.getId();
                if (brandId > 0) {
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brandId)),
                            holder.logoView, imageOptions);
                } else {
                    ImageLoader.loadWithOptions("drawable://" + R.drawable.loading_cong, holder.logoView, imageOptions);
                }

                // Both branches set the background because a recycled row may still carry the
                // highlight from another position; resource 0 clears it.
                if (selectedPosition == position) {
                    view.setBackgroundColor(pickerFragment.getResources().getColor(R.color.item_selected_color));
                } else {
                    view.setBackgroundResource(0);
                }

                // Hide the divider on the last brand before the next letter header
                if (getItemViewType(position + 1) == ListItem.TYPE_GROUP) {
                    // This branch also applies to the last row, since position + 1 is out of range
                    // there and reads as TYPE_GROUP, so the final brand has no divider.
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                break;
            case ListItem.TYPE_HOT_GROUP:
                if (view == null) {
                    view = inflater.inflate(R.layout.grid_hot_brand, null);
                }

                // Binds hot brands 0 to 7 by index to the eight fixed grid cells, replacing each
                // cell's click listener. With a null list or fewer than eight brands the cells stay
                // as inflated.
                if (hotBrands != null && hotBrands.size() >= 8) {
                    final BrandInfo brand1 = hotBrands.get(0);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand1.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo1)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name1)).setText(brand1.getName());
                    // Each listener captures its own final BrandInfo, so a tap passes exactly that
                    // brand to setBrand.
                    view.findViewById(R.id.grid_hot_item1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand1);
                        }
                    });

                    final BrandInfo brand2 = hotBrands.get(1);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand2.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo2)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name2)).setText(brand2.getName());
                    view.findViewById(R.id.grid_hot_item2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand2);
                        }
                    });

                    final BrandInfo brand3 = hotBrands.get(2);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand3.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo3)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name3)).setText(brand3.getName());
                    view.findViewById(R.id.grid_hot_item3).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand3);
                        }
                    });

                    final BrandInfo brand4 = hotBrands.get(3);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand4.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo4)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name4)).setText(brand4.getName());
                    view.findViewById(R.id.grid_hot_item4).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand4);
                        }
                    });

                    final BrandInfo brand5 = hotBrands.get(4);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand5.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo5)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name5)).setText(brand5.getName());
                    view.findViewById(R.id.grid_hot_item5).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand5);
                        }
                    });

                    final BrandInfo brand6 = hotBrands.get(5);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand6.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo6)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name6)).setText(brand6.getName());
                    view.findViewById(R.id.grid_hot_item6).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand6);
                        }
                    });

                    final BrandInfo brand7 = hotBrands.get(6);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand7.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo7)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name7)).setText(brand7.getName());
                    view.findViewById(R.id.grid_hot_item7).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand7);
                        }
                    });

                    final BrandInfo brand8 = hotBrands.get(7);
                    ImageLoader.loadWithOptions(
                            MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand8.getId())),
                            ((ImageView) view.findViewById(R.id.brand_logo8)),
                            imageOptions);
                    ((TextView) view.findViewById(R.id.brand_name8)).setText(brand8.getName());
                    view.findViewById(R.id.grid_hot_item8).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerFragment.setBrand(brand8);
                        }
                    });
                }
                break;
        }

        return view;
    }

    /**
     * Get the position in the list for item "letter".
     *
     * @param letter letter representing the section to scroll to
     * @return position of the first item under selected "letter"
     */
    public int getPositionForLetter(String letter) {
        // Returns the position of the header row itself, for example 5 for B in the constructor
        // example; a letter with no header falls back to 0, the top of the list.
        Integer index = letterIndex.get(letter);
        if (index == null) {
            return 0;
        } else {
            return index;
        }
    }

    /**
     * Scans linearly and returns the first brand row with this id, or -1 when none matches. The
     * view-type check runs first, so only brand rows have their data cast to BrandInfo.
     */
    public int getPositionForBrand(int brandId) {
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            if (item.viewType == ListItem.TYPE_ITEM && ((BrandInfo) item.data).getId() == brandId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Child views of one brand row, found once and cached in the row's tag.
     */
    private static class BrandHolder {
        TextView nameView;
        ImageView logoView;
        View dividerView;
    }

    /**
     * One flattened row: data is a header label String or a BrandInfo, and viewType selects the
     * layout and the recycling bucket.
     */
    private static class ListItem {
        Object data;
        int viewType;

        /**
         * These values are passed straight to ListView as view types, so they must stay between 0
         * and getViewTypeCount() - 1.
         */
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HOT_GROUP = 2;

        ListItem(Object data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }
    }
}
