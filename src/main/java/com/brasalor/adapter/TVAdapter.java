package com.brasalor.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.brasalor.R;
import com.brasalor.adapter.holder.ViewHolder;

import java.util.List;

/**
 * Rows of text for a popup list; a tap sends the row's item to handler as message 16.
 */
public class TVAdapter extends BaseListAdapter<Object> {

    private final Handler handler;

    public TVAdapter(Activity activity, List<Object> listData, Handler handler) {
        super(activity, listData, R.layout.item_popup_text);
        this.handler = handler;
    }

    @Override
    public void convert(ViewHolder holder, final Object item) {
        holder.setText(R.id.text, String.valueOf(item));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(16, item).sendToTarget();
            }
        });
    }
}
