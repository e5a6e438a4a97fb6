/*
 * Binds car entries to RecyclerView cards that show a photo, a title, a price, the register date
 * with mileage, and a vpr value with a colored bar. The adapter owns an in-memory list that
 * callers fill through the CarListSource methods, and each of those methods notifies RecyclerView
 * of the change it made. Tapping a card opens CarBasicInfoActivity with the car's id.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.CarBasicInfoActivity;
import com.brasalor.data.CarInfo;
import com.brasalor.util.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表Adapter
 */

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.CarViewHolder>
        implements CarListSource {
    /**
     * getCars returns this list itself, so changes made through that reference skip the notify
     * calls in appendCars and clear.
     */
    private ArrayList<CarInfo> cars = new ArrayList<>();

    private Context context;

    /**
     * Static, so one computed photo height is shared by every instance of this adapter; 0 means it
     * has not been computed yet.
     */
    private static int cachedImageHeight = 0;

    /**
     * Looks up each card's child views once, when the holder is created.
     */
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        View cardView;
        ImageView photoView;
        TextView titleView;
        TextView priceView;
        TextView dateView;
        TextView vprView;
        LinearLayout vprBar;

        public CarViewHolder(View view) {
            super(view);

            cardView = view;
            photoView = ((ImageView) cardView.findViewById(R.id.car_img));
            titleView = ((TextView) cardView.findViewById(R.id.car_title));
            priceView = ((TextView) cardView.findViewById(R.id.car_price));
            vprView = ((TextView) cardView.findViewById(R.id.vpr_value));
            dateView = ((TextView) cardView.findViewById(R.id.car_info));
            vprBar = ((LinearLayout) cardView.findViewById(R.id.vpr_bar));
        }
    }

    public CarListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public List<CarInfo> getCars() {
        return cars;
    }

    /**
     * Adds the cars at the end and reports only the new range. With 10 cars present and 5
     * appended, the range starts at 15 - 5 = 10 with a count of 5. An empty list reports an empty
     * range.
     */
    @Override
    public void appendCars(List<CarInfo> data) {
        cars.addAll(data);
        int count = data.size();
        this.notifyItemRangeInserted(getItemCount() - count, count);
    }

    /**
     * Uses a full refresh because every row is removed.
     */
    @Override
    public void clear() {
        cars.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }

    /**
     * Every field and the click listener are set on each bind, so a recycled holder shows only the
     * current car.
     */
    @Override
    public void onBindViewHolder(final CarViewHolder holder, int position) {
        final CarInfo info = cars.get(position);
        ImageLoader.loadWithCallback(info.getPicURL(), holder.photoView, new ImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                // Limit the photo to a 16:9 height, computed once from the first measured width
                if (cachedImageHeight == 0) {
                    int width = holder.photoView.getWidth();
                    // A zero width means the view has not been laid out yet; the callback returns
                    // without capping, and a later successful load tries again.
                    if (width == 0) {
                        return;
                    }
                    // A width of 1080 gives 1080 / 16 * 9 = 607.5, which rounds to 608.
                    cachedImageHeight = Math.round((width / 16f) * 9);
                }
                holder.photoView.setMaxHeight(cachedImageHeight);
            }

            @Override
            public void onError() {

            }
        });
        holder.titleView.setText(info.getTitle());
        holder.priceView.setText(info.getCarPrice() + "万");
        holder.dateView.setText(MessageFormat.format("{0}—{1}万公里",
                info.getRegisterDate(), info.getMiles()));
        String vpr = info.getVpr();
        holder.vprView.setText(vpr + "%");
        // vpr must parse as a float, or this throws NumberFormatException. Values below 60 get the
        // orange bar, so 59.5 is orange and 60 is not.
        if (Float.valueOf(vpr) < 60) {
            holder.vprBar.setBackgroundColor(context.getResources().getColor(R.color.deep_orange));
        } else {
            holder.vprBar.setBackgroundColor(context.getResources().getColor(R.color.progress_custom));
        }

        // Replaced on every bind so that the listener opens the car currently shown in this
        // holder.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car id is sent under the extra key "id".
                Intent intent = new Intent(context, CarBasicInfoActivity.class);
                intent.putExtra("id", info.getCarID());
                context.startActivity(intent);
            }
        });
    }

    /**
     * attachToRoot is false, so RecyclerView adds the view itself while the parent still supplies
     * its layout params.
     */
    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.car_layout, parent, false);
        return new CarViewHolder(v);
    }
}
