/*
 * Backs a ListView of loans; each row has a check box, a name, a count of people who chose it, and
 * a select button. A check change writes the state into the LoanInfo item itself, then scans the
 * whole list and tells the AllCheckedCallback whether every loan is now checked. Tapping a row
 * toggles its box, and the select button passes its view and position to the ItemClickListener.
 * Both listeners come from setters and are called directly, so they must be set before the list is
 * bound or touched.
 */
package com.brasalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brasalor.R;
import com.brasalor.data.LoanInfo;

import java.util.ArrayList;

public class LoanListAdapter extends BaseAdapter {
    private ArrayList<LoanInfo> loans;
    private Context context;
    private ItemClickListener itemClickListener;
    private AllCheckedCallback checkCallback;

    public LoanListAdapter(Context context, ArrayList<LoanInfo> listViewDataSource) {
        this.context = context;
        this.loans = listViewDataSource;
    }

    @Override
    public int getCount() {
        return loans.size();
    }

    @Override
    public Object getItem(int position) {
        return loans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LoanViewHolder holder;
        final LoanInfo item = loans.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_loan,
                    parent, false);

            holder = new LoanViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.text_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            // Attached once per inflated view; it finds its loan through the check box's tag, so
            // one listener serves whatever position the recycled view shows later.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    loans.get((Integer) buttonView.getTag()).setCheck(isChecked);
                    // Starts true and drops to false at the first unchecked loan; for example, 3
                    // loans with one unchecked report false.
                    boolean all = true;
                    for (LoanInfo l: loans){
                        if (!l.isCheck()){
                            all = false;
                            break;
                        }
                    }
                    checkCallback.setChecked(all);
                }
            });
            holder.countText = (TextView) convertView.findViewById(R.id.text_count);
            holder.selectButton = (TextView) convertView.findViewById(R.id.text_select);
            convertView.setTag(holder);
        } else {
            holder = (LoanViewHolder) convertView.getTag();
        }

        final LoanViewHolder finalHolder = holder;
        // Tapping anywhere on the row flips the box, which fires the check listener above and so
        // updates both the loan and the all-checked callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = finalHolder.checkBox;
                if(checkBox.isChecked()){
                    checkBox.setChecked(false);
                }else{
                    checkBox.setChecked(true);
                }
            }
        });

        // Must come before the setChecked calls below. setChecked fires the change listener when
        // the state changes, and that listener reads this tag to find the loan to update; a stale
        // tag would write the state into the loan this view showed before.
        holder.checkBox.setTag(position);
        holder.nameText.setText(item.getName());
        // For example, a count of 12 gives "已有12人选择".
        holder.countText.setText("已有" + item.getCount() + "人选择");
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,position);
            }
        });

        // Restores the stored state on the recycled box. If that differs from the box's current
        // state, the listener also runs, writes the same value back and reports the all-checked
        // state again.
        if(item.isCheck()){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setCheckCallback(AllCheckedCallback callback){
        this.checkCallback = callback;
    }

    /**
     * Called after every check box change; it receives true only when every loan is checked.
     */
    public interface AllCheckedCallback{
        void setChecked(boolean checked);
    }

    static class LoanViewHolder {
        TextView nameText;
        CheckBox checkBox;
        TextView countText;
        TextView selectButton;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
