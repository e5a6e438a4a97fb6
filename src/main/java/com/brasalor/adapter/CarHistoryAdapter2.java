/*
 * Binds car history pricing orders to swipeable RecyclerView rows and turns row taps into the next
 * step for each order status. onBindViewHolder reads the record at the position, sets the status
 * text and color, and allows swiping only for some statuses. A tap on the row then closes an open
 * swipe or, depending on status, opens the report link, shows a notice dialog or starts
 * PayActivity. The action button inside the swipe area goes through ActionClickListener, which
 * finds the record at click time and passes its order id to the owning
 * HistoryAssessOrderActivity's deleteOrder. The adapter reads the activity's list directly and
 * does not copy it.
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
import com.brasalor.activity.HistoryAssessOrderActivity;
import com.brasalor.activity.PayActivity;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.swipe.SwipeLayout;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.CarHistoryRecordBean;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.MessageDialogBuilder;

import java.util.ArrayList;

/**
 * 车史定价记录界面的适配器
 *
 */
public class CarHistoryAdapter2 extends SwipeRecyclerAdapter<CarHistoryAdapter2.CarHistoryHolder> {

    /**
     * The constructor replaces this list with the caller's list, so the item count and lookups
     * follow whatever that list holds.
     */
    private ArrayList<CarHistoryRecordBean> records = new ArrayList<CarHistoryRecordBean>();
    /**
     * The owning screen supplies resources and the context for dialogs and intents, and it
     * receives the deleteOrder calls.
     */
    private HistoryAssessOrderActivity activity;
    private LoadingDialog loadingDialog;

    public CarHistoryAdapter2(HistoryAssessOrderActivity activity, ArrayList<CarHistoryRecordBean> records) {
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage("加载中");
        this.records = records;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Tells the swipe base class which view id in each row is the SwipeLayout; it is the same
        // id the holder looks up.
        return R.id.swipe;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a record when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows use a single view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(final CarHistoryHolder holder, final int position) {
        helper.bindSwipeLayout(holder.itemView, position);
        final CarHistoryRecordBean record = records.get(position);
        // status and record are final locals, so the row click below acts on the values seen at
        // bind time.
        final String status = record.getStatus();

        ActionClickListener acl = new ActionClickListener(holder);

        // Swipe is turned off first because holders are recycled: a row last bound with status 1
        // or 6 would otherwise stay swipeable. Only those two statuses turn it back on below.
        holder.swipeLayout.setSwipeEnabled(false);
        if (status.equalsIgnoreCase("1")) {
            // 车史定价，状态为待支付
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_red));
            holder.statusView.setText("待支付");
        } else if (status.equalsIgnoreCase("2")) {
            // 支付完成，查询中
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_green));
            holder.statusView.setText("查询中");
        } else if (status.equalsIgnoreCase("3")) {
            // 退款中
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_red));
            holder.statusView.setText("退款中");
        } else if (status.equalsIgnoreCase("4")) {
            // 报告，变成绿色字体
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_green));
            holder.statusView.setText("报告已出");
        } else if (status.equalsIgnoreCase("5")) {
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_red));
            holder.statusView.setText("退款中");
        } else if (status.equalsIgnoreCase("6")) {
            // 退款成功
            holder.swipeLayout.setSwipeEnabled(true);
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_grey));
            holder.statusView.setText("退款成功");
        }

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Only the action button uses ActionClickListener; the row tap is handled separately
        // below.
        holder.actionButton.setOnClickListener(acl);

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwipeLayout swipeLayout = holder.swipeLayout;
                // Tapping an opened row only closes it, so the hidden action is dismissed before
                // any status action can run.
                if (swipeLayout.getOpenStatus() == SwipeLayout.OpenStatus.Open) {
                    swipeLayout.close(true);
                } else {
                    if (status.equalsIgnoreCase("4")) {
                        // 报告查看
                        String url = record.getReport_url();
                        CommonUtils.openLink(url, activity, "车史定价报告", true);
                    } else if (status.equalsIgnoreCase("2")) {
                        // 查询中
                        MessageDialogBuilder tipDialog = new MessageDialogBuilder(activity);
                        tipDialog.setMessage("查询结果最快需要2分钟\n" + "请耐心等待~");
                        tipDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL);
                        tipDialog.setPositiveText("我知道了");
                        tipDialog.hideButtons();
                        tipDialog.create().show();
                    } else if (status.equalsIgnoreCase("5")
                            || status.equalsIgnoreCase("3")) {
                        // 退款中
                        MessageDialogBuilder tipDialog = new MessageDialogBuilder(activity);
                        tipDialog.setMessage("查询失败了，您支付的金额将在1个工作日内返回您的账户");
                        tipDialog.setPositiveText("我知道了");
                        tipDialog.hideButtons();
                        tipDialog.create().show();
                    } else if (status.equalsIgnoreCase("1")) {
                        // 待支付
                        Intent infoIntent = new Intent(activity, PayActivity.class);
                        // PayActivity receives the order as extras: type "7", the order id, the
                        // price as money, and the VIN.
                        infoIntent.putExtra("type", "7");
                        infoIntent.putExtra("order_id", record.getOrder_id());
                        infoIntent.putExtra("money", record.getPrice());
                        infoIntent.putExtra("vin", record.getVin());
                        activity.startActivity(infoIntent);
                    } else if (status.equalsIgnoreCase("6")) {
                        // 已退款
                        MessageDialogBuilder tipDialog = new MessageDialogBuilder(activity);
                        tipDialog.setMessage("查询失败，退款已经返还至您的支付账户，请注意查收");
                        tipDialog.setPositiveText("我知道了");
                        tipDialog.hideButtons();
                        tipDialog.create().show();
                    }
                }
            }
        });
        // These fields are written on every bind, so a recycled row never keeps the previous
        // record's date, VIN or model.
        holder.dateView.setText(CommonUtils.formatDateTimeString(record.getUpdate_time()));
        holder.vinView.setText(record.getVin());
        holder.vinLabelView.setText("车架号: ");
        holder.modelView.setText(record.getModel_name());
    }

    @Override
    public CarHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView attaches it.
        View view = LayoutInflater.from(activity).inflate(R.layout.listiitem_carhistory_record2,
                parent, false);
        if (view != null) {
            return new CarHistoryHolder(view, viewType);
        }
        return null;
    }

    /**
     * Holds the holder rather than a position, so the record comes from the holder's current
     * adapter position at click time and stays correct after rows above it move.
     */
    public class ActionClickListener implements View.OnClickListener {

        CarHistoryHolder holder;

        public ActionClickListener(CarHistoryHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a row, for example while it is
            // being removed, so the click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final CarHistoryRecordBean record = records.get(position);

            switch (v.getId()) {
                // Both ids lead to the same delete; in the code shown, the listener is attached to
                // btn_suremebtn.
                case R.id.item_delete:
                case R.id.btn_suremebtn: {

                    activity.deleteOrder(record.getOrder_id());

                }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Caches the row's child views once when the row is created, so each bind only writes values
     * into them.
     */
    public class CarHistoryHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView dateView;
        TextView statusView;
        TextView modelView;
        TextView vinView;
        public com.brasalor.component.swipe.SwipeLayout swipeLayout;
        TextView actionButton;
        TextView vinLabelView;

        public CarHistoryHolder(View view, int viewType) {
            super(view);
            rootView = itemView;
            dateView = (TextView) rootView.findViewById(R.id.car_history_time);
            statusView = (TextView) rootView.findViewById(R.id.car_history_status);
            modelView = (TextView) rootView.findViewById(R.id.car_history_title);
            vinView = (TextView) rootView.findViewById(R.id.car_history_vin);
            swipeLayout = (com.brasalor.component.swipe.SwipeLayout) rootView.findViewById(R.id.swipe);
            LinearLayout deleteLayout = (LinearLayout) rootView.findViewById(R.id.item_delete);
            actionButton = (TextView) rootView.findViewById(R.id.btn_suremebtn);
            vinLabelView = (TextView) rootView.findViewById(R.id.car_history_vinlabel);
        }
    }

}
