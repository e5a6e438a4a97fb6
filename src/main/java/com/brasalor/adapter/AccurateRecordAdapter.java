/*
 * Shows accurate-valuation records in a swipeable RecyclerView, followed by one footer row that
 * states how many records are listed. getItemCount, getItemViewType and onCreateViewHolder agree
 * on the layout: the last position is the footer (type 1), and every earlier position maps to the
 * record at the same index. Binding a record fills its holder's text views and grade badges.
 * Tapping a row reports an analytics event and starts the price activity for a result through the
 * fragment, so the result returns to that fragment under request code 10000.
 */
package com.brasalor.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.activity.accuratedingjia.AccuratePriceActivity;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.AccurateRecordInfo;
import com.brasalor.fragment.accuratedingjia.AccurateRecordFragment;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class AccurateRecordAdapter extends SwipeRecyclerAdapter<RecyclerView.ViewHolder> {

    private AccurateRecordFragment fragment;
    /**
     * The initial empty list is replaced by the constructor argument, which is kept by reference,
     * not copied, so binding reads whatever the caller's list holds at that moment.
     */
    private ArrayList<AccurateRecordInfo.DataBean> records = new ArrayList<AccurateRecordInfo.DataBean>();
    private LoadingDialog loadingDialog;

    public AccurateRecordAdapter(AccurateRecordFragment fragment,
                                 ArrayList<AccurateRecordInfo.DataBean> records) {
        super();
        this.fragment = fragment;
        this.loadingDialog = new LoadingDialog(fragment.getContext());
        this.loadingDialog.setMessage("加载中");
        this.records = records;
    }

    /**
     * With 3 records this returns 4: positions 0 to 2 are records and position 3 is the footer. An
     * empty list still yields one row, the footer at position 0.
     */
    @Override
    public int getItemCount() {
        // one extra row for the footer
        return records.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is type 1; onCreateViewHolder builds the footer holder from this
        // type, and onBindViewHolder relies on that.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Branching on the holder class works because onCreateViewHolder makes a FooterViewHolder
        // only for type 1, which is only the last position.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // getItemCount() - 1 equals records.size(), so with 3 records the footer reports 3.
            viewHolder.footerText.setText(MessageFormat.format("以上是您近期估值的{0}条记录", getItemCount() - 1));
        } else {
            RecordViewHolder viewHolder = (RecordViewHolder) holder;
            // Here the position is always below records.size(), because the last position belongs
            // to the footer.
            final AccurateRecordInfo.DataBean record = records.get(position);
            // The bind-time position is stored on the root and read back in the click handler,
            // which sends it with the report id as the "position" extra.
            viewHolder.root.setTag(position);
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsReporter.getInstance().viewValuationReport("估值记录-精准定价");

                    Intent intent = new Intent(fragment.getContext(), AccuratePriceActivity.class);
                    intent.putExtra("reportId", record.getReport_id());
                    intent.putExtra("position", (Integer) view.getTag());
                    // Starting through the fragment rather than its activity delivers the result
                    // for request code 10000 to this fragment's onActivityResult.
                    fragment.startActivityForResult(intent, 10000);
                }
            });

            viewHolder.modelText.setText(record.getModel_name());
            viewHolder.cityText.setText(record.getCity_name());
            // Year and month are joined with a dash before the suffix; for example, year 2018 and
            // month 6 give "2018-6".
            viewHolder.regDateText.setText(MessageFormat.format("{0}上牌",
                    record.getReg_year() + "-" + record.getReg_month()));
            viewHolder.mileageText.setText(MessageFormat.format("{0}万公里",
                    record.getMile_age()));
            viewHolder.transferText.setText(CommonUtils.findTimesMain(record.getTransfer_times()));
            viewHolder.colorText.setText(record.getColor());

            // A null level clears its badge's text and background.
            if (record.getSurface() != null) {
                bindLevel(record.getSurface(), viewHolder.surfaceBadge);
            } else {
                clearLevel(viewHolder.surfaceBadge);
            }

            if (record.getInterior() != null) {
                bindLevel(record.getInterior(), viewHolder.interiorBadge);
            } else {
                clearLevel(viewHolder.interiorBadge);
            }

            if (record.getWork_state() != null) {
                bindLevel(record.getWork_state(), viewHolder.workStateBadge);
            } else {
                clearLevel(viewHolder.workStateBadge);
            }

            viewHolder.c2bPriceText.setText(CommonUtils.formatWanValue(record.getC2b_price()));
            viewHolder.b2cPriceText.setText(CommonUtils.formatWanValue(record.getB2c_price()));

            viewHolder.reportTimeText.setText(CommonUtils.formatDateMinute(record.getReport_time()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_valuation_record_footer,
                    parent, false);

            return new FooterViewHolder(view);
        }

        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_accurate_record_item,
                parent, false);

        if (view != null) {
            return new RecordViewHolder(view, viewType);
        }

        return null;
    }

    /**
     * Maps a grade code to a one-character label and a matching background. Only "level_a" to
     * "level_d" are handled; any other code leaves the view's text and background as they were. A
     * null code would throw in a String switch, so callers send null to clearLevel instead.
     */
    public void bindLevel(String level, TextView textView) {
        switch (level) {
            case "level_a":
                textView.setText("优");
                textView.setBackgroundResource(R.drawable.accurate_level_bg_a);
                break;
            case "level_b":
                textView.setText("良");
                textView.setBackgroundResource(R.drawable.accurate_level_bg_b);
                break;
            case "level_c":
                textView.setText("中");
                textView.setBackgroundResource(R.drawable.accurate_level_bg_c);
                break;
            case "level_d":
                textView.setText("差");
                textView.setBackgroundResource(R.drawable.accurate_level_bg_d);
                break;
        }
    }

    /**
     * Resets the badge so a recycled holder does not keep the grade of the record it showed
     * before; resource id 0 removes the background.
     */
    private void clearLevel(TextView textView) {
        textView.setText("");
        textView.setBackgroundResource(0);
    }

    /**
     * Every position reports the same swipe layout id.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }

    /**
     * Ids are plain positions, so an item's id shifts when rows before it are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        View root;
        public TextView footerText;

        public FooterViewHolder(View root) {
            super(root);

            this.root = root;

            footerText = (TextView) this.root.findViewById(R.id.text_count);
        }
    }

    /**
     * Caches every view a record row binds, so onBindViewHolder does no lookups; the viewType
     * argument is not read.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView modelText;
        TextView cityText;
        TextView regDateText;
        TextView mileageText;
        TextView transferText;
        TextView workStateBadge;
        TextView colorText;
        TextView surfaceBadge;
        TextView interiorBadge;
        TextView c2bPriceText;
        TextView b2cPriceText;
        TextView reportTimeText;

        public RecordViewHolder(View root, int viewType) {
            super(root);

            this.root = root;

            modelText = (TextView) this.root.findViewById(R.id.text_model);
            cityText = (TextView) this.root.findViewById(R.id.text_city);
            regDateText = (TextView) this.root.findViewById(R.id.text_reg_date);
            mileageText = (TextView) this.root.findViewById(R.id.text_mileage);
            transferText = (TextView) this.root.findViewById(R.id.text_transfer_times);
            workStateBadge = (TextView) this.root.findViewById(R.id.text_work_state_badge);
            colorText = (TextView) this.root.findViewById(R.id.text_color);
            surfaceBadge = (TextView) this.root.findViewById(R.id.text_surface_badge);
            interiorBadge = (TextView) this.root.findViewById(R.id.text_interior_badge);
            c2bPriceText = (TextView) this.root.findViewById(R.id.text_price_c2b);
            b2cPriceText = (TextView) this.root.findViewById(R.id.text_price_b2c);
            reportTimeText = (TextView) this.root.findViewById(R.id.text_report_time);
        }
    }
}
