/*
 * Lists cloud detection history entries in rows built on ItemAdapter and deletes an entry on the
 * server when its delete button is tapped. initHolder creates a DetectionHolder and tags it on the
 * row; bindItemView fills that holder and attaches a DeleteClickListener for the position. The
 * listener shows the loading dialog and calls DataLoader on a background thread. The result comes
 * back through the handler, which either shows the error as a toast or closes all items and asks
 * DetectionHistoryActivity to reload, then dismisses the dialog. setItems replaces the list and
 * refreshes.
 */
package com.brasalor.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalor.R;
import com.brasalor.activity.DetectionHistoryActivity;
import com.brasalor.component.ItemAdapter;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;
import com.brasalor.data.CloudDetectionHistoryInfo;
import com.brasalor.data.RestResult;
import com.brasalor.util.ThreadUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DetectionHistoryAdapter2 extends ItemAdapter {

    private List<CloudDetectionHistoryInfo> items = new ArrayList<>();
    private DetectionHistoryActivity activity;
    private LoadingDialog loadingDialog;
    /**
     * Built with the no-argument Handler constructor, so messages run on the thread whose Looper
     * was current when the adapter was created; the background delete reports its result here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 carries the server message in obj and shows it as a toast.
                case 0:
                    String errorMsg = (String) msg.obj;
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    break;
                // what 1 means success: all items are closed and the activity reloads the history.
                case 1:
                    closeAllItems();
                    activity.loadHistory();
                    break;
            }
            // Dismissed after either outcome, matching the show in the delete click.
            loadingDialog.dismiss();
        }

    };

    public DetectionHistoryAdapter2(final DetectionHistoryActivity activity) {
        this.activity = activity;
        // context is an inherited field and is set here.
        context = activity;
        loadingDialog = new LoadingDialog(this.activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getLayoutId(int position) {
        return 2131231975;
    }

    @Override
    public View newItemView(int position, ViewGroup parent) {
        // Inflated without a parent, so the root's XML layout params are not applied at this
        // point.
        return LayoutInflater.from(activity).inflate(R.layout.listitem_detect_item, null);
    }

    @Override
    protected int getItemCountInternal() {
        return items.size();
    }

    @Override
    public CloudDetectionHistoryInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void bindItemView(final int position, View v) {
        CloudDetectionHistoryInfo item = getItem(position);
        final DetectionHolder holder = (DetectionHolder) v.getTag();
        updateHolder(holder, position);

        // Each bind creates a new listener holding this position, so a recycled row deletes the
        // entry it currently shows.
        final DeleteClickListener ll = new DeleteClickListener(position);

        holder.deleteButton.setOnClickListener(ll);
        holder.nameView.setText(item.getModel_name());
        // For city X, year Y, month M and mile 5, this reads X/Y-M上牌/5万公里.
        holder.infoView.setText(MessageFormat.format("{0}/{1}-{2}上牌/{3}万公里",
                item.getCity_name(),
                item.getReg_year(),
                item.getReg_month(),
                item.getMile()));
        holder.levelView.setText(item.getCar_level());
        holder.priceView.setText(item.getEval_price());
        holder.timeView.setText(item.getReport_time());

    }

    @Override
    public void initHolder(View v) {
        // setupHolder runs before this class looks up its own views, and the holder is stored as
        // the tag that bindItemView reads back.
        DetectionHolder holder = new DetectionHolder();
        setupHolder(holder, v);
        holder.nameView = (TextView) v.findViewById(R.id.detect_item_name);
        holder.infoView = (TextView) v.findViewById(R.id.detect_item_info);
        holder.levelView = (TextView) v.findViewById(R.id.detect_item_level);
        holder.priceView = (TextView) v.findViewById(R.id.detect_item_price);
        holder.timeView = (TextView) v.findViewById(R.id.detect_item_time);
        holder.deleteButton = (TextView) v.findViewById(2131230998);
        v.setTag(holder);
    }

    public void setItems(List<CloudDetectionHistoryInfo> items) {
        // The given list replaces the current one without being copied, and notifyDataSetChanged
        // redraws the rows.
        this.items = items;
        notifyDataSetChanged();
    }

    class DetectionHolder extends ItemHolder {
        TextView nameView;
        TextView infoView;
        TextView levelView;
        TextView priceView;
        TextView timeView;
        TextView deleteButton;
    }

    public class DeleteClickListener implements View.OnClickListener {

        int position;

        public DeleteClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Two view ids both lead to the delete.
            switch (v.getId()) {
                case 2131232190:
                case 2131230998: {
                    // The position is resolved against items when the button is clicked, not when
                    // the task runs.
                    final CloudDetectionHistoryInfo item = getItem(position);
                    loadingDialog.setMessage("删除中");
                    loadingDialog.show();
                    // The network delete runs off the calling thread, and only the handler touches
                    // the UI afterwards.
                    ThreadUtils.runInBackground(new Runnable() {

                        @Override
                        public void run() {
                            RestResult result = DataLoader.getInstance(activity).deleteDetectionHistoryItem(
                                    item.getReport_id());
                            if (result.isSuccess()) {
                                handler.sendEmptyMessage(1);
                            }
                            else {
                                handler.obtainMessage(0, result.getMessage()).sendToTarget();
                            }
                        }
                    });
                }
                    break;

                default:
                    break;
            }
        }
    }

}
