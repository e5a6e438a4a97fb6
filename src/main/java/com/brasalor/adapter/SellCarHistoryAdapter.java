/*
 * Shows sell-car history entries, each with a label, city, add time and a row of channel tags
 * inside a ChannelLinearLayout. Row views and their holders are created once and reused through
 * the view tag, while the channel tags are rebuilt on every bind by inflating one small layout per
 * channel. The entry list is the caller's own list, read directly by getItem.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.component.ChannelLinearLayout;
import com.brasalor.data.SellCarHistoryInfo;

import java.util.List;

public class SellCarHistoryAdapter extends BaseAdapter {

    private Context context;

    private List<SellCarHistoryInfo> history;

    public SellCarHistoryAdapter(Context context, List<SellCarHistoryInfo> history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public SellCarHistoryInfo getItem(int position) {
        return history.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        SellCarHistoryInfo info = getItem(position);
        HistoryViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.sellcar_history_item, null);
            holder = new HistoryViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
            holder.cityText = (TextView) convertView.findViewById(R.id.text_city);
            holder.channelLayout = (ChannelLinearLayout) convertView.findViewById(R.id.channel_content);
            // Set once when the row is created, since the margin does not depend on the entry.
            holder.channelLayout.setMarginWidth(16);
            holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }
        holder.titleText.setText(info.getLabel());
        holder.cityText.setText(info.getCity());
        holder.timeText.setText(info.getAddTime());
        
        // Cleared first because a recycled row still holds the previous entry's tags; an entry
        // with no channels leaves the row empty.
        holder.channelLayout.removeAllViewsInLayout();
        for (String channel : info.getChannels()) {
            View view = inflater.inflate(R.layout.sellcar_channel_item, null);
            TextView text = (TextView) view.findViewById(R.id.text_channel);
            text.setText(channel);
            // Only the TextView located inside the inflated layout is added to the channel row,
            // not the inflated root.
            holder.channelLayout.addView(text);
        }
        
        return convertView;
    }
    
    private static class HistoryViewHolder {
        TextView titleText;
        TextView cityText;
        TextView timeText;
        ChannelLinearLayout channelLayout;
    }
}
