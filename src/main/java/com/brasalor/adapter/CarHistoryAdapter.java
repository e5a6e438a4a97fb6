/*
 * Binds car-history valuation records to a swipeable RecyclerView and adds one footer row after
 * them that states how many records are shown. getItemViewType marks the last position as type 1
 * (footer) and every other as type 0; onCreateViewHolder chooses the layout by that type and
 * onBindViewHolder chooses the binding by holder class. Tapping a record row opens its report URL
 * through CommonUtils.openLink in the host fragment's activity. The record list is the caller's
 * own list, held by reference.
 */
package com.brasalor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.brasalor.R;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.swipe.adapter.SwipeRecyclerAdapter;
import com.brasalor.data.CarHistoryRecordBean;
import com.brasalor.fragment.CarHistoryFragment;
import com.brasalor.util.CommonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class CarHistoryAdapter extends SwipeRecyclerAdapter<ViewHolder> {
	private ArrayList<CarHistoryRecordBean> records = new ArrayList<CarHistoryRecordBean>();
	private CarHistoryFragment fragment;
	private LoadingDialog loadingDialog;
	
	public CarHistoryAdapter(CarHistoryFragment frag,  ArrayList<CarHistoryRecordBean> records) {
		this.fragment = frag;
		this.loadingDialog = new LoadingDialog(fragment.getContext());
		this.loadingDialog.setMessage("加载中");
		this.records = records;
	}

	@Override
	public int getItemCount() {
		// One extra slot for the footer, so an empty record list still yields a count of 1 and
		// shows only the footer.
		return records.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 records the count is 4: positions 0 to 2 are records (type 0) and position 3 is
		// the footer (type 1).
		if (position == getItemCount() - 1)
			return 1;
		else
			return 0;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		
		// The footer count is getItemCount() minus the footer itself, which equals records.size(),
		// e.g. 3 for three records.
		if (holder instanceof CarHistoryAdapter.FooterViewHolder) {
			((FooterViewHolder) holder).footerText.setText(MessageFormat.format("以上是您近期估值的{0}条记录", getItemCount() - 1));
		} else {
			RecordViewHolder recordHolder = (RecordViewHolder) holder;
			// Safe to index by position here because the footer branch above has taken the only
			// position past the end of the list.
			final CarHistoryRecordBean record = records.get(position);
			
			recordHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtils.openLink(record.getReport_url(), fragment.getActivity(), "车史定价报告", true);
				}
			});
			
			// Groups the VIN as 4, 4, 4 and the remainder, e.g. a 17-character VIN becomes 4+4+4+5
			// characters separated by spaces; a VIN shorter than 12 characters makes substring
			// throw.
			String vin = record.getVin().substring(0, 4) + " " + record.getVin().substring(4, 8) + " " + record.getVin().substring(8, 12) + " " + record.getVin().substring(12);
			
			recordHolder.modelText.setText(record.getModel_name());
			recordHolder.dateText.setText(CommonUtils.formatDateTimeString(record.getUpdate_time()));
			recordHolder.vinText.setText(vin);
			// Joins city, registration date with the suffix 上牌 and mileage with the suffix 万公里,
			// separated by "  |  ".
			recordHolder.locationText.setText(MessageFormat.format("{0}  |  {1}  |  {2}", record.getCity_name(), record.getReg_date() + "上牌", record.getMile_age() + "万公里"));
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Type 1 matches the value getItemViewType gives the last position.
		if (type == 1) {
			View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_footer, parent, false);
			return new FooterViewHolder(view);
		} else {
			View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_car_report, parent, false);
			if (view != null) {
				return new RecordViewHolder(view, type);
			}

			return null;
		}
	}

	@Override
	public int getSwipeLayoutId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.layout_delete;
	}

	public class FooterViewHolder extends ViewHolder {
		View itemView;
		public TextView footerText;

		public FooterViewHolder(View itemview) {
			super(itemview);
			this.itemView = itemview;
			footerText = (TextView) this.itemView.findViewById(R.id.text_footer);
		}
	}

	public class RecordViewHolder extends ViewHolder {
		View itemView;
		TextView vinText;
		TextView modelText;
		TextView dateText;
		TextView locationText;

		public RecordViewHolder(View itemview, int type) {
			super(itemview);
			this.itemView = itemview;
			dateText = (TextView) this.itemView.findViewById(R.id.item_date);
			modelText = (TextView) this.itemView.findViewById(R.id.item_model);
			vinText = (TextView) this.itemView.findViewById(R.id.item_vin);
			locationText = (TextView) this.itemView.findViewById(R.id.item_location);
		}
	}
	
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever records are inserted or removed.
        return position;
    }
}
