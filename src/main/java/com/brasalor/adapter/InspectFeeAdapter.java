/*
 * Fills a ListView with fee rows from a caller-owned list of InspectFeeInfo, reusing recycled row
 * views through a FeeViewHolder kept in the view tag.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.InspectFeeInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class InspectFeeAdapter extends BaseAdapter {
    private List<InspectFeeInfo> items = new ArrayList<>();
    private LayoutInflater inflater;

    public InspectFeeAdapter(Context ctx,List<InspectFeeInfo> infos){
        inflater = LayoutInflater.from(ctx);
        items = infos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InspectFeeInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InspectFeeInfo info = getItem(position);
        FeeViewHolder holder;
        if(convertView == null){
            holder = new FeeViewHolder();
            // The holder is cached in the tag after inflating, so later binds of a recycled view
            // skip findViewById.
            convertView = inflater.inflate(R.layout.item_testcar_fee,parent,false);
            holder.feeText = (TextView) convertView.findViewById(R.id.fee);
            holder.unitText = (TextView) convertView.findViewById(R.id.unit);
            holder.labelText = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(holder);
        }else{
            holder = (FeeViewHolder) convertView.getTag();
        }

        holder.feeText.setText(info.getFee());
        // The unit goes into a fixed pattern after a slash, so unit "X" gives "元/X，".
        holder.unitText.setText(MessageFormat.format("元/{0}，",info.getUnit()));
        holder.labelText.setText(info.getLabel());
        return convertView;
    }

    static class FeeViewHolder{
        TextView feeText;
        TextView unitText;
        TextView labelText;
    }
}
