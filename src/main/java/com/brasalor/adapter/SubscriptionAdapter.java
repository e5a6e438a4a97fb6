/*
 * Lists the user's subscriptions on top of ItemAdapter, which supplies edit mode, selection
 * binding and the base holder setup. Rows are created by newItemView, given a
 * SubscriptionViewHolder by initHolder and filled by bindItemView, which rewrites the title text
 * for display. A row's delete button starts a background deleteSubscription call through
 * DataLoader while a loading dialog shows; the result comes back through handler on the thread
 * that built the adapter, which shows an error toast or resets the items and asks the activity to
 * refresh, and dismisses the dialog either way. setSubscriptions replaces the list and redraws.
 */
package com.brasalor.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalor.R;
import com.brasalor.activity.SubscriptionActivity;
import com.brasalor.component.ItemAdapter;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;
import com.brasalor.data.RestResult;
import com.brasalor.data.SubscribeInfo;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SubscriptionAdapter extends ItemAdapter {

    private SubscriptionActivity activity;

    private List<SubscribeInfo> subscriptions = new ArrayList<SubscribeInfo>();

    private LoadingDialog loadingDialog;

    public SubscriptionAdapter(final SubscriptionActivity activity) {
        this.activity = activity;
        // context is a field inherited from ItemAdapter, set here to the same activity.
        this.context = activity;
        this.loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public int getCount() {
        return subscriptions.size();
    }

    @Override
    protected int getDataCount() {
        return subscriptions.size();
    }

    @Override
    public SubscribeInfo getItem(int position) {
        return subscriptions.get(position);
    }

    @Override
    public View newItemView(int position, ViewGroup parent) {
        return LayoutInflater.from(activity).inflate(R.layout.item_subscription, null);
    }

    @Override
    public void bindItemView(int position, View view) {
        SubscribeInfo subscriptionInfo = getItem(position);
        // Relies on initHolder having stored the holder in the view's tag.
        SubscriptionViewHolder holder = (SubscriptionViewHolder) view.getTag();
        
        // editMode comes from ItemAdapter; the checkbox is visible only while it is on.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        
        bindSelection(holder, position);
        
        // A new listener per bind captures the current position, so a recycled row deletes the
        // item it now shows.
        DeleteClickListener listener = new DeleteClickListener(position);
        holder.deleteButton.setOnClickListener(listener);
        holder.contentLayout.setTag(holder);
        
        // The title is a list joined by full-width commas. With a brand, its first "，brand" is
        // removed and the remaining commas become "  |  ", e.g. "A，B，C" with brand B shows "A  |
        // C"; without a brand the label reads 全部品牌 and only the commas are replaced.
        String brand = CommonUtils.getCarDisplayName(subscriptionInfo);
        String content = subscriptionInfo.getTitle();
        if (CommonUtils.isEmptyString(brand)) {
            brand = "全部品牌";
        } else {
            // replaceFirst takes a regular expression, so the text is quoted to match brand
            // literally.
            content = content.replaceFirst(Pattern.quote("，" + brand), "");
        }
        content = content.replaceAll("，", "  |  ");

        holder.brandText.setText(brand);
        holder.titleText.setText(content);
        if (subscriptionInfo.isHasNew()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void initHolder(View convertView) {
        SubscriptionViewHolder holder = new SubscriptionViewHolder();
        initBaseHolder(holder, convertView);
        holder.titleText = (TextView) convertView.findViewById(R.id.text_content);
        holder.deleteButton = (TextView) convertView.findViewById(R.id.btn_delete);
        holder.brandText = (TextView) convertView.findViewById(R.id.text_brand);
        holder.newBadge = (RelativeLayout) convertView.findViewById(R.id.layout_new_badge);
        holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.layout_content);
        convertView.setTag(holder);
    }

    class SubscriptionViewHolder extends ItemHolder {
        TextView titleText;
        TextView deleteButton;
        TextView brandText;
        RelativeLayout newBadge;
        RelativeLayout contentLayout;
    }

    public void setSubscriptions(List<SubscribeInfo> subscriptions) {
        this.subscriptions = subscriptions;
        notifyDataSetChanged();
    }
    
    public class DeleteClickListener implements View.OnClickListener {
        
        int position;
        
        public DeleteClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            
            // Either of the two delete ids starts the deletion; clicks on any other view do
            // nothing.
            if (viewId == R.id.btn_delete || viewId == R.id.bt_delete_cancel) {
                loadingDialog.setMessage("删除中");
                loadingDialog.show();
                // The item is fetched on the UI thread before the background work starts, so the
                // thread does not read the list itself.
                final SubscribeInfo subscription = getItem(position);
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs off the UI thread, and its outcome reaches the UI
                        // only through handler messages.
                        RestResult result = DataLoader.getInstance(activity).deleteSubscription(subscription.getSubKey());
                        if (result.isSuccess()) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.obtainMessage(0, result.getMessage()).sendToTarget();
                        }
                    }
                });
            }

        }
    }

    // what 0: show error message in obj; what 1: deletion succeeded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    String errorMessage = (String) message.obj;
                    Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    // Clears the selection state held by ItemAdapter before the activity reloads
                    // the list.
                    resetItems();
                    activity.refresh();
                    break;

                default:
                    break;
            }
            // Runs for every message, including unknown ones, so the dialog shown before deletion
            // always closes.
            loadingDialog.dismiss();
        }
    };

    @Override
    public int getItemLayoutId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.layout_delete_item;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
