/*
 * Shows image URLs as checkable thumbnails in a RecyclerView. checkedStates keeps one Boolean per
 * image with at most one true entry, and selectedPosition holds the chosen index. A tap notifies
 * the registered listener, then moves the check and the selection to the tapped row. Binding reads
 * each row's check from checkedStates by the same position as images.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasalor.R;
import com.brasalor.component.CarThumbView;
import com.brasalor.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarImgThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> images;
    private List<Boolean> checkedStates;
    private OnItemClickListener listener;
    private Context context;
    private int selectedPosition = -1;


    /**
     * Sets exactly the given index true and all others false: size 3 with position 1 gives [false,
     * true, false]. An out-of-range position such as -1 clears every entry.
     */
    public void updateChecked(int position) {
        for(int i=0;i < checkedStates.size(); i++) {
            if(i == position) {
                checkedStates.set(i,  true);
            } else {
                checkedStates.set(i,  false);
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the live list, so changes made by a caller affect later binds.
     */
    public List<Boolean> getCheckedStates(){
        return checkedStates;
    }

    /**
     * Builds checkedStates to the same length as images, true only at selectedPos, and a
     * selectedPos outside the list leaves all false. checkedStates is sized only here, so
     * onBindViewHolder depends on images keeping this length.
     */
    public CarImgThumbAdapter(Context context, List<String> images, int selectedPos) {
        this.context = context;
        this.images = images;
        this.checkedStates = new ArrayList<>(images.size());
        this.checkedStates = new ArrayList<>();
        selectedPosition = selectedPos;
        int i = 0;
        for(String url: images) {
            if(i == selectedPos) {
                checkedStates.add(true);
            } else {
                checkedStates.add(false);
            }
            i ++;
        }
    }


    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumb)
        public CarThumbView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageLoader.DisplayOptions.DisplayOptionsBuilder builder = new ImageLoader.DisplayOptions.DisplayOptionsBuilder();
        builder.setError(R.mipmap.washed_car_img_default);
        builder.setPlaceholder(R.mipmap.washed_car_img_default);
        builder.setCacheInMemory(true);
        builder.setCacheOnDisk(true);
        ImageLoader.DisplayOptions options = builder.build();

        String img = images.get(position);
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        ImageLoader.loadWithOptions(img, holder.imageView, options);
        // The check mark comes from checkedStates at the same position as the image.
        holder.imageView.setChecked(checkedStates.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_wash_img, parent, false);
        ImageViewHolder holder = new ImageViewHolder(itemView);
        setItemClick(itemView,holder);
        return holder;
    }

    private void setItemClick(View view,final ImageViewHolder holder){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it reflects moves. The listener runs
                // before the selection changes, so getSelectedPosition still returns the previous
                // index inside the callback.
                int position = holder.getAdapterPosition();
                if(listener != null){
                    listener.onItemClick(holder.imageView,position);
                }
                selectedPosition = position;
                updateChecked(position);
                // Only the tapped view is redrawn as checked here. Other visible thumbnails show
                // their cleared state when they are next bound.
                holder.imageView.setChecked(true);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
