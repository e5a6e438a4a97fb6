/*
 * Shows order history rows in a RecyclerView, each wrapped in a SwipeLayout that can reveal a
 * delete action. Order status drives each row. Status "1" enables swiping, uses an orange label
 * and opens the pay screen on tap. Status "2" uses a green label and opens the price report.
 * Deleting is handed to the activity's deleteOrder with the row's order id. The row list is the
 * caller's own list, held by reference, so the activity's changes show after a notify.
 */
package com.brasalor.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.accuratedingjia.AccurateDingJiaPayActivity;
import com.brasalor.activity.accuratedingjia.AccurateHistoryActivity;
import com.brasalor.activity.accuratedingjia.AccuratePriceActivity;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.swipe.SwipeLayout;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.AccurateHistoryInfo;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;

public class AccurateHistoryAdapter extends SwipeRecyclerAdapter<AccurateHistoryAdapter.AccurateHistoryViewHolder> {
    private AccurateHistoryActivity activity;
    private LoadingDialog loadingDialog;
    private ArrayList<AccurateHistoryInfo.DataBean> dataList = new ArrayList<>();


    public AccurateHistoryAdapter(AccurateHistoryActivity activity, ArrayList<AccurateHistoryInfo.DataBean> dataList) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("加载中");
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(AccurateHistoryViewHolder holder, int position) {
        // Registers this row's swipe layout with the base class helper for the bound position
        // before any row state is set.
        helper.bindSwipeLayout(holder.itemView, position);
        AccurateHistoryInfo.DataBean dataBean = dataList.get(position);
        ItemClickListener clickListener = new ItemClickListener(holder);

        // Swiping is turned off first because holders are recycled. Without this, a holder last
        // bound to a status "1" row would stay swipeable when rebound to another status.
        holder.swipeLayout.setSwipeEnabled(false);
        String status = dataBean.getStatus();
        if (status.equalsIgnoreCase("1")) {
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange_ff7c21));
            holder.statusText.setText("待支付");
        } else if (status.equalsIgnoreCase("2")) {
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_green_53bf45));
            holder.statusText.setText("已支付");
        }

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The delete action looks up its order at click time through ItemClickListener instead of
        // capturing dataBean, so it stays correct after items shift.
        holder.actionButton.setOnClickListener(clickListener);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on a swiped-open row only closes it, so the user does not leave while the
                // delete action is showing. Rows with any other status do nothing on tap.
                if (holder.swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    holder.swipeLayout.close(true);
                } else if (status.equalsIgnoreCase("2")) {
                    AnalyticsReporter.getInstance().viewValuationReport("定价订单页面");
                    Intent intent = new Intent(activity, AccuratePriceActivity.class);
                    intent.putExtra("params", dataBean.getParams());
                    activity.startActivity(intent);
                } else if (status.equalsIgnoreCase("1")) {
                    // The pay screen receives the order id, price, params and model name, which
                    // together describe the unpaid order.
                    Intent intent = new Intent(activity, AccurateDingJiaPayActivity.class);
                    intent.putExtra("order_id", dataBean.getOrder_id());
                    intent.putExtra("price", dataBean.getPrice());
                    intent.putExtra("params", dataBean.getParams());
                    intent.putExtra("modelName", dataBean.getModel_name());
                    activity.startActivity(intent);
                }
            }
        });

        holder.dateText.setText(CommonUtils.formatDayString(dataBean.getTimestamp()));
        holder.orderIdText.setText(dataBean.getOrder_id());
        holder.modelText.setText(dataBean.getModel_name());

    }


    @Override
    public AccurateHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take RecyclerView layout params
        // while RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_accurate_history, parent, false);
        if (itemView != null) {
            AccurateHistoryViewHolder holder = new AccurateHistoryViewHolder(itemView, viewType);
            return holder;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Every row uses the single view type, whose swipe container has the id swipeLayout.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when an item above it is deleted.
        return position;
    }


    public class AccurateHistoryViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        public SwipeLayout swipeLayout;
        TextView actionButton;
        TextView statusText;

        TextView dateText;
        TextView modelText;
        TextView orderIdText;

        public AccurateHistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            this.itemView = itemView;

            dateText = (TextView) this.itemView.findViewById(R.id.date);
            statusText = (TextView) this.itemView.findViewById(R.id.status);
            modelText = (TextView) this.itemView.findViewById(R.id.model);
            orderIdText = (TextView) this.itemView.findViewById(R.id.order_id);

            swipeLayout = (SwipeLayout) this.itemView.findViewById(R.id.swipeLayout);
            LinearLayout rightWrapper = (LinearLayout) this.itemView.findViewById(R.id.ssp);
            actionButton = (TextView) this.itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Resolves the row's data only when clicked. NO_POSITION, e.g. while the row is being removed,
     * is ignored so dataList is never indexed with -1. The delete and ssp ids both call
     * deleteOrder with the same order id.
     */
    public class ItemClickListener implements View.OnClickListener {
        AccurateHistoryViewHolder holder;

        public ItemClickListener(AccurateHistoryViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            //delete
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            AccurateHistoryInfo.DataBean dateBean = dataList.get(position);

            switch (v.getId()) {
                case R.id.delete:
                    activity.deleteOrder(dateBean.getOrder_id());
                    break;
                case R.id.ssp:
                    activity.deleteOrder(dateBean.getOrder_id());
                    break;
            }
        }

    }
}
