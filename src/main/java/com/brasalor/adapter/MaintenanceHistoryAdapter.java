/*
 * Lists maintenance-query orders in a swipeable RecyclerView and turns each order's status code, a
 * string from "1" to "6", into labels, colours and tap behaviour. Depending on the code, binding
 * shows either statusText or stateText with the failure reason, and it enables swiping only for
 * "1" and "6". The swiped-out detail button deletes the order through the activity. Tapping a row
 * first closes it if it is swiped open; otherwise, by status, it opens the report, shows an
 * explanatory dialog or starts payment. The records list is kept by reference and read both at
 * bind time and, for deletion, at click time.
 */
package com.brasalor.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.MaintenanceQueryHistoryActivity;
import com.brasalor.activity.PayActivity;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.swipe.SwipeLayout;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.MaintenaceQueryBean;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;

import java.util.ArrayList;

public class MaintenanceHistoryAdapter extends SwipeRecyclerAdapter<MaintenanceHistoryAdapter.RecordViewHolder> {

    private MaintenanceQueryHistoryActivity activity;
    private ArrayList<MaintenaceQueryBean> records = new ArrayList<>();
    private LoadingDialog loadingDialog;

    public MaintenanceHistoryAdapter(MaintenanceQueryHistoryActivity activity,
                                     ArrayList<MaintenaceQueryBean> records) {
        super();
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity);
        this.loadingDialog.setMessage("加载中");
        this.records = records;
    }

    @Override
    public int getItemViewType(int position) {
        // One layout serves every row, so all positions share view type 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(final RecordViewHolder holder, final int position) {
        // Done first, handing this row and its position to the inherited swipe helper before any
        // content is bound.
        helper.bindSwipeLayout(holder.itemView, position);
        final MaintenaceQueryBean record = records.get(position);

        // Holds the holder rather than a position, so the record is looked up when the click
        // happens.
        ActionClickListener actionListener = new ActionClickListener(holder);

        // Reset on every bind because holders are reused; otherwise a row that once showed code
        // "1" or "6" would stay swipeable. Only those two codes turn it back on below.
        holder.swipeLayout.setSwipeEnabled(false);

        final String status = record.getStatus();
        // Codes "1", "2" and "4" show the coloured statusText and hide stateText and the reason.
        // Codes "3", "5" and "6" do the reverse and also show the failure reason. A code outside
        // "1" to "6" changes none of these views, so a reused holder keeps the previous row's
        // labels.
        if (status.equalsIgnoreCase("1")) {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.color_red));
            holder.statusText.setText("待支付");
            holder.stateText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.reasonText.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("2")) {
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.statusText.setText("查询中");
            holder.stateText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.reasonText.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("3")) {
            holder.stateText.setTextColor(activity.getResources().getColor(R.color.color_red));
            holder.stateText.setText("退款中");
            holder.reasonText.setText(record.getFailed_reason());
            holder.stateText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.reasonText.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("4")) {
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            holder.statusText.setText("报告已出");
            holder.stateText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.reasonText.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("5")) {
            holder.stateText.setTextColor(activity.getResources().getColor(R.color.color_red));
            holder.stateText.setText("退款中");
            holder.reasonText.setText(record.getFailed_reason());
            holder.stateText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.reasonText.setVisibility(View.VISIBLE);
        } else if (status.equalsIgnoreCase("6")) {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.stateText.setTextColor(activity.getResources().getColor(R.color.text_hint));
            holder.stateText.setText("已退款");
            holder.reasonText.setText(record.getFailed_reason());
            holder.stateText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            holder.reasonText.setVisibility(View.VISIBLE);
        }

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.detailButton.setOnClickListener(actionListener);
        // The status and record come from bind time, so the tap acts on the data as it was when
        // this row was last bound.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //被拉开了!
                SwipeLayout swipeLayout = holder.swipeLayout;
                // A tap on a row that is swiped open only closes it and does nothing else.
                if (swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    swipeLayout.close(true);
                    return;
                }
                // A finished report opens the order's report URL under the title "维修保养报告".
                if (status.equalsIgnoreCase("4")) {
                    CommonUtils.openLink(record.getReport_url(), activity, "维修保养报告", false);
                } else if (status.equalsIgnoreCase("2")) {
                    MessageDialogBuilder db = new MessageDialogBuilder(activity);
                    db.setMessage("查询结果最快需要2分钟\n请耐心等待~");
                    db.setMessageGravity(Gravity.CENTER);
                    db.setPositiveText("我知道了");
                    db.hideButtons();
                    db.create().show();
                } else if (status.equalsIgnoreCase("5") || status.equalsIgnoreCase("3")) {
                    MessageDialogBuilder db = new MessageDialogBuilder(activity);
                    db.setMessage("查询失败了，您支付的金额将在1个工作日内返回您的账户");
                    db.setPositiveText("我知道了");
                    db.hideButtons();
                    db.create().show();
                } else if (status.equalsIgnoreCase("1")) {
                    // Unpaid orders go to the payment screen, carrying type "3" with the order id,
                    // price and VIN.
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("type", "3");
                    intent.putExtra("order_id", record.getOrder_id());
                    intent.putExtra("money", record.getPrice());
                    intent.putExtra("vin", record.getVin());
                    activity.startActivity(intent);
                } else if (status.equalsIgnoreCase("6")) {
                    MessageDialogBuilder db = new MessageDialogBuilder(activity);
                    db.setMessage("查询失败，退款已经返还至您的支付账户，请注意查收");
                    db.setPositiveText("我知道了");
                    db.hideButtons();
                    db.create().show();
                }
            }
        });

        // The update time is shown through CommonUtils.formatDateTimeString.
        holder.updateTimeText.setText(CommonUtils.formatDateTimeString(record.getUpdate_time()));

        holder.vinText.setText(record.getVin());
        holder.vinLabelText.setText("车架号: ");
        holder.seriesText.setText(record.getSeries_name());

    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_maintenance_record_item,
                parent, false);

        if (view != null) {
            return new RecordViewHolder(view, viewType);
        }

        return null;
    }

    /**
     * Every row's swipe container is R.id.swipe, the same view the holder keeps as swipeLayout.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    /**
     * Ids are positions, so they shift when earlier rows are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        TextView updateTimeText;
        TextView stateText;
        TextView statusText;
        TextView seriesText;
        TextView vinText;
        public SwipeLayout swipeLayout;
        TextView detailButton;
        TextView vinLabelText;
        TextView reasonText;

        public RecordViewHolder(View itemView, int viewType) {
            super(itemView);

            this.itemRoot = itemView;

            updateTimeText = (TextView) this.itemRoot.findViewById(R.id.text_check_time);
            stateText = (TextView) this.itemRoot.findViewById(R.id.text_state);
            statusText = (TextView) this.itemRoot.findViewById(R.id.text_status);
            seriesText = (TextView) this.itemRoot.findViewById(R.id.text_series);
            vinText = (TextView) this.itemRoot.findViewById(R.id.text_vin);

            swipeLayout = (SwipeLayout) this.itemRoot.findViewById(R.id.swipe);
            LinearLayout v = (LinearLayout) this.itemRoot.findViewById(R.id.bottom_wrapper);

            detailButton = (TextView) this.itemRoot.findViewById(R.id.text_detail);
            vinLabelText = (TextView) this.itemRoot.findViewById(R.id.text_vin_label);
            reasonText = (TextView) this.itemRoot.findViewById(R.id.text_failed_reason);
        }
    }

    /**
     * Reads the holder's current adapter position on each click rather than a captured one, so
     * after rows above are deleted it still finds the right record. NO_POSITION, which is returned
     * while the holder has no valid position, makes the click do nothing.
     */
    public class ActionClickListener implements View.OnClickListener {
        RecordViewHolder holder;

        public ActionClickListener(RecordViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MaintenaceQueryBean record = records.get(position);
            int id = view.getId();
            // A click from the detail button or the bottom_wrapper view deletes the order through
            // the activity, identified by its order id.
            if (id == R.id.text_detail || id == R.id.bottom_wrapper) {
                activity.deleteOrder(record.getOrder_id());
            }
        }


    }
}
