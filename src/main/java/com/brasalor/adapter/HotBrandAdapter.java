/*
 * Builds a sectioned brand list for a ListView: a hot-section label row, an eight-cell hot-brand
 * grid, then brands grouped under initial-letter header rows. The hot brands are not passed in.
 * Each time the grid row is bound, a background thread asks DataLoader for them, stores the result
 * in the shared hotBrands field, and posts the grid view to a Handler that fills the cells. Taps
 * on grid cells pass the BrandInfo to CarSelectFragment.selectBrand. Letter and brand-id lookups
 * map back to list positions.
 */
package com.brasalor.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.BrandInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.fragment.CarSelectFragment;
import com.brasalor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotBrandAdapter extends BaseAdapter {
    /**
     * MessageFormat fills {0} with the brand id, which is given as a String to avoid digit
     * grouping for ids of 1000 and up.
     */
    private static final String BASE_LOGO_URL = DataLoader.server("http://assets.carbrand.example/theme/images/brand/large/b{0}.jpg");

    private CarSelectFragment fragment;

    private List<HotListItem> items = new ArrayList<>();
    /**
     * Written by the loader thread started in getView and read by the handler when binding; it
     * stays null until the first load completes.
     */
    private List<BrandInfo> hotBrands;
    /**
     * Initial letter to the position of its header row.
     */
    private Map<Object, Integer> letterIndex = new HashMap<>();
    /**
     * Shared logo display options: placeholder and error image, memory and disk caching.
     */
    private ImageLoader.DisplayOptions imageOptions;

    /**
     * Highlighted list position; -1 matches no row.
     */
    private int selectedPosition = -1;

    private LayoutInflater inflater;
    /**
     * Created without a Looper argument, so handleMessage runs on the thread that constructs the
     * adapter. That is where the grid view is changed. A message with what 0 carries the grid view
     * in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // If the load returned null or fewer than eight brands, binding is skipped and
                    // the cells stay as inflated.
                    if (hotBrands != null && hotBrands.size() >= 8) {
                        View view = (View) msg.obj;
                        // Brands 0 to 7 fill cells 1 to 8 in order.
                        final BrandInfo brand1 = hotBrands.get(0);
                        ImageLoader.loadWithOptions(
                                MessageFormat.format(BASE_LOGO_URL, String.valueOf(brand1.getId())),
                                ((ImageView) view.findViewById(R.id.brand_logo1)),
                                imageOptions);
                        ((TextView) view.findViewById(R.id.brand_name1)).setText(brand1.getName());
                        // Each listener captures its own final BrandInfo and hands it to
                        // selectBrand.
                        view.findViewById(R.id.grid_hot_item1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.selectBrand(brand1);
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
                                fragment.selectBrand(brand2);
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
                                fragment.selectBrand(brand3);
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
                                fragment.selectBrand(brand4);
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
                                fragment.selectBrand(brand5);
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
                                fragment.selectBrand(brand6);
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
                                fragment.selectBrand(brand7);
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
                                fragment.selectBrand(brand8);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Brands should arrive grouped by initial, since only a change from the previous initial adds
     * a header. For initials K, K, M the rows are 0 hot label, 1 grid, 2 header K, 3 and 4 brands,
     * 5 header M, 6 brand, and letterIndex holds K→2 and M→5.
     */
    public HotBrandAdapter(CarSelectFragment fragment, List<BrandInfo> brands) {
        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder =
                new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.drawable.loading_cong);
        builder.setPlaceholder(R.drawable.loading_cong);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        imageOptions = builder.build();

        this.fragment = fragment;

        // The two fixed rows always occupy positions 0 and 1.
        items.add(new HotListItem("热门", HotListItem.TYPE_GROUP));
        String currentLetter = "";
        items.add(new HotListItem("", HotListItem.TYPE_HOT_GROUP));
        for (BrandInfo brand : brands) {
            String letter = brand.getInitial();
            if (!letter.equals(currentLetter)) {
                // Stored before the add, so the value equals the header's own index.
                letterIndex.put(letter, items.size());
                items.add(new HotListItem(letter, HotListItem.TYPE_GROUP));
                currentLetter = letter;
            }
            items.add(new HotListItem(brand, HotListItem.TYPE_ITEM));
        }

        // The fragment must be attached here, since both the inflater and the later DataLoader
        // lookup use its activity.
        inflater = LayoutInflater.from(this.fragment.getActivity());
    }

    /**
     * Multiplies by display density; 30 dp at density 3.0 gives 90.0.
     */
    private Float dpToPx(int dp) {
        return dp * fragment.getResources().getDisplayMetrics().density;
    }

    /**
     * Stores a list position to highlight; rows show the change only when they are next bound.
     */
    public void setSelectedPosition(int type) {
        selectedPosition = type;
    }

    /**
     * False makes ListView check isEnabled row by row so that headers can be disabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Headers, including out-of-range positions that report TYPE_GROUP, are not clickable; the
     * grid and brand rows are.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != HotListItem.TYPE_GROUP;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A header label String, a BrandInfo, or the empty String of the grid row; null outside the
     * list.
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
     * Out of range reads as TYPE_GROUP, which the divider check in getView depends on for the last
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position >= 0 && position < getCount()) {
            return items.get(position).viewType;
        } else {
            return HotListItem.TYPE_GROUP;
        }
    }

    /**
     * Must match the three HotListItem types 0 to 2 that ListView uses to pick recycled views.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * A non-null view always comes from a row of the same type, so its layout and tag can be
     * reused as they are.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        final int type = getItemViewType(position);
        switch (type) {
            case HotListItem.TYPE_GROUP:
                if (view == null) {
                    view = inflater.inflate(R.layout.brand_list_letter, null);
                }
                TextView textView = ((TextView) view.findViewById(R.id.letter_text_view));
                textView.setText((String) getItem(position));
                // Header height is fixed at 30 dp, converted to pixels on each bind.
                textView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(30).intValue()));
                break;
            case HotListItem.TYPE_ITEM:
                HotBrandHolder holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.brand_list_item, null);
                    holder = new HotBrandHolder();
                    holder.nameView = ((TextView) view.findViewById(R.id.brand_name));
                    holder.logoView = ((ImageView) view.findViewById(R.id.brand_logo));
                    holder.dividerView = view.findViewById(R.id.divider);
                    // The holder in the tag lets recycled brand rows skip findViewById.
                    view.setTag(holder);
                } else {
                    holder = (HotBrandHolder) view.getTag();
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

                // Set in both branches so that a recycled row does not keep another position's
                // highlight; resource 0 clears it.
                if (selectedPosition == position) {
                    view.setBackgroundColor(fragment.getResources().getColor(R.color.item_selected_color));
                } else {
                    view.setBackgroundResource(0);
                }

                // Hide the divider on the last brand before the next letter header
                if (getItemViewType(position + 1) == HotListItem.TYPE_GROUP) {
                    // The last row takes this branch too, because position + 1 reads as TYPE_GROUP
                    // past the end.
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                break;
            case HotListItem.TYPE_HOT_GROUP:
                // Inflated only when no recycled grid view is passed in; either way it is filled
                // later by the handler.
                if (view == null) {
                    view = inflater.inflate(R.layout.grid_hot_brand, null);
                }

                // Load hot brands in the background, then bind them on the main thread
                final View holderView = view;
                // A new thread and a new load start on every bind of the grid row, and each
                // finished load replaces hotBrands before it posts. holderView lets the thread
                // hand this call's view to the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        hotBrands = DataLoader.getInstance(fragment.getActivity()).getHotBrandInfos();
                        // obtainMessage(0, view) sets what to 0 and obj to the view, which matches
                        // the handler's only case.
                        handler.obtainMessage(0, holderView).sendToTarget();
                    }
                }).start();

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
        // Returns the header row's position, for example 5 for M in the constructor example; a
        // letter with no header gives 0, the top of the list.
        Integer index = letterIndex.get(letter);
        if (index == null) {
            return 0;
        } else {
            return index;
        }
    }

    /**
     * Linear scan that returns the first brand row with the id, or -1. The type check comes first,
     * so only brand rows are cast to BrandInfo.
     */
    public int getPositionForBrand(int brandId) {
        for (int i = 0; i < items.size(); i++) {
            HotListItem item = items.get(i);
            if (item.viewType == HotListItem.TYPE_ITEM && ((BrandInfo) item.data).getId() == brandId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Cached child views of one brand row, stored in its tag.
     */
    private static class HotBrandHolder {
        TextView nameView;
        ImageView logoView;
        View dividerView;
    }

    /**
     * One flattened row: data is a label String or a BrandInfo, and viewType picks the layout.
     */
    private static class HotListItem {
        Object data;
        int viewType;

        /**
         * Used directly as ListView view types, so they must stay between 0 and getViewTypeCount()
         * - 1.
         */
        private static final int TYPE_GROUP = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_HOT_GROUP = 2;

        HotListItem(Object data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }
    }
}
