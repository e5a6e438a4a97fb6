/*
 * Maps adapter positions onto four row kinds using a few flags and the car list, then binds each
 * kind. Every position calculation goes through headerCount, footerCount and firstCarRow, so all
 * rows shift together when a flag changes. Car rows are bound by their index into cars, and
 * selections are stored as those indexes. Deletions run DataLoader on a worker thread and apply
 * the result on the main thread through handler. Some setters redraw at once; the others take
 * effect at the next redraw, because binding reads the flags then.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.CarBasicInfoActivity;
import com.brasalor.component.PositionListener;
import com.brasalor.component.StateListener;
import com.brasalor.component.refresh.EndFooterView;
import com.brasalor.component.swipe.SwipeLayout;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.CarInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.util.ImageLoader;
import com.brasalor.util.ThreadUtils;
import com.brasalor.util.UiUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Car list in rows. Rows in order: an optional blank header (showHeader, setHeaderHeight in dp)
 * that keeps the first car clear of a bar floating over the list, an optional notice
 * (showFooter) for a search that found nothing, the cars, and the end marker once loading is
 * complete (enableEndMarker, setLoadingComplete). In favourite and browse-history modes the cars
 * can be swiped open to delete them, and in select mode each shows a check box.
 */
public class CarListAdapter3 extends SwipeRecyclerAdapter<RecyclerView.ViewHolder> implements CarListSource {

    /**
     * View type codes returned by getItemViewType and switched on when creating and binding; any
     * other type is built as a car row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_CAR = 2;
    private static final int TYPE_END = 3;

    private final Context context;
    private final List<CarInfo> cars = new ArrayList<CarInfo>();
    /**
     * Indexes into cars, not adapter positions, so the header and footer offset is not included.
     * Cleared by clear, clearSelectedPositions and leaving select mode.
     */
    private final List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Main-thread handler, so deleteCar can change cars and notify the RecyclerView after its
     * worker thread finishes.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean headerShown = false;
    /**
     * In dp; converted to pixels each time the header row is bound.
     */
    private int headerHeight = 0;
    private boolean footerShown = false;
    private boolean endMarkerEnabled = false;
    private boolean loadingComplete = false;
    private boolean favoriteMode = false;
    private boolean browseHistoryMode = false;
    private boolean selectMode = false;
    private boolean swipeEnabled = false;
    private boolean remarkDisabled = false;
    private View.OnClickListener footerClickListener;
    private StateListener selectionListener;
    private PositionListener countListener;

    /**
     * The remark, swipe, delete and check-box views are checked for null in bindCar before use, so
     * layouts without them still bind.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        public CheckBox selectBox;
        public SwipeLayout swipeLayout;
        ImageView photoView;
        TextView titleView;
        TextView priceView;
        TextView infoView;
        TextView remarkView;
        View deleteButton;

        CarViewHolder(View view) {
            super(view);
            selectBox = view.findViewById(R.id.checkbox);
            swipeLayout = view.findViewById(R.id.swipe);
            photoView = view.findViewById(R.id.car_img);
            titleView = view.findViewById(R.id.car_title);
            priceView = view.findViewById(R.id.car_price);
            infoView = view.findViewById(R.id.car_info);
            remarkView = view.findViewById(R.id.tv_remark);
            deleteButton = view.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Holder for header, footer and end rows, which need no view lookups.
     */
    private static class PlainHolder extends RecyclerView.ViewHolder {
        PlainHolder(View view) {
            super(view);
        }
    }

    public CarListAdapter3(Context context) {
        this.context = context;
    }

    // ---- rows ----

    private int headerCount() {
        return headerShown ? 1 : 0;
    }

    private int footerCount() {
        return footerShown ? 1 : 0;
    }

    /**
     * The footer notice sits between the header and the cars, so cars start after both: with both
     * shown, the first car is at row 2.
     */
    private int firstCarRow() {
        return headerCount() + footerCount();
    }

    private boolean endShown() {
        // Needs all three conditions, so an empty result never shows the end marker.
        return endMarkerEnabled && loadingComplete && !cars.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Example: header shown, footer hidden, 10 cars, end shown gives 1 + 0 + 10 + 1 = 12 rows.
        return firstCarRow() + cars.size() + (endShown() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in row order. With only the header shown and 10 cars, row 0 is the header, rows
        // 1 to 10 are cars and row 11 is the end.
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position < firstCarRow()) {
            return TYPE_FOOTER;
        }
        if (position < firstCarRow() + cars.size()) {
            return TYPE_CAR;
        }
        return TYPE_END;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Same id for every position, matching the swipe view in car_list_item.
        return R.id.swipe;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                // Blank view; its height is set when bound, from headerHeight.
                return new PlainHolder(new View(context));
            case TYPE_FOOTER:
                return new PlainHolder(LayoutInflater.from(context).inflate(R.layout.car_list_footer, parent, false));
            case TYPE_END: {
                EndFooterView end = new EndFooterView(context);
                // Built in code rather than inflated with a parent, so it needs explicit
                // RecyclerView layout params to fill the width.
                end.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new PlainHolder(end);
            }
            default:
                return new CarViewHolder(LayoutInflater.from(context).inflate(R.layout.car_list_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // Params are replaced on every bind, so a new headerHeight applies at the next
                // redraw. Example: 48 dp becomes dipToPx(context, 48) pixels.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dipToPx(context, headerHeight)));
                break;
            case TYPE_FOOTER:
                holder.itemView.setOnClickListener(footerClickListener);
                break;
            case TYPE_END:
                ((EndFooterView) holder.itemView).stopLoading();
                break;
            default:
                // Converts an adapter position into a cars index. With header and footer both
                // shown, position 2 is car 0.
                bindCar((CarViewHolder) holder, position - firstCarRow());
                break;
        }
    }

    private void bindCar(final CarViewHolder holder, final int index) {
        final CarInfo info = cars.get(index);
        ImageLoader.load(info.getPicURL(), holder.photoView);
        holder.titleView.setText(info.getTitle());
        // Price and mileage get their unit appended as literal text; the info line joins
        // registration date and mileage.
        holder.priceView.setText(info.getCarPrice() + "万");
        holder.infoView.setText(MessageFormat.format("{0}—{1}万公里", info.getRegisterDate(), info.getMiles()));
        if (holder.remarkView != null) {
            // Remarks show only in favourite mode, and not after setRemarkDisabled(true).
            holder.remarkView.setVisibility(favoriteMode && !remarkDisabled ? View.VISIBLE : View.GONE);
            holder.remarkView.setText(info.getComments());
        }

        if (holder.swipeLayout != null) {
            // Registers the row with the inherited swipe helper under its cars index, not its
            // adapter position.
            helper.bindSwipeLayout(holder.itemView, index);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Select mode turns swiping off even when swipeEnabled is true.
            holder.swipeLayout.setSwipeEnabled(swipeEnabled && !selectMode);
        }
        if (holder.deleteButton != null) {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // info is captured at bind time, so deleteCar finds the car by object even if
                    // rows have shifted since.
                    deleteCar(info);
                }
            });
        }

        if (holder.selectBox != null) {
            // The old listener is detached first. Otherwise restoring a recycled row's checked
            // state would fire the previous row's listener and change selectedPositions.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // Always recomputed, because a recycled box keeps whatever state the previous row had.
            holder.selectBox.setChecked(selectedPositions.contains(index));
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Guarding against duplicates keeps the size equal to the number of
                        // distinct selected cars.
                        if (!selectedPositions.contains(index)) {
                            selectedPositions.add(index);
                        }
                    } else {
                        // Integer.valueOf makes this remove the value, not the element at that
                        // list index.
                        selectedPositions.remove(Integer.valueOf(index));
                    }
                    if (selectionListener != null) {
                        // True when the selected count equals the car count, for example 5 of 5.
                        selectionListener.onStateChanged(selectedPositions.size() == cars.size());
                    }
                }
            });
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap precedence: an open swipe row is closed first; otherwise select mode toggles
                // the box; otherwise the detail screen opens.
                if (holder.swipeLayout != null && holder.swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    holder.swipeLayout.close(true);
                } else if (selectMode && holder.selectBox != null) {
                    // Toggling goes through the box's listener, so the selection and
                    // selectionListener update as they would for a direct tap.
                    holder.selectBox.setChecked(!holder.selectBox.isChecked());
                } else {
                    Intent intent = new Intent(context, CarBasicInfoActivity.class);
                    // The detail screen receives the car id under the "id" extra.
                    intent.putExtra("id", info.getCarID());
                    context.startActivity(intent);
                }
            }
        });
    }

    /** Removes a swiped-open car: from the favourites on the server, or from the local history. */
    private void deleteCar(final CarInfo info) {
        // The DataLoader work runs off the main thread; only the list change is posted back.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success;
                if (favoriteMode) {
                    // A favourite deletion succeeds only if DataLoader's result reports success;
                    // removing browse history counts as success every time.
                    success = DataLoader.getInstance(context).deleteFavorite(info.getCarID()).isSuccess();
                } else {
                    DataLoader.getInstance(context).removeBrowseHistory(info.getCarID());
                    success = true;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            // On failure the row stays as it was and nothing is shown.
                            return;
                        }
                        // Looked up by object because the list may have changed while the worker
                        // ran; if the car is already gone, nothing happens.
                        int index = cars.indexOf(info);
                        if (index < 0) {
                            return;
                        }
                        cars.remove(index);
                        // Open swipe rows are closed before the redraw, because rows after the
                        // removed one move up.
                        closeAllItems();
                        notifyDataSetChanged();
                        if (countListener != null) {
                            // Passes the remaining count, for example 4 after deleting one of 5.
                            countListener.onPositionSelected(cars.size());
                        }
                    }
                });
            }
        });
    }

    // ---- CarListSource ----

    @Override
    public List<CarInfo> getCars() {
        // Returns the live list; changes made through it are not followed by a redraw here.
        return cars;
    }

    @Override
    public void appendCars(List<CarInfo> data) {
        // Appends at the end, so paged loads keep their order and existing selection indexes stay
        // valid.
        cars.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        cars.clear();
        selectedPositions.clear();
        // Resetting loadingComplete hides the end marker until a new last page is marked.
        loadingComplete = false;
        notifyDataSetChanged();
    }

    // ---- header, footer, end marker ----

    public void setHeaderHeight(int heightDip) {
        headerHeight = heightDip;
        // A redraw is needed because the header row reads the height only when bound.
        notifyDataSetChanged();
    }

    public void showHeader() {
        // The row count changes without a redraw; the header appears at the next notify.
        headerShown = true;
    }

    public void hideHeader() {
        headerShown = false;
    }

    public void showFooter() {
        footerShown = true;
        notifyDataSetChanged();
    }

    public void hideFooter() {
        footerShown = false;
        notifyDataSetChanged();
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        footerClickListener = listener;
    }

    public void enableEndMarker() {
        // Off by default; while it is off, setLoadingComplete never adds an end row.
        endMarkerEnabled = true;
    }

    /** true: the last page is in, and the end marker shows. */
    public void setLoadingComplete(boolean complete) {
        // Feeds endShown, so this adds or removes the last row.
        loadingComplete = complete;
        notifyDataSetChanged();
    }

    // ---- modes and selection ----

    public void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
        notifyDataSetChanged();
    }

    public void setBrowseHistoryMode(boolean browseHistoryMode) {
        this.browseHistoryMode = browseHistoryMode;
        notifyDataSetChanged();
    }

    public void setRemarkDisabled(boolean remarkDisabled) {
        this.remarkDisabled = remarkDisabled;
        notifyDataSetChanged();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        // Read only in bindCar, so it applies to rows bound after this call.
        this.swipeEnabled = swipeEnabled;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops the selection; entering it keeps whatever is already stored.
        if (!selectMode) {
            selectedPositions.clear();
        }
    }

    /** Indexes into getCars(), live: callers may change it. */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public void clearSelectedPositions() {
        selectedPositions.clear();
    }

    /** Told whether every car is selected, whenever the selection changes. */
    public void setSelectionListener(StateListener listener) {
        selectionListener = listener;
    }

    /** Told the number of cars left after one is deleted. */
    public void setCountListener(PositionListener listener) {
        countListener = listener;
    }
}
