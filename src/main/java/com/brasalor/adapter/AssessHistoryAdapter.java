/*
 * Feeds HistoryListFragment's list of valuation records, with the fragment also serving as state
 * listener and source of the context. Rows are inflated in newItemView, given a HistoryHolder in
 * initHolder and filled in bindItemView, which also wires each row's delete button. A delete
 * removes the record through DataLoader on a worker thread, then on the main thread resets the
 * adapter and asks the fragment to load the history again, so the list shown comes from that
 * reload, not from a local removal.
 */
package com.brasalor.adapter;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.ItemAdapter;
import com.brasalor.data.AssessHistoryInfo;
import com.brasalor.data.DataLoader;
import com.brasalor.fragment.HistoryListFragment;
import com.brasalor.util.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The quick-valuation history of HistoryListFragment: one swipe row per valuation, with a delete
 * button behind it.
 */
public class AssessHistoryAdapter extends ItemAdapter {

    private final HistoryListFragment fragment;
    private List<AssessHistoryInfo> items = new ArrayList<AssessHistoryInfo>();
    /**
     * Main-looper handler, so the steps after a background delete run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AssessHistoryAdapter(HistoryListFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.stateListener = fragment;
    }

    /** Keeps the list by reference and redraws. */
    public void setItems(List<AssessHistoryInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AssessHistoryInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public View newItemView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_assess_history, parent, false);
    }

    @Override
    public void initHolder(View convertView) {
        HistoryHolder holder = new HistoryHolder();
        initBaseHolder(holder, convertView);
        holder.titleText = convertView.findViewById(R.id.tv_title);
        holder.infoText = convertView.findViewById(R.id.tv_info);
        holder.priceText = convertView.findViewById(R.id.tv_price);
        holder.dateText = convertView.findViewById(R.id.tv_date);
        holder.deleteButton = convertView.findViewById(R.id.btn_delete);
        // Stored as the row's tag so bindItemView can read it back when the row is recycled.
        convertView.setTag(holder);
    }

    @Override
    public void bindItemView(int position, View view) {
        AssessHistoryInfo info = getItem(position);
        HistoryHolder holder = (HistoryHolder) view.getTag();
        bindSelection(holder, position);
        // A new listener on each bind, holding this row's current position, so a recycled row
        // deletes the item it now shows.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(position));
        holder.titleText.setText(info.getTitle());
        // Registration date shown as year and month, e.g. 2015-03, giving "<city> / 2015-03 /
        // <mileStr>"; a missing date leaves that part empty.
        String regDate = info.getRegDate() == null ? "" : new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(info.getRegDate());
        holder.infoText.setText(info.getCity() + " / " + regDate + " / " + info.getMileStr());
        holder.priceText.setText(info.getPrice());
        holder.dateText.setText(info.getAssDate());
    }

    static class HistoryHolder extends ItemHolder {
        TextView titleText;
        TextView infoText;
        TextView priceText;
        TextView dateText;
        View deleteButton;
    }

    /** Deletes the valuation at position, then reloads the fragment's list. */
    public class DeleteClickListener implements View.OnClickListener {

        private final int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The id is read at click time on the main thread, before the worker starts, so it
            // belongs to the row that was tapped.
            final long id = getItem(position).getId();
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    DataLoader.getInstance(context).removeAssessHistory(id);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is not edited in place; the fragment's reload supplies the
                            // new items.
                            resetItems();
                            fragment.loadHistory();
                        }
                    });
                }
            });
        }
    }
}
