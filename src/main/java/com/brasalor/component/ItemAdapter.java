package com.brasalor.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.brasalor.R;
import com.brasalor.adapter.ItemHolder;
import com.brasalor.component.swipe.adapter.SwipeListAdapter;
import com.brasalor.component.swipe.mode.ShowMode;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with swipe-to-delete rows and an edit mode in which each row shows a check box.
 * Subclasses build a row (newItemView), find its views once (initHolder, calling initBaseHolder)
 * and fill it (bindItemView, calling bindSelection). Selection changes are reported to the
 * stateListener, or to the context when it is a StateListener.
 */
public abstract class ItemAdapter extends SwipeListAdapter {

    protected Context context;
    protected StateListener stateListener;
    protected boolean editMode = false;
    private final List<Integer> selectedPositions = new ArrayList<Integer>();

    public abstract View newItemView(int position, ViewGroup parent);

    public abstract void initHolder(View convertView);

    public abstract void bindItemView(int position, View view);

    /** Number of data rows. */
    protected int getDataCount() {
        return getItemCountInternal();
    }

    protected int getItemCountInternal() {
        return getCount();
    }

    /** Id of the row's SwipeLayout. */
    public int getLayoutId(int position) {
        return getItemLayoutId(position);
    }

    public int getItemLayoutId(int position) {
        return R.id.swipe;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        return getLayoutId(position);
    }

    @Override
    public View createItemView(int position, ViewGroup parent) {
        return newItemView(position, parent);
    }

    @Override
    public void setupItemView(View view) {
        initHolder(view);
    }

    @Override
    public void fillItemView(int position, View view) {
        bindItemView(position, view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void initBaseHolder(ItemHolder holder, View convertView) {
        holder.checkBox = convertView.findViewById(R.id.checkbox);
        holder.swipeLayout = convertView.findViewById(getLayoutId(0));
    }

    protected void setupHolder(ItemHolder holder, View convertView) {
        initBaseHolder(holder, convertView);
    }

    protected void updateHolder(ItemHolder holder, int position) {
        bindSelection(holder, position);
    }

    /** Shows the row's check box in edit mode, checked when its position is selected. */
    protected void bindSelection(ItemHolder holder, final int position) {
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedPositions.contains(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!selectedPositions.contains(position)) {
                        selectedPositions.add(position);
                    }
                } else {
                    selectedPositions.remove(Integer.valueOf(position));
                }
                StateListener listener = stateListener;
                if (listener == null && context instanceof StateListener) {
                    listener = (StateListener) context;
                }
                if (listener != null) {
                    listener.onStateChanged(selectedPositions.size() == getDataCount());
                }
            }
        });
        if (holder.swipeLayout != null) {
            holder.swipeLayout.setSwipeEnabled(!editMode);
        }
    }

    /** Turns the check boxes on or off; leaving edit mode drops the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            selectedPositions.clear();
        }
        closeAllItems();
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        setEditMode(checkable);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** The selected positions, live: callers may change it. */
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public List<Integer> getSelectedIndexes() {
        return getSelectedPositions();
    }

    /** Drops the selection and closes the open rows. */
    public void resetItems() {
        selectedPositions.clear();
        closeAllItems();
        notifyDataSetChanged();
    }

    public void resetSelection() {
        resetItems();
    }

    public void setShowMode(ShowMode mode) {
        setMode(mode);
    }
}
